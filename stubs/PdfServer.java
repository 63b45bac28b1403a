/*
 * Stand-in for the server behind QuranHindiFragment's QURAN_URL and DUA_URL (not reachable here):
 * serves the PDFs in stubs/pdf/ (quran.pdf, dua.pdf) over HTTP on 127.0.0.1, each with its
 * Content-Length, so that the app's download, size check and viewer run for real.
 * Start it from the project's root with: java stubs/PdfServer.java [port, default 8020]
 */
package info.norsazo.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PdfServer {

    /** Port 0 takes a free one; server.getAddress().getPort() tells which. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/pdf");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8020;
        start(port, new File("stubs/pdf"));
        System.out.println("Serving stubs/pdf on http://127.0.0.1:" + port + "/ (quran.pdf, dua.pdf)");
    }
}
