/*
 * Robolectric tests of the settings screen's speech-language spinner and of the privacy screen.
 * Each speech test first registers a receiver that plays the device's speech recognizer. It then
 * opens the settings screen, whose language broadcast that receiver answers, and drives the
 * spinner through choose. Tests and screen share the "myPreferences" file under the key
 * "languagePreference", so a choice made in one opening shows up in the next.
 */
package translate.traductor.tradutor.traduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The settings and privacy screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
    }

    /** Answers the settings screen's ordered broadcast as the device's speech recognizer does. */
    void recognizer(final String preference, final String... languages) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultExtras(true) creates an empty result bundle when none is set yet, so
                // the list and preference travel back to the broadcast's sender.
                Bundle extras = getResultExtras(true);
                extras.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, new ArrayList<>(Arrays.asList(languages)));
                // A null preference is stored as it is; the second test uses this for a recognizer
                // with no default.
                extras.putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, preference);
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
    }

    Spinner openSpeechLanguages() {
        configActivity settings = Robolectric.setupActivity(configActivity.class);
        Device.idle();
        // Checked on every opening, including the reopen in the first test.
        assertEquals("Version: 1", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        return settings.findViewById(R.id.speechSpinner);
    }

    void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idled after selecting so the selection's effects have run before the caller asserts on
        // them.
        Device.idle();
    }

    @Test
    public void theSpeechLanguageComesFromTheRecognizerAndIsKept() {
        recognizer("en-US", "en-US", "fr-FR", "de-DE");
        Spinner languages = openSpeechLanguages();
        // With a recognizer preference there is no "Default" entry: the three given languages are
        // the whole list, and the preference is selected.
        assertEquals(3, languages.getCount());
        assertEquals("en-US", languages.getSelectedItem());
        assertNull(ShadowToast.getTextOfLatestToast());

        choose(languages, 1);
        // Position 1 of en-US, fr-FR, de-DE is fr-FR, which is stored and announced as the prompt
        // text followed by " fr-FR.".
        assertEquals("fr-FR", prefs.getString("languagePreference", null));
        assertEquals(app.getString(R.string.speech_prompt_msg) + " fr-FR.", ShadowToast.getTextOfLatestToast());

        // A new screen selects the stored fr-FR over the recognizer's en-US.
        assertEquals("fr-FR", openSpeechLanguages().getSelectedItem());
    }

    @Test
    public void withNoRecognizerDefaultTheListStartsWithDefault() {
        recognizer(null, "en-US", "fr-FR");
        Spinner languages = openSpeechLanguages();
        // With no recognizer preference, "Default" comes first and shifts the languages by one:
        // Default, en-US, fr-FR.
        assertEquals("Default", languages.getItemAtPosition(0));
        assertNull(prefs.getString("languagePreference", null));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Position 2 is therefore fr-FR.
        choose(languages, 2);
        assertEquals("fr-FR", prefs.getString("languagePreference", null));
        choose(languages, 0);
        // Choosing Default stores the literal word, not a null or a removed key.
        assertEquals("Default", prefs.getString("languagePreference", null));
    }

    @Test
    public void aStoredLanguageTheRecognizerLacksIsKept() {
        prefs.edit().putString("languagePreference", "es-ES").apply();
        recognizer("en-US", "en-US", "fr-FR");
        Spinner languages = openSpeechLanguages();
        // The stored es-ES is not in the list, so the recognizer's en-US is shown, yet the stored
        // value is neither overwritten nor announced.
        assertEquals("en-US", languages.getSelectedItem());
        assertEquals("es-ES", prefs.getString("languagePreference", null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyShowsThePolicyAndUpAndBackLeave() {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        String policy = ((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString();
        assertTrue(policy.startsWith("This privacy policy has been compiled"));
        assertTrue(policy.contains("What personal information do we collect"));
        // Up finishes the screen with animation1_back as its enter animation.
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
        assertEquals(R.anim.animation1_back, shadowOf(privacy).getPendingTransitionEnterAnimationResourceId());

        // A second screen is opened because the first is already finishing.
        Activity again = Robolectric.setupActivity(PrivacyActivity.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Back finishes it with animation2_back as its exit animation.
        assertEquals(R.anim.animation2_back, shadowOf(again).getPendingTransitionExitAnimationResourceId());
    }
}
