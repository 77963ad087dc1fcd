/*
 * Robolectric check that the splash screen shows its image, then starts MainActivity and finishes
 * itself.
 */
package translate.traductor.tradutor.traduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashTurnsItsImageThenStartsMainAndFinishes() throws Exception {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ImageView rosa = splash.findViewById(R.id.rosa);
        assertNotNull(rosa.getDrawable());
        Intent next = null;
        // The splash screen starts the next screen after a delay, so the check polls up to 50
        // times at 100 ms, about five seconds, before asserting.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen must finish itself so that back does not return to it.
        assertTrue(splash.isFinishing());
    }
}
