/*
 * Sends this device's GCM registration ID to the app's server. sendRegistrationToServer starts a
 * ServerRegistrationTask, which in the background builds a JSON object with the ID, device name,
 * OS version, package, locale and country, then posts it to the URL saved by GcmPrefs. The
 * response body, or null on any failure, reaches the RegistrationCallback on the main thread. The
 * singleton keeps the context from the latest getInstance call, and the task reads it when it
 * runs.
 */
package translate.traductor.tradutor.traduction.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GcmServerRegistrar {

	String nameKey = "name";
	String defaultEmail = "email@server.example";

	private static Context appContext = null;
	private static GcmServerRegistrar instance = null;

	/**
	 * Each call replaces the stored context, even when the instance already exists.
	 */
	public static GcmServerRegistrar getInstance(Context applicationContext) {
		GcmServerRegistrar.appContext = applicationContext;
		if (instance == null) {
			instance = new GcmServerRegistrar();
		}
		return instance;
	}

	private GcmServerRegistrar() {
	}

	/**
	 * Sends the registration ID to the server over HTTP
	 * @param regid
	 * @param callback
	 */
	public void sendRegistrationToServer(String regid, RegistrationCallback callback) {
		// The task runs off the main thread, so this method returns before the post finishes.
		ServerRegistrationTask task = new ServerRegistrationTask(regid, callback);
		task.execute();
	}

	/**
	 * Get the country code using the SIM card information
	 * @param cont
	 * @return country country code or null in case of any error
	 */
	public static String getCountryCode(Context cont)
	{		
		String result;
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM country wins when it is a two-letter code, lowercased with a fixed locale;
			// for example, "FR" gives "fr".
			result = telephonyManager.getSimCountryIso();
			if (result != null && result.length() == 2)	return result.toLowerCase(Locale.US);		
			// The network country is only tried on non-CDMA phones. Any exception, such as a
			// missing telephony service, ends in null.
			if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
			{
				result = telephonyManager.getNetworkCountryIso();
				if (result != null && result.length() == 2) return result.toLowerCase(Locale.US);			
			}
		}
		catch(Exception e)
		{}
		return null;
	}

	/**
	 * Returns sdk version and Android release to be send to server
	 * @return SDK level and Android release
	 */
	public String getAppVersion() {
		String apiLevel = android.os.Build.VERSION.RELEASE;
		// For example, SDK level 19 with release "4.4.2" gives "19 (4.4.2)".
		return String.valueOf(Build.VERSION.SDK_INT) + " (" + apiLevel + ")";
	}

	/**
	 * Returns the consumer friendly device name
	 * @return device name
	 */
	public static String getDeviceName() {
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		// A model that already begins with the manufacturer is used alone. Otherwise HTC is kept
		// uppercase and other makers are capitalized, so "samsung" with "SM-G900F" gives "Samsung
		// SM-G900F".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return manufacturer.equalsIgnoreCase("HTC")?
					"HTC " + model : capitalize(manufacturer) + " " + model;
		}
	}

	// Capitalizes the first letter of every word
	private static final String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] chars = s.toCharArray();
		String result = "";
		boolean capitalizeNext = true;
		for (char c : chars) {
			// Only whitespace re-arms the flag, and non-letters do not use it up, so "1abc def"
			// becomes "1Abc Def".
			if (capitalizeNext && Character.isLetter(c)) {
				result = result + Character.toUpperCase(c);
				capitalizeNext = false;
			} else {
				if (Character.isWhitespace(c)) {
					capitalizeNext = true;
				}
				result = result + c;
			}
		}
		return result;
	}


	class ServerRegistrationTask extends AsyncTask<String, Void, String> {

		private String regId = null;
		private final RegistrationCallback callback;

		public ServerRegistrationTask(String regId, RegistrationCallback callback) {
			this.regId = regId;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(String... params) {
			return postRegistration(params);
		}

		@Override
		protected void onPostExecute(String result) {
			notifyCallback(result);
		}

		protected String postRegistration(String... params) {
			String result = null;
			JSONObject holder = new JSONObject();
			try {
				String name = getDeviceName();
				String email = "No";
				holder.put("gcm_regid", this.regId);
				holder.put("name", name);
				holder.put("email", email);
				holder.put("package", appContext.getPackageName());
				holder.put("version", getAppVersion());
				holder.put("language", Locale.getDefault().toString());
				// When the country is null, Android's JSONObject.put removes the key, so the field
				// is left out rather than sent as null.
				holder.put("country", getCountryCode(appContext));
				HttpParams httpParams = new BasicHttpParams();
				// Ten-second limits apply both to connecting and to waiting for data.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient client = new DefaultHttpClient(httpParams);
				StringEntity se = new StringEntity(holder.toString());
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
				String url = GcmPrefs.getServerUrl(appContext) + "api-user/";
				HttpPost post = new HttpPost(url);
				post.setEntity(se);

				// The body is returned whatever the HTTP status, so a server error page still
				// counts as success for the callback.
				HttpResponse response = client.execute(post);
				try {
					HttpEntity responseEntity = response.getEntity();
					result = EntityUtils.toString(responseEntity);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Any failure while building or sending the request leaves the result null.
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * A failed post leaves the result null and goes to onError.
		 */
		protected void notifyCallback(String result) {
			if (result == null) {
				callback.onError("Error happen while posting the registration");
			} else {
				callback.onSuccess(result);
			}
		}

	}
}
