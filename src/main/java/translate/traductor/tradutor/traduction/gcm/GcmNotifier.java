/*
 * Posts one notification that opens either a link or MainActivity when tapped, with the default
 * notification sound and the full message in expanded form.
 */
package translate.traductor.tradutor.traduction.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import translate.traductor.tradutor.traduction.MainActivity;
import translate.traductor.tradutor.traduction.R;

public class GcmNotifier {

	private static NotificationManager notificationManager;

	public static void showNotification(Context context, String title, String message, String link) {
		// A missing title or message drops the notification silently.
		if (title == null || message == null ) {
			return;
		}
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent;
		
		if(link != null && !link.equals("")) {
			// Open the link when the notification is tapped
			final Uri data = Uri.parse(link);
			intent = new Intent(Intent.ACTION_VIEW, data);
		} else {
			intent = new Intent().setClass(context, MainActivity.class);
		}		
		// The title is attached as an extra to whichever intent is chosen.
		intent.putExtra("extranptificationmsg", title);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent whenever the intents
		// match and replaces its extras with this title.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.mipmap.ic_launcher)
		.setAutoCancel(true)
		.setSound(sound)
		.setContentTitle(title)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		.setContentText(message);
		mBuilder.setContentIntent(contentIntent);		
		// Because the ID is fixed at 112233, each new notification replaces the previous one
		// instead of stacking.
		notificationManager.notify(112233, mBuilder.build());
		
	}
}
