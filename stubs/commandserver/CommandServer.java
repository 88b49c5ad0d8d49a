/*
 * Stand-in for the command server behind http://commands.example/command.htm, which is not
 * rebuilt here. It answers any GET with the command page kept in stubs/command.htm (or the file
 * given), read anew for each request, on this machine's loopback address. The app's fixed address
 * is pointed at it with the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
 *
 *   java -cp target/classes commandserver.CommandServer [port] [page]
 */
package commandserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CommandServer {
    private final HttpServer server;

    public CommandServer(int port, final Path page) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(page);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path page = Paths.get(args.length > 1 ? args[1] : "stubs/command.htm");
        CommandServer server = new CommandServer(port, page);
        System.out.println("command server on port " + server.getPort() + ", serving " + page);
    }
}
