/*
 * HTTP client over HttpURLConnection. doGet2 and doPost2 wrap request(), which sends the bytes and
 * reads the whole answer; both turn any exception into "". The jsonAnalyze helpers read single
 * values from that text, so a caller can pass a request's result straight into a status check.
 */
package com.cyvolia.pub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests to the server and reading of its JSON answers. A failed request gives "", and a key
 * that is missing reads as "".
 */
public class Json {

	/** 32 lower-case hex digits of the UTF-8 text's MD5. */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte unsigned, so byte -1 prints as "ff" rather
				// than a sign-extended value. The 16 digest bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String doGet2(String url) {
		try {
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(request(url, null), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** POSTs the parameters form-encoded in UTF-8. */
	public static String doPost2(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// The separator goes only between pairs. For the pairs (a, "x y") and (b, null)
				// the body is "a=x+y&b=", because URLEncoder writes a space as + and a null value
				// becomes empty.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			return new String(request(url, body.toString().getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** The answer's bytes; a GET when body is null. */
	static byte[] request(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
		// Connecting and reading each time out after 10 s, so a silent server fails the call
		// instead of blocking the worker thread.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// For an HTTP error status this throws, so doGet2 and doPost2 return "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** The address with non-ASCII characters percent-encoded in UTF-8, as Android sends it. */
	private static String ascii(String url) {
		try {
			// A CJK character, three bytes in UTF-8, becomes three %XX escapes. A string that URI
			// cannot parse is passed on unchanged.
			return new URI(url).toASCIIString();
		} catch (URISyntaxException e) {
			return url;
		}
	}

	public static String jsonAnalyze(String json, String key) {
		try {
			// optString gives "" for a missing key. Text that is not a JSON object, such as the ""
			// from a failed request, throws and also gives "".
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	public static String jsonAnalyze_s(String json, String objectKey, String key) {
		try {
			return new JSONObject(json).getJSONObject(objectKey).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	public static List<String> jsonAnalyze_Array3(String json, String objectKey, String arrayKey, String key) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONObject(json).getJSONObject(objectKey).getJSONArray(arrayKey);
			for (int i = 0; i < array.length(); i++) {
				// If an element is not an object, the exception ends the loop and the entries read
				// so far are returned.
				list.add(array.getJSONObject(i).optString(key));
			}
		} catch (Exception e) {
		}
		return list;
	}
}
