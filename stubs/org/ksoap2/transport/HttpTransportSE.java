/*
 * Small replacement for the ksoap2 SOAP client, which no package registry here serves: only the
 * members the app calls. A SOAP 1.1 envelope is written from the request and posted; the answer is
 * parsed into SoapObject trees with string leaves.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Posts the envelope's request; the answer's body element becomes envelope.bodyIn. */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        // envelope.version is ignored, so the envelope is always SOAP 1.1, where ksoap2 picks the
        // namespace from the version.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(SoapEnvelope.ENV).append("\"><v:Header/><v:Body>");
        write(xml, (SoapObject) envelope.bodyOut, dotNet);
        xml.append("</v:Body></v:Envelope>");

        // No timeout is set, unlike ksoap2's transport, which applies a default one.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        Element answer;
        try (InputStream body = in) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(body).getDocumentElement();
            answer = firstElement(firstElement(root, "Body"), null);
        } catch (Exception e) {
            throw new IOException("unreadable SOAP answer: " + e.getMessage(), e);
        }
        if (answer == null || "Fault".equals(answer.getLocalName())) {
            throw new IOException("SOAP fault: " + (answer == null ? "empty body" : answer.getTextContent()));
        }
        envelope.bodyIn = read(answer);
    }

    private static void write(StringBuilder xml, SoapObject request, boolean dotNet) {
        String tag = dotNet ? request.getName() : "n0:" + request.getName();
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            // Each value becomes String.valueOf text, so a nested SoapObject is not written as
            // child elements the way ksoap2 writes it.
            xml.append('<').append(name).append('>').append(escape(String.valueOf(request.getProperty(i))))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(tag).append('>');
    }

    /** An element with element children is a SoapObject; any other is its text. */
    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element field = (Element) child;
                // Leaves are plain Strings, where ksoap2 gives SoapPrimitive objects.
                object.addProperty(field.getLocalName(), firstElement(field, null) != null ? read(field) : field.getTextContent());
            }
        }
        return object;
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
