/*
 * Checks GetData.doPost against a real HttpServer bound to loopback on a free port. The server
 * records each request's method, URI, content type and body in requests, and answers a fixed JSON
 * body with 200 for paths containing "/Index/" and 500 for any other path. postFromWorker calls
 * doPost on a new thread and waits until callBack has added an entry to answers. Each entry holds
 * the message, what, index and whether the callback ran on the main looper. Both lists are
 * CopyOnWriteArrayList because they are written from other threads while the test thread reads
 * them.
 */
package com.lorreria.boli.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorreria.boli.Await;
import com.lorreria.boli.utils.GetData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** GetData: a real form POST on the calling worker thread, its answer handed over on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetDataTest {
    private HttpServer server;
    private String base;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<Object[]> answers = new CopyOnWriteArrayList<Object[]>();

    private final GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // The fourth element records whether the callback ran on the main looper, which both
            // tests require.
            answers.add(new Object[] {msage, what, index, Looper.myLooper() == Looper.getMainLooper()});
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                // Reads the body until end of stream, so a body of any length is captured whole.
                for (int n; (n = in.read(b)) != -1; ) {
                    body.write(b, 0, n);
                }
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                        + ex.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
                // The status depends only on the path: "/Index/" paths get 200, and any other
                // path, such as "/broken/", gets 500.
                boolean ok = ex.getRequestURI().getPath().contains("/Index/");
                byte[] out = "{\"status\":\"true\",\"msg\":\"好\"}".getBytes("UTF-8");
                ex.sendResponseHeaders(ok ? 200 : 500, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        // Built from the port actually bound, since port 0 was requested.
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once; the failure test also stops it early, and
        // stopping it again here is part of teardown.
        server.stop(0);
    }

    private void postFromWorker(final String url, final Map<String, String> params, final int what) throws Exception {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                GetData.doPost(callBack, url, params, what);
            }
        });
        t.start();
        // The count before the call is the baseline; the wait ends once the answer for this call
        // has been added.
        final int before = answers.size();
        Await.until("the answer to " + url, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() > before;
            }
        });
    }

    @Test
    public void postsFormAndAnswersOnMainThread() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // A space and an ampersand in a value must be form-encoded as + and %26, or the ampersand
        // would split the field.
        map.put("tel", "138 0000&1");
        map.put("city", "北京");
        postFromWorker(base + "/index.php/Home/Index/mobilecode/", map, 2);

        assertEquals(1, requests.size());
        String req = requests.get(0);
        assertTrue(req, req.startsWith("POST /index.php/Home/Index/mobilecode/ application/x-www-form-urlencoded"));
        assertTrue(req, req.contains("tel=138+0000%261"));
        // Non-ASCII values must be percent-encoded from their UTF-8 bytes.
        assertTrue(req, req.contains("city=%E5%8C%97%E4%BA%AC"));
        Object[] a = answers.get(0);
        assertEquals("{\"status\":\"true\",\"msg\":\"好\"}", a[0]);
        assertEquals(2, a[1]);
        // A successful answer carries index -1.
        assertEquals(-1, a[2]);
        assertEquals(true, a[3]);
    }

    @Test
    public void failureAnswersWithoutBodyOnMainThread() throws Exception {
        // The first call gets a 500; the server is then stopped, so the second call cannot
        // connect. Both must answer with a null message, their own what and an index other than
        // -1.
        postFromWorker(base + "/broken/", null, 1);
        server.stop(0);
        postFromWorker(base + "/index.php/Home/Index/getcitylist/", null, 3);

        assertEquals(2, answers.size());
        for (int i = 0; i < 2; i++) {
            Object[] a = answers.get(i);
            assertNull(a[0]);
            assertEquals(i == 0 ? 1 : 3, a[1]);
            assertTrue(-1 != (Integer) a[2]);
            assertEquals(true, a[3]);
        }
    }
}
