// A small stand-in, written for this project, for the ksoap2 SOAP client library: only what the app uses.
package org.ksoap2;

import java.io.IOException;

/** A Fault element in the reply's body; the message is its faultstring. */
public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
