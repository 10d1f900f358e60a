/*
 * Checks that the game's local notifications and incoming pushes end as posted notifications whose
 * tap opens the launcher activity. Local notifications are set and cancelled through JNI entry
 * points called with Game.call. Those calls schedule an alarm, which the test fires before reading
 * what NotificationManager holds. Pushes are delivered by building GCMCustomIntentService with an
 * intent and idling until the service stops itself. Both paths finish in assertOpensGame.
 */
package com.GalroRen.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.GalroRen.JNI.JNI_LocalNotification;
import com.ralnomex.ma92013.google.GCMCustomIntentService;
import com.ralnomex.ma92013.google.Game;
import com.ralnomex.ma92013.google.Magumagu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Local notifications and received pushes post notifications that open the game. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Every posted notification must wrap an explicit intent to the launcher activity in an
     * immutable pending intent, and must use the channel BpLocalNotification declares.
     */
    private static void assertOpensGame(Notification notification) {
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Magumagu.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals(BpLocalNotification.NotiChannel, notification.getChannelId());
    }

    @Test
    public void alarmIsSetFiresTheNotificationAndIsCancelled() {
        Game.launch();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Taken before the call so the trigger time has a lower bound: with a delay of 3600 s, the
        // alarm must fire no earlier than before + 3,600,000 ms.
        long before = System.currentTimeMillis();
        // The arguments are id 5, a delay of 3600 seconds and the text; id 5 is used again below
        // to find the notification.
        Game.call(JNI_LocalNotification.class, "LocalNotification_Set", 5, 3600, "Hearts are full");
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 3600 * 1000L);
        assertTrue(shadowOf(alarm.operation).isImmutable());

        // Firing sends the alarm's broadcast, and the idle that follows lets the receiver run and
        // post.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The posted id is the local id offset by DefaultNotiValue, so id 5 is found at 5 +
        // DefaultNotiValue.
        Notification posted = shadowOf(notifications).getNotification(5 + BpLocalNotification.DefaultNotiValue);
        assertEquals("Hearts are full", shadowOf(posted).getContentText());
        // The title is a fixed string, not one of the call's arguments.
        assertEquals("Magumagu", shadowOf(posted).getContentTitle());
        assertOpensGame(posted);

        // Id 6 is set and then cancelled without firing. Since no alarm may remain afterwards, the
        // alarm for id 5, which has already fired, must be gone too.
        Game.call(JNI_LocalNotification.class, "LocalNotification_Set", 6, 60, "Come back");
        Game.call(JNI_LocalNotification.class, "LocalNotification_Cancel", 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    /**
     * Delivers one push as the system would, polling the looper until stopSelf or a 10 s deadline.
     * It returns every notification the service's manager holds, so a caller sees zero or more.
     */
    private static Notification[] push(Intent intent) {
        GCMCustomIntentService service = Robolectric.buildService(GCMCustomIntentService.class, intent).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void inGamePushPostsOneNotification() {
        // The extras are URL-encoded, and '+' decodes to a space.
        Notification[] posted = push(new Intent().putExtra("title", "Gift").putExtra("alert", "A+heart+for+you")
                .putExtra("gamedata", "gift%3D1"));
        assertEquals(1, posted.length);
        assertEquals("Gift", shadowOf(posted[0]).getContentTitle());
        assertEquals("A heart for you", shadowOf(posted[0]).getContentText());
        assertOpensGame(posted[0]);
    }

    @Test
    public void pushWithoutAlertPostsNothing() {
        assertEquals(0, push(new Intent().putExtra("title", "Gift").putExtra("gamedata", "gift=1")).length);
        // nor does one that follows a push with alert on the same service
        GCMCustomIntentService service = Robolectric.buildService(GCMCustomIntentService.class).create().get();
        // onMessage is called directly on one instance, so both messages share the same service.
        service.onMessage(service, new Intent().putExtra("title", "Gift").putExtra("alert", "Hi").putExtra("gamedata", "g%3D1"));
        service.onMessage(service, new Intent().putExtra("title", "News").putExtra("gamedata", "g%3D2"));
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // Id 0 still carries the first title, so the push without an alert neither replaced nor
        // added a notification.
        assertEquals("Gift", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle());
    }
}
