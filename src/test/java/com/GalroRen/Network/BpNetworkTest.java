/*
 * Connects the engine's socket in Natives to a loopback ServerSocket in the test and checks the
 * status codes and nativeNetwork_Callback calls it makes. The callback's last argument follows the
 * traffic: 0 on connecting, the byte count of data received, and -1 when the peer stops sending.
 * Sends are checked on the peer side after idling the main looper.
 */
package com.GalroRen.Network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine talks to a TCP peer; what the peer sends reaches nativeNetwork_Callback. */
@RunWith(RobolectricTestRunner.class)
public class BpNetworkTest {
    /**
     * Disconnects after each test so no socket stays open into the next.
     */
    @After
    public void disconnect() {
        Game.call(Natives.class, "NetworkDisconnect");
    }

    @Test
    public void sendsToThePeerAndHandsItsAnswerToTheEngine() throws Exception {
        Game.launch();
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long mark = Game.mark();
            // A return of 0 means the connect call was accepted; the connection itself is
            // confirmed by the callback after accept().
            assertEquals(0, Game.call(Natives.class, "BpNetwork_Connect", "127.0.0.1", peer.getLocalPort()));
            try (Socket client = peer.accept()) {
                Game.awaitCall(mark, "Natives.nativeNetwork_Callback(6, [2048], 0)");
                assertEquals(true, Game.call(Natives.class, "IsSocketConnectable"));

                Game.call(Natives.class, "BpNetwork_Send", "hello".getBytes("UTF-8"), 5);
                // Idling the main looper lets any work the send queued there run before the peer
                // reads.
                shadowOf(Looper.getMainLooper()).idle();
                byte[] got = new byte[5];
                InputStream in = client.getInputStream();
                // Keeps reading until all 5 bytes have arrived, since one read may return fewer.
                for (int n = 0; n < 5; n += in.read(got, n, 5 - n)) {
                }
                assertArrayEquals("hello".getBytes("UTF-8"), got);

                client.getOutputStream().write("pong!!".getBytes("UTF-8"));
                // The 6 bytes of "pong!!" come back as the callback's count.
                Game.awaitCall(mark, "Natives.nativeNetwork_Callback(12, [2048], 6)");

                Game.call(Natives.class, "NetworkDisconnect");
                assertEquals(false, Game.call(Natives.class, "IsSocketConnectable"));
            }
        }
    }

    @Test
    public void domainConnectTimesOutWhenThePeerLeaves() throws Exception {
        Game.launch();
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long mark = Game.mark();
            // The timeout is set before connecting by host name. Once the peer shuts its output,
            // the engine must report event 9 with -1.
            Game.call(Natives.class, "BpNetwork_TimeoutInterval_Set", 1);
            assertEquals(0, Game.call(Natives.class, "BpNetwork_ConnectWithDomain", "localhost", peer.getLocalPort()));
            try (Socket client = peer.accept()) {
                Game.call(Natives.class, "BpNetwork_Send", new byte[] {1}, 1);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, client.getInputStream().read());
                client.shutdownOutput();
                Game.awaitCall(mark, "Natives.nativeNetwork_Callback(9, [2048], -1)");
            }
        }
    }

    @Test
    public void unreachableHostIsRefused() throws Exception {
        Game.launch();
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // A port nothing listens on makes the connect call itself return -1.
        assertEquals(-1, Game.call(Natives.class, "BpNetwork_Connect", "127.0.0.1", closed.getLocalPort()));
    }
}
