/*
 * Stand-in for ksoap2-android's SoapObject (no registry serves the library). Own small code: a named
 * element with ordered properties, written as XML child elements.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<Object[]> properties = new ArrayList<Object[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.add(new Object[]{name, value});
        return this;
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        properties.add(new Object[]{soapObject.name, soapObject});
        return this;
    }

    void write(StringBuilder out) {
        // No xsi:type attribute is written for any property; ksoap2's envelope adds one unless
        // implicitTypes is set.
        out.append('<').append(name);
        if (namespace != null && namespace.length() > 0)
            out.append(" xmlns=\"").append(escape(namespace)).append('"');
        out.append('>');
        for (Object[] property : properties) {
            Object value = property[1];
            if (value instanceof SoapObject)
                ((SoapObject) value).write(out);
            else if (value == null)
                out.append('<').append(property[0]).append(" i:null=\"true\"/>");
            else
                out.append('<').append(property[0]).append('>').append(escape(value.toString()))
                        .append("</").append(property[0]).append('>');
        }
        out.append("</").append(name).append('>');
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(name).append('{');
        for (Object[] property : properties)
            out.append(property[0]).append('=').append(property[1]).append("; ");
        return out.append('}').toString();
    }
}
