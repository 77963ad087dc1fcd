/*
 * Starts the Clip service whenever this receiver gets a broadcast. The intent's action is never
 * checked, so any broadcast delivered here starts it.
 */
package translate.traductor.tradutor.traduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import translate.traductor.tradutor.traduction.tools.Clip;

public class BootUpReceiver extends BroadcastReceiver {
    public BootUpReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,Clip.class));
    }
}
