/*
 * A settings screen whose three controls share one SharedPreferences file, myPreferences. The
 * copy-detector checkbox stores copyDetector and starts or stops the Clip service to match. The
 * speech spinner is filled only after an ordered broadcast to the speech recogniser returns its
 * supported languages, and picking an entry stores it as languagePreference. The clear-cache
 * button rewrites the translation database through MainActivity.translationDatabase. showLanguages
 * and the spinner listener share selectedIndex, so restoring a selection is not taken as a user
 * choice.
 */
package translate.traductor.tradutor.traduction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import translate.traductor.tradutor.traduction.tools.Clip;

public class configActivity extends AppCompatActivity {

    SharedPreferences preferences;
    CheckBox copyCheckBox;
    TextView versionText;
    Spinner speechSpinner;
    /**
     * Stays -1 until showLanguages runs, and after that holds the position speechSpinner currently
     * shows.
     */
    int selectedIndex = -1;
    /**
     * The same list object the recogniser returned, including any Default entry showLanguages
     * inserts. The spinner listener reads it by position.
     */
    List<String> languages;
    Context appContext;
    boolean copyDetectorEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appContext = this.getApplicationContext();
        preferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
        copyCheckBox = (CheckBox) findViewById(R.id.copied);
        // A missing key counts as enabled, so the detector is on until the user clears the box.
        copyDetectorEnabled = preferences.getBoolean("copyDetector", true);
        if (copyDetectorEnabled) {
            copyCheckBox.setChecked(true);
        } else {
            copyCheckBox.setChecked(false);
        }
        copyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                if (copyCheckBox.isChecked()) {
                    preferencesEditor.putBoolean("copyDetector", true);
                    preferencesEditor.apply();
                    // Starting a service that is already running only delivers another start
                    // request; it does not create a second instance.
                    startService(new Intent(configActivity.this,Clip.class));
                } else {
                    preferencesEditor.putBoolean("copyDetector", false);
                    preferencesEditor.apply();
                    // Only turning the detector off is tracked; turning it on sends no event.
                    MainActivity.trackEvent("Configuration", "Copy detector", "False", appContext);
                    stopService(new Intent(configActivity.this,Clip.class));
                }
            }
        });
        versionText = (TextView) findViewById(R.id.version);
        // The shown version is fixed text, not read from the package.
        String stringVersion = "Version: 1";
        versionText.setText(stringVersion);
        speechSpinner = (Spinner) findViewById(R.id.speechSpinner);
        speechSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips a callback for the position already shown, at first the one that
                // showLanguages restores or leaves at 0, so showing the list neither rewrites the
                // stored language nor shows the toast.
                if (selectedIndex != position) {
                    String speechPrompt = getResources().getString(R.string.speech_prompt_msg);
                    final Toast msgPrompt;
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    // Stores the entry's text, for example "fr-FR" or "Default", not its position,
                    // so showLanguages can find it again by value.
                    preferencesEditor.putString("languagePreference", languages.get(position));
                    preferencesEditor.apply();
                    msgPrompt = Toast.makeText(getApplicationContext(), speechPrompt + " " + languages.get(position) + ".", Toast.LENGTH_LONG);
                    msgPrompt.show();
                }
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        Button bClean = (Button) findViewById(R.id.clearCache);
        bClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.trackEvent("OverflowMenu", "CleanCache", null, appContext);
                // Overwrites translation.db with the asset copy on the UI thread and shows the
                // done toast, so MainActivity.translationDatabase must already be set.
                MainActivity.translationDatabase.copyFromAssetsWithToast(getApplicationContext());
            }
        });
        Intent languageIntent  = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // LanguageListReceiver is the final receiver, so it runs after the recogniser has added
        // its results to the broadcast's result extras. Until then the spinner has no items.
        sendOrderedBroadcast(languageIntent, null, new LanguageListReceiver(), null,
                Activity.RESULT_OK, null, null);
        this.setTitle(R.string.app_config);
    }

    /**
     * An inner, not static, class, so onReceive can call showLanguages on this activity.
     */
    public class LanguageListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultExtras(true) gives an empty Bundle rather than null when no extras were
            // set, so the containsKey check is enough. Without a language list the spinner stays
            // empty.
            Bundle extras = getResultExtras(true);
            if (extras.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                showLanguages(extras.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES),
                        extras.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE));
            }
        }
    }

    private void showLanguages(List<String> returnedLanguages, String preference) {
        languages = returnedLanguages;
        // With no recogniser default, Default heads the list and no stored choice is restored.
        if (preference == null) {
            returnedLanguages.add(0, "Default");
        }
        // The adapter holds an array copy of the list, so "Default" is added to it first, to keep
        // the spinner positions those of languages.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,
                returnedLanguages.toArray(new String[returnedLanguages.size()]));
        speechSpinner.setAdapter(adapter);

        // The spinner first shows position 0 when there is nothing to restore.
        selectedIndex = 0;
        if (preference != null) {
            // A stored languagePreference takes precedence over the recogniser's default. indexOf
            // returns -1 when the stored value is not in the list, which leaves position 0.
            selectedIndex = Math.max(0, returnedLanguages.indexOf(preferences.getString ("languagePreference",preference)));
            // selectedIndex is set before setSelection, so the listener sees the same position and
            // neither saves nor shows the toast.
            speechSpinner.setSelection(selectedIndex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // Up is sent through onBackPressed so that it plays the same exit animation as the
            // Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. The override must follow it directly to replace the default
        // exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.animation1_back, R.anim.animation2_back);
    }
}
