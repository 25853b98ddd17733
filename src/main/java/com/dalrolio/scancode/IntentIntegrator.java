package com.dalrolio.scancode;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the in-app scanner and reads its answer back.
 */
public final class IntentIntegrator {

  public static final int REQUEST_CODE = 0x0000c0de; // 49374

  /** Extra carrying the scanned text, written by CaptureActivity. */
  static final String SCAN_RESULT = "SCAN_RESULT";

  private final Activity activity;

  public IntentIntegrator(Activity activity) {
    this.activity = activity;
  }

  public void initiateScan() {
    activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE);
  }

  /**
   * Returns null for another request code; a cancelled scan gives a result with null contents.
   */
  public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode != REQUEST_CODE) {
      return null;
    }
    if (resultCode == Activity.RESULT_OK && intent != null) {
      return new IntentResult(intent.getStringExtra(SCAN_RESULT));
    }
    return new IntentResult(null);
  }
}
