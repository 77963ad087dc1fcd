package translate.traductor.tradutor.traduction.tools;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a translation URL and joins the translated segments of its JSON array reply.
 */
public class JsonRequestClient {

	/**
	 * The reply's first element lists the segments; the first string of each is its translation.
	 * Returns null on any failure.
	 */
	public String fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			JSONArray segments = new JSONArray(read(connection)).getJSONArray(0);
			StringBuilder translation = new StringBuilder();
			for (int i = 0; i < segments.length(); i++) {
				translation.append(segments.getJSONArray(i).getString(0));
			}
			return translation.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The reply body as UTF-8 text.
	 */
	static String read(HttpURLConnection connection) throws Exception {
		InputStream input = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = input.read(buffer)) > 0) {
			body.write(buffer, 0, length);
		}
		input.close();
		return body.toString("UTF-8");
	}
}
