/*
 * Declares two callbacks without arguments or results, onGranted and onDenied.
 */
package com.ixvotec.util;

public interface PermissionListener {

    void onGranted();
    void onDenied();

}
