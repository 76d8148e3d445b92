/* Stand-in for ksoap2's SoapObject (library not served by any registry): a named SOAP element with its
   ordered child properties; the request's method call and the parsed response. */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** The value of the index-th property: a String for a text element, a SoapObject for a nested one. */
    public Object getProperty(int index) {
        return values.get(index);
    }
}
