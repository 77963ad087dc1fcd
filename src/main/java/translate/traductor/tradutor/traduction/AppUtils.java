/*
 * Static helpers for the translator's screens: connectivity, installed-package and volume checks,
 * two dialogs, and a translation request. showZoomDialog uses isNetworkConnected to decide whether
 * to load a native ad into the zoom layout. It then sizes the text by its length before showing
 * it. showRateDialog records the user's choice in the "myPreferences" file, and both dialogs
 * report events through MainActivity.trackEvent. requestTranslation builds a JSON-RPC body and
 * hands it to JsonRpcClient, returning that client's reply as a string.
 */
package translate.traductor.tradutor.traduction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import org.json.JSONException;
import org.json.JSONObject;

import translate.traductor.tradutor.traduction.tools.JsonRpcClient;
import translate.traductor.tradutor.traduction.tools.TranslateUtils;

public class AppUtils {

	/**
	 * The result is true when any checked entry is in the CONNECTED state and false for an empty
	 * array; entries past index 1 never affect it.
	 */
	public static boolean isNetworkConnected(Context cont) {
		ConnectivityManager cm = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connectedMobile = false;
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Only the first two networks are checked
		for (int i = 0; i < 2 && i < netInfo.length; ++i) {
			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
				connectedMobile = true;
		}
		return connectedMobile;
	}
	
	
	
	/**
	 * A NameNotFoundException from the lookup means the package is not installed; a lookup that
	 * returns normally counts as installed.
	 */
	public static boolean isPackageInstalled(Context cont, String packagename) {
		boolean found = true;
		try {
			cont.getPackageManager().getApplicationInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}
	
	
	
	/**
	 * True if any of the four package names is installed; the checks stop at the first hit.
	 */
	public static boolean isFacebookInstalled(Context cont)
	{
		return isPackageInstalled(cont, "com.facebook.katana") ||
				isPackageInstalled(cont, "com.facebook.orca") ||
				isPackageInstalled(cont, "com.facebook.android") ||
				isPackageInstalled(cont, "com.facebook.lite");
	}
	
	
	/**
	 * The same test over two package names.
	 */
	public static boolean isWhatsappInstalled(Context cont)
	{
		return isPackageInstalled(cont, "com.whatsapp") || isPackageInstalled(cont, "com.whatsapp.wallpaper");
	}
	
	
	
	
	
	/**
	 * Shows the text enlarged in a cancelable dialog with a close button and, when a network is
	 * up, a native ad in the layout's ad container.
	 */
	public static void showZoomDialog (final Activity activity, CharSequence text)
	{
		final Context cont = activity.getApplicationContext();
		final Dialog dialog = new Dialog(activity);
		// The transparent window background means only the inflated layout is visible, not the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setCancelable(true);
		// Each branch of the version, density and rotation checks requests FEATURE_NO_TITLE, so
		// the dialog is untitled on every device; Android requires this request to happen before
		// setContentView below.
		if (android.os.Build.VERSION.RELEASE.startsWith("1.") || android.os.Build.VERSION.RELEASE.startsWith("2.0") || android.os.Build.VERSION.RELEASE.startsWith("2.1")) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			
		} else {
			DisplayMetrics metrics = cont.getResources().getDisplayMetrics();
			if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				WindowManager wm = (WindowManager) cont.getSystemService(Context.WINDOW_SERVICE);
				final Display display = wm.getDefaultDisplay();
				int rotation = display.getRotation();
				if (rotation == 90 || rotation == 270) {
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				} else {
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    			
				}
			} else {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}

		final ScrollView vi = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.zoom, null);
		// The minimum height is 5000 divided by the scaled density, in pixels; at a scaledDensity
		// of 2.0 that is 2500 px.
		final int realHeight = (int) (5000 / cont.getResources().getDisplayMetrics().scaledDensity);
		vi.setMinimumHeight(realHeight);
		TextView zoomText = (TextView) vi.findViewById(R.id.textZoom);
		LinearLayout nativezoom = (LinearLayout)  vi.findViewById(R.id.native_ad_zoom);
		ImageButton closeButton = (ImageButton) vi.findViewById(R.id.close_zoom);

		// The ad is only created when a network is connected; offline, the ad container stays
		// empty.
		if(isNetworkConnected(cont))
		{
			NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(cont);	
			// AdSize takes these 300 by 300 values in density-independent pixels.
			mNativeExpressAdView.setAdSize(new AdSize(300, 300));
			mNativeExpressAdView.setAdUnitId(cont.getString(R.string.native_zoom_unit_id));
			AdRequest.Builder request;
			request = new AdRequest.Builder();
			nativezoom.addView(mNativeExpressAdView);
			mNativeExpressAdView.loadAd(request.build());
			// Only closes and load failures are reported, with the error code in the event label;
			// the other callbacks do nothing.
			mNativeExpressAdView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					MainActivity.trackEvent("Google Admob", "Native zoom", "Closed", cont);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) { 
					MainActivity.trackEvent("Google Admob", "Native zoom", "Error: " + errorCode, cont);
				}

				@Override
				public void onAdLeftApplication() {
				}
				@Override
				public void onAdOpened() {
				}
				@Override
				public void onAdLoaded() {
									
				}

			});
		}


		// The close button dismisses the dialog, and setCancelable(true) above also allows
		// dismissal with the back key.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				dialog.dismiss();
			}
		});
		
		
		
		
		// Longer text gets a smaller size in sp, from 34 for over 500 characters up to 62; for
		// example, 120 characters gives 43.
		int tamanoTexto; 
		
		tamanoTexto = text.length();
		
		if (tamanoTexto > 500) tamanoTexto = 34;
		else if (tamanoTexto > 450 && tamanoTexto <= 500) tamanoTexto = 36;
		else if (tamanoTexto > 400 && tamanoTexto <= 450) tamanoTexto = 37;
		else if (tamanoTexto > 350 && tamanoTexto <= 400) tamanoTexto = 38;
		else if (tamanoTexto > 300 && tamanoTexto <= 350) tamanoTexto = 39;
		else if (tamanoTexto > 250 && tamanoTexto <= 300) tamanoTexto = 40;
		else if (tamanoTexto > 200 && tamanoTexto <= 250) tamanoTexto = 41;
		else if (tamanoTexto > 150 && tamanoTexto <= 200) tamanoTexto = 42;
		else if (tamanoTexto > 100 && tamanoTexto <= 150) tamanoTexto = 43;
		else if (tamanoTexto > 90 && tamanoTexto <= 100)  tamanoTexto = 44;
		else if (tamanoTexto > 80 && tamanoTexto <= 90)   tamanoTexto = 46;
		else if (tamanoTexto > 70 && tamanoTexto <= 80)   tamanoTexto = 48;
		else if (tamanoTexto > 60 && tamanoTexto <= 70)   tamanoTexto = 50;
		else if (tamanoTexto > 50 && tamanoTexto <= 60)   tamanoTexto = 52;
		else if (tamanoTexto > 40 && tamanoTexto <= 50)   tamanoTexto = 54;
		else if (tamanoTexto > 30 && tamanoTexto <= 40)   tamanoTexto = 56;
		else if (tamanoTexto > 20 && tamanoTexto <= 30)   tamanoTexto = 58;
		else if (tamanoTexto > 10 && tamanoTexto <= 20)   tamanoTexto = 60;		
		else if (tamanoTexto <= 10)                      tamanoTexto = 62;		
		else tamanoTexto = 64;
		
		
		// The size is set in scaled pixels, so the user's font-scale setting multiplies the chosen
		// value.
		zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoTexto);
		zoomText.setText(text);
		dialog.setContentView(vi); 

		dialog.show();

	}





	/**
	 * Asks the user to rate the app. No and Yes both store 100 under "cuantasVeces" in
	 * "myPreferences", while Later only dismisses and leaves the stored value as it was.
	 */
	public static void showRateDialog(final Activity activity) {
		final Context cont = activity.getApplicationContext();
		final SharedPreferences prefs = cont.getSharedPreferences("myPreferences",Context.MODE_PRIVATE);
		final Dialog dialog = new Dialog(activity);
		// This is the same title handling as in showZoomDialog: every branch removes the title
		// before the content view is set.
		if (android.os.Build.VERSION.RELEASE.startsWith("1.") || android.os.Build.VERSION.RELEASE.startsWith("2.0") || android.os.Build.VERSION.RELEASE.startsWith("2.1")) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			
		} else {
			DisplayMetrics metrics = cont.getResources().getDisplayMetrics();
			if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				WindowManager wm = (WindowManager) cont.getSystemService(Context.WINDOW_SERVICE);
				final Display display = wm.getDefaultDisplay();
				int rotation = display.getRotation();
				if (rotation == 90 || rotation == 270) {
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				} else {
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    			
				}
			} else {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}
		dialog.setCancelable(true);
		//---------------------------------------  Opciones de tiempo del review  ---->
		LinearLayout vi = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.rate_me, null);
		TextView messageText = (TextView) vi.findViewById(R.id.promptMessage);
		messageText.setText(activity.getString(R.string.rate_message));
		Button yesBtn = (Button) vi.findViewById(R.id.promptYes);
		Button noBtn = (Button) vi.findViewById(R.id.promptNo);
		Button laterBtn = (Button) vi.findViewById(R.id.promptLater);
		noBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				MainActivity.trackEvent("Rate", "Button", "No", cont);
				dialog.dismiss();
				// apply() writes the preference asynchronously, so the dialog closes without
				// waiting for the disk write.
				prefs.edit().putInt("cuantasVeces", 100).apply();
			}
		});
		laterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				MainActivity.trackEvent("Rate", "Button", "Later", cont);
				dialog.dismiss();
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				MainActivity.trackEvent("Rate", "Button", "Yes", cont);
				dialog.dismiss();
				prefs.edit().putInt("cuantasVeces", 100).apply();
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(goToMarket);
			}
		});
		// The Showed event is sent once per call, before the dialog is displayed.
		MainActivity.trackEvent("Rate", "Action", "Showed", cont);
		dialog.setContentView(vi);
		dialog.show();
	}


	/**
	 * Reads the media stream volume: zero gives false and any positive level gives true, whatever
	 * the ringer mode.
	 */
	public static boolean isSoundOn(Context cont){
		AudioManager mgr = (AudioManager) cont.getSystemService(Context.AUDIO_SERVICE);
		int vol = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		return vol > 0;
	}

	
	/**
	 * Builds a JSON-RPC 2.0 request with method LMT_handle_jobs for a single job holding the text,
	 * and returns whatever JsonRpcClient.post returns for it.
	 */
	public static String requestTranslation(String text, String fromLang, String targetLang) throws JSONException 
    {
    	// quote() escapes the text and wraps it in quotes as a JSON string literal, so quotes or
    	// newlines in the user's text cannot break the body.
    	String escapedString = JSONObject.quote(text);
    	// Language codes go in uppercased but unescaped, so "en" and "es" become "EN" and "ES" as
    	// the preferred, source and target languages; a code containing a quote would make the
    	// JSONObject parse below throw JSONException.
    	String data = "{\"id\":1,\"jsonrpc\":\"2.0\",\"method\":\"LMT_handle_jobs\",\"params\":{\"jobs\":[{\"kind\":\"default\",\"raw_en_sentence\":" + escapedString + "}],\"lang\":{\"user_preferred_langs\":[\"" + fromLang.toUpperCase() + "\",\"" + targetLang.toUpperCase() + "\"],\"source_lang_user_selected\":\"" + fromLang.toUpperCase() + "\",\"target_lang\":\"" + targetLang.toUpperCase() + "\"},\"priority\":-1,\"setValidateTextLength\":false}}";
    	JSONObject jsonObect = new JSONObject(data);
    	JsonRpcClient client = new JsonRpcClient();

    	// The endpoint is held as a Base64 string, and TranslateUtils decodes it on each call.
    	String encryptedUrl = "aHR0cHM6Ly93d3cuZGVlcGwuY29tL2pzb25ycGM=";
    	String apiUrl = TranslateUtils.decodeBase64Text(encryptedUrl);
    	return client.post(apiUrl, jsonObect);

    }
		

}
