/*
 * Result handler for geo location scans, whose display text comes from the ResultHandler base
 * class.
 */
package com.dalrolio.scancode.result;

import com.dalrolio.scancode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class GeoResultHandler extends ResultHandler {

  public GeoResultHandler(CaptureActivity activity, ParsedResult result) {
    super(result);
  }
}
