/*
 * Fetches a url's body as UTF-8 text in one blocking call. The call sends a GET, or a form POST
 * when parameters are given, and turns every failure into null.
 */
package com.elnotro.koudai.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpUtils {

	/**
	 * Milliseconds, applied separately to connecting and to reading, so each phase may wait up to
	 * 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET of the url when params is null or empty, else a POST of params form-encoded in UTF-8.
	 * Returns the body, or null on any failure or a status other than 200.
	 */
	public static String getURIData(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (params != null && !params.isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair p : params) {
					// The separator goes only between pairs, so a=1 and b="x y" encode as
					// a=1&b=x+y.
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
				byte[] body = form.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status but 200 returns null without reading the body, including other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until the stream reports -1, so bodies of any length are
			// accumulated before decoding.
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every exit path, including the early null return and the
			// exception path.
			if (conn != null)
				conn.disconnect();
		}
	}
}
