/*
 * Supplies a platform's app id, app secret and redirect URL.
 */
package com.ixvotec.login;

public interface AppKeyProvider
{
	String getAppId();
	
	String getAppSecret();
	
	String getRedirectUrl();
}
