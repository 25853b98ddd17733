/*
 * Maps a Wi-Fi security type string to one of three constants and rejects any other value.
 */
package com.dalrolio.scancode.wifi;

/**
 * An enumeration representing the type of security used on a Wi-Fi network.
 *
 */
enum NetworkType {

  WEP,
  WPA,
  NO_PASSWORD;

  /**
   * Both null and "nopass" give NO_PASSWORD. Matching is case-sensitive, so "wpa" throws
   * IllegalArgumentException.
   */
  static NetworkType forIntentValue(String networkTypeString) {
    NetworkType networkType;
    if (networkTypeString == null) {
      networkType = NO_PASSWORD;
    } else if ("WPA".equals(networkTypeString)) {
      networkType = WPA;
    } else if ("WEP".equals(networkTypeString)) {
      networkType = WEP;
    } else if ("nopass".equals(networkTypeString)) {
      networkType = NO_PASSWORD;
    } else {
      throw new IllegalArgumentException(networkTypeString);
    }
    return networkType;
  }

}
