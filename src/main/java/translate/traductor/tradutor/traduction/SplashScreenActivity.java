/*
 * Shows a portrait splash layout with a spinning image for about one second, then hands over to
 * MainActivity from a one-shot Timer task and closes itself. The Timer is kept in a field so that
 * onDestroy can cancel it.
 */
package translate.traductor.tradutor.traduction;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {

    ImageView rotatingImage;
    Timer splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);

        rotatingImage = (ImageView) findViewById(R.id.rosa);
        // One full turn, 0 to 360 degrees, over 1500 ms, so the hand-off at 1000 ms comes about
        // two thirds of the way round.
        ObjectAnimator rotAnim = ObjectAnimator.ofFloat(rotatingImage, "rotation", 0f, 360f);
        rotAnim.setDuration(1500);
        rotAnim.setRepeatMode(ObjectAnimator.RESTART);
        rotAnim.start();

        // run executes on the Timer's background thread, not the UI thread, and calls
        // startActivity and finish from there.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // stop splash screen
                Intent intent = new Intent().setClass(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                // close this activity
                finish();
            }
        };

        splash = new Timer();
        // Fires once after 1000 ms; no period is given, so it does not repeat.
        splash.schedule(task, 1000L);
    }

    /**
     * Ends the timer's thread, and with it a task still pending when the user leaves the splash.
     */
    @Override
    protected void onDestroy() {
        splash.cancel();
        super.onDestroy();
    }
}
