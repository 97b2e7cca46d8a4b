/*
 * Callback contract for an activity result: request code, result code and returned Intent.
 */
package com.ixvotec.share;

import android.content.Intent;

public interface ActivityResultListener {
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
