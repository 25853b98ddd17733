package com.dalrolio.scancode.result;

import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the handlers ResultHandlerFactory picks by the parsed type of a scan.
 */
public abstract class ResultHandler {

  private final ParsedResult result;

  ResultHandler(ParsedResult result) {
    this.result = result;
  }

  /** The text shown for the scan, with carriage returns removed. */
  public CharSequence getDisplayContents() {
    return result.getDisplayResult().replace("\r", "");
  }
}
