/*
 * Replacement for the maker's file server, whose hosts can't be had. A small HTTP server on
 * 127.0.0.1 that answers GET requests with the files of a sample-data folder, found by the URL
 * path (the host is ignored): the promoted-apps catalogue and numbers under /exitpage/, their icons
 * under /banners/webp/, the music tracks. The app reaches it when the system property app.server
 * names it (see AppUrls).
 */
package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SampleFileServer {

    public static final String SAMPLE_DATA = "stubs/sample-data";

    private final HttpServer server;
    private final File root;

    /** Port 0 takes any free port; getPort tells which. */
    public SampleFileServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app.server property. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
