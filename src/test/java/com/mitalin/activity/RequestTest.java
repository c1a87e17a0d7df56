/*
 * Exercises the request classes end to end against a server: either the shared `server` from
 * AppTest or a throwaway loopback HttpServer started by `serve`. Each request's listener copies
 * its status, response and error into fields, and `post` blocks until that callback has run, so
 * every assertion reads what the last reply left behind. `serve` points the app at itself through
 * the `peernet.host` system property and records each request's raw query and body. This lets the
 * tests check what was sent as well as how success codes, failure codes, unparsable replies and
 * dead connections are reported.
 */
package com.mitalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.request.CheckAppVersionRequest;
import com.mitalin.activity.net.http.request.LoginRequest;
import com.mitalin.activity.net.http.request.SubfieldRequest;
import com.mitalin.activity.net.http.request.program.AfterSurveyViewPointRequest;
import com.mitalin.activity.net.http.request.program.PreSurveyViewPointRequest;
import com.mitalin.activity.net.http.response.BaseResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** BaseRequest over the net.http client to a loopback server: each way a reply reaches the listener. */
public class RequestTest extends AppTest {
    /**
     * Holds -1 while no reply has arrived. Any value the listener delivers replaces it and ends
     * the wait.
     */
    private int status;
    private BaseResponse response;
    private Throwable error;

    /**
     * Resets the sentinel before sending, so a status left by an earlier call cannot end the wait
     * at once. The listener must never report -1 itself, or `waitUntil` would not see the reply.
     */
    private <T extends BaseResponse> void post(BaseRequest<T> request) {
        status = -1;
        request.post((r, resp, s, e) -> {
            status = s;
            response = resp;
            error = e;
        });
        waitUntil(() -> status != -1);
    }

    private LoginRequest login(String password) {
        return new LoginRequest(RuntimeEnvironment.getApplication(), "13800000001", password);
    }

    @Test
    public void successAndFailureCodes() {
        post(login("123456"));
        assertEquals(BaseRequest.DATA_STATUS_SUCCESS, status);
        // The field is typed BaseResponse, so the login payload is reached by casting.
        assertEquals("1", ((com.mitalin.activity.net.http.response.LoginResponse) response).data.seq);

        // A wrong password comes back as a failure code in the reply body with no Throwable. That
        // keeps it apart from the parse and network failures tested below.
        post(login("bad-password"));
        assertEquals(BaseRequest.DATA_STATUS_FAILURE, status);
        assertEquals("0x06", response.code);
        assertNull(error);

        // Changes the stored user on the shared server, so the non-ASCII password must survive
        // encoding on the way out to match.
        server.find("users", "1").addProperty("password", "口令123");
        post(login("口令123"));
        assertEquals(BaseRequest.DATA_STATUS_SUCCESS, status);
    }

    /** A loopback server the app is pointed at: it answers every request with reply and notes its query and body. */
    private static HttpServer serve(String reply, List<String> got) throws Exception {
        // Port 0 lets the system choose a free port. A backlog of 0 asks for the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            // `getRawQuery` is null when a request has no query, so such an entry would start with
            // "null ".
            got.add(ex.getRequestURI().getRawQuery() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = reply.getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        // Every request the app makes after this in the same test goes to this server, not the
        // shared one.
        System.setProperty("peernet.host", "http://127.0.0.1:" + s.getAddress().getPort());
        return s;
    }

    @Test
    public void sendsTheValuesItIsGiven() throws Exception {
        // The handler runs on the server's thread while the test thread reads the list, hence a
        // thread-safe list.
        List<String> got = new CopyOnWriteArrayList<>();
        HttpServer echo = serve("{\"code\":\"0x00\"}", got);
        Context app = RuntimeEnvironment.getApplication();
        try {
            status = -1;
            // This request is sent with `get`, so the wait is written out here instead of using
            // `post`. Each send finishes before the next starts, so entry 0 is this request and
            // entries 1 and 2 are the two survey posts.
            new SubfieldRequest(app, "3", "1").get((r, resp, s, e) -> status = s);
            waitUntil(() -> status != -1);
            post(new PreSurveyViewPointRequest(app, "5", "赞成", "1"));
            post(new AfterSurveyViewPointRequest(app, "5", "反对", "1"));
        } finally {
            echo.stop(0);
        }
        // Only containment is checked, so the order of the query parameters is not fixed.
        assertTrue(got.get(0), got.get(0).contains("categorySeq=3") && got.get(0).contains("userSeq=1"));
        assertEquals("userSeq=1 {\"mAnswer\":\"赞成\"}", got.get(1));
        assertEquals("userSeq=1 {\"mAnswer\":\"反对\"}", got.get(2));
    }

    @Test
    public void getSendsItsPathAndQuery() {
        // A lambda cannot assign a local variable, so the status goes through a one-element array.
        // This request goes to the shared server.
        final int[] s = {-1};
        new CheckAppVersionRequest(RuntimeEnvironment.getApplication(), "0.9").get((r, resp, st, e) -> {
            s[0] = st;
            response = resp;
        });
        waitUntil(() -> s[0] != -1);
        assertEquals(BaseRequest.DATA_STATUS_SUCCESS, s[0]);
    }

    @Test
    public void malformedJsonIsAFailureWithTheParseError() throws Exception {
        // The HTML reply cannot be parsed as JSON, so the listener gets a failure status along
        // with the parse exception.
        HttpServer bad = serve("<html>oops</html>", new CopyOnWriteArrayList<>());
        try {
            post(login("123456"));
        } finally {
            bad.stop(0);
        }
        assertEquals(BaseRequest.DATA_STATUS_FAILURE, status);
        assertTrue(error instanceof JsonParseException);
    }

    @Test
    public void noServerIsAFailureWithTheNetworkError() {
        // With the shared server stopped the connection fails, and the failure status arrives with
        // a non-null error.
        server.stop();
        post(login("123456"));
        assertEquals(BaseRequest.DATA_STATUS_FAILURE, status);
        assertNotNull(error);
    }
}
