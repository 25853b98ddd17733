/*
 * Result handler for ISBN scans, built from the parsed and raw result, whose display text comes
 * from ResultHandler.
 */
package com.dalrolio.scancode.result;

import com.dalrolio.scancode.CaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ISBNResultHandler extends ResultHandler {

  public ISBNResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
    super(result);
  }
}
