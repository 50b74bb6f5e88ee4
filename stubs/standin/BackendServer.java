// Stand-in for the app's servers, which can't be had here: the sign-in SOAP service
// (/Login/Service.asmx) and the registration backend (/android/api_registerDevice.php,
// /android/api_update_tncver.php, and the CA certificate it hands out), served over HTTPS on
// 127.0.0.1:443 for local runs and tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public final class BackendServer {
    public static final String TNC_VERSION = "1";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String CERTIFICATE_URL = "https://api.example/android/certificates/Ekometer.crt";
    // Set once the server runs. A system property, because Robolectric may load this class once per sandbox.
    private static final String STARTED = "standin.BackendServer.started";

    private static final Map<String, String> registrations = new ConcurrentHashMap<>(); // vpnid -> username
    private static final Properties accounts = new Properties();
    private static byte[] certificate; // DER, the server's own: its CN is the profilename handed out

    private BackendServer() {
    }

    /**
     * Starts the server once per JVM (daemon threads). Key: the PKCS12 file named by the system property
     * standin.keystore (password changeit). Accounts (e-mail=password): stubs/standin/accounts.properties.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try (InputStream accountsIn = new FileInputStream("stubs/standin/accounts.properties");
                 InputStream keyIn = new FileInputStream(System.getProperty("standin.keystore"))) {
                accounts.load(accountsIn);
                char[] password = "changeit".toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
                keyStore.load(keyIn, password);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                certificate = keyStore.getCertificate("standin").getEncoded();
                // The first provider's TLS: under Robolectric that is Conscrypt, which the JDK's own TLS
                // engine cannot work beside.
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);

                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-https");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", BackendServer::handle);
                // The dispatcher thread takes its daemon flag from the thread that starts it.
                Thread starter = new Thread(server::start, "standin-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.setProperty(STARTED, "true");
            } catch (Exception e) {
                throw new IllegalStateException("Cannot start the stand-in server: " + e, e);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body = null;
        byte[] bytes = null;
        try {
            String method = exchange.getRequestMethod();
            String request = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/Login/Service.asmx") && method.equals("POST")) {
                type = "text/xml; charset=utf-8";
                body = login(request);
            } else if (path.equals("/android/api_registerDevice.php") && (method.equals("POST") || method.equals("GET"))) {
                body = registerDevice(jsonField(method.equals("GET") ? exchange.getRequestURI().getRawQuery() : request));
            } else if (path.equals("/android/api_update_tncver.php") && method.equals("POST")) {
                body = updateTnc(jsonField(request));
            } else if (path.equals(URI.create(CERTIFICATE_URL).getPath()) && method.equals("GET")) {
                type = "application/x-x509-ca-cert"; // a CA certificate for download
                bytes = certificate;
            } else {
                throw new HttpError(404, "Not found");
            }
        } catch (HttpError e) {
            status = e.status;
            type = "text/plain; charset=utf-8";
            body = e.getMessage();
        } catch (Exception e) {
            status = 400;
            type = "text/plain; charset=utf-8";
            body = "Malformed request: " + e.getMessage();
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // ---- sign-in: SOAP 1.1 Login(Appid, EmailID, Password) -> LoginResponse/LoginResult ----

    private static String login(String request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
        Element call = child(child(doc.getDocumentElement(), "Body"), null);
        if (!"Login".equals(call.getLocalName()) || !NAMESPACE.equals(call.getNamespaceURI())) {
            throw new HttpError(400, "Expected Login in " + NAMESPACE);
        }
        String email = child(call, "EmailID").getTextContent();
        String known = accounts.getProperty(email);
        String result = known != null && known.equals(child(call, "Password").getTextContent()) ? email : "";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><LoginResponse xmlns=\"" + NAMESPACE + "\"><LoginResult>"
                + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</LoginResult></LoginResponse></soap:Body></soap:Envelope>";
    }

    /** The first child element of parent, with that local name when name is not null. */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new HttpError(400, "Missing element " + localName);
    }

    // ---- registration backend ----

    private static String registerDevice(JSONObject profile) throws JSONException {
        String username = profile.optString("username");
        if (username.isEmpty()) {
            return new JSONObject().put("status", "Failure")
                    .put("message", "Registration failed: the profile has no username").toString();
        }
        String seed = username + "|" + profile.optString("device_id");
        String imeis = profile.optString("imei_one") + "|" + profile.optString("imei_two");
        String vpnid = "ek" + sha256("vpnid|" + seed).substring(0, 10);
        registrations.put(vpnid, username);
        return new JSONObject().put("status", "Success")
                .put("message", "Device registered with IMEIs " + imeis)
                .put("username", vpnid)
                .put("password", sha256("password|" + seed).substring(0, 12))
                .put("gateway", "vpn-gateway.example")
                .put("profilename", "Ekometer") // the CN of the stand-in's certificate
                .put("profile_url", CERTIFICATE_URL)
                .put("hash_key", sha256("hash|" + seed + "|" + imeis).substring(0, 32))
                .put("certificateUrl", CERTIFICATE_URL)
                .put("tnc_version", TNC_VERSION).toString();
    }

    private static String updateTnc(JSONObject data) throws JSONException {
        String username = data.optString("username");
        if (!username.isEmpty() && username.equals(registrations.get(data.optString("vpnid")))) {
            return new JSONObject().put("status", "Success").put("message", "Terms version updated")
                    .put("tnc_version", TNC_VERSION).toString();
        }
        return new JSONObject().put("status", "Failure")
                .put("message", "No device with this VPN id is registered for this user").toString();
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form field "json" (of a query string or a url-encoded body) as a JSON object. */
    private static JSONObject jsonField(String form) throws Exception {
        for (String pair : (form == null ? "" : form).split("&")) {
            if (pair.startsWith("json=")) {
                return new JSONObject(URLDecoder.decode(pair.substring(5), "UTF-8"));
            }
        }
        throw new HttpError(400, "Missing field json");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
