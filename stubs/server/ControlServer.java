// Stand-in for the ad-control backend: serves the config file and answers the ad-state endpoints.
// Run from the project root: java stubs/server/ControlServer.java [config file]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ControlServer {
    private static final List<String> AD_STATE_PATHS = Arrays.asList("/isDisplay", "/isClick", "/updateAd", "/login", "/sync");
    // A non-empty "uid" string somewhere inside the request's "data" object.
    private static final Pattern UID_IN_DATA = Pattern.compile("\"data\"\\s*:\\s*\\{.*\"uid\"\\s*:\\s*\"[^\"]+\"", Pattern.DOTALL);

    public static void main(String[] args) throws IOException {
        final Path config = Paths.get(args.length > 0 ? args[0] : "src/main/assets/mili_config.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(method + " " + path + " " + body);
                if (path.equals("/config") && method.equals("GET")) {
                    if (Files.isRegularFile(config)) {
                        send(exchange, 200, Files.readAllBytes(config));
                    } else {
                        send(exchange, 404, json(false, "102", "config file not found: " + config, false));
                    }
                } else if (AD_STATE_PATHS.contains(path) && method.equals("POST")) {
                    if (UID_IN_DATA.matcher(body).find()) {
                        send(exchange, 200, json(true, "101", "ok", true));
                    } else {
                        send(exchange, 200, json(false, "102", "no uid in the request's data", false));
                    }
                } else {
                    send(exchange, 404, json(false, "404", "unknown endpoint: " + method + " " + path, false));
                }
            }
        });
        server.start();
        System.out.println("ControlServer on http://127.0.0.1:18765/ serving " + config.toAbsolutePath());
    }

    private static byte[] json(boolean success, String code, String msg, boolean tag) {
        String text = "{\"success\":" + success + ",\"code\":\"" + code + "\",\"msg\":\""
                + msg.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"data\":{\"tag\":" + tag + "}}";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
