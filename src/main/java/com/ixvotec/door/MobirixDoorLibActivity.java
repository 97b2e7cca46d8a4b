package com.ixvotec.door;

import android.app.Activity;
import android.os.Bundle;

public class MobirixDoorLibActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No layout is set here; only the base Activity setup runs.
		super.onCreate(savedInstanceState);
	}
}
