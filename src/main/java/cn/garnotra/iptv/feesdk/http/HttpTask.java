/*
 * Runs one HTTP or HTTPS request on a background thread and delivers the outcome to an
 * HttpCallback on the main thread. execute takes the URL and an optional content type.
 * doInBackground calls request, which opens the connection, writes any body and folds the response
 * into one string; onPostExecute passes that string to deliverResult. The string itself encodes
 * the outcome: the body for status 200, the status number for any other status, or an "error:"
 * prefix for an exception.
 */
package cn.garnotra.iptv.feesdk.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import cn.garnotra.iptv.feesdk.http.HttpRequest.HTTP_TYPE;
import cn.garnotra.iptv.feesdk.http.HttpRequest.PROTOCOL_TYPE;

@SuppressLint("NewApi")
class HttpTask extends AsyncTask<String, Void, String> {

	private Activity activity = null;
	private HttpCallback callback = null;
	private HTTP_TYPE requestType = HTTP_TYPE.GET;
	private PROTOCOL_TYPE protocolType = PROTOCOL_TYPE.HTTP;
	// Timeout (in ms) we specify for each http request
	private final int CONNECT_TIMEOUT_MS = 15000;// 15秒
	private final int READ_TIMEOUT_MS = 50000;// 50秒
	private String body = "";

	public HttpTask(Activity activity, HttpCallback callback, HTTP_TYPE requestType, PROTOCOL_TYPE protocolType,
			String param) {
		this.activity = activity;
		this.callback = callback;
		this.requestType = requestType;
		this.body = param;
		this.protocolType = protocolType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String request(String... params) {
		if (params == null || params.length == 0) {
			return null;
		}
		String result = "";
		// A second execute argument replaces this form-encoded default as the Content-Type header.
		String contentType = "application/x-www-form-urlencoded";
		if (params.length > 1) {
			contentType = params[1];
		}
		HttpURLConnection connection = null;
		// A new, empty CookieManager becomes the process-wide default on every request, so cookies
		// set by earlier responses are not sent again.
		CookieHandler.setDefault(new CookieManager());
		try {

			URL url = new URL(params[0]);
			// For HTTPS the connection uses hostnameVerifier, which delegates to the platform's
			// default check.
			switch (protocolType) {
			case HTTP:
				connection = (HttpURLConnection) url.openConnection();
				break;
			case HTTPS:
				connection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
				break;
			default:
				break;
			}
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);

			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", contentType);

			// Method and output flag must be set before getOutputStream opens the connection; GET
			// writes no body, and DELETE writes one only when body is not null.
			switch (requestType) {
			case GET:
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				break;
			case POST:
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				out.write(body.getBytes("utf-8"));
				out.flush();
				out.close();
				break;
			case DELETE:
				connection.setRequestMethod("DELETE");
				if (body != null) {
					connection.setDoOutput(true);
					DataOutputStream deleteOut = new DataOutputStream(connection.getOutputStream());
					deleteOut.write(body.getBytes("utf-8"));
					deleteOut.close();
				}
				break;
			default:
				break;
			}

			connection.connect();
			int code = connection.getResponseCode();

			// A 200 response is read line by line and each line gets a "\n", so a body with lines
			// "a" and "b" yields "a\nb\n" and an empty body yields an empty string.
			if (code == 200) {
				InputStreamReader in = new InputStreamReader(connection.getInputStream());
				BufferedReader buffer = new BufferedReader(in);
				String inputLine = "";
				while ((inputLine = buffer.readLine()) != null) {
					result += inputLine + "\n";
				}
				in.close();
			} else {
				// Any other status, for example 404, becomes the text "404", which deliverResult
				// passes to onSuccess, so callers must inspect what onSuccess receives.
				result = connection.getResponseCode() + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The prefix marks the failure for deliverResult, which strips it before calling
			// onError.
			result = "error:" + e.getLocalizedMessage();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// The result is logged only when the host application is built debuggable.
		if (isDebuggable(activity)) {
			Log.d("HTTPRESULT", result);
		}
		return result;
	}

	public static boolean isDebuggable(Context context) {

		try {

			ApplicationInfo info = context.getApplicationInfo();

			// Reads the debuggable flag of the application; any exception, such as from a null
			// context, yields false.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		} catch (Exception e) {

		}

		return false;

	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
		// Three outcomes: an "error:" result gives onError the text after the prefix; an empty
		// result gives onError a fixed message; anything else, including a non-200 status number,
		// goes to onSuccess.
		if (result.startsWith("error:")) {
			callback.onError(result.substring("error:".length()));
		} else {
			if (result.length() == 0) {
				callback.onError("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef");
			} else {
				callback.onSuccess(result);
			}
		}

	}

	static TrustManager[] trustManagers = new HttpTrustManager[] { new HttpTrustManager() };

	/**
	 * Delegating to the default verifier keeps the platform's normal host-name check for HTTPS
	 * connections made here.
	 */
	static HostnameVerifier hostnameVerifier = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return request(params);
	}

}
