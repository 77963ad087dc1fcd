/*
 * Robolectric tests of push registration at startup and of GCM messages turned into notifications.
 * Registration runs off the main thread, so settle alternates sleeping and idling the main looper
 * for about two seconds. The first test then reads the lines RegistrationServer wrote to a file.
 * deliver sends a message the way the manifest routes it and checks that GcmIntentService was
 * started under a held wake lock. It then runs that service by hand and waits for the lock's
 * release before reading the posted notification.
 */
package translate.traductor.tradutor.traduction.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.RegistrationServer;
import translate.traductor.tradutor.traduction.MainActivity;

/** Push registration on start, and push messages shown as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
    }

    /** Lets the registration's two background steps and their callbacks run. */
    void settle() throws Exception {
        // Twenty rounds of 100 ms, about 2 s in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aStartRegistersWithTheServerOnce() throws Exception {
        File registrations = File.createTempFile("registrations", ".txt");
        // Deleted so that the file can only hold what this test posts.
        registrations.delete();
        // Port 8090 is fixed, so it has to be free, and it is the port the app's registration has
        // to reach.
        HttpServer server = RegistrationServer.start(8090, registrations);
        // The SIM country "ES" is expected back lower-cased as "es".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ES");
        try {
            Robolectric.setupActivity(MainActivity.class);
            settle();
            // After a successful post the flag is stored as false, so the second start posts
            // nothing and the file holds one line.
            assertFalse(prefs.getBoolean("registerUser", true));
            Robolectric.setupActivity(MainActivity.class);
            settle();
        } finally {
            server.stop(0);
        }
        List<String> posted = Files.readAllLines(registrations.toPath());
        assertEquals(1, posted.size());
        JSONObject registration = new JSONObject(posted.get(0));
        // The id the app kept in its "MainActivity" preferences must be the one that was posted.
        String regId = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", null);
        assertEquals(regId, registration.getString("gcm_regid"));
        assertEquals(app.getPackageName(), registration.getString("package"));
        assertEquals("es", registration.getString("country"));
        // These keys only need to be present; their values depend on the device.
        for (String key : new String[] {"name", "email", "version", "language"}) {
            assertTrue(key, registration.has(key));
        }
    }

    @Test
    public void withNoServerRegistrationIsTriedAgainLater() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        settle();

        // With nothing listening on 8090 the flag is never written, so a later start tries again.
        assertFalse(prefs.contains("registerUser"));
    }

    /** Delivers a GCM intent as the manifest routes it and runs the service it reaches. */
    Notification deliver(Intent message) throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so the list read at the end holds only this message's notification.
        notifications.cancelAll();
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        // Idling runs the receiver, which must have started the service and taken a wake lock.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Robolectric only records the service start, so the service is created and started here.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        // Waits up to 5 s, in 50 rounds of 100 ms, for the service to release the lock.
        for (int i = 0; i < 50 && wakeLock.isHeld(); i++) {
            Thread.sleep(100);
        }
        assertFalse(wakeLock.isHeld());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Null when the message posted nothing.
        return posted.isEmpty() ? null : posted.get(0);
    }

    static String title(Notification notification) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void aMessageOpensTheAppOrItsLink() throws Exception {
        Notification news = deliver(new Intent().putExtra("Title", "News").putExtra("Description", "New words"));
        assertEquals("News", title(news));
        assertEquals("New words", String.valueOf(news.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("New words", String.valueOf(news.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        // Without a Link extra, the notification opens the main screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());

        Notification link = deliver(new Intent().putExtra("Title", "News").putExtra("Description", "New words")
                .putExtra("Link", "https://example.com/words"));
        Intent opens = shadowOf(link.contentIntent).getSavedIntent();
        // With a Link extra, it opens that address with ACTION_VIEW instead.
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://example.com/words", opens.getDataString());
    }

    @Test
    public void errorsPostTheirOwnAndAnEmptyMessageNothing() throws Exception {
        assertEquals("Send error", title(deliver(new Intent().putExtra("message_type", "send_error"))));
        assertEquals("Deleted messages on server", title(deliver(new Intent().putExtra("message_type", "deleted_messages"))));
        // An intent with no extras posts nothing, though the wake lock must still be released.
        assertEquals(null, deliver(new Intent()));
    }
}
