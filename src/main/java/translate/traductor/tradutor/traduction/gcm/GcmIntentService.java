/*
 * Handles each incoming GCM intent on the IntentService worker thread and turns it into a
 * notification through GcmNotifier. Send errors and server-side deletions become notifications
 * that show the raw extras. Ordinary messages use the Title, Description and Link extras. An
 * intent with empty extras shows nothing.
 */
package translate.traductor.tradutor.traduction.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				GcmNotifier.showNotification(this, "Send error", extras.toString(), null);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				GcmNotifier.showNotification(this, "Deleted messages on server",
						extras.toString(), null);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				// A non-empty Link is passed on so that tapping the notification opens it;
				// otherwise null makes GcmNotifier open MainActivity instead.
				if (extras.getString("Link") != null && !extras.getString("Link").equals("")) {
					GcmNotifier.showNotification(this, extras.getString("Title"),
							extras.getString("Description"), extras.getString("Link"));
				} else {
					GcmNotifier.showNotification(this, extras.getString("Title"),
							extras.getString("Description"), null);
				}
				Log.i("GCM", "Received: " + extras.toString());
			}
		}
		// This line is reached on every path, including empty extras, so the wake lock held for
		// this intent is released.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
