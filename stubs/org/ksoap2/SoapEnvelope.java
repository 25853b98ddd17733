// A small stand-in, written for this project, for the ksoap2 SOAP client library: only what the app uses.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The whole request document that HttpTransportSE posts. */
    public abstract String toXml();

    /** Reads the reply document. */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
