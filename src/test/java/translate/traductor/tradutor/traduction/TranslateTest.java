/*
 * Robolectric tests of translation on the main screen, run against a local HTTP server that serves
 * answers from a glossary file. The server is started before each test and stopped after it.
 * startServer binds port 0, so the system picks a free port, and puts that address in the
 * translation.server system property, which tearDown clears. The tests drive the screen through
 * Device. They then check the shown result, the static MainActivity.prefs and translationDatabase,
 * toasts and the count of cached rows. Stopping the server partway through a test stands for an
 * unreachable service.
 */
package translate.traductor.tradutor.traduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    HttpServer server;
    ActivityController<MainActivity> screen;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Device.install();
        startServer();
        // First launch on an English device: English to Spanish.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
    }

    void startServer() throws Exception {
        // The glossary path is resolved against the basedir system property, so that property must
        // be set when the tests run.
        server = TranslationServer.start(0, new File(System.getProperty("basedir"), "stubs/server/glossary.txt"));
        System.setProperty("translation.server", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("translation.server");
    }

    @Test
    public void translatesThroughTheServiceAndKeepsTheResult() throws Exception {
        Device.translate(main, "hello world. good morning");

        assertEquals("Hola mundo. Buenos días", Device.result(main));
        // The last result is also kept under "lastTo" in the shared preferences.
        assertEquals("Hola mundo. Buenos días", MainActivity.prefs.getString("lastTo", ""));
    }

    @Test
    public void theSoundAndSpeechEngineAreReleasedWhenReplacedAndOnLeaving() throws Exception {
        Device.translate(main, "hello");
        MediaPlayer sound = main.player;
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A second translation replaces the first one's player and speech engine, and both old
        // ones must then be ended.
        Device.translate(main, "world");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertTrue(shadowOf(speech).isShutdown());

        // Destroying the screen ends the current player and speech engine as well.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.player).getState());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void aResultIsCachedOnlyAfterAShownOneAndThenFoundWithoutARequest() throws Exception {
        Device.translate(main, "hello world");
        // A result shown for the first time saves nothing. Translating the same text again while
        // that result is still shown saves one row.
        assertEquals(0, Device.savedRows());
        Device.translate(main, "hello world");
        assertEquals(1, Device.savedRows());

        server.stop(0);
        // With the server down, the text can only be answered from the cache.
        Device.translate(main, "hello world");
        assertEquals("Hola mundo", Device.result(main));
        ((android.widget.TextView) main.findViewById(R.id.resultText)).setText("False");
        startServer();
        Device.translate(main, "good morning");
        assertEquals(1, Device.savedRows());
    }

    @Test
    public void aCachedRowIsCapitalisedAfterEachFullStop() throws Exception {
        server.stop(0);
        MainActivity.translationDatabase.openDatabase();
        // Written straight into the database, with the server down, so the result can only come
        // from this row.
        MainActivity.translationDatabase.saveTranslation("en", "es", "abc", "hola. que tal. e.g. 3x");

        Device.translate(main, "abc");

        // Each letter right after a full stop is capitalised, with or without a space between
        // them: "e.g." becomes "E.G.". In "3x" the x stays lower-case because a digit, not a
        // letter, follows the stop.
        assertEquals("Hola. Que tal. E.G. 3x", Device.result(main));
    }

    @Test
    public void theSameLanguageOnBothSidesEchoesTheInput() throws Exception {
        // Swapping the languages and then copying the from position into the to spinner leaves the
        // same language on both sides.
        main.findViewById(R.id.changeButton).performClick();
        ((android.widget.Spinner) main.findViewById(R.id.toSpinner)).setSelection(
                ((android.widget.Spinner) main.findViewById(R.id.fromSpinner)).getSelectedItemPosition());

        Device.translate(main, "hello world");

        assertEquals("hello world", Device.result(main));
    }

    @Test
    public void offlineWithACacheMissLeavesTheResult() throws Exception {
        Device.translate(main, "hello");
        Device.offline(main);

        Device.translate(main, "world");

        assertEquals(main.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
        // The earlier "Hola" stays shown after the offline cache miss.
        assertEquals("Hola", Device.result(main));
    }

    @Test
    public void aFailedRequestShowsTheErrorAndCachesNothing() throws Exception {
        Device.translate(main, "hello");
        server.stop(0);
        Device.translate(main, "world");
        assertEquals(main.getString(R.string.errorURL), ShadowToast.getTextOfLatestToast());

        // Cleared so the next check can only pass on a newly shown toast.
        ShadowToast.reset();
        startServer();
        // Japanese is not served by the JSON-RPC service, and the second service stays hidden.
        ((android.widget.Spinner) main.findViewById(R.id.toSpinner)).setSelection(main.toCodesSorted.indexOf("ja"));
        Device.translate(main, "hello");
        assertEquals(main.getString(R.string.errorURL), ShadowToast.getTextOfLatestToast());
        // Neither failure cached a row, and the single shown "hello" was never repeated, so
        // nothing was saved.
        assertEquals(0, Device.savedRows());
    }

    @Test
    public void clearCacheRestoresTheDatabaseFromAssets() throws Exception {
        MainActivity.translationDatabase.openDatabase();
        // A row is saved first so that a count of 0 afterwards shows the clear removed it.
        MainActivity.translationDatabase.saveTranslation("en", "es", "hello", "hola");
        configActivity settings = Robolectric.setupActivity(configActivity.class);

        ((Button) settings.findViewById(R.id.clearCache)).performClick();

        assertEquals(main.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Device.savedRows());
    }

    @Test
    public void clearCacheAlsoWorksAfterAnOfflineStart() throws Exception {
        // A process started offline never sets the tracker; this JVM's one is left from setUp.
        MainActivity.tracker = null;
        Device.offline(main);
        main = Robolectric.setupActivity(MainActivity.class);

        // Reruns the whole clear-cache test against this offline-started screen, with the tracker
        // still null.
        clearCacheRestoresTheDatabaseFromAssets();
    }
}
