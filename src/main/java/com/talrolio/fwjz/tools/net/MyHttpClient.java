/*
 * Every call goes through open and then read. open sets 10-second connect and read timeouts, and
 * read checks the status, collects the whole body and disconnects.
 */
package com.talrolio.fwjz.tools.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Blocking HTTP calls for WebTask. Each returns the body as UTF-8 text and throws when the server
 * can't be reached or does not answer 200.
 */
public class MyHttpClient {

	public static String doGet(String url) throws IOException {
		return read(open(url), false);
	}

	/**
	 * This asks for gzip and unzips the body itself. A body that is not gzip makes GZIPInputStream
	 * throw.
	 */
	public static String doGetUnZip(String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Accept-Encoding", "gzip");
		return read(conn, true);
	}

	/**
	 * Sends params as form fields.
	 */
	public static String doPost(String url, HashMap<String, Object> params) throws IOException {
		// Fields follow HashMap iteration order, which is not fixed. Keys and values are
		// URL-encoded, and values go through String.valueOf, so a null value is sent as the text
		// "null".
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn, false);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn, boolean unZip) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes, becomes an IOException
			// carrying the code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = unZip ? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				content.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded once it is complete, so a multibyte character split across two
			// buffer reads stays whole.
			return content.toString("UTF-8");
		} finally {
			// This runs on success and on every exception.
			conn.disconnect();
		}
	}
}
