/*
 * Checks how the protocol layer reports outcomes through GiveSpaceImpl, whose first listener
 * callback comes back as an event array. Against the replacement server, a first give-space
 * succeeds and raises the storage total to 3 GiB, read back with a synchronous user-info request,
 * and a repeat comes back as server error "Error 4". A stale token gives onTokenError and a closed
 * port gives onNetworkError. A raw HttpServer serves hand-made replies to show how non-zlib and
 * status-less bodies are read, with each test pointing the app at its server through the
 * cloud.server system property.
 */
package com.dradavan.newlynx.model;

import static com.dradavan.newlynx.model.CloudTestSupport.*;
import static org.junit.Assert.*;

import com.dradavan.newlynx.net.GetUserInfoProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.GetUserInfoResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.LynxPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.zip.DeflaterOutputStream;

/** The protocol layer's status handling and error paths, through give space (job 5). */
@RunWith(RobolectricTestRunner.class)
public class ServerModelTest {

    private Object[] giveSpace() throws Exception {
        BlockingQueue<Object[]> events = events();
        new GiveSpaceImpl().giveSpace(listener(GiveSpaceListener.class, events));
        // Returns the first callback as {method name, args...}.
        return next(events);
    }

    @Test
    public void giveSpaceOnceRaisesQuotaAndARepeatIsAServerError() throws Exception {
        seed("giver", "");
        assertEquals("onSuccess", giveSpace()[0]);
        final GetUserInfoResponse[] quota = new GetUserInfoResponse[1];
        // The assertion below reads quota[0], so it relies on invokeSync having called
        // onPostExecute before it returns.
        ProtocolManager.invokeSync(new GetUserInfoProtocol(new ProtocolObserver<GetUserInfoResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable p, GetUserInfoResponse r, ResultInfo result) {
                quota[0] = r;
            }
        }));
        // 3L << 30 is 3 × 1,073,741,824 = 3,221,225,472 bytes, that is 3 GiB.
        assertEquals(3L << 30, quota[0].getUserInfo().getStorageTotal());

        Object[] repeat = giveSpace();
        assertEquals("onServerError", repeat[0]);
        // Element 1 is the message argument the server error carries.
        assertEquals("Error 4", repeat[1]);
        assertTrue(LynxPreferences.getInstance().getIsFirstImported());
    }

    @Test
    public void staleTokenIsATokenError() throws Exception {
        seed("stale", "token-of-a-former-sign-in");
        assertEquals("onTokenError", giveSpace()[0]);
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        seed("offline", "");
        int port;
        // Binding to port 0 lets the system pick a free loopback port; the socket closes at the
        // end of the try, so nothing listens there and the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("cloud.server", "http://127.0.0.1:" + port);
        assertEquals("onNetworkError", giveSpace()[0]);
    }

    @Test
    public void replyParsing() throws Exception {
        seed("parser", "");
        final byte[][] reply = new byte[1][];
        HttpServer raw = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        raw.createContext("/", ex -> {
            // The handler sends whatever reply[0] holds at request time, so the test can change
            // the body between calls.
            ex.sendResponseHeaders(200, reply[0].length);
            ex.getResponseBody().write(reply[0]);
            ex.close();
        });
        raw.start();
        try {
            System.setProperty("cloud.server", "http://127.0.0.1:" + raw.getAddress().getPort());
            // A reply that is not zlib data fails to parse and shows as a network error.
            reply[0] = "{\"status\":{\"code\":0}}".getBytes("UTF-8");
            assertEquals("onNetworkError", giveSpace()[0]);
            // A reply without status reads as code -888: a server error with no message.
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // DeflaterOutputStream writes zlib-format data, and closing it finishes the stream
            // before the bytes are taken.
            try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
                out.write("{}".getBytes("UTF-8"));
            }
            reply[0] = zipped.toByteArray();
            // The expected event is the callback name followed by two null arguments.
            assertArrayEquals(new Object[]{"onServerError", null, null}, giveSpace());
        } finally {
            // Stops the server without delay, even when an assertion above has failed.
            raw.stop(0);
        }
    }
}
