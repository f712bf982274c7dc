// Stand-in for the app's data, user and image servers and the FAQ host, which can't be reached here:
// an HTTP server on 127.0.0.1 that answers from a folder. A path maps to <folder>/<path>.json; data
// answers are gzip + Base64 (as JsonDecoderHelper.base64ToJsonObject reads them), the icon sync is
// plain JSON, team icons are PNG files and POSTs to the user API are recorded.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class DataServer {
    private final File folder;
    private final List<String> received = new ArrayList<>();
    private HttpServer server;

    public DataServer(File folder) {
        this.folder = folder;
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The POSTs received so far, each as "<path> <body>". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        // A request made through the proxy setting carries an absolute URI: only its path counts.
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);

        if (path.contains("..")) {
            send(exchange, 404, null);
        } else if (path.startsWith("/users/") && exchange.getRequestMethod().equals("POST")) {
            record(path + " " + body);
            send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/sync/")) {
            send(exchange, 200, read(new File(folder, "images/sync.json")));
        } else if (path.matches("/images/teams/\\d+/\\d+")) {
            String id = path.split("/")[3];
            send(exchange, 200, read(new File(folder, "images/teams/" + id + ".png")));
        } else if (!path.startsWith("/images/")) {
            byte[] json = read(new File(folder, path.substring(1) + ".json"));
            send(exchange, 200, json == null ? null : encode(json));
        } else {
            send(exchange, 404, null);
        }
    }

    private void record(String line) throws IOException {
        System.out.println("DataServer received: " + line);
        synchronized (received) {
            received.add(line);
            try (FileWriter log = new FileWriter(new File(folder, "received.log"), true)) {
                log.write(line + "\n");
            }
        }
    }

    /** gzip, then Base64: the form JsonDecoderHelper.base64ToJsonObject decodes. */
    private static byte[] encode(byte[] json) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json);
        }
        return Base64.getEncoder().encode(zipped.toByteArray());
    }

    /** Sends the body with the status, or 404 when there is no body (no such file). */
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            System.out.println("DataServer 404: " + exchange.getRequestURI());
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
