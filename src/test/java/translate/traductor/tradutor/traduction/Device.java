package translate.traductor.tradutor.traduction;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** What a device gives the app and a user does on it, shared by the tests. */
final class Device {

    static final File DATABASE = new File("data/data/translate.traductor.tradutor.traduction/databases/translation.db");

    /** A fresh install: no saved translations; the player plays the app's sounds. */
    static void install() {
        DATABASE.delete();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Types the text, taps translate and waits for the result to be shown. */
    static void translate(MainActivity main, String text) throws Exception {
        ((EditText) main.findViewById(R.id.inputText)).setText(text);
        main.findViewById(R.id.translateButton).performClick();
        main.translateTask.get(20, TimeUnit.SECONDS);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Both networks disconnected. */
    static void offline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    static String result(MainActivity main) {
        return String.valueOf(((android.widget.TextView) main.findViewById(R.id.resultText)).getText());
    }

    static int savedRows() {
        MainActivity.translationDatabase.openDatabase();
        Cursor rows = MainActivity.translationDatabase.database.rawQuery("select count(*) from saved_traductions", null);
        rows.moveToFirst();
        return rows.getInt(0);
    }
}
