// Stand-in for the theme's version server (http://textuploader.com/d0sfo/raw), which can't be had here.
// It answers every GET with the latest version number it is given, as the first line of the body.
// Point the host name at this machine (a JVM hosts file, see README) and run:
//   java -cp target/classes versionserver.VersionServer 312 [port]
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {

    public static HttpServer start(int port, String latestVersion) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = (latestVersion + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 1 ? Integer.parseInt(args[1]) : 80, args[0]);
    }
}
