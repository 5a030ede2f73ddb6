/*
 * Ordered name-value parameters rendered as a form body for HttpRequest.
 */
package com.gartetec.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's parameters, sent form-encoded.
 */
public final class HttpParams {

	/**
	 * Insertion order is kept; putting a name again replaces its value but keeps its first place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String name, String value) {
		params.put(name, value);
	}

	/**
	 * As application/x-www-form-urlencoded: name=value pairs joined by '&'.
	 */
	String toForm() throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0)
				form.append('&');
			// Example: name "a b" with value "c&d" becomes a+b=c%26d; a null name or value makes
			// URLEncoder throw.
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return form.toString();
	}
}
