// A small stand-in, written for this project, for the ksoap2 SOAP client library: only what the app uses.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** An operation element: its namespace, its name and one child element per property. */
public class SoapObject {

    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }
}
