/*
 * Checks how ApiClient decodes the server's JSON envelope and how it sends a form. A JDK
 * HttpServer on a free local port replies with whatever status and body the test has set, and it
 * records the request's raw query and body. setUp points the swingers.server system property at
 * this server and resets ApiClient, and tearDown restores the old property and resets it again.
 * Each test sets status and body before it calls a service method.
 */
package com.talribex.swingers.api;

import com.sun.net.httpserver.HttpServer;
import com.talribex.swingers.AppHost;
import com.talribex.swingers.exception.ResponseException;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The API client decodes the server's {"code","msg","data"} envelope. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApiClientTest {

    /**
     * The handler runs on the server's thread while the test reads and writes these fields, hence
     * volatile.
     */
    private HttpServer server;
    private String standIn;
    private volatile int status;
    private volatile String body;
    private volatile String query;
    private volatile String form;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        // Port 0 lets the system choose a free port; the chosen port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The query and form are captured before replying, so they are set by the time the
            // blocking call returns.
            query = exchange.getRequestURI().getRawQuery();
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The old property value is kept for tearDown.
        standIn = System.getProperty("swingers.server");
        System.setProperty("swingers.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The reset comes after the property change so that the calls in these tests reach the
        // local server.
        ApiClient.reset();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.setProperty("swingers.server", standIn);
        ApiClient.reset();
    }

    private LoginResponse login() {
        // toBlocking().first() makes the call on the test thread and returns its single result;
        // the arguments are arbitrary.
        return ApiClient.getService().loginWithAccount("s", "a@b.c", "d", "p").toBlocking().first();
    }

    @Test
    public void objectDataBecomesTheResponseWithOneZeroBooleans() {
        status = 200;
        // The 1 and 0 in the user JSON must decode to true and false.
        body = "{\"code\":0,\"msg\":\"hi\",\"data\":{\"token\":\"t1\",\"user\":{\"uid\":\"7\",\"m_smoke\":1,\"email_verify\":0}}}";
        LoginResponse response = login();
        assertTrue(response.isOk());
        assertEquals("t1", response.getToken());
        assertEquals("7", response.getUser().uid);
        assertTrue(response.getUser().m_smoke);
        assertFalse(response.getUser().email_verify);
    }

    @Test
    public void errorCodesAndHttpErrors() {
        // A refusal in the envelope is a response that is not ok, carrying the server's message.
        status = 200;
        // An envelope with no data field still decodes to a response carrying its code and
        // message.
        body = "{\"code\":403,\"msg\":\"wrong password\"}";
        LoginResponse refused = login();
        assertFalse(refused.isOk());
        assertEquals(403, refused.getCode());
        assertEquals("wrong password", refused.getMsg());
        // the same with an explicit null data
        body = "{\"code\":403,\"msg\":\"wrong password\",\"data\":null}";
        assertEquals("wrong password", login().getMsg());

        // An HTTP error becomes a ResponseException whose code is the HTTP status.
        status = 500;
        // The body's code is 400 but the HTTP status is 500; the exception must carry 500 and
        // still take its message from the body.
        body = "{\"code\":400,\"msg\":\"boom\"}";
        try {
            login();
            fail("an HTTP 500 must fail");
        } catch (RuntimeException e) {
            // The blocking call rethrows the error wrapped in a RuntimeException, so the
            // ResponseException is its cause.
            assertTrue(e.getCause() instanceof ResponseException);
            HttpResponse error = ((ResponseException) e.getCause()).getResponse();
            assertEquals(500, error.getCode());
            assertEquals("boom", error.getMsg());
        }
    }

    @Test
    public void emailChangeSendsThePasswordInTheBodyNotTheUrl() {
        status = 200;
        body = "{\"code\":0,\"msg\":\"ok\"}";
        assertTrue(ApiClient.getService().resetEmail("s", "a@b.c", "p1").toBlocking().first().isOk());
        // The password must not appear in the URL query, only in the form body.
        assertFalse(query.contains("pwd"));
        assertTrue(form.contains("pwd=p1"));
    }
}
