/*
 * Robolectric tests of MainActivity's main screen. Each starts from a fresh install
 * (Device.install) and a newly set-up activity. Helpers set and read views by id, click them and
 * take the next activity start recorded by the shadows. The tests cover the language pickers,
 * swap, copy, speech, clear, share, zoom, voice input, the rating and exit dialogs, the menu and
 * ad timing. MainActivity.prefs is static and outlives a single activity, and several tests use
 * that to act out later launches.
 */
package translate.traductor.tradutor.traduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.Collator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The main screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    Application app;
    /**
     * Replaced inside some tests to act out a relaunch; the helpers always read this field, so
     * they follow the newest activity.
     */
    MainActivity main;

    /**
     * Device.install runs before the activity is built, so it starts with no saved translations
     * and a media player that can play.
     */
    @Before
    public void setUp() {
        Device.install();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    Spinner spinner(int id) {
        return main.findViewById(id);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Sets both texts directly, without translating, so a control can be checked against a known
     * input and result.
     */
    void show(String input, String result) {
        ((TextView) main.findViewById(R.id.inputText)).setText(input);
        ((TextView) main.findViewById(R.id.resultText)).setText(result);
    }

    void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Each call consumes one recorded start, so a second call returns the next one, or null when
     * there is none.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers the package with the shadow package manager so the app finds it installed.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void theSearchableListFiltersAndPicksALanguage() throws Exception {
        // Tapping this image opens the from-spinner's search dialog; the final assert on
        // fromSpinner shows which spinner it belongs to.
        click(R.id.imageView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.spinner_title), shadowOf(dialog).getTitle());
        assertEquals(main.getString(R.string.spinner_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The dialog's view is SearchableSpinner's layout: child 0 is the search field and child 1
        // is the list.
        LinearLayout content = (LinearLayout) shadowOf(dialog).getView();
        ListView list = (ListView) content.getChildAt(1);
        // English is checked because it is the from-language on a first launch with default
        // qualifiers.
        assertEquals("English", list.getAdapter().getItem(list.getCheckedItemPosition()));

        ((EditText) content.getChildAt(0)).setText("fre");
        // Filtering finishes on a background thread, so the loop waits up to 50 times 50 ms,
        // idling the main looper so the result is delivered, until one row is left.
        for (int i = 0; i < 50 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(50);
            Device.idle();
        }
        assertEquals("French", list.getAdapter().getItem(0));
        // Row 0 of the filtered list; the spinner must map it back to French's index in the full
        // list.
        list.performItemClick(null, 0, 0);

        assertEquals("French", spinner(R.id.fromSpinner).getSelectedItem());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void namesAreSortedByTheLocaleAndKeepTheirCodes() {
        List<String> names = Arrays.asList(main.getResources().getStringArray(R.array.languages));
        String[] codes = main.getResources().getStringArray(R.array.languages_codes);
        List<String> sorted = new ArrayList<>(names);
        // The expected order comes from the default locale's Collator, not plain String order.
        sorted.sort(Collator.getInstance(Locale.getDefault()));

        assertEquals(sorted, main.fromNamesSorted);
        assertEquals(sorted, main.toNamesSorted);
        for (int i = 0; i < sorted.size(); i++) {
            // Each sorted name must keep the code from its original index: if "French" is entry i
            // of languages, then fromCodesSorted holds codes[i] at French's sorted position.
            assertEquals(codes[names.indexOf(sorted.get(i))], main.fromCodesSorted.get(i));
            assertEquals(codes[names.indexOf(sorted.get(i))], main.toCodesSorted.get(i));
        }
        LanguageSuggestionAdapter adapter = (LanguageSuggestionAdapter) spinner(R.id.fromSpinner).getAdapter();
        // The drop-down row at position 4 must show the fifth sorted name.
        assertEquals(sorted.get(4), ((TextView) adapter.getDropDownView(4, null, spinner(R.id.fromSpinner))).getText());
    }

    @Test
    public void firstLaunchPicksTheDeviceLanguageAndLaterLaunchesRestoreTheChoice() throws Exception {
        assertEquals("English", spinner(R.id.fromSpinner).getSelectedItem());
        assertEquals("Spanish", spinner(R.id.toSpinner).getSelectedItem());
        // Each row gives a device locale qualifier, the expected from-language and the expected
        // to-language.
        String[][] devices = {{"fr", "French", "English"}, {"ko", "Spanish", "English"}};
        for (String[] device : devices) {
            // Clearing the static prefs makes each new setup a first launch.
            MainActivity.prefs.edit().clear().commit();
            RuntimeEnvironment.setQualifiers(device[0]);
            main = Robolectric.setupActivity(MainActivity.class);
            assertEquals(device[1], spinner(R.id.fromSpinner).getSelectedItem());
            assertEquals(device[2], spinner(R.id.toSpinner).getSelectedItem());
        }

        // A translation stores the chosen pair, so the activity built afterwards restores Spanish,
        // which was left from the ko launch, and German, not the device defaults.
        spinner(R.id.toSpinner).setSelection(main.toNamesSorted.indexOf("German"));
        Device.translate(main, "hola");
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Spanish", spinner(R.id.fromSpinner).getSelectedItem());
        assertEquals("German", spinner(R.id.toSpinner).getSelectedItem());
    }

    @Test
    public void swapExchangesTheLanguagesAndAShownResult() {
        show("hello", "hola");
        // With a result shown, swap exchanges the languages and also trades the input and result
        // texts.
        click(R.id.changeButton);
        assertEquals("Spanish", spinner(R.id.fromSpinner).getSelectedItem());
        assertEquals("English", spinner(R.id.toSpinner).getSelectedItem());
        assertEquals("hola", text(R.id.inputText));
        assertEquals("hello", text(R.id.resultText));

        // With an empty result, only the languages swap back; the input stays as it was.
        show("hello", "");
        click(R.id.changeButton);
        assertEquals("English", spinner(R.id.fromSpinner).getSelectedItem());
        assertEquals("hello", text(R.id.inputText));
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() {
        show("hello", "hola");
        click(R.id.actionCopy);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hola", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenSpeaksTheResultInTheTargetLanguageAndStopsOnTheNextTap() {
        // The activity's speech engine is the last TextToSpeech instance created during setup.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The speech engine reports that it is ready, as a device's does.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // With a non-zero volume the tap speaks and no toast appears; at volume 0 the tap shows
        // the volume toast instead.
        audio.setStreamVolume(5);
        show("hello", "hola");
        click(R.id.actionListen);
        assertEquals("hola", tts.getLastSpokenText());
        // Spanish, because that is the first-launch target language.
        assertEquals(new Locale("es"), tts.getCurrentLanguage());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A second tap while speaking stops the engine.
        click(R.id.actionListen);
        assertTrue(tts.isStopped());

        audio.setStreamVolume(0);
        click(R.id.actionListen);
        assertEquals(main.getString(R.string.volume), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearFadesBothTextsOut() {
        show("hello", "hola");
        click(R.id.actionDelete);
        // Clearing runs as a fade; advancing the main looper one second lets it end, so both
        // fields are empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("", text(R.id.inputText));
        assertEquals("", text(R.id.resultText));
    }

    @Test
    public void shareOffersTheResultToOtherApps() {
        // A one-character result is not shared, so nothing is started.
        show("hello", "h");
        click(R.id.actionShare);
        assertNull(nextStarted());

        show("hello", "hola");
        click(R.id.actionShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hola", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookAndWhatsappShareOnlyWhenInstalled() {
        show("hello", "hola");
        // Neither app is installed yet, so neither tap may start anything or log a share.
        click(R.id.actionFace);
        click(R.id.actionWhats);
        assertNull(nextStarted());
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").isEmpty());

        install("com.whatsapp");
        click(R.id.actionWhats);
        Intent send = nextStarted();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("hola", send.getStringExtra(Intent.EXTRA_TEXT));

        install("com.facebook.katana");
        click(R.id.actionFace);
        // The Facebook share is checked through the log under the ShareDialog tag; its message
        // must hold the result and the app's store link.
        String shared = ShadowLog.getLogsForTag("ShareDialog").get(0).msg;
        assertTrue(shared, shared.contains("hola") && shared.contains("details?id=" + main.getPackageName()));
    }

    /**
     * Opens the zoom dialog directly and returns its text view, so the size chosen for the given
     * text can be read.
     */
    TextView zoomed(String text) {
        AppUtils.showZoomDialog(main, text);
        return ShadowDialog.getLatestDialog().findViewById(R.id.textZoom);
    }

    @Test
    public void zoomShowsTheResultFullScreenUntilClosed() {
        show("hello", "hola");
        click(R.id.zoomButton);
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertEquals("hola", ((TextView) zoom.findViewById(R.id.textZoom)).getText().toString());

        zoom.findViewById(R.id.close_zoom).performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void zoomTextGetsSmallerAsItGetsLonger() {
        // Each pair is a text length and an expected size in sp; the size falls with length, from
        // 62 sp up to 10 characters to 60 at 11, 44 at 100, 36 at 500 and 34 at 501.
        int[][] sizes = {{4, 62}, {10, 62}, {11, 60}, {100, 44}, {120, 43}, {450, 37}, {500, 36}, {501, 34}};
        for (int[] size : sizes) {
            char[] text = new char[size[0]];
            Arrays.fill(text, 'a');
            // getTextSize reports pixels, so the expected sp value is converted with the display
            // metrics.
            float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size[1], main.getResources().getDisplayMetrics());
            assertEquals(size[0] + " characters", expected, zoomed(new String(text)).getTextSize(), 0.01);
        }
    }

    @Test
    public void voiceInputFillsTheInputAndTranslates() throws Exception {
        // The saved language preference must reach the recognizer as EXTRA_LANGUAGE.
        MainActivity.prefs.edit().putString("languagePreference", "fr-FR").apply();
        click(R.id.micButton);
        Intent recognize = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals("fr-FR", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Of the two candidates only the first is used, and it comes back with its first letter
        // upper case and the rest lower case, so "HELLO World" becomes "Hello world".
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("HELLO World", "yellow world")));
        shadowOf(main).receiveResult(recognize, Activity.RESULT_OK, heard);
        assertEquals("Hello world", text(R.id.inputText));
        // Voice input starts a translation; waiting for it lets the test see the input saved as
        // lastFrom.
        main.translateTask.get();
        Device.idle();
        assertEquals("Hello world", MainActivity.prefs.getString("lastFrom", ""));
    }

    @Test
    public void voiceInputWithNoRecognizerOpensItsStorePage() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        // With checkActivities on, starting an intent that nothing resolves throws, so with no
        // recognizer the mic must fall back to the store intent, the only one registered here.
        shadowOf(app).checkActivities(true);

        click(R.id.micButton);

        assertEquals(store.getData(), nextStarted().getData());
    }

    @Test
    public void rateAsksFromTheStarsAndYesOpensTheStore() {
        click(R.id.app_stars);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rate_message), ((TextView) rate.findViewById(R.id.promptMessage)).getText().toString());
        // Later closes the dialog and records 1 in cuantasVeces.
        rate.findViewById(R.id.promptLater).performClick();
        assertFalse(rate.isShowing());
        assertEquals(1, MainActivity.prefs.getInt("cuantasVeces", 0));

        click(R.id.app_stars);
        ShadowDialog.getLatestDialog().findViewById(R.id.promptNo).performClick();
        // No sets cuantasVeces to 100.
        assertEquals(100, MainActivity.prefs.getInt("cuantasVeces", 0));

        click(R.id.app_stars);
        ShadowDialog.getLatestDialog().findViewById(R.id.promptYes).performClick();
        // Yes opens the app's store page and leaves the count at 100.
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
        assertEquals(100, MainActivity.prefs.getInt("cuantasVeces", 0));
    }

    @Test
    public void ratePromptsOnLaunchesTwoFiveEightAndTwelveWhenOnline() {
        List<Integer> prompted = new ArrayList<>();
        // setUp was launch 1, so this loop covers launches 2 to 13; a launch counts as prompted
        // when the latest dialog changed.
        for (int launch = 2; launch <= 13; launch++) {
            Dialog before = ShadowDialog.getLatestDialog();
            Robolectric.setupActivity(MainActivity.class);
            if (ShadowDialog.getLatestDialog() != before) {
                prompted.add(launch);
            }
        }
        assertEquals(Arrays.asList(2, 5, 8, 12), prompted);

        // The count goes back to 1, as after the first launch, so only being offline can keep the
        // next launch's prompt away.
        MainActivity.prefs.edit().putInt("cuantasVeces", 1).apply();
        Device.offline(app);
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.setupActivity(MainActivity.class);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeQuitting() {
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.prompt_msg), ((TextView) exit.findViewById(R.id.promptMessage)).getText().toString());
        exit.findViewById(R.id.promptCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.promptMiddle).performClick();
        // The middle button opens the developer's store page.
        assertTrue(nextStarted().getDataString().contains("developer?id=" + main.getString(R.string.developer)));

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.promptQuit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void quitAfterATranslationWaitsForTheExitAdWhenFacebookIsThere() throws Exception {
        install("com.facebook.katana");
        main = Robolectric.setupActivity(MainActivity.class);
        Device.translate(main, "hola");
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.promptQuit).performClick();

        // With Facebook installed and a translation done, quitting only sets exitAfterAd, and the
        // activity stays open for the exit ad.
        assertTrue(main.exitAfterAd);
        assertFalse(main.isFinishing());
    }

    @Test
    public void theMenuOpensSettingsPrivacyAndFeedback() {
        shadowOf(main).clickMenuItem(R.id.menu_ajustes);
        assertEquals(configActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Settings opens with animation2 as its enter transition.
        assertEquals(R.anim.animation2, shadowOf(main).getPendingTransitionEnterAnimationResourceId());

        shadowOf(main).clickMenuItem(R.id.menu_privacidad);
        assertEquals(PrivacyActivity.class.getName(), nextStarted().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.menu_comentarios);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.email), mail.getDataString());
    }

    /**
     * Adds up the child views in ClipWindow's and the zoom dialog's ad containers; the test
     * expects 2 in total online and 0 offline.
     */
    int nativeAds() {
        ClipWindow clip = Robolectric.buildActivity(ClipWindow.class, new Intent()).setup().get();
        zoomed("hola");
        return ((LinearLayout) clip.findViewById(R.id.native_ad_clip)).getChildCount()
                + ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_zoom)).getChildCount();
    }

    @Test
    public void nativeAdsTakeTheirPlaceOnlyOnline() {
        assertEquals(2, nativeAds());
        Device.offline(app);
        // After going offline, the main activity is set up again before the windows are counted.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, nativeAds());
    }

    @Test
    public void theInterstitialComesAtInterFirstThenEveryInterWhen() {
        final List<Integer> shownAt = new ArrayList<>();
        MainActivity counting = Robolectric.setupActivity(CountingMain.class);
        ((CountingMain) counting).shownAt = shownAt;
        for (int i = 0; i < 12; i++) {
            // Twelve calls; CountingMain records adCounter at each call that reaches showAd.
            counting.maybeShowInterstitial();
        }
        // The ad comes when the counter is 3, then every 4 calls after that.
        assertEquals(Arrays.asList(3, 7, 11), shownAt);
    }

    /** Notes where an interstitial is asked for. */
    public static class CountingMain extends MainActivity {
        /**
         * Filled in by the test after setup and before any call it counts.
         */
        List<Integer> shownAt;

        @Override
        public void showAd(int ad) {
            // Recorded before calling super, so the value noted is the counter at which the ad was
            // asked for.
            shownAt.add(adCounter);
            super.showAd(ad);
        }
    }
}
