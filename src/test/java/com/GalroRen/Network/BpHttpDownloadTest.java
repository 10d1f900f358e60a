/*
 * Runs a local JDK HttpServer and drives the engine's download API in Natives against it, checking
 * the native reports each transfer makes. A transfer takes a manager object index, a timeout and
 * an address number that each of its reports carries; reports filters the recorded native calls by
 * that address. A good transfer must report start, receiving and end in that order. A refusal, a
 * timeout and a cancel must each be reported exactly once, and a pause before counting gives late
 * duplicates time to show.
 */
package com.GalroRen.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine downloads and posts over HTTP; each outcome reaches it once. */
@RunWith(RobolectricTestRunner.class)
public class BpHttpDownloadTest {
    /**
     * Stopped after each test in stop().
     */
    private HttpServer server;
    /**
     * Each request the server handled, as method, URI, Content-Type, X-Game header and body. The
     * list is locked on itself because the handler runs off the test thread.
     */
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        Game.launch();
        // Port 0 lets the system pick a free loopback port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                        + exchange.getRequestHeaders().getFirst("X-Game") + " " + body);
            }
            // "answer to GET" is 13 bytes and "answer to POST" is 14, which are the lengths the
            // end reports below expect.
            byte[] answer = ("answer to " + exchange.getRequestMethod()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Takes a fresh object index, sets its timeout to 1 and starts the transfer. A null post gives
     * a GET, and keys and values are JSON arrays of extra header names and values.
     */
    private static int download(String url, String post, String contentType, String keys, String values, int address) {
        int index = (Integer) Game.call(Natives.class, "BpHttpDownloadManager_ObjectIndex_Get");
        Game.call(Natives.class, "BpHttpDownload_TimeoutInterval_Set", 1, index);
        Game.call(Natives.class, "BpHttpDownload_Download_Start", url, post, null, 0, index, address, contentType, keys, values);
        return index;
    }

    /** The download calls the engine received for one address, in order. */
    private static List<String> reports(long mark, int address) {
        // Keeps the download calls whose only, first or last argument is the address, and strips
        // the 8-character "Natives." prefix.
        List<String> calls = new ArrayList<String>();
        for (String call : Game.callsSince(mark)) {
            if (call.startsWith("Natives.nativeBpHttpDown") && (call.endsWith(" " + address + ")")
                    || call.endsWith("(" + address + ")") || call.contains("(" + address + ", "))) {
                calls.add(call.substring(8));
            }
        }
        return calls;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void getAndPostBringTheBodyToTheEngine() {
        long mark = Game.mark();
        download(url() + "/data?x=1", null, null, null, null, 601);
        Game.awaitCall(mark, "Natives.nativeBpHttpDownloadRecvEnd([1024000], 13, 601)");
        assertEquals(List.of("nativeBpHttpDownlaodRecvStart(1024000, 601)", "nativeBpHttpDownloadRecving(13, 601)",
                "nativeBpHttpDownloadRecvEnd([1024000], 13, 601)"), reports(mark, 601));

        // The header arrays add X-Game: 7, which the server records next to the posted body.
        download(url() + "/post", "name=kim&score=10", "text/plain", "[\"X-Game\"]", "[\"7\"]", 602);
        Game.awaitCall(mark, "Natives.nativeBpHttpDownloadRecvEnd([1024000], 14, 602)");
        assertEquals(List.of("GET /data?x=1 null null ", "POST /post text/plain 7 name=kim&score=10"), requests);

        // As a file, the data goes whole in a multipart body, Korean included.
        Game.call(Natives.class, "BpHttpDownload_Download_Start", url() + "/file", "이름=김", "save.txt", 0, 0, 607, null, null, null);
        Game.awaitCall(mark, "Natives.nativeBpHttpDownloadRecvEnd([1024000], 14, 607)");
        assertTrue(requests.get(2).contains("\r\n\r\n이름=김\r\n--"));
    }

    @Test
    public void unreachableHostAndTimeOutFailOnce() throws Exception {
        // Opening and then closing a server socket leaves a loopback port nothing listens on, so
        // the connection is refused and failure 1 is reported.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        long mark = Game.mark();
        download("http://127.0.0.1:" + closed.getLocalPort() + "/", null, null, null, null, 603);
        Game.awaitCall(mark, "Natives.nativeBpHttpDownloadRecvFailed(603, 1)");

        // a peer that takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // With a backlog of 1, the system takes the connection even though accept() is never
            // called, so no answer comes and the timeout gives failure 2.
            download("http://127.0.0.1:" + silent.getLocalPort() + "/", null, null, null, null, 604);
            Game.awaitCall(mark, "Natives.nativeBpHttpDownloadRecvFailed(604, 2)");
        }
        // The pause gives any second report for either address time to arrive and be counted.
        Thread.sleep(300);
        assertEquals(List.of("nativeBpHttpDownloadRecvFailed(603, 1)"), reports(mark, 603));
        assertEquals(List.of("nativeBpHttpDownloadRecvFailed(604, 2)"), reports(mark, 604));
    }

    @Test
    public void cancelledDownloadReportsTheCancelOnly() throws Exception {
        long mark = Game.mark();
        int index;
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            index = download("http://127.0.0.1:" + peer.getLocalPort() + "/", null, null, null, null, 605);
            // The cancel is issued after the connection is accepted but before any response is
            // written, so the full response sent next must not produce receive or end reports.
            try (Socket client = peer.accept()) {
                Game.call(Natives.class, "BpHttpDownload_Download_Cancel", index);
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes("UTF-8"));
                out.flush();
                Game.awaitCall(mark, "Natives.nativeBpHttpDownloadRecvCancel(605)");
            }
        }
        Thread.sleep(300);
        assertEquals(List.of("nativeBpHttpDownloadRecvCancel(605)"), reports(mark, 605));

        // The same object downloads again after its cancel.
        Game.call(Natives.class, "BpHttpDownload_Download_Start", url() + "/again", null, null, 0, index, 606, null, null, null);
        Game.awaitCall(mark, "Natives.nativeBpHttpDownloadRecvEnd([1024000], 13, 606)");
    }
}
