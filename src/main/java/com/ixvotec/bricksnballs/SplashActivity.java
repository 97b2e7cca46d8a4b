/*
 * Trampoline screen that starts the game activity and finishes itself each time it resumes, so it
 * stays on screen only if that launch throws.
 */
package com.ixvotec.bricksnballs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SplashActivity extends Activity {

  private void startGameActivity() {
    Log.e("SplashActivity", "into startGameActivity");
    try {
      startActivity(new Intent(this, swipebrickking.class));
      this.finish();
    } catch (Exception ex) {
      Log.e("SplashActivity", "into Exception : " + ex.getMessage());
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    Log.e("SplashActivity", "into onCreate");
    super.onCreate(savedInstanceState);
  }

  @Override protected void onResume() {
    Log.e("SplashActivity", "into onResume");
    super.onResume();
    startGameActivity();
  }

  @Override protected void onStart() {
    Log.e("SplashActivity", "into onStart");
    super.onStart();
  }
}
