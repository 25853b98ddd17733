// A small stand-in, written for this project, for the ksoap2 SOAP client library: only what the app uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A SOAP 1.1 envelope around one SoapObject. */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public Object bodyOut;
    public boolean dotNet;

    // the texts of the reply's response element children, or the fault it held
    private List<String> values;
    private SoapFault fault;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The single value of the reply; null when it has none; a list of them when it has several. */
    public Object getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.size() == 1 ? values.get(0) : values;
    }

    @Override
    public String toXml() {
        SoapObject op = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        sb.append('<').append(op.name).append(" xmlns=\"").append(escape(op.namespace)).append("\">");
        for (Map.Entry<String, Object> p : op.properties.entrySet()) {
            sb.append('<').append(p.getKey()).append('>');
            sb.append(escape(String.valueOf(p.getValue())));
            sb.append("</").append(p.getKey()).append('>');
        }
        sb.append("</").append(op.name).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    @Override
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        values = new ArrayList<String>();
        fault = null;
        // find Body, then its first element
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
                break;
            }
        }
        if (p.getEventType() != XmlPullParser.START_TAG || p.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        boolean isFault = "Fault".equals(p.getName());
        String faultstring = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String name = p.getName();
            String text = p.nextText();
            if (isFault && "faultstring".equals(name)) {
                faultstring = text;
            }
            values.add(text);
        }
        if (isFault) {
            fault = new SoapFault(faultstring);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
