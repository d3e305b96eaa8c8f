package com.tornero.ccavenue;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP call for the CCAvenue JSON service; run it off the UI thread.
 */
public class ServiceHandler {

	public static final int GET = 1;
	public static final int POST = 2;

	/**
	 * Sends the pairs form-encoded (method 1 GET in the query, method 2 POST in the body) and
	 * returns the response body, or null on an error or a non-2xx status.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			String form = formEncode(params);
			if (method == GET && !form.isEmpty())
				url = url + "?" + form;

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(50000);
			connection.setReadTimeout(50000);

			if (method == POST) {
				byte[] body = form.getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}

			int status = connection.getResponseCode();
			if (status < 200 || status >= 300)
				return null;

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			in.close();
			return bytes.toString("UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private String formEncode(List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (form.length() > 0)
					form.append(Constants.PARAMETER_SEP);
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append(Constants.PARAMETER_EQUALS)
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}
}
