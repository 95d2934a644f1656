package app.soap.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Posts SOAP envelopes to the operator's booking service. The service address is the setting
 * "service.url" (a system property); without it the service on this machine is used.
 */
public class ApiClient {

    static final String DEFAULT_SERVICE_URL = "http://localhost:8090/service.asmx";

    /** Returns the response body, or "" on any failure; the screens take "" as no network. */
    public String callService(String method, String envelope) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("service.url", DEFAULT_SERVICE_URL)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", method);
            OutputStream out = connection.getOutputStream();
            out.write(envelope.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Parses a response; one that can't be parsed gives an empty document, never null. */
    public Document parseDocument(String xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            try {
                return factory.newDocumentBuilder().newDocument();
            } catch (Exception impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }
}
