package payapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the pay API server, which can't be had: it takes the forms of the order, error-log and
 * timing paths, prints each with its path and answers 200; the order is "unpaid", since billing is not
 * rebuilt. Other paths get 404. Runs on this machine, where http.proxyHost/http.proxyPort point the
 * API's names.
 */
public class PayApiServer {
    /** Each form that came, under its host and path. */
    public final BlockingQueue<Map.Entry<String, Map<String, String>>> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public PayApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String where = exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
            }
            System.out.println("pay API " + where + " " + form);
            String answer = answer(where, form);
            received.add(Map.entry(where, form));
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The answer's body, or null for 404. */
    protected String answer(String where, Map<String, String> form) {
        if (where.endsWith("/pay_order.php")) {
            return "unpaid";
        }
        return where.endsWith("/pay_comlogs.php") || where.endsWith("/pay_timelogs.php") ? "ok" : null;
    }

    /** Points the pay API's names at this server. */
    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
