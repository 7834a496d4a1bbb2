package poststub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Stand-in for the post server, which can't be had here. It serves the posts in a folder on a
 * loopback port: each subfolder is a post named by its shortcode, its files (by name) the post's
 * media.
 * GET /media/SHORTCODE answers {"results":[{"items":[{"url":"http://HOST/files/SHORTCODE/FILE"}]}]}
 * with one item per file; GET /files/SHORTCODE/FILE answers the file's bytes with their
 * Content-Length. A shortcode or file that the folder lacks answers 404.
 * Run: java stubs/poststub/PostServer.java FOLDER [PORT]
 */
public class PostServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(new File(args[0]), port);
        System.out.println("Post server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving folder on the given loopback port (0: any free one). */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/media/", exchange -> {
            String shortcode = exchange.getRequestURI().getPath().substring("/media/".length());
            File[] files = new File(folder, shortcode).listFiles(File::isFile);
            if (shortcode.isEmpty() || files == null || files.length == 0) {
                send(exchange, 404, new byte[0]);
                return;
            }
            Arrays.sort(files);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
                    + encode(shortcode) + "/";
            StringBuilder items = new StringBuilder();
            for (File file : files) {
                items.append(items.length() == 0 ? "" : ",")
                        .append("{\"url\":\"").append(base).append(encode(file.getName())).append("\"}");
            }
            String json = "{\"results\":[{\"items\":[" + items + "]}]}";
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        // A download asks for a file's length and its bytes on two connections at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
