/*
 * Stores and reads the GCM sender ID and server URL in the private "tempprefname" preferences;
 * each getter returns null until its matching save has run.
 */
package translate.traductor.tradutor.traduction.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GcmPrefs {
	
	
	
	
	public static void saveSenderId(Context context, String senderId) {
		SharedPreferences prefs = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("tempprefname_senderId", senderId);
		edit.apply();
	}

	public static void saveServerUrl(Context context, String serverUrl) {
		if (!serverUrl.endsWith("\\") && !serverUrl.endsWith("/")) {
			serverUrl += "/";
		}
		if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
			serverUrl = "http://" + serverUrl;
		}
		SharedPreferences prefs = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("tempprefname_serverurl", serverUrl);
		edit.apply();
	}

	public static String getSenderId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		return prefs.getString("tempprefname_senderId", null);
	}

	public static String getServerUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		return prefs.getString("tempprefname_serverurl", null);
	}
}
