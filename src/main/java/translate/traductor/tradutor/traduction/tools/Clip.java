/*
 * Watches the clipboard for as long as the service lives: onCreate registers one listener and
 * onDestroy removes that same instance, so no callbacks arrive after the service ends. Each change
 * whose first item has text starts ClipWindow in a new task, with that text as "SELECTED_TEXT".
 * Clips that are empty or hold no text are ignored. The service is meant to be started, not bound.
 */
package translate.traductor.tradutor.traduction.tools;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import translate.traductor.tradutor.traduction.ClipWindow;

/**
 * Copy detector: while it runs, each clipboard change that holds text opens ClipWindow with that
 * text as "SELECTED_TEXT".
 */
public class Clip extends Service {

	/**
	 * Set in onCreate; onDestroy relies on it being set.
	 */
	private ClipboardManager clipboard;

	private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
			new ClipboardManager.OnPrimaryClipChangedListener() {
				@Override
				public void onPrimaryClipChanged() {
					ClipData clip = clipboard.getPrimaryClip();
					if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
						Intent intent = new Intent(Clip.this, ClipWindow.class);
						// Required because the activity is started from a service, which has no
						// task of its own.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("SELECTED_TEXT", clip.getItemAt(0).getText().toString());
						startActivity(intent);
					}
				}
			};

	@Override
	public void onCreate() {
		super.onCreate();
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.addPrimaryClipChangedListener(clipListener);
	}

	@Override
	public void onDestroy() {
		clipboard.removePrimaryClipChangedListener(clipListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service only runs when started.
		return null;
	}
}
