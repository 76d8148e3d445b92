/* Part of the replacement server that stands in for the app's backend (not to be had); see README. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The replacement server: SOAP services (any path ending in a service name, dispatched on the method name),
 * the JSON "Api" paths under /cbtt/, the public-IP lookup, generated images, uploaded files and HTML pages.
 * Listens on 127.0.0.1; state lives in a {@link Db} seeded from the data file.
 */
public final class StubServer {
    private static final String[] SERVICE_NAMES = {
            "IAppNewsWebService", "IAppCustWebService", "IAppEditorWebService", "IAppBackFeedWebService"};
    /** Api paths under /cbtt/ and the method each one is answered by. */
    private static final Map<String, String> API = new HashMap<>();

    static {
        API.put("httpMobile/editorService/addEditor", "addEditor");
        API.put("httpMobile/editorService/statisForShare", "statisForShare");
        API.put("admin/cust/vCard", "vCard");
        API.put("admin/cust/getVcard", "getVcard");
        API.put("httpMobile/systemMessage/getMessagesLs", "getMessagesLs");
        API.put("httpMobile/systemMessage/signMessageRead", "signMessageRead");
        API.put("httpMobile/systemMessage/getNoReadNumber", "getNoReadNumber");
        API.put("admin/httpMobile/uploadImage", "uploadImage");
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Db db;
    private final Service[] services = {new CustService(), new FeedService(), new NewsService(), new EditorService()};

    private StubServer(HttpServer http, ExecutorService executor, Db db) {
        this.http = http;
        this.executor = executor;
        this.db = db;
    }

    /** Usage: StubServer [port (8080)] [data file (stubs/stubserver/data.json)] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/stubserver/data.json");
        StubServer server = start(port, data);
        System.out.println("stub server listening on " + server.db.base);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) seeded from dataFile. */
    public static StubServer start(int port, Path dataFile) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            Db db = new Db(dataFile, "http://127.0.0.1:" + http.getAddress().getPort());
            ExecutorService executor = Executors.newFixedThreadPool(4);
            StubServer server = new StubServer(http, executor, db);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's state, for tests to check what it holds (hold its lock while reading). */
    public Db db() {
        return db;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean service = false;
            for (String name : SERVICE_NAMES) {
                service |= path.endsWith("/" + name);
            }
            if (service) {
                soap(exchange);
            } else if (path.startsWith("/cbtt/") && API.containsKey(path.substring(6))) {
                api(exchange, API.get(path.substring(6)));
            } else if (path.equals("/getip.aspx")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, 200, "text/html; charset=utf-8", ("{ip:'" + ip + "',address:'本机网络'}")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                // Any .png name under /img/ gets a generated 64x64 image of one colour, derived
                // from the name's hash, so this stub serves no real picture content for these
                // paths.
                send(exchange, 200, "image/png", solidPng(path.substring(5)));
            } else if (path.startsWith("/upload/") && db.files.containsKey(path.substring(8))) {
                String name = path.substring(8);
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                        : "application/octet-stream";
                send(exchange, 200, type, db.files.get(name));
            } else if (path.startsWith("/page/") && path.split("/").length == 5) {
                page(exchange, path.split("/"));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the answer had begun already
            }
        } finally {
            exchange.close();
        }
    }

    /** Asks the services in turn; the first answer wins. Never throws. */
    private Reply dispatch(String method, JsonObject in) {
        Reply reply = null;
        synchronized (db) {
            try {
                for (Service service : services) {
                    reply = service.call(method, in, db);
                    if (reply != null) {
                        break;
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.fail("0", "服务器内部错误");
            }
        }
        if (reply == null) {
            reply = Reply.fail("0", "unknown method");
        }
        System.out.println("[stub] " + method + " -> " + reply.json.get("result").getAsString()
                + " " + reply.json.get("message").getAsString());
        return reply;
    }

    private void soap(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String method = null;
        String namespace = null;
        String in0 = null;
        try {
            XMLStreamReader xml = XMLInputFactory.newInstance().createXMLStreamReader(new ByteArrayInputStream(body));
            boolean inBody = false;
            while (xml.hasNext()) {
                if (xml.next() != XMLStreamConstants.START_ELEMENT) {
                    continue;
                }
                if (method == null) {
                    if (inBody) {
                        method = xml.getLocalName();
                        namespace = xml.getNamespaceURI();
                    } else if ("Body".equals(xml.getLocalName())) {
                        inBody = true;
                    }
                } else if ("in0".equals(xml.getLocalName())) {
                    in0 = xml.getElementText();
                    break;
                }
            }
        } catch (XMLStreamException e) {
            method = null;
        }
        if (method == null) {
            String fault = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no SOAP method call in the request"
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
            send(exchange, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Reply reply;
        try {
            JsonElement json = in0 == null || in0.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(in0);
            reply = dispatch(method, json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
        } catch (RuntimeException e) {
            reply = Reply.fail("0", "请求数据错误");
        }
        String ns = namespace == null || namespace.isEmpty() ? "http://webService.example" : namespace;
        String xmlOut = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns1:" + method + "Response xmlns:ns1=\"" + escape(ns) + "\"><ns1:out>"
                + escape(reply.json.toString()) + "</ns1:out></ns1:" + method + "Response></soap:Body></soap:Envelope>";
        send(exchange, 200, "text/xml; charset=utf-8", xmlOut.getBytes(StandardCharsets.UTF_8));
    }

    /** An Api path: form or multipart fields (files as a "data" array of Base64) become the method's in0. */
    private void api(HttpExchange exchange, String method) throws IOException {
        JsonObject in = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, in);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, in);
        } else {
            form(new String(body, StandardCharsets.UTF_8), in);
        }
        Reply reply = dispatch(method, in);
        JsonObject out = new JsonObject();
        if ("1".equals(reply.json.get("result").getAsString())) {
            JsonElement data = reply.json.get("data");
            out.addProperty("IsSuccess", true);
            if (data.isJsonPrimitive() && data.getAsString().isEmpty()) {
                out.addProperty("ReturnValue", true); // a write done, nothing to return
            } else {
                out.add("ReturnValue", data);
            }
        } else {
            int code;
            try {
                code = Integer.parseInt(reply.json.get("result").getAsString());
            } catch (NumberFormatException e) {
                code = 0;
            }
            out.addProperty("IsSuccess", false);
            out.addProperty("ErrorCode", code);
            out.addProperty("ErrorMessage", reply.json.get("message").getAsString());
        }
        send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String text, JsonObject in) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            in.addProperty(key, value);
        }
    }

    /** multipart/form-data: text parts become fields, file parts (with a filename) go into "data" as Base64. */
    private static void multipart(byte[] body, String type, JsonObject in) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray files = new JsonArray();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            String name = headerParam(headers, "name");
            if (headerParam(headers, "filename") != null) {
                files.add(Base64.getEncoder().encodeToString(content));
            } else if (name != null) {
                in.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        if (files.size() > 0) {
            in.add("data", files);
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** /page/<table>/<idKey>/<id>: the row's title and its content/brief/text as a plain HTML page. */
    private void page(HttpExchange exchange, String[] parts) throws IOException {
        String table = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
        String idKey = URLDecoder.decode(parts[3], StandardCharsets.UTF_8);
        String id = URLDecoder.decode(parts[4], StandardCharsets.UTF_8);
        StringBuilder html = new StringBuilder();
        synchronized (db) {
            JsonObject row = db.find(table, idKey, id);
            if (row == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String title = "";
            for (String key : new String[] {"title", "topic_title", "column_name", "label_name", "nick_name"}) {
                if (title.isEmpty()) {
                    title = text(row, key);
                }
            }
            html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                    .append("</title></head><body><h1>").append(escape(title)).append("</h1>");
            if (!text(row, "brief").isEmpty()) {
                html.append("<p>").append(escape(text(row, "brief"))).append("</p>");
            }
            html.append("<div>").append(text(row, "content")).append("</div>"); // content is HTML already
            if (!text(row, "text").isEmpty()) {
                html.append("<p>").append(escape(text(row, "text"))).append("</p>");
            }
            html.append("</body></html>");
        }
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A 64x64 PNG of one colour taken from the name's hash. */
    private static byte[] solidPng(String name) {
        int colour = (name.hashCode() & 0x7f7f7f) + 0x404040;
        int[] rgb = new int[64 * 64];
        java.util.Arrays.fill(rgb, colour);
        return png(64, 64, rgb);
    }

    /** Encodes RGB pixels (0xRRGGBB, row by row) as a PNG file. */
    static byte[] png(int width, int height, int[] rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < width; x++) {
                        int c = rgb[y * width + x];
                        z.write(c >> 16 & 0xff);
                        z.write(c >> 8 & 0xff);
                        z.write(c & 0xff);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(file);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return file.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
