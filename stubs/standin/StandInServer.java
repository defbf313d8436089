/*
 * Runs a local HTTP server on the port of the given platform URL, with three handlers. makeRequest
 * posts the JSON "params" as a URL-encoded form to the JSON "url" and wraps the target's status
 * and body under "entry", or answers 502 if that target fails. payment creates payments priced at
 * quantity times unit_price and keeps them in a shared concurrent map; it settles one only after
 * setPaid(true). The auth path echoes the posted body. start must follow construction, and stop
 * ends both the server and its thread pool.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in, on this machine, for the two servers the app talks to and that can't be had here: the game platform's
 * API (makeRequest proxy and payments) at the platform address of the SDK's settings, and the game's own server,
 * whose auth path (/api/DMM/auth, on the same port) answers plainly with what was posted to it.
 * Billing answers unpaid (402) unless a test's own call setPaid(true).
 */
public class StandInServer {
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, JsonObject> mPayments = new ConcurrentHashMap<String, JsonObject>();
    private volatile boolean mPaid;

    public StandInServer(String platformUrl) throws IOException {
        URI platform = URI.create(platformUrl);
        mServer = HttpServer.create(new InetSocketAddress("localhost", platform.getPort()), 0);
        mServer.setExecutor(mExecutor);
        mServer.createContext(platform.getPath() + "/makeRequest", this::makeRequest);
        mServer.createContext(platform.getPath() + "/payment", this::payment);
        mServer.createContext("/api/DMM/auth", exchange -> answer(exchange, 200, read(exchange)));
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    /** Posts the params as a form to the url and answers that server's status and body. */
    private void makeRequest(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(read(exchange)).getAsJsonObject();
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, JsonElement> param : request.getAsJsonObject("params").entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue().getAsString(), "UTF-8"));
        }
        JsonObject make = new JsonObject();
        try {
            HttpURLConnection target = (HttpURLConnection) new URL(request.get("url").getAsString()).openConnection();
            target.setDoOutput(true);
            target.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = target.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = target.getResponseCode();
            InputStream in = status < 400 ? target.getInputStream() : target.getErrorStream();
            make.addProperty("status", status);
            make.addProperty("body", in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            answer(exchange, 502, "target unreachable: " + e);
            return;
        }
        answer(exchange, 200, entry(make));
    }

    /** POST .../payment creates a payment; POST .../payment/{id}/settle settles it. */
    private void payment(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path[path.length - 1].equals("settle")) {
            JsonObject payment = mPayments.get(path[path.length - 2]);
            if (payment == null) {
                answer(exchange, 404, "no such payment");
            } else if (!mPaid) {
                answer(exchange, 402, "unpaid");
            } else {
                payment.addProperty("status", "paid");
                answer(exchange, 200, entry(payment));
            }
            return;
        }
        JsonObject payment = JsonParser.parseString(read(exchange)).getAsJsonObject();
        int total = 0;
        for (JsonElement item : payment.getAsJsonArray("payment_items")) {
            int quantity = item.getAsJsonObject().get("quantity").getAsInt();
            int unitPrice = item.getAsJsonObject().get("unit_price").getAsInt();
            if (quantity <= 0 || unitPrice < 0) {
                answer(exchange, 400, "invalid item");
                return;
            }
            total += quantity * unitPrice;
        }
        String id = UUID.randomUUID().toString();
        payment.addProperty("id", id);
        payment.addProperty("total", total);
        payment.addProperty("status", "created");
        mPayments.put(id, payment);
        answer(exchange, 201, entry(payment));
    }

    private static String entry(JsonObject value) {
        JsonObject answer = new JsonObject();
        answer.add("entry", value);
        return answer.toString();
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
