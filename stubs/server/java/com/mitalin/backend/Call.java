/* Part of the backend stand-in (see BackendServer): one request, with its query, form, multipart and JSON body. */
package com.mitalin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class Call {
    public final String verb;
    public final String path;
    /** The raw body as text ("" for multipart). */
    public final String body;
    /** The groups of the route's regex. */
    public final Matcher match;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> files = new LinkedHashMap<>();

    Call(HttpExchange ex, Matcher match, byte[] raw) {
        this.verb = ex.getRequestMethod();
        this.path = ex.getRequestURI().getRawPath();
        this.match = match;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        parseForm(ex.getRequestURI().getRawQuery());
        if (type.startsWith("multipart/")) {
            body = "";
            parseMultipart(raw, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
        } else {
            boolean latin = type.toLowerCase().contains("iso-8859-1");
            body = new String(raw, latin ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(body);
        }
    }

    /** The path group i of the route's regex. */
    public String group(int i) {
        return match.group(i);
    }

    /** The first value of a query, form or multipart text parameter, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public List<String> params(String name) {
        return params.getOrDefault(name, new ArrayList<>());
    }

    public List<byte[]> files(String name) {
        return files.getOrDefault(name, new ArrayList<>());
    }

    /** The body as a JSON object ({} when empty). */
    public JsonObject json() {
        return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(raw, sep, start);
            if (next < 0 || start >= raw.length) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.computeIfAbsent(name, x -> new ArrayList<>()).add(content);
            } else {
                params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
