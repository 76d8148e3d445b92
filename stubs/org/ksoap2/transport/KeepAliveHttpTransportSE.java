/* Stand-in for ksoap2's KeepAliveHttpTransportSE (library not served by any registry): POSTs a SOAP envelope
   over HttpURLConnection (keep-alive) and hands the answer to the envelope. */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KeepAliveHttpTransportSE {
    private final String url;
    private final int timeout;

    public KeepAliveHttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Sends envelope.bodyOut with the SOAPAction header and fills envelope.bodyIn from the answer. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        OutputStream out = connection.getOutputStream();
        out.write(request);
        out.close();

        int status = connection.getResponseCode();
        String type = connection.getContentType();
        // a SOAP Fault comes with status 500 and an XML body
        boolean fault = status == 500 && type != null && type.contains("xml");
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (status != 200 && !fault || in == null) {
            if (in != null) {
                readAll(in);
            }
            throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " from " + url);
        }
        // read to the end so the connection can be kept alive for the next call
        envelope.parseResponse(new ByteArrayInputStream(readAll(in)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
