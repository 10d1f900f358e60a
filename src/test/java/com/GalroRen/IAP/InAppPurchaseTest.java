/*
 * Runs the engine's purchase entry points for two billing types and checks, in order, the engine
 * calls that come back. Through the billing server a purchase registers, verifies and consumes,
 * and server.asked() records each request. A paid purchase ends with a receipt set then a finish,
 * and any failure with nativeInAppPurchaseFailed and a code. Static state in BpInApp and IAP is
 * reset around each test by reflection, so one test's purchase does not carry into the next.
 */
package com.GalroRen.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.network.server.BillingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's purchase entry points, through the store stand-in and, for
 * BillingType 31, the game's billing server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    /**
     * The server is built with this key and the init call sends the same one.
     */
    private static final String KEY = "k3y-of-the-game";
    private BillingServer server;
    /**
     * Taken in setUp before any launch, so every purchase callback of the test comes after it.
     */
    private long mark;

    @Before
    public void setUp() throws Exception {
        // BpInApp keeps the helper of the first game's billing type; each test starts its own game.
        field(BpInApp.class, "m_pInstance").set(null, null);
        server = new BillingServer(KEY);
        mark = Game.mark();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // paid and owned are static and outlive the test, so both are cleared for the next one.
        field(IAP.class, "paid").setBoolean(null, false);
        ((List<?>) field(IAP.class, "owned").get(null)).clear();
    }

    @Test
    public void unpaidPurchaseThroughTheServerFails() {
        purchaseThroughServer();
        // Unpaid through the server, the purchase stops after regist and fails with -999.
        assertEquals("Natives.nativeInAppPurchaseFailed(-999)", Game.awaitCall(mark, "Natives.nativeInAppPurchase"));
        assertEquals(Arrays.asList("regist 1"), server.asked());
    }

    @Test
    public void paidPurchaseThroughTheServerIsVerifiedAndConsumed() throws Exception {
        field(IAP.class, "paid").setBoolean(null, true);
        purchaseThroughServer();
        Game.awaitCall(mark, "Natives.nativeInAppPurchaseF");
        List<String> calls = purchaseCalls();
        // Exactly two purchase calls, receipt then finish, with nothing between.
        assertEquals(2, calls.size());
        // The receipt's JSON sits escaped inside the recorded call text, hence the escaped quotes
        // around ItemId and gem10.
        assertTrue(calls.get(0), calls.get(0).startsWith("Natives.nativeInAppPurchaseReceiptSet(")
                && calls.get(0).contains("\\\"ItemId\\\":\\\"gem10\\\""));
        assertEquals("Natives.nativeInAppPurchaseFinish()", calls.get(1));
        assertEquals(Arrays.asList("regist 1", "verify 1", "consume 1"), server.asked());
    }

    @Test
    public void unpaidStorePurchaseFails() {
        purchaseFromStore();
        assertEquals("Natives.nativeInAppPurchaseFailed(1)", Game.awaitCall(mark, "Natives.nativeInAppPurchase"));
    }

    @Test
    public void paidStorePurchaseSendsTheStoreReceipt() throws Exception {
        field(IAP.class, "paid").setBoolean(null, true);
        purchaseFromStore();
        Game.awaitCall(mark, "Natives.nativeInAppPurchaseF");
        List<String> calls = purchaseCalls();
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("Natives.nativeInAppPurchaseReceiptSet(")
                && calls.get(0).contains("signedData") && calls.get(0).contains("signature"));
        assertEquals("Natives.nativeInAppPurchaseFinish()", calls.get(1));
    }

    @Test
    public void refusedRegistFailsWithItsCode() {
        // The regist answer's code, 7 here, comes back unchanged as the failure code.
        server.registResCode = 7;
        purchaseThroughServer();
        assertEquals("Natives.nativeInAppPurchaseFailed(7)", Game.awaitCall(mark, "Natives.nativeInAppPurchase"));
    }

    @Test
    public void unreachableServerFails() {
        // Stopped before the purchase, so regist reaches no server and the purchase fails with
        // -999.
        server.stop();
        purchaseThroughServer();
        assertEquals("Natives.nativeInAppPurchaseFailed(-999)", Game.awaitCall(mark, "Natives.nativeInAppPurchase"));
    }

    @Test
    public void verifyAnswerForAnotherTransactionFails() throws Exception {
        field(IAP.class, "paid").setBoolean(null, true);
        // The verify answer names transaction 99, so the purchase fails and consume is never
        // asked.
        server.verifyAnsweredTransaction = "99";
        purchaseThroughServer();
        assertTrue(Game.awaitCall(mark, "Natives.nativeInAppPurchaseF").startsWith("Natives.nativeInAppPurchaseFailed("));
        assertEquals(Arrays.asList("regist 1", "verify 1"), server.asked());
    }

    @Test
    public void failedStoreConsumeFails() throws Exception {
        field(IAP.class, "paid").setBoolean(null, true);
        purchaseThroughServer();
        // The store consumes on the main looper, which runs only when the test idles it: take the
        // item out of the store once the server was asked to verify, before it is consumed.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 s until verify is asked, then empties owned before the
        // looper runs the consume.
        while (!server.asked().contains("verify 1") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ((List<?>) field(IAP.class, "owned").get(null)).clear();
        assertEquals("Natives.nativeInAppPurchaseFailed(-999)", Game.awaitCall(mark, "Natives.nativeInAppPurchaseF"));
        assertEquals(Arrays.asList("regist 1", "verify 1"), server.asked());
    }

    private void purchaseThroughServer() {
        Game.launch();
        // Each purchase step gets its own server URL; the key is the one the server was built
        // with.
        Game.call(Natives.class, "IAP_Init_Zalvovan_UserTypeSeq", 7, 0, "user7", "G7", "app7",
                server.url("regist"), server.url("verify"), server.url("consume"), KEY);
        // gem10 is the item id the receipt check looks for.
        Game.call(Natives.class, "IAP_Purcahse_Zalvovan_UserTypeSeq", "gem10", null);
    }

    /** Starts the game as the launcher does, but with BillingType 30 (the store alone). */
    private void purchaseFromStore() {
        Bundle settings = new Bundle();
        // The store-only type replaces the billing type of the default launch settings.
        settings.putInt("BillingType", BpInApp.e_BpInApp_Market_GooglePlay);
        Game.launch(settings);
        Game.call(Natives.class, "IAP_Init");
        Game.call(Natives.class, "IAP_Purcahse", "gem10");
    }

    private List<String> purchaseCalls() {
        List<String> calls = Game.callsSince(mark);
        // Keeps only purchase callbacks; removeIf changes the list in place, so it needs a list
        // that allows removal.
        calls.removeIf(call -> !call.startsWith("Natives.nativeInAppPurchase"));
        return calls;
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by owner itself, not inherited ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
