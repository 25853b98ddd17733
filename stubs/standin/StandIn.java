// A stand-in for the app's SOAP server, which can't be had: it speaks the same wire format and keeps its
// state in memory, seeded from /standin/data.json. Plain Java: only the JDK and Gson.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandIn {

    /** One server action: its reply's "result" computed from the request's JSON. */
    public interface Action {
        JsonElement run(JsonObject request) throws Refused;
    }

    /** A refusal: code "-1000" with the message as result. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    /** An unknown or ended session: code "9000". */
    public static class SessionEnded extends RuntimeException {
    }

    public static final String NAMESPACE = "http://webservice.example";
    public static final String SERVICE_PATH = "/services/appwebService";

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** The in-memory state. */
    public final JsonObject data;
    /** Session id -> the user object in data.users. */
    public final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();

    private final HttpServer server;
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> fileTypes = new HashMap<String, String>();

    private StandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(read(StandIn.class.getResourceAsStream("/standin/data.json")), UTF_8)
                .replace("{base}", baseUrl());
        data = JsonParser.parseString(text).getAsJsonObject();
        seedFiles(text);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });

        AccountActions.register(this);
        CounterActions.register(this);
        HomeActions.register(this);
        TrainingActions.register(this);
        CommunityActions.register(this);
        CoachingActions.register(this);
        MaterialsActions.register(this);
        ProfileActions.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StandIn start(int port) {
        try {
            StandIn s = new StandIn(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String serviceUrl() {
        return baseUrl() + SERVICE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public void register(String action, Action a) {
        actions.put(action, a);
    }

    /** Served at {baseUrl}/files/{name}. */
    public synchronized void putFile(String name, byte[] bytes, String contentType) {
        files.put(name, bytes);
        fileTypes.put(name, contentType);
    }

    /** A request or record field as text; null when absent. */
    public static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The first record of array whose key holds value; null if none (or value is null). */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(text(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user of request.sessionid; SessionEnded if there is none. */
    public JsonObject sessionUser(JsonObject request) {
        JsonElement id = request.get("sessionid");
        JsonObject user = id == null || id.isJsonNull() ? null : sessions.get(id.getAsString());
        if (user == null) {
            throw new SessionEnded();
        }
        return user;
    }

    public static void main(String[] args) {
        StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8056);
        // the server's thread keeps the program running
        System.out.println(s.serviceUrl());
    }

    // Every {base}/files/<name> in the data gets a generated file: an image, a page or a few bytes.
    private void seedFiles(String text) {
        Matcher m = Pattern.compile(Pattern.quote(baseUrl() + "/files/") + "([^\"\\s?#]+)").matcher(text);
        while (m.find()) {
            String name = m.group(1);
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                putFile(name, PNG, "image/png");
            } else if (name.endsWith(".html")) {
                String page = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                        + name + "</h1></body></html>";
                putFile(name, page.getBytes(UTF_8), "text/html;charset=utf-8");
            } else {
                putFile(name, ("stand-in file " + name).getBytes(UTF_8),
                        "application/octet-stream");
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] bytes;
            String type;
            synchronized (this) {
                bytes = files.get(path.substring(7));
                type = fileTypes.get(path.substring(7));
            }
            if (bytes == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else {
                send(ex, 200, type, bytes);
            }
        } else if (path.equals(SERVICE_PATH) && "POST".equals(ex.getRequestMethod())) {
            soap(ex);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        String name;
        String namespace;
        JsonObject request = new JsonObject();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(read(ex.getRequestBody())))
                    .getDocumentElement();
            Element op = firstChild(firstChild(envelope, "Body"), null);
            name = op.getLocalName();
            namespace = op.getNamespaceURI() != null ? op.getNamespaceURI() : NAMESPACE;
            Element json = firstChild(op, "requestJson");
            if (json != null) {
                request = JsonParser.parseString(json.getTextContent()).getAsJsonObject();
            }
        } catch (Exception e) {
            fault(ex, "soapenv:Client", e);
            return;
        }

        JsonObject reply = new JsonObject();
        synchronized (this) {
            Action action = actions.get(name);
            try {
                if (action == null) {
                    throw new Refused("unknown action");
                }
                JsonElement result = action.run(request);
                reply.addProperty("code", "1000");
                reply.add("result", result);
            } catch (Refused e) {
                reply.addProperty("code", "-1000");
                reply.addProperty("result", e.getMessage());
            } catch (SessionEnded e) {
                reply.addProperty("code", "9000");
                reply.addProperty("result", "会话已过期");
            } catch (RuntimeException e) {
                e.printStackTrace();
                fault(ex, "soapenv:Server", e);
                return;
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<ns:" + name + "Response xmlns:ns=\"" + escape(namespace) + "\"><ns:return>"
                + escape(reply.toString()) + "</ns:return></ns:" + name + "Response></soapenv:Body></soapenv:Envelope>";
        send(ex, 200, "text/xml;charset=utf-8", xml.getBytes(UTF_8));
    }

    private static void fault(HttpExchange ex, String code, Exception e) throws IOException {
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(String.valueOf(e))
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        send(ex, 500, "text/xml;charset=utf-8", xml.getBytes(UTF_8));
    }

    // the first child element with that local name (any name when null)
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
