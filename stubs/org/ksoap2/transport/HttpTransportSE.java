// Stand-in for org.ksoap2 (no registry serves it here): only what SoapRequester uses. Written from its callers.
// A plain SOAP 1.1 client over HttpURLConnection.
package org.ksoap2.transport;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** POSTs the envelope's output object and puts the reply body's first element into envelope.bodyIn. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = write((SoapObject) envelope.bodyOut, envelope.dotNet).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                // Any non-2xx status gives a plain IOException; ksoap2 throws
                // HttpResponseException, an IOException holding the status code.
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            envelope.bodyIn = parse(reply.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    private static String write(SoapObject body, boolean dotNet) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"><soap:Body>");
        // dotNet: the children inherit the method's namespace; otherwise they are unqualified.
        String tag = dotNet ? body.getName() : "n0:" + body.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            PropertyInfo p = body.getPropertyInfo(i);
            // Children go untyped and a null value becomes empty text; ksoap2 by default adds
            // i:type, such as d:string, and marks null with i:null.
            sb.append('<').append(p.getName()).append('>').append(escape(p.toString()))
                    .append("</").append(p.getName()).append('>');
        }
        return sb.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static SoapObject parse(byte[] reply) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(new ByteArrayInputStream(reply));
        } catch (Exception e) {
            throw new IOException("Malformed SOAP reply: " + e.getMessage(), e);
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element result = body == null ? null : firstChild(body, null);
        if (result == null) {
            throw new IOException("SOAP reply without a body element");
        }
        // A Fault element is read like any result; ksoap2 puts a SoapFault into bodyIn instead.
        SoapObject object = new SoapObject(result.getNamespaceURI(), result.getLocalName());
        for (Node n = result.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                PropertyInfo p = new PropertyInfo();
                p.setName(n.getLocalName());
                // An element with children is flattened to its text; ksoap2 keeps it as a nested
                // SoapObject.
                p.setValue(n.getTextContent());
                p.setType(String.class);
                object.addProperty(p);
            }
        }
        return object;
    }

    /** The first child element of parent, with that local name when name is not null. */
    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
