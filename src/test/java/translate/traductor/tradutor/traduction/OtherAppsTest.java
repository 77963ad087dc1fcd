/*
 * Robolectric tests of how the app works with the rest of the device: the Clip copy detector as
 * started by MainActivity, by boot and by the settings checkbox, text arriving through
 * ACTION_PROCESS_TEXT and SELECTED_TEXT intents, and what a new MainActivity restores. Robolectric
 * only records service starts, so runStartedService takes the recorded start and drives Clip's
 * lifecycle by hand. Each test begins from Device.install's fresh state.
 */
package translate.traductor.tradutor.traduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import translate.traductor.tradutor.traduction.tools.Clip;

/** The copy detector, start on boot, text from other apps and the restored session. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    Application app;

    @Before
    public void setUp() {
        Device.install();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the service that was last asked for, as the system would. */
    ServiceController<Clip> runStartedService() {
        // Consumes the recorded start, so each call needs a new start request; the assert checks
        // that the start was for Clip.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Clip.class.getName(), started.getComponent().getClassName());
        // create registers the clipboard listener; startCommand(0, 1) delivers the start with no
        // flags and start id 1.
        return Robolectric.buildService(Clip.class, started).create().startCommand(0, 1);
    }

    void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void copiedTextOpensClipWindowUntilSettingsTurnItOff() {
        // Setting up the main screen must start the copy detector, which the next line checks.
        Robolectric.setupActivity(MainActivity.class);
        ServiceController<Clip> clip = runStartedService();

        copy("good morning");
        // Clip's listener started ClipWindow with the copied text as its extra.
        Intent opened = shadowOf(app).getNextStartedActivity();
        ClipWindow window = Robolectric.buildActivity(ClipWindow.class, opened).setup().get();
        assertEquals("good morning", text(window, R.id.textClip));
        window.findViewById(R.id.close_clip).performClick();
        assertTrue(window.isFinishing());

        configActivity settings = Robolectric.setupActivity(configActivity.class);
        CheckBox box = settings.findViewById(R.id.copied);
        // Unticking stops the service and saves copyDetector as false in myPreferences.
        box.performClick();
        assertEquals(Clip.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("copyDetector", true));
        // The stop is only recorded, so the test destroys the service itself, which removes the
        // listener; after that a copy starts nothing.
        clip.destroy();
        copy("good night");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Ticking again starts the service anew and saves true.
        box.performClick();
        runStartedService();
        assertTrue(app.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("copyDetector", false));
    }

    @Test
    public void bootStartsTheCopyDetector() {
        // Idling delivers the boot broadcast, and the app must then have asked for Clip to start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();

        runStartedService();
    }

    @Test
    public void textFromOtherAppsFillsTheInput() {
        Intent selection = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "bonjour");
        // The manifest must route plain-text ACTION_PROCESS_TEXT to MainActivity.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(selection, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, selection).setup().get();
        assertEquals("bonjour", text(main, R.id.inputText));

        ActivityController<MainActivity> selected = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("SELECTED_TEXT", "hola")).setup();
        assertEquals("hola", text(selected.get(), R.id.inputText));
        ((TextView) selected.get().findViewById(R.id.resultText)).setText("hello");
        // A later intent to the running activity replaces the input and clears the result left
        // from before.
        selected.newIntent(new Intent().putExtra("SELECTED_TEXT", "merci"));
        assertEquals("merci", text(selected.get(), R.id.inputText));
        assertEquals("", text(selected.get(), R.id.resultText));
    }

    @Test
    public void theLastInputAndResultComeBackOnTheNextStart() throws Exception {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        MainActivity.translationDatabase.openDatabase();
        // The pair is saved first, so translating "good night" has a stored result.
        MainActivity.translationDatabase.saveTranslation("en", "es", "good night", "buenas noches");
        Device.translate(first, "good night");

        MainActivity next = Robolectric.setupActivity(MainActivity.class);

        assertEquals("good night", text(next, R.id.inputText));
        // The restored result comes back with a capital first letter.
        assertEquals("Buenas noches", text(next, R.id.resultText));
    }

    @Test
    public void languagesPickedBeforeQuitComeBackOnTheNextStart() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        Spinner from = first.findViewById(R.id.fromSpinner);
        Spinner to = first.findViewById(R.id.toSpinner);
        from.setSelection(first.fromNamesSorted.indexOf("French"));
        to.setSelection(first.toNamesSorted.indexOf("German"));
        // Quitting through the back dialog saves the picked languages, and the next activity
        // restores them.
        first.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.promptQuit).performClick();

        MainActivity next = Robolectric.setupActivity(MainActivity.class);

        assertEquals("French", ((Spinner) next.findViewById(R.id.fromSpinner)).getSelectedItem());
        assertEquals("German", ((Spinner) next.findViewById(R.id.toSpinner)).getSelectedItem());
    }
}
