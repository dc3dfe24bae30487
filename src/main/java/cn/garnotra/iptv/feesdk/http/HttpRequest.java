/*
 * Builds HTTP requests for the fee SDK and hands each one to a new HttpTask, which performs it off
 * the main thread and reports back through an HttpCallback. Each public send method first records
 * the request method and protocol in shared static fields. It then turns its parameters into a
 * query string or a body, and constructs the task only after both are set, so the task captures
 * the values of that call. Errors while encoding parameters go to the callback at once, on the
 * caller's thread, and no task is started.
 */
package cn.garnotra.iptv.feesdk.http;

import android.app.Activity;
import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * Desc: 发送http请求客户端 支持https访问
 */
public class HttpRequest implements Serializable {

	private static final String TAG = HttpRequest.class.getSimpleName();

	/**
	 * 请求类型
	 * 
	 */
	public enum HTTP_TYPE {
		GET, POST, DELETE
	}

	public enum PROTOCOL_TYPE {
		HTTP, HTTPS
	}

	private static final long serialVersionUID = -1180456852638887370L;

	/**
	 * Shared by every caller of the singleton; each send method overwrites both before building
	 * its HttpTask, which copies them, so a task already running keeps the values it was given.
	 */
	private static HTTP_TYPE mType = HTTP_TYPE.GET;
	private static PROTOCOL_TYPE mProtocolType = PROTOCOL_TYPE.HTTP;

	/**
	 * 获取单例
	 * 
	 * @return HttpRequest
	 */
	public static HttpRequest getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Holder is loaded only on the first getInstance call, and class initialisation guarantees
	 * that exactly one instance is created even when several threads call at once.
	 */
	private static class Holder {
		static final HttpRequest INSTANCE = new HttpRequest();
	}

	/**
	 * 以防止反序列化破坏单例,添加该方法【readResolve()】
	 * 
	 * @return
	 */
	private Object readResolve() {
		return getInstance();
	}

	/**
	 * 构造为单例模式，因此不能构造 重写构造方法
	 */
	private HttpRequest() {
	}

	/**
	 * 校验请求URL
	 * 
	 * @param urlPath
	 *            地址
	 */
	private void checkUrl(String urlPath) {
		// Only the URL scheme is read: https or http, in any case, sets the shared protocol type.
		// Any other scheme, or a malformed URL whose exception is only printed, leaves the value
		// from the previous call in place.
		try {
			URL url = new URL(urlPath);
			String protocol = url.getProtocol();
			if (protocol.toLowerCase().equals("https")) {
				mProtocolType = PROTOCOL_TYPE.HTTPS;
			} else if (protocol.toLowerCase().equals("http")) {
				mProtocolType = PROTOCOL_TYPE.HTTP;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将Map转化为String
	 * 
	 * @param data
	 *            参数
	 * @return String
	 */
	private String parseParam(Map<String, String> data) throws UnsupportedEncodingException {

		StringBuilder paramSB = new StringBuilder();
		Iterator<Entry<String, String>> iterator = data.entrySet().iterator();
		String chars = "";
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			// Values are UTF-8 form-encoded and null or empty values become empty, while keys are
			// used as given; for example {a: "1 2", b: null} yields "a=1+2&b=", in the map's
			// iteration order.
			String value = TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue(), "utf-8");
			chars = key + "=" + value;
			paramSB.append(chars).append("&");
		}

		String param = paramSB.toString();
		// Strips the single trailing separator left by the loop; an empty map gives an empty
		// string.
		if (param != null && param.length() > 0 && param.endsWith("&")) {
			param = param.substring(0, param.length() - 1);
		}
		return param;
	}

	/**
	 * 发送Get请求
	 * 
	 * @param urlPath
	 *            地址
	 * @param data
	 *            参数
	 * @param activity
	 *            当前Activity
	 * @param callback
	 *            回调
	 */
	public void sendGetRequest(String urlPath, Map<String, String> data, Activity activity, HttpCallback callback) {
		// 校验请求URL，并设置协议类型
		mType = HTTP_TYPE.GET;
		checkUrl(urlPath);
		String param = null;
		try {
			param = parseParam(data);
			if (!TextUtils.isEmpty(param) && !urlPath.contains("?")) {
				urlPath += ("?" + param);
			} else if (urlPath.substring(urlPath.length() - 1).equals("?")) {
				urlPath += param;
			} else if (!TextUtils.isEmpty(param)) {
				urlPath += ("&" + param);
			}
			// The parameters are also passed as the task body, but for GET the task writes no
			// body, so they travel only in the URL; with no content type given, the task's
			// form-encoded default applies.
			new HttpTask(activity, callback, mType, mProtocolType, param).execute(urlPath);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(e.getLocalizedMessage());
		}
	}

	/**
	 * 发送Post请求
	 * 
	 * @param urlPath
	 *            地址
	 * @param data
	 *            参数
	 * @param activity
	 *            当前Activity
	 * @param callback
	 *            回调
	 */
	public void sendPostRequest(String urlPath, Map<String, String> data, Activity activity, HttpCallback callback) {
		// 校验请求URL，并设置协议类型
		String param = null;
		checkUrl(urlPath);
		mType = HTTP_TYPE.POST;
		try {
			param = parseParam(data);
			// For POST the form-encoded parameters become the request body and the URL is left as
			// given.
			new HttpTask(activity, callback, mType, mProtocolType, param).execute(urlPath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(e.getLocalizedMessage());
		}
	}

	/**
	 * 发送html的GET请求
	 * 
	 * @param urlPath
	 *            地址
	 * @param data
	 *            参数
	 * @param activity
	 *            当前Activity
	 * @param callback
	 *            回调
	 */
	public void sendHtmlGetRequest(String urlPath, Map<String, String> data, Activity activity, HttpCallback callback) {
		// 校验请求URL，并设置协议类型
		String param = null;
		checkUrl(urlPath);
		mType = HTTP_TYPE.GET;
		try {
			param = parseParam(data);

			// Unlike sendGetRequest, the separator is added even when the parameters are empty, so
			// empty data still leaves the URL ending in "?" or "&".
			if (!urlPath.contains("?")) {
				urlPath += "?" + param;
			} else {
				if (urlPath.substring(urlPath.length() - 1).equals("?")) {
					urlPath += param;
				} else {
					urlPath += "&" + param;
				}
			}
			// The second execute argument makes the task send "application/html" as the
			// Content-Type header.
			new HttpTask(activity, callback, mType, mProtocolType, param).execute(urlPath, "application/html");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(e.getLocalizedMessage());
		}
	}

	/**
	 * 发送Json格式Post请求
	 * 
	 * @param urlPath
	 *            请求地址
	 * @param jsonParmas
	 *            json格式字串参数
	 * @param activity
	 *            当前Activity
	 * @param callback
	 *            回调
	 */
	public void sendJsonPostRequest(String urlPath, String jsonParmas, Activity activity, HttpCallback callback) {
		// 校验请求URL，并设置协议类型
		checkUrl(urlPath);
		mType = HTTP_TYPE.POST;
		try {
			// The JSON string is sent unchanged as the POST body with an application/json content
			// type.
			new HttpTask(activity, callback, mType, mProtocolType, jsonParmas).execute(urlPath, "application/json");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e.getLocalizedMessage());
		}
	}

	/**
	 * 发送Json格式Get请求
	 * 
	 * @param urlPath
	 *            请求地址
	 * @param jsonParmas
	 *            json格式字串参数
	 * @param activity
	 *            当前Activity
	 * @param callback
	 *            回调
	 */
	public void sendJsonGetRequest(String urlPath, String jsonParmas, Activity activity, HttpCallback callback) {
		// 校验请求URL，并设置协议类型
		checkUrl(urlPath);
		mType = HTTP_TYPE.GET;
		try {
			if (!TextUtils.isEmpty(jsonParmas)) {
				// The whole JSON string is URL-encoded and appended as a bare query string with no
				// parameter name; for example {"a":1} becomes ?%7B%22a%22%3A1%7D.
				urlPath += (urlPath.contains("?") ? "&" : "?") + URLEncoder.encode(jsonParmas, "utf-8");
			}
			new HttpTask(activity, callback, mType, mProtocolType, jsonParmas).execute(urlPath, "application/json");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e.getLocalizedMessage());
		}
	}

	/**
	 * 发送Json格式Delete请求
	 * 
	 * @param urlPath
	 *            请求地址
	 * @param jsonParmas
	 *            json格式字串参数
	 * @param activity
	 *            当前Activity
	 * @param callback
	 *            回调
	 */
	public void sendJsonDeleteRequest(String urlPath, String jsonParmas, Activity activity, HttpCallback callback) {
		// 校验请求URL，并设置协议类型
		checkUrl(urlPath);
		mType = HTTP_TYPE.DELETE;
		try {
			// For DELETE the task writes the JSON as a body only when it is not null.
			new HttpTask(activity, callback, mType, mProtocolType, jsonParmas).execute(urlPath, "application/json");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e.getLocalizedMessage());
		}
	}

}
