package com.dalrolio.scancode;

/**
 * The answer of a scan started by IntentIntegrator.
 */
public final class IntentResult {

  private final String contents;

  IntentResult(String contents) {
    this.contents = contents;
  }

  /** The scanned text, or null when the scan was cancelled. */
  public String getContents() {
    return contents;
  }
}
