package translate.traductor.tradutor.traduction.tools;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON-RPC translation request. The Java system property "translation.server", when
 * given, replaces the address.
 */
public class JsonRpcClient {

	/**
	 * Returns result.translations[0].beams[0].postprocessed_sentence of the reply, or null on any
	 * failure.
	 */
	public String post(String url, JSONObject request) {
		String server = System.getProperty("translation.server", "");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server.isEmpty() ? url : server).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream output = connection.getOutputStream();
			output.write(request.toString().getBytes("UTF-8"));
			output.close();
			return new JSONObject(JsonRequestClient.read(connection)).getJSONObject("result")
					.getJSONArray("translations").getJSONObject(0)
					.getJSONArray("beams").getJSONObject(0).getString("postprocessed_sentence");
		} catch (Exception e) {
			return null;
		}
	}
}
