/* Stand-in for ksoap2's SoapSerializationEnvelope (library not served by any registry): writes the SOAP 1.0
   request envelope of the method object and reads the answer's Body into bodyIn (a SoapObject, or a SoapFault). */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    // SOAP 1.0 (version 100, the one the app asks for) uses the 1999 schema namespaces
    private static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/1999/XMLSchema";

    /** true: the method's parameters are written in the method's namespace (as .NET services expect). */
    public boolean dotNet;
    /** What is sent; setOutputSoapObject sets it. */
    public Object bodyOut;
    /** What came back: the response element as a SoapObject, or a SoapFault. */
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element (the returned value), or null when it has none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject result = (SoapObject) bodyIn;
        return result == null || result.values.isEmpty() ? null : result.values.get(0);
    }

    /** The request document for bodyOut, UTF-8 (used by the transport). */
    public byte[] createRequestData() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">")
                .append("<v:Header /><v:Body>");
        String tag = dotNet ? method.name : "n0:" + method.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(method.namespace)).append("\">");
        for (int i = 0; i < method.names.size(); i++) {
            String name = method.names.get(i);
            Object value = method.values.get(i);
            if (value == null) {
                xml.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                xml.append('<').append(name).append(" i:type=\"d:string\">").append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        xml.append("</").append(tag).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads an answer document into bodyIn (used by the transport). */
    public void parseResponse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            readValue(parser); // the Header
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            bodyIn = null;
            return;
        }
        String namespace = parser.getNamespace();
        String name = parser.getName();
        Object value = readValue(parser);
        SoapObject element = value instanceof SoapObject ? (SoapObject) value : new SoapObject(namespace, name);
        if (ENV.equals(namespace) && "Fault".equals(name)) {
            bodyIn = new SoapFault(text(element, "faultcode"), text(element, "faultstring"));
        } else {
            bodyIn = element;
        }
    }

    /** Reads the element the parser is on: its text, or a SoapObject of its child elements. */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                children = true;
                object.addProperty(parser.getName(), readValue(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return children ? object : text.toString();
    }

    private static String text(SoapObject object, String name) {
        int i = object.names.indexOf(name);
        return i < 0 ? "" : String.valueOf(object.values.get(i));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
