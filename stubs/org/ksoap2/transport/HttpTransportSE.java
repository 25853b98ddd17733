// A small stand-in, written for this project, for the ksoap2 SOAP client library: only what the app uses.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts an envelope to the service URL and reads the reply into it. */
public class HttpTransportSE {

    private static final int TIMEOUT = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] body = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(body.length);
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // A null soapAction is passed on here as it stands, unlike ksoap2, which sends an
            // empty quoted action in its place.
            c.setRequestProperty("SOAPAction", soapAction);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();

            int status = c.getResponseCode();
            // a SOAP fault comes with status 500
            InputStream in = status == 200 ? c.getInputStream() : status == 500 ? c.getErrorStream() : null;
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, null);
            envelope.parse(parser);
            in.close();
        } finally {
            c.disconnect();
        }
    }
}
