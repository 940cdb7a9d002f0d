// Stand-in for ksoap2-android's HttpTransportSE (not served by Maven Central): posts a SOAP 1.1
// request with HttpURLConnection and reads the reply with android's XmlPullParser. Only the
// members the app's Soap class uses; own code, written from its callers.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;
    /** Kept for the callers; this stand-in keeps no request or reply dumps. */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends envelope.bodyOut (a SoapObject) and sets envelope.bodyIn to the text of the reply's
     * {method}Result element (null if the reply has none). A SOAP Fault throws an IOException
     * carrying its faultstring.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject body = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String tag = dotNet ? body.getName() : "n0:" + body.getName();
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            Object value = body.getProperty(i);
            String name = body.getPropertyName(i);
            xml.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            byte[] data = xml.toString().getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                // Unlike ksoap2, where bodyIn holds the parsed reply body as a SoapObject, this
                // stub stores only the text of the first {method}Result element, as a String or
                // null.
                envelope.bodyIn = parse(in, body.getName() + "Result");
            } finally {
                in.close();
            }
            if (code >= 400 && envelope.bodyIn == null) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String parse(InputStream in, String resultTag) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, "UTF-8");
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev != XmlPullParser.START_TAG) {
                continue;
            }
            if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
                String fault = "SOAP Fault";
                for (ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    if (ev == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) {
                        fault = p.nextText();
                    }
                }
                // The fault is thrown straight out of call here. ksoap2 instead sets bodyIn to a
                // SoapFault and throws that from getResponse().
                throw new IOException(fault);
            }
            if (resultTag.equals(p.getName())) {
                return p.nextText();
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
