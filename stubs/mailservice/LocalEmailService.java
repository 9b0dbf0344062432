/*
 * Stand-in for the e-mail service that the app's WebClient (com.ixmetia.android.common) posts to
 * when it sends a password-reset one-time code. The real service can't be had here, so this is a
 * small HTTP server on this machine (the JDK's com.sun.net.httpserver) that speaks WebClient's
 * protocol:
 *   POST <service path>       form: package, version=1      -> 200, body: the URL that takes e-mails
 *   POST <service path>/send  form: package, app, subject, code, to  -> 200 "OK" once "sent"
 * A missing field or another version is answered 400. Nothing leaves the machine: each e-mail is
 * kept in memory (the last MAX_MAILS, see getMails/getLastMail) and appended to a text file (system
 * property mydiary.email.outbox, default target/emails.txt), where a test or a person reads the
 * one-time code back. start() also sets the system property mydiary.email.service.url that
 * WebClient reads.
 */
package mailservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocalEmailService {

    /** Read by WebClient (its SERVICE_URL_PROPERTY); set by start(). */
    public static final String SERVICE_URL_PROPERTY = "mydiary.email.service.url";

    /** Where the e-mails are appended. */
    public static final String OUTBOX_PROPERTY = "mydiary.email.outbox";

    public static final String DEFAULT_OUTBOX = "target/emails.txt";

    public static final String SERVICE_PATH = "/email";

    public static final int MAX_MAILS = 50;

    /** One e-mail as the service "sent" it. */
    public static class Mail {
        public final Date time;
        public final String packageName;
        public final String to;
        public final String subject;
        public final String text;
        public final String code;

        Mail(String packageName, String to, String subject, String text, String code) {
            this.time = new Date();
            this.packageName = packageName;
            this.to = to;
            this.subject = subject;
            this.text = text;
            this.code = code;
        }

        public String getTo() {
            return to;
        }

        public String getSubject() {
            return subject;
        }

        public String getText() {
            return text;
        }

        /** The one-time code the e-mail carries. */
        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "Date: " + time + "\nTo: " + to + "\nSubject: " + subject + "\nX-Package: " + packageName
                    + "\n\n" + text + "\n";
        }
    }

    private final HttpServer server;
    private final File outbox;
    private final LinkedList<Mail> mails = new LinkedList<Mail>();

    private LocalEmailService(HttpServer server, File outbox) {
        this.server = server;
        this.outbox = outbox;
        server.createContext(SERVICE_PATH, new Handler());
    }

    /** Starts on a free port and points WebClient's setting at it. */
    public static LocalEmailService start() throws IOException {
        return start(0);
    }

    /**
     * Starts on 127.0.0.1:port and sets the system property that WebClient reads. WebClient reads
     * the property once, when its class loads; so with port 0 a port named by an earlier start in
     * this JVM is taken again when it is free, and only otherwise a free port.
     */
    public static LocalEmailService start(int port) throws IOException {
        HttpServer server = null;
        if (port == 0) {
            int earlier = portOf(System.getProperty(SERVICE_URL_PROPERTY));
            if (earlier > 0) {
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), earlier), 0);
                } catch (BindException e) {
                    server = null;
                }
            }
        }
        if (server == null)
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LocalEmailService service = new LocalEmailService(server,
                new File(System.getProperty(OUTBOX_PROPERTY, DEFAULT_OUTBOX)));
        server.start();
        System.setProperty(SERVICE_URL_PROPERTY, service.getServiceUrl());
        return service;
    }

    private static int portOf(String url) {
        if (url == null)
            return -1;
        try {
            URI uri = new URI(url);
            return "127.0.0.1".equals(uri.getHost()) ? uri.getPort() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The URL WebClient's first request goes to. */
    public String getServiceUrl() {
        return "http://127.0.0.1:" + getPort() + SERVICE_PATH;
    }

    public File getOutbox() {
        return outbox;
    }

    /** The last e-mails sent, oldest first. */
    public synchronized List<Mail> getMails() {
        return new ArrayList<Mail>(mails);
    }

    /** The newest e-mail, or null when none was sent. */
    public synchronized Mail getLastMail() {
        return mails.isEmpty() ? null : mails.getLast();
    }

    public synchronized void clearMails() {
        mails.clear();
    }

    private synchronized void deliver(Mail mail) throws IOException {
        mails.add(mail);
        while (mails.size() > MAX_MAILS)
            mails.removeFirst();
        File dir = outbox.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        Writer writer = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8);
        try {
            writer.write("----- e-mail -----\n" + mail + "\n");
        } finally {
            writer.close();
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "POST only");
                    return;
                }
                String path = exchange.getRequestURI().getPath();
                Map<String, String> form = readForm(exchange);
                if (SERVICE_PATH.equals(path)) {
                    // Step 1: the app names itself and the protocol version; the answer is the
                    // URL that takes its e-mails.
                    if (isEmpty(form.get("package")) || !"1".equals(form.get("version"))) {
                        answer(exchange, 400, "unknown client");
                        return;
                    }
                    answer(exchange, 200, getServiceUrl() + "/send");
                } else if ((SERVICE_PATH + "/send").equals(path)) {
                    // Step 2: the e-mail with the one-time code.
                    String to = form.get("to");
                    String code = form.get("code");
                    if (isEmpty(form.get("package")) || isEmpty(to) || isEmpty(code)) {
                        answer(exchange, 400, "missing field");
                        return;
                    }
                    String app = form.containsKey("app") ? form.get("app") : "";
                    String subject = form.containsKey("subject") ? form.get("subject") : "";
                    String title = isEmpty(app) ? subject : app + " - " + subject;
                    deliver(new Mail(form.get("package"), to.trim(), title, subject + ": " + code, code));
                    answer(exchange, 200, "OK");
                } else {
                    answer(exchange, 404, "not found");
                }
            } finally {
                exchange.close();
            }
        }
    }
}
