/*
 * Wraps HTTP requests for callers that want a raw stream or entity. The GET helpers and both POST
 * helpers send through the client from CustomerHttpClient. They return content only on status 200;
 * on any other status they abort the request and return null, and IOExceptions from execution
 * propagate to the caller. Where the response carries an Accept-Encoding header, the stream and
 * that header's value are passed to EsencInputStreamHelper. getInputStreamAndThrow alone bypasses
 * the client and opens a plain URLConnection.
 */
package com.auto.fabestcare.util;

import com.auto.fabestcare.input.EsencInputStreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class HttpUtils {

	/**
	 * Asks for esenc encoding and returns the whole response so callers can read its headers. On a
	 * non-200 status the request is aborted and null is returned.
	 */
	public static HttpResponse getGzipEntityAndThrow(String url) throws IOException {
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Accept-Encoding", "esenc");

		HttpResponse response = null;
		HttpClient httpClient = CustomerHttpClient.getHttpClient();
		response = httpClient.execute(httpGet);
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			httpGet.abort();
			response = null;
		}

		return response;
	}
	
	/**
	 * Returns null when getGzipEntityAndThrow returned null; otherwise the caller is left holding
	 * the open stream.
	 */
	public static InputStream getZIPInputStreamAndThrow(String url) throws IOException {
		InputStream content = null;
		HttpResponse response = null;
		response = getGzipEntityAndThrow(url);
		if (response != null) {

			content = response.getEntity().getContent();

			// The header is read from the response; when the server sends none, the stream is
			// returned exactly as received.
			Header contentEncoding = response.getFirstHeader("Accept-Encoding");
			if (contentEncoding != null) {
				content = EsencInputStreamHelper.getInputStream(contentEncoding.getValue(), content);
			}
		}

		return content;
	}

	/**
	 * There is no status check here; for HTTP URLs, an error status makes getInputStream throw an
	 * IOException.
	 */
	public static InputStream getInputStreamAndThrow(String url) throws IOException {
		URL tempUrl = new URL(url);
		URLConnection urlConnection = tempUrl.openConnection();
		urlConnection.connect();

		return urlConnection.getInputStream();
	}

	/**
	 * A plain GET without the Accept-Encoding header. It returns the entity unread, or null after
	 * aborting when the status is not 200.
	 */
	public static HttpEntity getEntity2(String strUrl) throws IOException {
		HttpGet httpGet = new HttpGet(strUrl);

		HttpResponse response = null;
		HttpEntity entity = null;
		HttpClient httpClient = CustomerHttpClient.getHttpClient();
		response = httpClient.execute(httpGet);
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			httpGet.abort();
		} else {
			entity = response.getEntity();

		}

		return entity;
	}

	/**
	 * Sends formparams URL-encoded as UTF-8. A 200 response that has no entity also yields null.
	 */
	public static InputStream postZIPOrThrow(String url, List<NameValuePair> formparams) throws IOException {
		InputStream content = null;
		HttpResponse response = null;
		UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
		HttpPost request = new HttpPost(url);

		request.setEntity(urlEntity);
		HttpClient httpClient = CustomerHttpClient.getHttpClient();
		response = httpClient.execute(request);
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				content = entity.getContent();

				Header contentEncoding = response.getFirstHeader("Accept-Encoding");
				if (contentEncoding != null) {
					content = EsencInputStreamHelper.getInputStream(contentEncoding.getValue(), content);
				}
			}
		} else {
			request.abort();
		}
		return content;
	}
	
	/**
	 * Follows the same flow as postZIPOrThrow, but the body is jsonString sent as UTF-8 with JSON
	 * Accept and Content-type headers.
	 */
	public static InputStream postZIPOrThrow2(String url, String jsonString) throws IOException {
		InputStream content = null;
		HttpResponse response = null;
		HttpPost request = new HttpPost(url);
		request.setEntity(new StringEntity(jsonString, HTTP.UTF_8));
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		HttpClient httpClient = CustomerHttpClient.getHttpClient();
		response = httpClient.execute(request);

		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				content = entity.getContent();

				Header contentEncoding = response.getFirstHeader("Accept-Encoding");
				if (contentEncoding != null) {
					content = EsencInputStreamHelper.getInputStream(contentEncoding.getValue(), content);
				}
			}
		} else {
			request.abort();
		}
		return content;
	}
}
