/*
 * Result handler for email scans, whose display text comes from the ResultHandler base class.
 */
package com.dalrolio.scancode.result;

import com.dalrolio.scancode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class EmailAddressResultHandler extends ResultHandler {

  public EmailAddressResultHandler(CaptureActivity activity, ParsedResult result) {
    super(result);
  }
}
