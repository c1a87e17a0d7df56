/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement on the JDK's
 * HTTP server. It keeps its state in memory, seeded from stubs/server/seed.json, and answers every route the
 * app's request classes send with the envelope {code, message, extraData, data}. Tests and the start command
 * run it on a free loopback port; WebConfig reads its address from the system property "peernet.host".
 */
package com.mitalin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final String SEED = "stubs/server/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The whole state: seed.json parsed, then changed in place by the routes. */
    public final JsonObject db;
    /** Codes the server made (SMS codes by phone, activation codes by user seq), readable by its starter. */
    public final Map<String, String> codes = new HashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer http;
    private long lastSeq = 1000;

    private BackendServer(JsonObject db) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        CoreRoutes.register(this);
        ProgramRoutes.register(this);
    }

    public static BackendServer start() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            BackendServer s = new BackendServer(JsonParser.parseReader(r).getAsJsonObject());
            s.http.start();
            return s;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend replacement at " + start().host());
    }

    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a route; the regex must match the whole path (no query). The first match wins. */
    public void route(String verb, String regex, Route route) {
        routes.add(new Object[] {verb, Pattern.compile(regex), route});
    }

    /** A fresh numeric seq, unique across the state. */
    public synchronized String newSeq() {
        return String.valueOf(++lastSeq);
    }

    /** The array under key in the state, made empty when absent. */
    public JsonArray list(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    /** The record of list key whose "seq" is seq, or null. */
    public JsonObject find(String key, String seq) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("seq") && o.get("seq").getAsString().equals(seq)) return o;
        }
        return null;
    }

    public JsonObject user(String seq) {
        return find("users", seq);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            String path = ex.getRequestURI().getRawPath();
            String verb = ex.getRequestMethod();
            out = Reply.fail("0x404", "no route " + verb + " " + path);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(path);
                if (r[0].equals(verb) && m.matches()) {
                    synchronized (this) {
                        out = ((Route) r[2]).handle(new Call(ex, m, body));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = Reply.fail("0x500", String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (out instanceof Media) {
            bytes = ((Media) out).bytes;
            type = ((Media) out).type;
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
