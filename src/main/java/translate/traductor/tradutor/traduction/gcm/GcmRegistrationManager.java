package translate.traductor.tradutor.traduction.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import translate.traductor.tradutor.traduction.MainActivity;

/**
 * All state is static, so every caller shares the same GCM instance, registration ID and context.
 */
public class GcmRegistrationManager {

	static String regId = null;
	static String senderId = "";
	static GoogleCloudMessaging gcm;
	static Context context;
	static GcmRegistrationManager instance = null;

	/**
	 * Each call replaces the shared context, even when the instance already exists.
	 */
	public static GcmRegistrationManager getInstance(Context applicationContext) {
		context = applicationContext;
		if (instance == null) {
			instance = new GcmRegistrationManager();
		}
		return instance;
	}

	private GcmRegistrationManager() {
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the
	 * application's shared preferences.
	 * @param callback
	 */
	public void register(final RegistrationCallback callback) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				try {
					// The GoogleCloudMessaging instance is created once and then reused.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// The sender ID is read from GcmPrefs on every call, so a newly saved one
					// takes effect on the next register.
					senderId = GcmPrefs.getSenderId(context);
					regId = gcm.register(senderId);
					msg = regId;
				} catch (IOException ex) {
					ex.printStackTrace();
					return null;
				}
				storeRegistrationId(context, regId);
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				notifyResult(msg);
			}

			protected void notifyResult(String msg) {
				if (msg == null) {
					callback.onError("Error happen while executing registerCGM");
				} else {
					callback.onSuccess(msg);
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// The registration ID is stored together with the versionCode it was obtained under.
		// commit() writes synchronously, which is acceptable on this background thread.
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("GCM", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		// The preferences file is named after MainActivity's simple class name.
		return context.getSharedPreferences(MainActivity.class.getSimpleName(), 
				Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	
}
