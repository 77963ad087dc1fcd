/*
 * Shows the text passed in the SELECTED_TEXT extra in a title-less window with a close button.
 * When AppUtils reports a network connection, it also adds a 300 by 300 native ad to the
 * native_ad_clip container. Without a connection the container stays empty and no ad request is
 * made.
 */
package translate.traductor.tradutor.traduction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class ClipWindow extends AppCompatActivity {

    TextView clipText;
    ImageButton closeButton;
    Spinner languageSpinner;
    ArrayList<String> suggestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clip);
        LinearLayout native_ad_clip = (LinearLayout) findViewById(R.id.native_ad_clip);
        if(AppUtils.isNetworkConnected(this)) {
            NativeExpressAdView nativeAd = new NativeExpressAdView(this);
            // AdSize takes density-independent pixels, so the container needs room for a 300 by
            // 300 dp view.
            nativeAd.setAdSize(new AdSize(300, 300));
            nativeAd.setAdUnitId(getString(R.string.native_zoom_unit_id));
            AdRequest nativeRequest = new AdRequest.Builder().build();
            native_ad_clip.addView(nativeAd);
            nativeAd.loadAd(nativeRequest);
            // Every callback is empty, so a failed or closed ad changes nothing and the clip text
            // shows either way.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
        suggestions = new ArrayList<String>();
        languageSpinner = (Spinner) findViewById(R.id.toClip);
        Intent intentCallClipWindow = getIntent();
        // getStringExtra returns null when the caller set no SELECTED_TEXT extra, and the TextView
        // then shows no text.
        String receivedText = intentCallClipWindow.getStringExtra("SELECTED_TEXT");
        clipText = (TextView) findViewById(R.id.textClip);
        clipText.setText(receivedText);
        closeButton = (ImageButton) findViewById(R.id.close_clip);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this window and returns no result to whoever opened it.
                finish();
            }
        });

    }
}
