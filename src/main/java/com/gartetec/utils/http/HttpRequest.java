/*
 * Sends a form POST on a new thread per call and delivers the result through a Handler on the main
 * looper. The worker opens the connection, writes the encoded form, and reads the body from the
 * input or the error stream depending on the status. It then posts either onSuccess with the body
 * or onFailure with the exception and whatever body was read.
 */
package com.gartetec.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One form POST, sent off the UI thread; the callback hears the answer on the UI thread.
 */
public final class HttpRequest {

	/**
	 * Applied to both connecting and reading, so a silent server fails after at most 20 s in each
	 * phase.
	 */
	private static final int TIMEOUT_MS = 20 * 1000;

	private Handler answerHandler;

	/**
	 * Readies the handler that brings the answer to the UI thread; send does it when needed.
	 */
	public void init() {
		if (answerHandler == null)
			answerHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * An answer with a status of 400 or more, like an address that can't be reached or read,
	 * goes to onFailure.
	 */
	public void send(final String url, final HttpParams params, final HttpCallback callback) {
		init();
		final Handler answer = answerHandler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						connection.setConnectTimeout(TIMEOUT_MS);
						connection.setReadTimeout(TIMEOUT_MS);
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(params.toForm().getBytes("UTF-8"));
						out.close();
						int status = connection.getResponseCode();
						// Statuses below 400, 3xx included, read the normal stream; getErrorStream
						// can return null, hence the check below.
						InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
						body = in == null ? null : read(in);
						// The body is read before this throw, so onFailure gets the error page as
						// errorResponse.
						if (status >= 400)
							throw new IOException("HTTP status " + status);
					} finally {
						connection.disconnect();
					}
					final String response = body;
					answer.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(response);
						}
					});
				} catch (final Exception e) {
					final String response = body;
					answer.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e, response);
						}
					});
				}
			}
		}, "HttpRequest").start();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to the end of the stream in 4 KB chunks and decodes the whole as UTF-8.
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
