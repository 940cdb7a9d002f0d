/*
 * Turns call parameters into HTTP content: single values become strings, with JSON for non-string
 * objects. A parameter map becomes a multipart entity when any value is a byte array or File, and
 * a single UTF-8 string body otherwise.
 */
package com.pelretor.ShangOA.cyrarex;

import com.pelretor.ShangOA.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

import cyrarex.android.communication.api.ServiceInvokerBase;
import cyrarex.android.utilities.ExceptionUtil;

public class AppApiParameterConvertor implements ServiceInvokerBase.IParameterConvertor {

	@Override
	public String convertObjectToString(Object object) {
		String ret = null;

		if (object == null)
			ret = "";
		else if (!(object instanceof String)) {
			try {
				ret = JacksonHttpResultParser.JSON_MAPPER.writeValueAsString(object);
			} catch (Exception ex) {
				ExceptionUtil.swallowThrowable(ex);
			}
		}

		if (ret == null)
			ret = object.toString();

		return ret;
	}

	@Override
	public HttpEntity convertParamsToEntity(Map<String, Object> params) {
		HttpEntity ret = null;
		try {
			// One byte[] or File anywhere switches the whole map to multipart, so plain values
			// then travel as text parts beside the binary ones.
			boolean needMultyPart = false;
			for (Object v : params.values()) {
				if (v instanceof byte[] || v instanceof File) {
					needMultyPart = true;
					break;
				}
			}

			if (needMultyPart) {
				ret = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset
						.forName(Constants.DEFAULT_ENCODING.name()));
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					ContentBody part = convertToContentBody(entry.getValue());
					if (part != null)
						((MultipartEntity) ret).addPart(entry.getKey(), part);
				}
			} else {
				// Only the values are concatenated, in map iteration order, with no keys or
				// separators. {a:"x", b:3} gives "x3", and an empty map gives an empty body.
				String asBody = "";
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					asBody += convertObjectToString(entry.getValue());
				}
				try {
					ret = new StringEntity(asBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e) {
			ExceptionUtil.swallowThrowable(e);
		}

		// Null when building the entity hit an encoding error.
		return ret;
	}

	/**
	 * A byte[] becomes a stream part with no file name, a File becomes a file part, and anything
	 * else becomes a text part from convertObjectToString.
	 */
	private ContentBody convertToContentBody(Object v) throws UnsupportedEncodingException {
		ContentBody ret;
		if (v instanceof byte[])
			ret = new InputStreamBody(new ByteArrayInputStream((byte[]) v), (String) null);
		else if (v instanceof File)
			ret = new FileBody((File) v);
		else
			ret = new StringBody(convertObjectToString(v));

		return ret;
	}
}
