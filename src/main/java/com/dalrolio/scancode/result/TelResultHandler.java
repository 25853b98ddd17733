/*
 * Result handler for telephone number scans, whose display text comes from the ResultHandler base
 * class.
 */
package com.dalrolio.scancode.result;

import com.dalrolio.scancode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class TelResultHandler extends ResultHandler {

  public TelResultHandler(CaptureActivity activity, ParsedResult result) {
    super(result);
  }
}
