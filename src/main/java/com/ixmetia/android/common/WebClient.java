package com.ixmetia.android.common;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * Client of the e-mail service. Sending takes two form posts: the first, to SERVICE_URL, names the
 * app and the protocol version and is answered with the URL that takes the e-mail; the second
 * posts the e-mail to that URL. The caller creates each request, so it can abort it from another
 * thread.
 */
public class WebClient {

    /*
     * System property that names the service; without it the service is looked for on this
     * machine.
     */
    public static final String SERVICE_URL_PROPERTY = "mydiary.email.service.url";

    public static final String DEFAULT_SERVICE_URL = "http://127.0.0.1:8025/email";

    public static final String SERVICE_URL = System.getProperty(SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL);

    private static final String ENCODING = "UTF-8";

    /*
     * Posts the fields on the request and returns the response body, or null when the request
     * fails or the service does not answer 200 OK.
     */
    private static String post(HttpPost request, List<NameValuePair> fields) {
        // Plain http only: the platform's own older org.apache.http.conn.ssl classes come first on
        // the class path and break HttpClient's SSL socket factory.
        CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
        try {
            request.setEntity(new UrlEncodedFormEntity(fields, ENCODING));
            HttpResponse response = client.execute(request);
            String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), ENCODING) : "";
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Logger.logError("E-mail service answered " + response.getStatusLine());
                return null;
            }
            return body;
        } catch (IOException e) {
            Logger.logException("E-mail service request failed", e);
            return null;
        } finally {
            try {
                client.close();
            } catch (IOException e) {}
        }
    }

    /*
     * Asks the service, through a request made for SERVICE_URL, where e-mails of this app go.
     * Returns that URL, or "" when none was given.
     */
    public static String requestUrl(HttpPost request, String packageName, String version) {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("package", packageName));
        fields.add(new BasicNameValuePair("version", version));
        String body = post(request, fields);
        return body != null ? body.trim() : "";
    }

    /*
     * Sends the one-time code to the address through a request made for the URL that requestUrl
     * returned. True when the service accepted the e-mail.
     */
    public static boolean sendEmail(HttpPost request, String packageName, String appName, String code,
            String subject, String address) {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("package", packageName));
        fields.add(new BasicNameValuePair("app", appName));
        fields.add(new BasicNameValuePair("subject", subject));
        fields.add(new BasicNameValuePair("code", code));
        fields.add(new BasicNameValuePair("to", address));
        return post(request, fields) != null;
    }

}
