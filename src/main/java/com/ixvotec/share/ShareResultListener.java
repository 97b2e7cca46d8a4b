/*
 * Adds nothing to ActivityResultListener and only gives that contract another type name.
 */
package com.ixvotec.share;

public interface ShareResultListener extends ActivityResultListener {
}
