/*
 * Lets any HTTP method name be sent with an entity body, because getMethod returns the stored
 * string. The string-URI constructor uses URI.create, which throws IllegalArgumentException on
 * malformed input.
 */
package cyrarex.android.communication.api;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import cyrarex.android.utilities.ExceptionUtil;

public class GenericHttpRequest extends HttpEntityEnclosingRequestBase {
	
	private String method;
	
	public GenericHttpRequest(String method, URI uri) {
		ExceptionUtil.assertArgumentNotNull(method, "method");
		this.method = method;
		setURI(uri);
	}
	
	public GenericHttpRequest(String method, String uri) {
		this(method, URI.create(uri));
	}
	
	@Override
	public String getMethod() {
		return method;
	}
	

}
