/*
 * Checks GetDataQueue and GetServicesDataUtil against a local com.sun HttpServer. send builds a
 * queue with an action name, two params and what 100, hands it to
 * GetServicesDataUtil.init().getData, and polls until the callback has stored the answer. It also
 * checks that the callback ran on the main looper. One test records the method, path and body the
 * server received; the other points at a port with nothing listening.
 */
package com.lorreria.boli.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorreria.boli.Await;
import com.lorreria.boli.utils.GetDataQueue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

/** A request as the screens send it: the params posted as a form, the answer on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetDataQueueTest {

    /**
     * Written by the callback and polled from the test's thread through Await.
     */
    private GetServicesDataQueue answer;
    private boolean onMainThread;

    private GetServicesDataQueue send(String url) throws Exception {
        GetDataQueue queue = new GetDataQueue(url);
        // The path test expects "/index.php/getversion/", so the trailing "?" here never reaches
        // the request path.
        queue.setActionName("getversion/?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        // The space and the "&" test form encoding: they must arrive as "+" and "%26".
        params.put("name", "a b&c");
        queue.setParams(params);
        // The same what must come back on the answer the callback receives.
        queue.setWhat(100);
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                // The thread is only known inside the callback, so the looper is compared here and
                // checked after the wait.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer = entity;
            }
        });
        GetServicesDataUtil.init().getData(queue);
        Await.until("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer != null;
            }
        });
        assertTrue(onMainThread);
        assertEquals(100, answer.what);
        return answer;
    }

    @Test
    public void postsParamsAsFormAndAnswersOnMainThread() throws Exception {
        final String[] request = new String[3];
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                request[0] = exchange.getRequestMethod();
                request[1] = exchange.getRequestURI().getPath();
                request[2] = read(exchange.getRequestBody());
                // The body's exact byte length is sent as the content length, since the UTF-8 text
                // is longer in bytes than in characters.
                byte[] body = "{\"status\":\"true\",\"msg\":\"好\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            GetServicesDataQueue entity = send("http://localhost:" + server.getAddress().getPort() + "/index.php/");
            assertTrue(entity.isOk());
            assertEquals("{\"status\":\"true\",\"msg\":\"好\"}", entity.getInfo());
            assertEquals("POST", request[0]);
            assertEquals("/index.php/getversion/", request[1]);
            // Wrapping the body in "&" on both sides lets contains match a whole pair at either
            // end, whatever order the HashMap posts the params in.
            assertTrue(request[2], ("&" + request[2] + "&").contains("&type=1&"));
            assertTrue(request[2], ("&" + request[2] + "&").contains("&name=a+b%26c&"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void transportFailureIsNotOk() throws Exception {
        // A port is bound and closed at once, so the request finds nothing listening there and the
        // connection fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        GetServicesDataQueue entity = send("http://localhost:" + port + "/index.php/");
        assertFalse(entity.isOk());
        // A transport failure leaves no info at all, not an empty string.
        assertNull(entity.getInfo());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads the body to its end and decodes it as UTF-8.
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
