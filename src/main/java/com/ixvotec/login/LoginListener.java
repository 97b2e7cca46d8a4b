/*
 * Receives login results. onLoginResult gets the platform code, an error code and a token; the
 * other methods get an error code with a data string.
 */
package com.ixvotec.login;

/**
 * The callback for login status.
 */
public interface LoginListener
{
	void onLoginResult(int source, int errorCode, String loginToken);
	
	void onLoginSuccess();
	
	void onLoginFailed(int errorCode, String data);
	
	void onLoginData(int errorCode, String data, boolean isLoginH5);
	
	void onLoginEvent(int errorCode, String data);

}
