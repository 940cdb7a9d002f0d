/*
 * Base for services that call the app's HTTP API. It plugs in the app parameter converter and a
 * plain DefaultHttpClient, then offers GET and POST helpers. Each helper builds the URL from a
 * fixed root plus urlPath and decodes the response into cls through JacksonHttpResultParser. GET
 * adds the device language to the URI parameters, while POST sends its parameters unchanged.
 */
package com.pelretor.ShangOA.cyrarex;

import com.pelretor.ShangOA.app.AppApplication;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import cyrarex.android.communication.api.ErrorCodeException;
import cyrarex.android.communication.api.HttpResultParseException;
import cyrarex.android.communication.api.ServiceInvokerBase;

public abstract class AppApiInvoker extends ServiceInvokerBase {

	protected AppApiInvoker() {
		super(new AppApiParameterConvertor());
	}

	@Override
	protected HttpClient createHttpClient() {
		return new DefaultHttpClient();
	}

	protected <TResult> TResult invokeByGet(String urlPath, Object[] pathValues, HashMap<String, Object> uriParams,
			HashMap<String, Object> bodyParams, Class<TResult> cls) throws IOException, ErrorCodeException,
			HttpResultParseException {

		// The root already ends inside a query string, so urlPath is appended as the value of its
		// last parameter rather than as a path segment.
		final String REST_API_ROOT = "http://oa.example:8010/mobilesrv.aspx?cmd=";
		return invoke("GET", REST_API_ROOT + urlPath, pathValues, prepareParametersWithLanguage(uriParams),
				bodyParams, new JacksonHttpResultParser<TResult>(cls));
	}

	protected <TResult> TResult invokeByPost(String urlPath, Object[] pathValues, HashMap<String, Object> uriParams,
			HashMap<String, Object> bodyParams, Class<TResult> cls) throws IOException, ErrorCodeException,
			HttpResultParseException {

		final String REST_API_ROOT = "http://oa.example:8010/mobilesrv.aspx?cmd=";
		return invoke("POST", REST_API_ROOT + urlPath, pathValues, uriParams, bodyParams,
				new JacksonHttpResultParser<TResult>(cls));
	}

	/**
	 * Puts the current locale's language code (for example "en") under "language" and overwrites
	 * any existing entry. A non-null map is changed in place and returned; a null one is replaced
	 * by a new map.
	 */
	protected HashMap<String, Object> prepareParametersWithLanguage(HashMap<String, Object> uriParams) {
		if (uriParams == null)
			uriParams = new HashMap<String, Object>();
		final String PARAMETER_NAME_LANGUAGE = "language";
		uriParams.put(PARAMETER_NAME_LANGUAGE, AppApplication.getInstance().getResources().getConfiguration().locale
				.getLanguage());
		return uriParams;
	}
}
