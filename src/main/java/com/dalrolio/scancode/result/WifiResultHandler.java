/*
 * Result handler for Wi-Fi scans, whose display text comes from the ResultHandler base class.
 */
package com.dalrolio.scancode.result;

import com.dalrolio.scancode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class WifiResultHandler extends ResultHandler {

  public WifiResultHandler(CaptureActivity activity, ParsedResult result) {
    super(result);
  }
}
