/*
 * Stand-in for the app's SOAP 1.2 web service (the real one can't be had): a small HTTP server on the
 * JDK's own com.sun.net.httpserver. It reads the operation and its properties from each posted SOAP
 * envelope, answers from the data it keeps in memory for this server instance (Store), and writes the
 * reply in the shape the app parses (soap: prefix, <XResponse xmlns="http://tempuri.org/"><XResult>).
 * The operations themselves are the public methods of AccountService and WorkService, each named
 * like the SOAP operation it answers.
 *
 * Run alone:  java -cp target/soapstub soapstub.SoapStubServer 8080
 * In-process: SoapStubServer.Running s = SoapStubServer.start(0); ... s.port() ... s.stop();
 * The reference data file (stubs/soapserver/soapstub-data.txt) is looked up on the class path as
 * /soapstub-data.txt (the Maven build puts it there for the tests), then as stubs/soapserver/soapstub-data.txt
 * below the working directory, then in the working directory itself.
 */
package soapstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves SOAP 1.2 requests over HTTP on the loopback address. start loads the reference data into
 * one shared Store, then uses reflection to collect every method of AccountService and WorkService
 * that takes a Req and returns a Reply, keyed by the method's name, and serves every path from one
 * handler on a pool of four daemon threads. For each request, the body is parsed into a Req: the
 * first element inside Body names the operation, and its child elements become properties keyed by
 * local name. The matching method runs while holding the Store's monitor, and its Reply is written
 * inside an envelope; any failure, including an unknown operation, becomes a 500 response carrying
 * a soap:Receiver fault. Running's pin and answer read and change the same Store under the same
 * lock, so they never interleave with a request in progress.
 */
public class SoapStubServer {

    /** A started server: its bound port, its data, and stop(). */
    public static final class Running {
        private final HttpServer http;
        private final ExecutorService threads;
        private final Store store;

        Running(HttpServer http, ExecutorService threads, Store store) {
            this.http = http;
            this.threads = threads;
            this.store = store;
        }

        public int port() {
            return http.getAddress().getPort();
        }

        /** The last PIN GeneratePin made for this e-mail (it is also printed), or null. */
        public String pin(String email) {
            synchronized (store) {
                return store.pins.get(email == null ? "" : email.trim().toLowerCase());
            }
        }

        /** The operator answers a question (done in the operator's own tools, not through the app); false if none matches. */
        public boolean answer(String question, String title, String reply) {
            synchronized (store) {
                for (Store.Question q : store.questions)
                    if (q.detail.equals(question)) {
                        q.replyTitle = title;
                        q.reply = reply;
                        q.replyCreated = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"));
                        return true;
                    }
                return false;
            }
        }

        public void stop() {
            http.stop(0);
            threads.shutdownNow();
        }
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static Running start(int port) throws IOException {
        Store store = new Store();
        store.loadReference(referenceData());
        Map<String, Object[]> operations = new HashMap<>();
        for (Object service : new Object[] {new AccountService(store), new WorkService(store)})
            for (Method m : service.getClass().getDeclaredMethods())
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == Req.class
                        && m.getReturnType() == Reply.class)
                    operations.put(m.getName(), new Object[] {service, m});
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> handle(exchange, store, operations));
        ExecutorService threads = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "soapstub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.start();
        return new Running(http, threads, store);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Running running = start(port);
        System.out.println("SOAP stand-in listening on http://127.0.0.1:" + running.port() + "/");
    }

    private static String referenceData() throws IOException {
        try (InputStream in = SoapStubServer.class.getResourceAsStream("/soapstub-data.txt")) {
            if (in != null)
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Path p : new Path[] {Paths.get("stubs", "soapserver", "soapstub-data.txt"), Paths.get("soapstub-data.txt")})
            if (Files.isReadable(p))
                return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        throw new IOException("soapstub-data.txt not found on the class path or below " + Paths.get("").toAbsolutePath());
    }

    private static void handle(HttpExchange exchange, Store store, Map<String, Object[]> operations) throws IOException {
        String text;
        int status = 200;
        try {
            Req req = Req.parse(exchange.getRequestBody().readAllBytes());
            Object[] op = operations.get(req.operation);
            if (op == null)
                throw new IllegalArgumentException("unknown operation " + req.operation);
            Reply reply;
            synchronized (store) {
                reply = (Reply) ((Method) op[1]).invoke(op[0], req);
            }
            text = reply.toXml();
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            System.err.println("soapstub: " + cause);
            status = 500;
            text = envelope("<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code>"
                    + "<soap:Reason><soap:Text xml:lang=\"en\">" + escape(String.valueOf(cause))
                    + "</soap:Text></soap:Reason></soap:Fault>");
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The operation of one request and its properties, names without their prefix. */
    static final class Req {
        final String operation;
        private final Map<String, Element> props = new LinkedHashMap<>();

        private Req(Element op) {
            operation = local(op.getTagName());
            for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    props.put(local(((Element) n).getTagName()), (Element) n);
        }

        static Req parse(byte[] xml) throws Exception {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
            for (Element part : children(root))
                if (local(part.getTagName()).equals("Body"))
                    for (Element op : children(part))
                        return new Req(op);
            throw new IllegalArgumentException("no operation in the SOAP body");
        }

        private static List<Element> children(Element e) {
            List<Element> list = new ArrayList<>();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    list.add((Element) n);
            return list;
        }

        private static String local(String name) {
            return name.substring(name.indexOf(':') + 1);
        }

        private static boolean isNull(Element e) {
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                Node a = e.getAttributes().item(i);
                if (local(a.getNodeName()).equals("null") && a.getNodeValue().equals("true"))
                    return true;
            }
            return false;
        }

        /** The trimmed text of a property; "" when it is missing or null. */
        String s(String name) {
            Element e = props.get(name);
            return e == null || isNull(e) ? "" : e.getTextContent().trim();
        }

        /** A numeric id property; 0 when missing, null or not a number. */
        long id(String name) {
            return Store.num(s(name));
        }

        boolean flag(String name) {
            return s(name).equalsIgnoreCase("true");
        }

        /** The texts of the items of an array property. */
        List<String> list(String name) {
            List<String> items = new ArrayList<>();
            Element e = props.get(name);
            if (e != null)
                for (Element item : children(e))
                    items.add(isNull(item) ? "" : item.getTextContent().trim());
            return items;
        }
    }

    /** One XML element of a reply: text, or child elements; never attributes. */
    static final class El {
        final String name;
        String text;
        final List<El> kids = new ArrayList<>();

        El(String name) {
            this.name = name;
        }

        /** Adds a child with a text value and returns this element. */
        El put(String name, Object value) {
            El e = new El(name);
            e.text = value == null ? "" : String.valueOf(value);
            kids.add(e);
            return this;
        }

        /** Adds and returns an empty child element. */
        El add(String name) {
            El e = new El(name);
            kids.add(e);
            return e;
        }

        void write(StringBuilder sb) {
            sb.append('<').append(name).append('>');
            if (text != null)
                sb.append(escape(text));
            for (El k : kids)
                k.write(sb);
            sb.append("</").append(name).append('>');
        }
    }

    /** The reply of one operation: <XResult> plus optional sibling "out" elements. */
    static final class Reply {
        final String operation;
        final El result;
        final El response;
        boolean omitResult;

        Reply(String operation) {
            this.operation = operation;
            response = new El(operation + "Response");
            result = response.add(operation + "Result");
        }

        static Reply of(String operation, Object value) {
            Reply r = new Reply(operation);
            r.result.text = String.valueOf(value);
            return r;
        }

        /** Adds a sibling of the Result and returns it. */
        El sibling(String name) {
            return response.add(name);
        }

        String toXml() {
            if (omitResult)
                response.kids.remove(result);
            StringBuilder sb = new StringBuilder("<").append(response.name).append(" xmlns=\"http://tempuri.org/\">");
            for (El k : response.kids)
                k.write(sb);
            sb.append("</").append(response.name).append('>');
            return envelope(sb.toString());
        }
    }
}
