/*
 * Stand-in for the analytics servers, on 127.0.0.1, reached through the JVM's http.proxyHost/http.proxyPort:
 * the configuration servers (GET of a file name under /analytics/ or /packs/cubeanalytics/, served from a
 * folder, 404 when absent) and the Adobe tracking server (POST of a report under /b/ss/: SUCCESS for a
 * well-formed request with a report suite and a visitor id, FAILURE otherwise; each accepted report printed).
 * Arguments: [port] [configuration folder], by default 8089 and the current folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public final class ServerStandIn {
    private final HttpServer server;
    private final File configurationFolder;
    /** The accepted reports, in the order they came. */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public ServerStandIn(int port, File configurationFolder) throws IOException {
        this.configurationFolder = configurationFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/analytics/", this::configuration);
        server.createContext("/packs/cubeanalytics/", this::configuration);
        server.createContext("/b/ss/", this::tracking);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void configuration(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final File file = new File(configurationFolder, path.substring(path.lastIndexOf('/') + 1));
        if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
            respond(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            respond(exchange, 404, new byte[0]);
        }
    }

    private void tracking(HttpExchange exchange) throws IOException {
        final String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String status = "FAILURE";
        try {
            final Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(report.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
            if ("request".equals(request.getTagName()) && !text(request, "reportSuiteID").isEmpty()
                    && !text(request, "visitorID").isEmpty()) {
                status = "SUCCESS";
                reports.add(report);
                System.out.println("ServerStandIn: report accepted\n" + report);
            }
        } catch (Exception e) {
            System.out.println("ServerStandIn: report refused: " + e);
        }
        respond(exchange, 200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<status>" + status + "</status>\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String text(Element parent, String name) {
        return parent.getElementsByTagName(name).getLength() == 0 ? ""
                : parent.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        final ServerStandIn standIn = new ServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                new File(args.length > 1 ? args[1] : "."));
        System.out.println("ServerStandIn: listening on 127.0.0.1:" + standIn.getPort());
    }
}
