package com.dalrolio.scancode.encode;

/**
 * Formats a piece of text, given its position among the values being encoded.
 *
 */

interface Formatter {
  /**
   * Implementations return the text to encode in place of rawText.
   */
  CharSequence format(CharSequence rawText, int replacementLength);
}
