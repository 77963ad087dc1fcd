package translate.traductor.tradutor.traduction.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class TranslateUtils {



	/**
	 * Decode a first string that will be put in the <code>Base64Decoder</code>
	 * class to decode the string that is given to it
	 *
	 * @param decode_on_base64_string here is the string that is base64 encoded
	 * @return the base64 decoded string
	 */
	public static String decodeBase64Text(String decode_on_base64_string) {
		// If decoding throws, this empty array is kept, so the method returns an empty string, not
		// null.
		byte[] decodedByte = new byte[0];
		try {
			decodedByte = Base64Decoder.decode(decode_on_base64_string);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String decodedBase64 = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run.
			decodedBase64 = new String(decodedByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decodedBase64;
	}

	/**
	 * Builds the request for the translation from two encoded parts, the
	 * source and target languages and the URL-encoded word.
	 *
	 * @param word the text to translate
	 * @param sourceResult source language that will be used for the translation
	 * @param targetResult target language that will be used for the translation
	 * @return an array holding the built request string
	 * @throws UnsupportedEncodingException
	 */
	static public String[] buildTranslateUrl(String word, String sourceResult, String targetResult) throws UnsupportedEncodingException {

		String url_base = decodeBase64Text("aHR0cHM6Ly90cmFuc2xhdGUuZ29vZ2xlYXBpcy5jb20vdHJhbnNsYXRlX2Evc2luZ2xl" +
				"P2NsaWVudD1ndHgmc2w9");

		// Only the word is URL-encoded; the language codes go in as given, so they must already be
		// safe to place in a query string.
		String url_translate = url_base + sourceResult + "&tl=" + targetResult +
				decodeBase64Text("JmR0PXQmaWU9VVRGLTgmb2U9VVRGLTgmcT0=") +
				URLEncoder.encode(word, "UTF-8");

		return new String[] {url_translate};
	}

	/**
	 * Through the string <code>currentLanguage</code>, check if the language
	 * is in the <code>langArray</code> wich is here to verify the supported language
	 *
	 * @param currentLanguage the language used for the translation
	 * @return if the language is compatible or not : boolean
	 */
	public static boolean isSupportedLanguage(String currentLanguage) {
		List<String> langArray = Arrays.asList("DE", "EN", "FR", "ES", "IT", "NL", "PL" );

		// Matching ignores case, so "fr" passes like "FR"; a null code throws
		// NullPointerException.
		return langArray.contains(currentLanguage.toUpperCase());
	}



	/**
	 * Permit to check if the network is connected for this app and basically work.
	 *
	 * @param context the context where this class is called.
	 * @return the state : connected or not : boolean.
	 */
	static public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Network status false -> all is off : mobile + WiFi .
		boolean connected = false;

		NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

		for ( int ni = 0; ni < networkInfo.length; ni++ ) {
			if (networkInfo[ni].getState() == NetworkInfo.State.CONNECTED) {
				connected = true ;
			}
		}

		return connected;
	}


	/**
	 * Method provides to have the random number in a range.
	 *
	 * @param min param that contains the first value from your range .
	 * @param max param that contains the max value from your range .
	 * @return the noticed random number in the scope < min ... max > .
	 */
	static public int randomInRange (int min, int max) {
		Random r = new Random();
		// Both ends are included: min 1, max 6 gives nextInt(6) + 1, so 1 to 6. If max is below
		// min, the bound is zero or less and nextInt throws.
		return r.nextInt( (max - min) + 1) + min;
	}


}
