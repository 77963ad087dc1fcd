/*
 * Runs the translator's main screen: two searchable language pickers, an input field, a result
 * field, and buttons for translate, speech input, read-aloud, copy, share, swap, zoom and clear. A
 * tap on translate saves the picks and input to shared preferences and starts a new TranslateTask.
 * The task first looks in the local translation database and then asks a network service in the
 * background. Back on the UI thread it animates and capitalizes the result and may show an
 * interstitial. Analytics, ads and rate prompts are set up only when onCreate finds a network, and
 * trackEvent forwards events to every analytics sink once the tracker exists. setupTts rebuilds
 * the text-to-speech engine whenever the target language may have changed.
 */
package translate.traductor.tradutor.traduction;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import android.database.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;

import translate.traductor.tradutor.traduction.gcm.GcmPrefs;
import translate.traductor.tradutor.traduction.gcm.GcmRegistrationManager;
import translate.traductor.tradutor.traduction.gcm.GcmServerRegistrar;
import translate.traductor.tradutor.traduction.gcm.RegistrationCallback;
import translate.traductor.tradutor.traduction.searchablespinner.SearchableSpinner;
import translate.traductor.tradutor.traduction.tools.Clip;
import translate.traductor.tradutor.traduction.tools.JsonRequestClient;
import translate.traductor.tradutor.traduction.tools.LocaleMapper;
import translate.traductor.tradutor.traduction.tools.TranslateUtils;

public class MainActivity extends AppCompatActivity {

    /**
     * analytics and tracker are assigned only inside the network-connected block of onCreate.
     * trackEvent treats a null tracker as "analytics not started" and skips every sink.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    /**
     * Both loggers are set in the same block that sets tracker, so a non-null tracker implies both
     * are ready when trackEvent uses them.
     */
    private static AppEventsLogger facebookLogger;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Built and prepared in onCreate, opened at the start of each TranslateTask background run,
     * and closed in onDestroy.
     */
    static TranslationDbHelper translationDatabase = null;
    /**
     * Backs the "myPreferences" file: saved picker positions, last input and result, launch
     * counter, first-launch flag, copy-detector flag and GCM registration flag.
     */
    public static SharedPreferences prefs;
    /**
     * Points at the most recently created activity. The rate dialog, zoom dialog and share dialog
     * use it as their host.
     */
    public static MainActivity instance;
    public static String accountName = "";
    private static String logTag = "Traductor";
    ProgressBar progressBar;
    ImageView fromSpinnerIcon;
    ImageView toSpinnerIcon;
    /**
     * The suggestion counts are handed to the picker adapters and saved on quit. launchCount
     * mirrors the "cuantasVeces" preference after this launch's increment.
     */
    int fromSuggestions, toSuggestions,
            launchCount;
    ImageButton starsButton;
    /**
     * When true, the listen button opens the speech-data installer instead of speaking.
     */
    boolean ttsDataMissing;
    LinearLayout nativeAdContainer;
    /**
     * A fresh task is created on every translate tap, because an AsyncTask instance can only be
     * executed once.
     */
    TranslateTask translateTask;
    private String[] languageCodes;
    private SearchableSpinner fromSpinner, toSpinner;
    private ImageButton translateButton;
    private EditText inputText;
    private TextView resultText, toolbarTitle;
    /**
     * busy is raised while a translation or the clear animation runs, and the delete button
     * ignores taps while it is set. speaking is the read-aloud toggle state that setupTts and the
     * utterance listener reset.
     */
    private String copiedText, lastFrom, lastTo, pendingText;private boolean busy, speaking;
    private TextToSpeech tts;
    private Context appContext;
    private NativeExpressAdView adMobNativeAd;
    private NativeAd facebookNativeAd;

    /**
     * Parallel lists per picker. The unsorted lists keep resource order for lookups. The sorted
     * name lists drive the pickers, and the sorted code lists are aligned so index i of a sorted
     * name list and of its code list name the same language.
     */
    String[] languageNames;
    ArrayList<String> toNamesUnsorted, fromNamesUnsorted, toNamesSorted, fromNamesSorted,
            toCodesUnsorted, fromCodesUnsorted, toCodesSorted, fromCodesSorted;

    ImageButton copyButton, listenButton, deleteButton, shareButton, micButton,
            swapButton, zoomButton, facebookButton, whatsappButton;

    InterstitialAd adMobInterstitial;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    MediaPlayer player;
    LinearLayout toolbar;
    LinearLayout facebookNativeView;
    /**
     * Request code for the speech recognizer; onActivityResult matches on it.
     */
    final int speechRequestCode = 2;
    private boolean adLoadFailed = false;
    /**
     * Counts translation results for maybeShowInterstitial. It starts at 1 and is incremented
     * after each check.
     */
    public int adCounter = 1;
    /**
     * translatedOnce becomes true on the first translate tap and is required for the exit ad.
     * internetAvailable is rewritten by each TranslateTask run.
     */
    boolean translatedOnce = false, internetAvailable = true;
    /**
     * When set by the quit button, the Facebook interstitial listener finishes the activity and
     * exits the process after the ad is dismissed, fails or is clicked.
     */
    public boolean exitAfterAd = false;
    private boolean copyDetectorEnabled = false;
    /**
     * Starts true, so the first translate tap of this activity does not advance the
     * "intersticialCount" preference.
     */
    boolean skipNextInterstitial = true;
    int bannerCount = 0, interstitialCount = 0;
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();
        instance = this;

        // Counters, last texts and the copy-detector flag are read before any view is touched. The
        // texts are applied to the fields further down, once the views are found.
        prefs = getSharedPreferences("myPreferences", MODE_PRIVATE);
        bannerCount = prefs.getInt("bannerCount", 0);
        interstitialCount = prefs.getInt("interstitialCount", 0);
        lastFrom = prefs.getString("lastFrom", "");
        lastTo = prefs.getString("lastTo", "");
        copyDetectorEnabled = prefs.getBoolean("copyDetector", true);

        // The launch counter is read, incremented and written back on every onCreate. For example,
        // a stored 4 becomes 5, and the rate-dialog check below then fires.
        launchCount = prefs.getInt("cuantasVeces", 0);
        launchCount++;
        prefs.edit().putInt("cuantasVeces", launchCount).apply();

        // The clipboard-detector service is started or stopped on each create, so a changed
        // "copyDetector" preference takes effect on the next launch. It defaults to on.
        if (copyDetectorEnabled) {
            startService(new Intent(this, Clip.class));
        } else {
            stopService(new Intent(this, Clip.class));
        }

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad);

        // Replaces the plain title with the custom toolbar layout. toolbarTitle stays null when
        // there is no support action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            actionBar.setDisplayShowTitleEnabled(true);
            LayoutInflater inflator = LayoutInflater.from(this);
            View v = inflator.inflate(R.layout.toolbar, null);
            toolbarTitle = (TextView) v.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Everything in this block happens only when a network is present at create time. After an
        // offline start, tracker, both interstitials and both native ads stay null, and
        // trackEvent, showAdMobInterstitial and showFacebookInterstitial check for that null.
        if (AppUtils.isNetworkConnected(this)) {

            analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(getResources().getString(R.string.analyticsAccount));
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.setScreenName("Main screen");

            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            FacebookSdk.sdkInitialize(this);
            facebookLogger = AppEventsLogger.newLogger(this);

            // Both interstitials are requested up front so that showAd can display one at once.
            // The AdMob listener below records failures and reloads after each close, so the next
            // show finds a fresh ad.
            loadFacebookInterstitial();
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId(getResources().getString(R.string.intersticial_ad_unit_id));
            adMobInterstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {}

                public void onAdFailedToLoad(int error) {
                    MainActivity.trackEvent("AdMob", "Interstitial", "Failed: " + error, appContext);
                    adLoadFailed = true;
                }

                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                public void onAdClosed() {
                    loadAdMobInterstitial();
                }
            });

            loadAdMobInterstitial();

            // The Facebook native ad starts loading at once, but its listener is attached further
            // down and only when the Facebook app is installed. Without that listener no native
            // view is ever added.
            facebookNativeAd = new NativeAd(this, getString(R.string.facebookNative));
            facebookNativeAd.loadAd();

            // The AdMob native view is a fallback, full width and 80 tall. It is added to the
            // container and loaded only from the Facebook onError callback.
            adMobNativeAd = new NativeExpressAdView(this);
            adMobNativeAd.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
            adMobNativeAd.setAdUnitId(getString(R.string.native_ad_unit_id));
            final AdRequest.Builder requestBuilder = new AdRequest.Builder();

            if (AppUtils.isFacebookInstalled(appContext)) {
                facebookNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError e) {
                        trackEvent("Facebook Ads", "Native", "Error: " + e.getErrorMessage(), appContext);
                        // On a Facebook native error the Facebook view is removed if present, and
                        // the AdMob view takes its place and starts loading. Its listener is
                        // attached right after loadAd and only reports failures and closes.
                        nativeAdContainer.removeView(facebookNativeView);
                        nativeAdContainer.addView(adMobNativeAd);
                        adMobNativeAd.loadAd(requestBuilder.build());
                        adMobNativeAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                MainActivity.trackEvent("Google Admob", "Native", "Error: " + errorCode, appContext);
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClosed() {
                                MainActivity.trackEvent("Google Admob", "Native", "Closed", appContext);
                            }

                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Detaches the ad object from any views registered by an earlier load
                        // before new ones are built for it.
                        if (facebookNativeAd != null) {
                            facebookNativeAd.unregisterView();
                        }
                        // Create native UI using the ad metadata.
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

                        // Inflated with attachToRoot false so the layout params come from the
                        // container, then added explicitly on the next line.
                        facebookNativeView = (LinearLayout) inflater.inflate(R.layout.fb_native, nativeAdContainer, false);
                        nativeAdContainer.addView(facebookNativeView);

                        ImageView nativeAdIcon = (ImageView) facebookNativeView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) facebookNativeView.findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = (TextView) facebookNativeView.findViewById(R.id.native_ad_body);
                        Button nativeAdCallToAction = (Button) facebookNativeView.findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(facebookNativeAd.getAdTitle());
                        nativeAdBody.setText(facebookNativeAd.getAdBody());

                        nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                        // Download and display the ad icon.
                        NativeAd.downloadAndDisplayImage(facebookNativeAd.getAdIcon(), nativeAdIcon);

                        // Add adChoices icon
                        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, facebookNativeAd, true);
                        adChoicesContainer.addView(adChoicesView);

                        // Register the clickable views to the native ad instance.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdIcon);
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdBody);
                        clickableViews.add(nativeAdCallToAction);

                        facebookNativeAd.registerViewForInteraction(facebookNativeView, clickableViews);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        trackEvent("Facebook Ads", "Native", "Click", appContext);
                    }
                });
            }

            // The rate prompt opens on the 2nd, 5th, 8th and 12th launch, and only when the
            // network block runs. For example, launch 6 shows nothing, and an offline 5th launch
            // skips it for good.
            if (launchCount == 2 || launchCount == 5 || launchCount == 8 || launchCount == 12) {
                AppUtils.showRateDialog(instance);
            }
        }

        // Text handed in by another app: EXTRA_PROCESS_TEXT is read only on API 23 and above
        // (SDK_INT greater than LOLLIPOP_MR1). Otherwise the "SELECTED_TEXT" string extra is used,
        // and pendingText is null when neither is present.
        if (getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT) != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            pendingText = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString();
            trackEvent("Open from", "Intent", "EXTRA_PROCESS_TEXT", appContext);
        } else {
            if (getIntent().getStringExtra("SELECTED_TEXT") != null) {
                trackEvent("Open from", "Intent", "SELECTED_TEXT", appContext);
                pendingText = getIntent().getStringExtra("SELECTED_TEXT");
            } else {
                pendingText = null;
            }
        }
        // The stars button opens the same rate dialog at any launch, online or not.
        starsButton = (ImageButton) findViewById(R.id.app_stars);
        starsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("Socialbar", "Stars", "Click", appContext);
                AppUtils.showRateDialog(instance);
            }
        });

        busy = false;
        player = new MediaPlayer();
        // The database helper is created and prepared here, before any TranslateTask can run,
        // because doInBackground opens it without checking for null.
        translationDatabase = new TranslationDbHelper(this);
        translationDatabase.prepare();

        // prefs is fetched again from the same "myPreferences" file used at the top of onCreate,
        // so it is the same store.
        prefs = getSharedPreferences("myPreferences", MODE_PRIVATE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        languageNames = getResources().getStringArray(R.array.languages);
        languageCodes = getResources().getStringArray(R.array.languages_codes);
        fromSpinner = (SearchableSpinner) findViewById(R.id.fromSpinner);
        toSpinner = (SearchableSpinner) findViewById(R.id.toSpinner);
        fromSpinner.setTitle(getResources().getString(R.string.spinner_title));
        toSpinner.setTitle(getResources().getString(R.string.spinner_title));
        fromSpinner.setPositiveButton(getResources().getString(R.string.spinner_button));
        toSpinner.setPositiveButton(getResources().getString(R.string.spinner_button));

        // Tapping either flag icon opens its picker. The target icon also rebuilds the speech
        // engine for the currently selected target before the picker opens.
        fromSpinnerIcon = (ImageView) findViewById(R.id.imageView);
        fromSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromSpinner.performClick();
            }
        });

        toSpinnerIcon = (ImageView) findViewById(R.id.imageView2);
        toSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupTts(toCodesSorted.get(toSpinner.getSelectedItemPosition()));
                toSpinner.performClick();
            }
        });

        inputText = (EditText) findViewById(R.id.inputText);
        resultText = (TextView) findViewById(R.id.resultText);

        // Incoming text wins: when pendingText is non-empty only the input is filled, and the last
        // session's result is not restored. Otherwise the saved "lastFrom" and "lastTo" strings
        // are restored if they are not empty.
        if (pendingText != null && !pendingText.isEmpty()) {
            inputText.setText(pendingText);
        } else {
            if (!lastFrom.equals("")) {
                inputText.setText(lastFrom);
            }
            if (!lastTo.equals("")) {
                resultText.setText(lastTo);
            }
        }

        // Each picker gets two copies of the resource names. The unsorted copy keeps resource
        // order for index lookups, and the other is sorted next.
        toNamesSorted = new ArrayList<>();
        toNamesUnsorted = new ArrayList<>();
        for (String languageName : languageNames) {
            toNamesUnsorted.add(languageName);
            toNamesSorted.add(languageName);
        }
        fromNamesSorted = new ArrayList<>();
        fromNamesUnsorted = new ArrayList<>();
        for (String languageName : languageNames) {
            fromNamesUnsorted.add(languageName);
            fromNamesSorted.add(languageName);
        }
        toCodesSorted = new ArrayList<>();
        toCodesUnsorted = new ArrayList<>();
        Collections.addAll(toCodesUnsorted, languageCodes);
        fromCodesSorted = new ArrayList<>();
        fromCodesUnsorted = new ArrayList<>();
        Collections.addAll(fromCodesUnsorted, languageCodes);

        // Sorting uses a collator for the device locale, so the pickers follow that locale's
        // alphabet rather than raw character codes. Both lists use the same collator and therefore
        // end in the same order.
        Collator col = Collator.getInstance(Locale.getDefault());
        Collections.sort(toNamesSorted, col);
        Collections.sort(fromNamesSorted, col);

        // Aligns codes with sorted names: for each sorted name, its position in the unsorted list
        // selects the code. For example, names [Spanish, English, French] with codes [es, en, fr]
        // sort to [English, French, Spanish] and codes [en, fr, es]. Names must be unique and both
        // arrays equally long, since indexOf returns the first match.
        for (int i = 0; i < toCodesUnsorted.size(); i++) {
            toCodesSorted.add(toCodesUnsorted.get(toNamesUnsorted.indexOf(toNamesSorted.get(i))));
        }

        for (int i = 0; i < fromCodesUnsorted.size(); i++) {
            fromCodesSorted.add(fromCodesUnsorted.get(fromNamesUnsorted.indexOf(fromNamesSorted.get(i))));
        }

        toolbar = (LinearLayout) findViewById(R.id.Toolbar);

        micButton = (ImageButton) findViewById(R.id.micButton);
        // Builds a free-form recognizer request for up to 5 results. It adds the
        // "languagePreference" value when that preference holds something other than the "null"
        // default. The result comes back to onActivityResult under speechRequestCode.
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Utilbar", "Button", "Microfono", appContext);
                try {
                    Intent audioIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    audioIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                            getClass().getPackage().getName());
                    audioIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    audioIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

                    if (prefs.getString("languagePreference", "null") != "null") {
                        audioIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                                prefs.getString("languagePreference","null"));
                    }

                    // Calls the superclass method directly, bypassing this class's
                    // startActivityForResult override, which swallows every exception. This lets
                    // ActivityNotFoundException reach the catch below.
                    MainActivity.super.startActivityForResult(audioIntent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
                    } catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox")));
                    }
                }
            }
        });
        translateButton = (ImageButton) findViewById(R.id.translateButton);

        // On layouts flagged as tablets the translate button is forced to 125 by 125 pixels, and
        // requestLayout applies the new size.
        if (getResources().getBoolean(R.bool.isTablet)) {

            translateButton.getLayoutParams().width = 125;
            translateButton.getLayoutParams().height = 125;
            translateButton.requestLayout();
        }

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Main", "Button", "Traducir", appContext);
                // The picker positions and the input are saved before the task starts. Later
                // launches restore these positions in the non-first-launch branch below.
                SharedPreferences.Editor editor = prefs.edit();

                editor.putInt("fromSpinner", fromSpinner.getSelectedItemPosition());
                editor.putInt("toSpinner", toSpinner.getSelectedItemPosition());
                editor.putString("lastFrom", inputText.getText().toString());

                editor.apply();
                translateTask = new TranslateTask();
                translateTask.execute();

                translatedOnce = true;

                // Advances the "intersticialCount" preference. Trace from 0: the first tap only
                // clears skipNextInterstitial, the second stores 1, the third stores 2, and the
                // fourth finds 2 or more and resets it to 0.
                if (prefs.getInt("intersticialCount", 0) >= 2) {
                        SharedPreferences.Editor counterEditor = prefs.edit();
                        counterEditor.putInt("intersticialCount", 0);
                        counterEditor.apply();
                    if (skipNextInterstitial) {
                        skipNextInterstitial = false;
                    }
                } else {
                    if (skipNextInterstitial) {
                        skipNextInterstitial = false;
                    } else {
                        SharedPreferences.Editor counterEditor = prefs.edit();
                        counterEditor.putInt("intersticialCount", prefs.getInt("intersticialCount", 0) + 1);
                        counterEditor.apply();
                    }
                }
            }
        });

        copyButton = (ImageButton) findViewById(R.id.actionCopy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Utilbar", "Button", "Copy", appContext);
                // Copies only a non-empty result. Below Honeycomb the old text clipboard API is
                // used; newer releases get a plain-text ClipData.
                if (resultText.getText().length() > 0) {
                    copiedText = resultText.getText().toString();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(copiedText);
                    } else {
                        ClipData clip = ClipData.newPlainText("text", copiedText);
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(getApplicationContext(), R.string.toast_copy, Toast.LENGTH_LONG).show();
                }
            }
        });

        listenButton = (ImageButton) findViewById(R.id.actionListen);
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result does nothing. With speech data present the text is spoken
                // through the current engine, otherwise the installer is launched.
                if (resultText.getText().length() > 0) {
                    String toSpeak = resultText.getText().toString();
                    if (!ttsDataMissing) {
                        // The low-volume toast is only a warning; playback still goes ahead.
                        if (!AppUtils.isSoundOn(appContext)) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.volume, Toast.LENGTH_LONG).show();
                        }
                        if (tts.isSpeaking()) {
                            tts.stop();
                        }
                        if (!toSpeak.equals("")) {
                            // Works as a toggle: a tap while speaking stops speech, otherwise the
                            // text is queued. speaking becomes true only when speak returns
                            // TextToSpeech.SUCCESS.
                            if (speaking) {
                                tts.stop();
                                speaking = false;
                            } else {
                                HashMap<String, String> ttsParams = new HashMap<String, String>();
                                ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());
                                int retval = tts.speak(toSpeak, TextToSpeech.QUEUE_ADD, ttsParams);
                                if (retval == TextToSpeech.SUCCESS) {
                                    speaking = true;
                                }
                            }
                        }
                    } else {
                        // After launching the system TTS data installer, every available locale is
                        // tested and those the engine reports as LANG_COUNTRY_AVAILABLE are
                        // collected into a local list.
                        Intent installIntent = new Intent();
                        installIntent.setAction(
                                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);

                        Locale[] locals = Locale.getAvailableLocales();
                        final List<Locale> languageList = new ArrayList<Locale>();
                        for (Locale local : locals) {
                            int res = tts.isLanguageAvailable(local);
                            if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                languageList.add(local);
                            }
                        }
                    }
                }
            }
        });

        deleteButton = (ImageButton) findViewById(R.id.actionDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The busy guard stops a second clear from starting while one runs, and also
                // blocks clearing while a translation has set busy.
                if (!busy) {
                    busy = true;
                    Integer colorFrom = Color.parseColor("#000000");
                    Integer colorTo = Color.parseColor("#FFFFFF");
                    // Fades both fields from black to white. Only when the fade ends are both
                    // texts cleared and their color reset to black, and busy released.
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    colorAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            inputText.setText("", TextView.BufferType.NORMAL);
                            inputText.setTextColor(Color.parseColor("#000000"));
                            resultText.setText("", TextView.BufferType.NORMAL);
                            resultText.setTextColor(Color.parseColor("#000000"));
                            busy = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {

                            resultText.setTextColor((Integer) animator.getAnimatedValue());
                            inputText.setTextColor((Integer) animator.getAnimatedValue());
                        }

                    });

                    colorAnimation.start();
                }
            }
        });

        shareButton = (ImageButton) findViewById(R.id.actionShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Utilbar", "Button", "Compartir", appContext);
                // Sharing needs more than one character, so a one-letter result is not shared,
                // unlike copy which accepts one. The system chooser lets the user pick the target.
                if (resultText.getText().length() > 1) {
                    copiedText = resultText.getText().toString();
                    final Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, copiedText);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent,
                            getResources().getString(R.string.desc_share)));
                }
            }
        });

        facebookButton = (ImageButton) findViewById(R.id.actionFace);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Utilbar", "Button", "Facebook", appContext);
                // Shares the result as a quote together with the store link of this package
                // through the Facebook share dialog. Nothing happens when the Facebook app is not
                // installed.
                if (resultText.getText().length() > 1) {
                    if (AppUtils.isFacebookInstalled(appContext)) {
                        copiedText = resultText.getText().toString();

                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(copiedText)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
                                .build();

                        new ShareDialog(instance).show(content);
                    }
                }
            }
        });

        whatsappButton = (ImageButton) findViewById(R.id.actionWhats);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("Utilbar", "Button", "WhatsApp", appContext);
                // Sends the result as plain text to a single package fixed by setPackage, and only
                // if that package is installed.
                if (resultText.getText().length() > 1) {
                    if (AppUtils.isWhatsappInstalled(appContext)) {
                        copiedText = resultText.getText().toString();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, copiedText);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }
                }
            }
        });

        swapButton = (ImageButton) findViewById(R.id.changeButton);
        swapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                trackEvent("Main", "Button", "Intercambiar", appContext);
                // The speech engine is rebuilt from the target selected before the swap, since the
                // pickers change further down.
                setupTts(toCodesSorted.get(toSpinner.getSelectedItemPosition()));

                // Flashes the toolbar: alpha drops to 0.65 in 25 ms, then climbs back to 1 over
                // 850 ms with an accelerating curve, played in sequence.
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(toolbar, "alpha", 0.65f);
                anim2.setDuration(25);
                ObjectAnimator anim = ObjectAnimator.ofFloat(toolbar, "alpha", 1.0f);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(850);
                AnimatorSet temp = new AnimatorSet();
                temp.playSequentially(anim2, anim);
                temp.start();
                // Texts are exchanged only when there is a result. With an empty result only the
                // languages swap.
                if (resultText.getText().length() > 0) {
                    String old = inputText.getText().toString();
                    inputText.setText(resultText.getText().toString());
                    resultText.setText(old);
                }
                // Languages swap by name: each picker is set to the position of the other picker's
                // name in its own list. For example, from English and to Spanish becomes from
                // Spanish and to English. The positions match because both lists share one order.
                final String tempLanguage = fromSpinner.getSelectedItem().toString();
                fromSpinner.setSelection(fromNamesSorted.indexOf(toSpinner.
                        getSelectedItem().toString()));
                toSpinner.setSelection(toNamesSorted.indexOf(tempLanguage));
                // The new positions are passed on to setSel on each picker.
                fromSpinner.setSel(fromSpinner.getSelectedItemPosition());
                toSpinner.setSel(toSpinner.getSelectedItemPosition());
            }
        });
        zoomButton = (ImageButton) findViewById(R.id.zoomButton);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Opens the zoom dialog only for a non-empty result.
                if (resultText.getText().length() > 0) {
                    trackEvent("Main", "Button", "Zoom", appContext);
                    AppUtils.showZoomDialog(instance, resultText.getText());
                }
            }
        });

        // Adapters show the sorted names. The suggestion counts passed here are 0, since nothing
        // in onCreate assigns them before this point.
        final LanguageSuggestionAdapter adapter1 =
                new LanguageSuggestionAdapter(this,
                        R.layout.spinner_view_left, fromNamesSorted.toArray
                        (new String[fromNamesSorted.size()]), fromSuggestions),
                adapter2 =
                        new LanguageSuggestionAdapter(this,
                                R.layout.spinner_view_right, toNamesSorted.toArray
                                (new String[toNamesSorted.size()]), toSuggestions);
        fromSpinner.setAdapter(adapter1);
        toSpinner.setAdapter(adapter2);
        // First launch: the source picker takes the device language if its code is listed, else
        // Spanish. The fallback index comes from the target code list, which shares the same
        // order. The target is Spanish for English devices and English for any other.
        if (prefs.getBoolean("firstLaunch", true)) {
            int fromLangIndex = fromCodesSorted.indexOf(Locale.getDefault().getLanguage());
            if (fromLangIndex == -1)
                fromLangIndex = toCodesSorted.indexOf("es");
            fromSpinner.setSelection(fromLangIndex);

            int toLangIndex = Locale.getDefault().getLanguage().equals("en") ?
                    toCodesSorted.indexOf("es") : toCodesSorted.indexOf("en");
            toSpinner.setSelection(toLangIndex);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("firstLaunch", false);
            edit.apply();
        } else {
            // Later launches restore the positions last saved by translate or quit, defaulting to
            // the first entry.
            fromSpinner.setSelection(prefs.getInt("fromSpinner", 0));
            toSpinner.setSelection(prefs.getInt("toSpinner", 0));
        }
        // The engine is built for the final target, and setSel receives the restored positions.
        setupTts(toCodesSorted.get(toSpinner.getSelectedItemPosition()));
        fromSpinner.setSel(fromSpinner.getSelectedItemPosition());
        toSpinner.setSel(toSpinner.getSelectedItemPosition());
        // The GCM sender id and server URL are stored before registerGcm starts the registration
        // managers.
        GcmPrefs.saveSenderId(this, getResources()
                .getString(R.string.senderId));
        GcmPrefs.saveServerUrl(this, getResources().
                getString(R.string.serverUrl));
        registerGcm();

        // Checks Play services availability. On failure an error dialog is built with request code
        // 10.
        int playstatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        if (playstatus == ConnectionResult.SUCCESS) {
            try {
                AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                        false, null, null, null, null);
            } catch (ActivityNotFoundException e) {

            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(playstatus, this, 10);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Update the current text
        if (getIntent().getStringExtra("SELECTED_TEXT") != null) {
            pendingText = getIntent().getStringExtra("SELECTED_TEXT");
            inputText.setText(pendingText);
            resultText.setText("");
        }
    }

    /**
     * Creates and loads the Facebook interstitial only when the Facebook app is installed;
     * otherwise the field stays null.
     */
    private void loadFacebookInterstitial() {
        if (AppUtils.isFacebookInstalled(this)) {
            //Facebook ads loading
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
                    getResources().getString(R.string.facebookInterstitial));
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    MainActivity.trackEvent("Facebook Ads", "Interstitial", "Mostrado", appContext);
                }

                // After a normal dismissal the next ad is loaded right away. In exit mode the
                // activity finishes and the process exits instead.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    MainActivity.trackEvent("Facebook Ads", "Interstitial", "Cerrado", appContext);
                    if (exitAfterAd) {
                        finish();
                        System.exit(0);
                    } else {
                        facebookInterstitial.loadAd();
                    }
                }

                // In exit mode a failed ad still ends the app, so quitting does not hang on an
                // error.
                @Override
                public void onError(Ad ad, AdError e) {
                    MainActivity.trackEvent("Facebook Ads", "Interstitial", "Error: " + e.getErrorMessage(), appContext);
                    if (exitAfterAd) {
                        finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    MainActivity.trackEvent("Facebook Ads", "Interstitial", "Click", appContext);
                    if (exitAfterAd) {
                        finish();
                        System.exit(0);
                    }
                }
            });

            facebookInterstitial.loadAd();
        }
    }

    /**
     * Returns true only when the ad exists and show() reports that it was displayed.
     */
    private boolean showFacebookInterstitial() {
        if (facebookInterstitial != null && facebookInterstitial.show()) {
            return true;
        } else {

            return false;
        }
    }

    private void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Shows the AdMob interstitial only when one is already loaded, and never waits for a load.
     */
    private boolean showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first ad fires when adCounter equals inter_first, then every inter_when results after
     * it. With first 2 and every 3: counts 2, 5, 8 and 11 show an ad. Java's remainder keeps the
     * sign of its left operand, so counts below the first give a negative or zero remainder.
     */
    public void maybeShowInterstitial() {
        int everyX = Integer.valueOf(getString(R.string.inter_when));
        int firstAd = Integer.valueOf(getString(R.string.inter_first));

        if (adCounter == firstAd) {
            showAd(1);
        } else if ((adCounter - firstAd) % everyX == 0) {
            // The random value picks the branch in showAd, and any value other than 1 goes to
            // Facebook only.
            showAd(TranslateUtils.randomInRange(1, 2));
        }

        adCounter++;
    }

    /**
     * Does nothing offline. Choice 1 tries AdMob and falls back to Facebook if no AdMob ad is
     * ready; every other value uses Facebook only.
     */
    public void showAd(int ad) {
        if (AppUtils.isNetworkConnected(this)) {
            switch (ad) {
                case 1:
                    if (!showAdMobInterstitial()) {
                        showFacebookInterstitial();
                    }
                    break;
                case 2:
                    showFacebookInterstitial();
                    break;
                default:
                    showFacebookInterstitial();
                    break;
            }
        }
    }

    /**
     * True only for ConnectionResult.SUCCESS. A user-resolvable error also returns false, so
     * registerGcm skips registration either way.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api
                .isGooglePlayServicesAvailable(this);
        if (code == ConnectionResult.SUCCESS) {
            return true;
        } else if (api.isUserResolvableError(code)) {
            return false;
        }
        return false;
    }

    /**
     * Any exception from starting the activity is caught and dropped here, so callers of this
     * override get no sign of failure.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
            if (intent == null) {
                intent = new Intent();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every event is written to the debug log. The four analytics sinks are fed only when a
     * network is present and the tracker was created in onCreate.
     */
    public static void trackEvent(String category, String action, String label, Context context) {

        Log.d(logTag, "Event\n-----------\nCategory: " + category + "\nAction: " + action + "\nLabel: " + label);

        if (AppUtils.isNetworkConnected(context) && tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setAction(action)
                    .setCategory(category)
                    .setLabel(label)
                    .build());

            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
            // The label is not sent to Firebase; only category and action are mapped to item
            // category and item name.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFirebase);

            Bundle bundleFb = new Bundle();
            bundleFb.putString("Category", category);
            bundleFb.putString("Action", action);
            // The label is used as both key and value in the Facebook bundle.
            bundleFb.putString(label, label);
            facebookLogger.logEvent("Track", bundleFb);

            // The custom event is named after the category, with one attribute mapping action to
            // label.
            Answers.getInstance().logCustom(new CustomEvent(category).putCustomAttribute(action, label));
        }
    }

    /**
     * Field initializers run when the task is constructed on the UI thread, so the input text,
     * picker names and positions, and the current result are captured then. doInBackground reads
     * only these copies, the code lists and the database.
     */
    public class TranslateTask extends AsyncTask<Void, Boolean, Void> {

        private String sourceText = String.valueOf(inputText.getText());
        private String fromLanguage = String.valueOf(fromSpinner.getSelectedItem());

        private int fromPosition = fromSpinner.getSelectedItemPosition();
        private String toLanguage = toSpinner.getSelectedItem().toString();
        private int toPosition = toSpinner.getSelectedItemPosition();

        /**
         * translationSource becomes "D" or "G" depending on which network path produced the text,
         * and stays null on a cache hit.
         */
        String translatedText = "", translationSource;
        boolean sameLanguage = false,
            fromCache = false,
            failed = false;

        /**
         * The result field's content at construction time; doInBackground compares it with the
         * source text to decide whether to cache.
         */
        private CharSequence previousText = resultText.getText();



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All visible work depends on the live input being non-empty. For an empty input busy
            // and the progress bar stay untouched, and doInBackground finds an empty snapshot and
            // does nothing.
            if (inputText.getText().length() > 0) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                busy = true;

                sameLanguage = false;
                setupTts(toCodesSorted.get(toSpinner.getSelectedItemPosition()));

                // The translate button turns 0 to 180 degrees. An existing result fades from black
                // to light gray to mark it as outdated.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(translateButton, "rotation", 0.0f, 180.0f);

                if (resultText.getText().length() > 0) {
                    Integer colorFrom1 = Color.parseColor("#000000");
                    Integer colorTo1 = Color.parseColor("#CCCCCC");
                    ValueAnimator colorAnimation1 = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom1, colorTo1);
                    colorAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator1) {
                            resultText.setTextColor((Integer) animator1.getAnimatedValue());
                        }
                    });
                    colorAnimation1.start();
                }

                anim1.start();
                progressBar.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (sourceText.length() > 0) {
                // When the source and target languages are equal, the lookup is skipped and
                // sameLanguage is set. onPostExecute then echoes the input as the result.
                if (!fromLanguage.equals(toLanguage)) {

                    try {
                        String foundTrans;
                        // The database is opened on every run and is only closed in onDestroy.
                        translationDatabase.openDatabase();

                        foundTrans = translationDatabase.findTranslation(fromCodesSorted.get(fromPosition),
                                toCodesSorted.get(toPosition), sourceText);

                        // A cached translation skips the network and marks the connection as
                        // available, so onPostExecute takes the normal path even when offline.
                        if (foundTrans != null) {
                            fromCache = true;
                            translatedText = foundTrans;
                            internetAvailable = true;

                        } else {

                            // Without a network, internetAvailable becomes false and onPostExecute
                            // shows the no-internet toast instead of a result.
                            if (!TranslateUtils.isNetworkConnected(getApplicationContext())) {
                                internetAvailable = false;
                            } else {

                                internetAvailable = true;
                                fromCache = false;
                                String translation = null;

                                // The first service is asked only when both codes are supported. A
                                // JSON error leaves translation null, which sends the request to
                                // the second service.
                                if (TranslateUtils.isSupportedLanguage(fromCodesSorted.get(fromPosition)) &&
                                        TranslateUtils.isSupportedLanguage(toCodesSorted.get(toPosition))) {
                                    try {
                                        translation = AppUtils.requestTranslation(sourceText,
                                                fromCodesSorted.get(fromPosition), toCodesSorted.get(toPosition));
                                        translationSource = "D";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (translation == null) {
                                    // Fallback path: the first URL built for the text and language
                                    // pair is fetched through the JSON client.
                                    JsonRequestClient client = new JsonRequestClient();
                                    String urlParam = TranslateUtils.buildTranslateUrl(sourceText,
                                            fromCodesSorted.get(fromPosition), toCodesSorted.get(toPosition))[0];

                                    translation = client.fetch(urlParam);

                                    translationSource = "G";
                                }

                                // When both services return null, translatedText stays the empty
                                // string and nothing is cached.
                                if (translation != null) {
                                    translatedText = translation;
                                } else {
                                    // Toasts must be shown from the UI thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), getResources()
                                                    .getString(R.string.errorURL), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    failed = true;
                                }

                                // A result is cached only when the source differs from the earlier
                                // result text, the request did not fail, and the result field held
                                // text other than "False" before this run.
                                if (!sourceText.equals(previousText.toString()) && !failed) {
                                    if (!previousText.toString().equals("False") &&
                                            !previousText.toString().equals("")) {
                                        translationDatabase.saveTranslation(fromCodesSorted.get(fromPosition),
                                                toCodesSorted.get(toPosition), sourceText, translatedText);
                                    }
                                }
                            }
                        }
                    } catch (SQLException sqle) {
                        // On a database error only the log entry is written. translatedText stays
                        // empty, so the result field is cleared in onPostExecute.
                        Log.e("SQL Helper", "Cant open database");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    sameLanguage = true;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Offline path: the toast appears and the progress bar and busy flag are cleared, and
            // the gray result text keeps its faded color.
            if (!internetAvailable) {
                Toast.makeText(getApplicationContext(), R.string.no_internet_msg, Toast.LENGTH_LONG).show();

                progressBar.setVisibility(View.INVISIBLE);
                busy = false;
            } else {
                // Checks the input field as it is now, not the snapshot taken at construction. If
                // it was emptied meanwhile, only the progress bar and busy are cleared.
                if (inputText.getText().length() > 0) {
                    // The label reads "From DB" on a cache hit, otherwise "From API " plus the
                    // source letter, for example "From API G".
                    trackEvent("Main", "Translate", fromCache ? "From DB" : "From API " + translationSource, appContext);
                    if (sameLanguage) {
                        // The player is released before a new one is created for the sound, on
                        // both branches.
                        player.release();
                        player = MediaPlayer.create(MainActivity.this, R.raw.plop2);
                        progressBar.setVisibility(View.INVISIBLE);
                        player.start();
                        Integer colorFrom1 = Color.parseColor("#CCCCCC");
                        Integer colorTo1 = Color.parseColor("#000000");
                        ValueAnimator colorAnimation1 = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom1, colorTo1);
                        colorAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator2) {
                                resultText.setTextColor((Integer) animator2.getAnimatedValue());

                            }
                        });
                        colorAnimation1.start();
                        // Same-language case: the result field shows the current input text
                        // unchanged.
                        resultText.setText(inputText.getText());
                        busy = false;
                    } else {
                        player.release();
                        player = MediaPlayer.create(MainActivity.this, R.raw.plop2);
                        progressBar.setVisibility(View.INVISIBLE);
                        player.start();
                        Integer colorFrom1 = Color.parseColor("#CCCCCC");
                        Integer colorTo1 = Color.parseColor("#000000");
                        ValueAnimator colorAnimation1 = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom1, colorTo1);
                        colorAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator2) {
                                resultText.setTextColor((Integer) animator2.getAnimatedValue());

                            }
                        });
                        colorAnimation1.start();
                        String capitalized;
                        try {

                            // Uppercases the first non-space character of the text and the first
                            // after every '.'. For example, "hello. world" becomes "Hello. World":
                            // 'h' is raised, the '.' sets the flag, the space is skipped and 'w'
                            // is raised. Empty text leaves the loop unentered.
                            StringBuilder builder = new StringBuilder(translatedText);
                            boolean nextUpper = true;

                            for (int j = 0; j < builder.length(); j++) {

                                if (builder.charAt(j) == '.') {
                                    nextUpper = true;
                                    continue;
                                }
                                if (nextUpper && !Character.isWhitespace(builder.charAt(j))) {

                                    builder.setCharAt(j, Character.toUpperCase(builder.charAt(j)));
                                    nextUpper = false;
                                }
                            }

                            capitalized = builder.toString();
                        } catch (StringIndexOutOfBoundsException e) {
                            capitalized = translatedText;
                        }
                        // The interstitial check runs only on the translated path, not when the
                        // two languages are the same.
                        maybeShowInterstitial();

                        SharedPreferences.Editor editor = prefs.edit();

                        // The shown result is saved as "lastTo" and restored on the next launch
                        // when no text is handed in.
                        editor.putString("lastTo", capitalized);
                        editor.apply();

                        resultText.setText(capitalized,
                                TextView.BufferType.NORMAL);
                        busy = false;
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    // The input was emptied while the task ran, so no result is shown.
                    busy = false;
                }
            }
        }
    }

    public void registerGcm() {
        // Runs only with Play services working and while "registerUser" is still true, which is
        // its default before any registration.
        if (isPlayServicesAvailable() && prefs.getBoolean("registerUser", true)) {

            GcmRegistrationManager mRegistrationManager = GcmRegistrationManager
                    .getInstance(this);
            mRegistrationManager.register(new RegistrationCallback() {

                @Override
                public void onSuccess(final String registrationId) {

                    // An empty or null registration id is ignored, so nothing is sent to the
                    // server.
                    if ((null != registrationId) && (!registrationId.isEmpty())) {

                        GcmServerRegistrar mServerRegistrar = GcmServerRegistrar
                                .getInstance(getApplicationContext());
                        mServerRegistrar.sendRegistrationToServer(registrationId,
                                new RegistrationCallback() {

                                    @Override
                                    public void onSuccess(final String registrationId) {

                                        try {
                                            // The server reply is parsed as an integer, and only a
                                            // reply of 1 clears "registerUser" so later launches
                                            // skip registration. A non-numeric reply is caught and
                                            // ignored, and the next launch tries again.
                                            if ((registrationId != null) && (Integer.parseInt(registrationId) == 1)) {
                                                SharedPreferences.Editor edit = prefs.edit();
                                                edit.putBoolean("registerUser", false);
                                                edit.apply();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError(final String errorMessage) {
                                    }
                                });
                    }

                }

                @Override
                public void onError(final String errorMessage) {
                }

            });

        } else {
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_ajustes: {
                trackEvent("Top Menu", "OverflowMenu", "Ajustes", appContext);
                Intent intent = new Intent(this, configActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation2, R.anim.animation1);
                result = true;
                break;
            }
            case R.id.menu_privacidad: {
                trackEvent("Top Menu", "OverflowMenu", "Privacidad", appContext);
                Intent intent = new Intent(this, PrivacyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation2, R.anim.animation1);
                result = true;
                break;
            }
            case R.id.menu_comentarios: {
                trackEvent("Top Menu", "OverflowMenu", "EnviarComentario", appContext);
                // Opens an email app with a preset subject, addressed through a mailto URI built
                // from the email resource.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Form from app");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setData(Uri.parse("mailto:" + getResources().getString(R.string.email)));
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(emailIntent);
            }
            // The feedback case has no break, so control continues into default and result comes
            // from the superclass.
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Shuts down the last engine and creates a new one for the given language code. Pitch, rate,
     * language and the progress listener are applied only after initialization succeeds.
     */
    private void setupTts(final String code) {
        if (tts != null) {
            tts.shutdown();
            speaking = false;
        }
        tts = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // tts is read when the callback runs, so the settings go to whatever
                        // engine the field holds at that moment.
                        if (status == TextToSpeech.SUCCESS && tts != null) {
                            tts.setLanguage(LocaleMapper.toLocale(code));
                            // Pitch 1.5 and rate 0.8 are relative to the engine's normal value of
                            // 1.0, giving a higher, slower voice.
                            tts.setPitch(1.5f);
                            tts.setSpeechRate(0.8f);
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String utteranceId) {

                                }

                                @Override
                                public void onDone(String utteranceId) {
                                    // Utterance callbacks arrive off the main thread, so the flag
                                    // change is posted to the UI thread where the listen button
                                    // reads it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            speaking = false;
                                        }
                                    });
                                }

                                @Override
                                public void onError(String utteranceId) {

                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 carries a chosen account name, stored in the static accountName.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        }
        switch (requestCode) {
            case speechRequestCode: {
                // A cancelled recognizer returns no data and is ignored. The top result must be
                // non-empty, since its first character is read.
                if (data != null) {
                    trackEvent("Utilbar", "SpeechTranslate", "Translation", appContext);
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String topResult = results.get(0);
                    // Only the first letter of the top result is uppercased and the rest
                    // lowercased. For example, "HELLO World" becomes "Hello world".
                    inputText.setText(Character.toUpperCase(topResult.charAt(0)) + topResult.subSequence(1, topResult.length()).toString().toLowerCase(), TextView.BufferType.NORMAL);
                    // Clicking translate runs the full handler, so the spoken text is saved,
                    // translated and counted as a normal tap.
                    translateButton.performClick();
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    public void onBackPressed() {//Se muestra el cuadro de dialogo para salir

        // Builds the custom exit dialog. Each release, density and rotation branch requests
        // FEATURE_NO_TITLE, so the result is the same in every case.
        final Dialog dialog = new Dialog(this);

        if (Build.VERSION.RELEASE.startsWith("1.") ||
                Build.VERSION.RELEASE.startsWith("2.0") ||
                Build.VERSION.RELEASE.startsWith("2.1")) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW
                    || getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int rotation = wm.getDefaultDisplay().getRotation();
                if (rotation == 90 || rotation == 270) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } else {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
            } else {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }

        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.exit_prompt_layout, null);

        TextView dialogText = (TextView) dialogLayout.findViewById(R.id.promptMessage);
        dialogText.setText(getString(R.string.prompt_msg));

        Button dialogCancel = (Button) dialogLayout.findViewById(R.id.promptCancel);
        dialogCancel.setText(getString(R.string.rate_cancel));
        dialogCancel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                trackEvent("Salida", "ExitPrompt", "Cancel", appContext);
                dialog.dismiss();
            }
        });

        Button dialogMiddle = (Button) dialogLayout.findViewById(R.id.promptMiddle);
        dialogMiddle.setText(getString(R.string.prompt_middle_option));
        dialogMiddle.setOnClickListener(new OnClickListener() {

            // Opens the developer's store page with campaign parameters and closes the dialog.
            public void onClick(View v) {
                trackEvent("Salida", "ExitPrompt", "MasApps", appContext);
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer) + "&utm_source=app&utm_medium=menu&utm_campaign=crosslink");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                dialog.dismiss();
            }
        });

        Button dialogQuit = (Button) dialogLayout.findViewById(R.id.promptQuit);
        dialogQuit.setText(getString(R.string.rate));
        dialogQuit.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                trackEvent("Salida", "ExitPrompt", "Exit", appContext);

                // Quit saves the spinner positions under the keys that translate writes and the next
                // start reads, and the suggestion counts under their own keys.
                Editor edit = prefs.edit();
                edit.putInt("fromSpinner", fromSpinner.getSelectedItemPosition());
                edit.putInt("fromSpinnerSuggestions", fromSuggestions);
                edit.putInt("toSpinner", toSpinner.getSelectedItemPosition());
                edit.putInt("toSpinnerSuggestions", toSuggestions);
                edit.apply();

                // The exit ad runs only when inter_exit is "1", the last translation had a
                // network, a translation was requested this session and the Facebook app is
                // installed. Otherwise the activity finishes at once.
                boolean adsActive = getString(R.string.inter_exit).equals("1");

                if (adsActive && internetAvailable && translatedOnce && AppUtils.isFacebookInstalled(appContext)) {
                    // exitAfterAd must be set before showAd so the Facebook listener ends the app
                    // after the ad closes.
                    exitAfterAd = true;
                    showAd(2);
                } else {
                    finish();
                }

                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the translation database, the sound, the speech engine and the Facebook
        // interstitial before the superclass teardown.
        translationDatabase.closeDatabase();
        player.release();
        tts.shutdown();
        destroyed = true;

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }

        super.onDestroy();
    }
}
