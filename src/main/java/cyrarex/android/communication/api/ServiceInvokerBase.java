package cyrarex.android.communication.api;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.StringUtil;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

/**
 * Base invoker to call a service api.
 */
public abstract class ServiceInvokerBase {

	private final IParameterConvertor parameterConvertor;

	protected ServiceInvokerBase(IParameterConvertor parameterConvertor) {
		// The convertor is required: every uri arg, query value and multipart body goes through
		// it.
		ExceptionUtil.assertArgumentNotNull(parameterConvertor,
				"parameterConvertor");
		this.parameterConvertor = parameterConvertor;
	}

	/**
	 * invokes the service api logically.
	 *
	 * @param <TResult>
	 *            The type of the result.
	 * @param method
	 *            The http method.
	 * @param uriFormat
	 *            The format of the uri (the format string is supported, please
	 *            refers to the definition of
	 *            {@link String#format(String, Object...)}).
	 * @param uriArgs
	 *            The args to format uriFormat.
	 * @param uriParams
	 *            The name/value pairs of the query string of the uri.
	 * @param bodyParams
	 *            The name/value pairs of the body.
	 * @param parser
	 *            The result parser.
	 * @return The result.
	 * @throws IOException
	 *             If any io errors occur.
	 * @throws ErrorCodeException
	 *             If the returned status code is expected.
	 * @throws HttpResultParseException
	 *             If the parser failed to parse the result.
	 */
	protected final <TResult> TResult invoke(String method, String uriFormat,
			Object[] uriArgs, HashMap<String, Object> uriParams,
			HashMap<String, Object> bodyParams, HttpResultParserBase<TResult> parser)
			throws IOException, ErrorCodeException, HttpResultParseException {
		// Returns null when no response was set, because parsing was then skipped.
		return invokeAsContext(method, uriFormat, uriArgs, uriParams, bodyParams, parser).getResult();
	}

	/**
	 * invokes the service api logically as context.
	 *
	 * @param <TResult>
	 *            The type of the result.
	 * @param method
	 *            The http method.
	 * @param uriFormat
	 *            The format of the uri (the format string is supported, please
	 *            refers to the definition of
	 *            {@link String#format(String, Object...)}).
	 * @param uriArgs
	 *            The args to format uriFormat.
	 * @param uriParams
	 *            The name/value pairs of the query string of the uri.
	 * @param bodyParams
	 *            The name/value pairs of the body.
	 * @param parser
	 *            The result parser.
	 * @return The context of the invokation.
	 * @throws IOException
	 *             If any io errors occur.
	 * @throws ErrorCodeException
	 *             If the returned status code is expected.
	 * @throws HttpResultParseException
	 *             If the parser failed to parse the result.
	 */
	protected final <TResult> ServiceInvokContext<TResult> invokeAsContext(
			String method, String uriFormat, Object[] uriArgs,
			HashMap<String, Object> uriParams, HashMap<String, Object> bodyParams,
			HttpResultParserBase<TResult> parser) throws IOException,
			ErrorCodeException, HttpResultParseException {
		LogStub.log(new LogEntry(300, this,
				"Starting calling api ..."));
		// The elapsed time covers building, executing and parsing. It is logged only when all
		// three succeed, since an exception skips the log.
		long startTime = System.currentTimeMillis();
		ServiceInvokContext<TResult> ctx = buildContext(method, uriFormat,
				uriArgs, uriParams, bodyParams);
		executeHttpRequest(ctx);
		parseResult(ctx, parser);

		LogStub.log(new LogEntry(300, this,
				"Completed calling api, spent %d (ms).", System
						.currentTimeMillis() - startTime));

		return ctx;
	}

	// ================= Helpers =====================
	private <TResult> ServiceInvokContext<TResult> buildContext(String method,
			String uriFormat, Object[] uriArgs,
			HashMap<String, Object> uriParams, HashMap<String, Object> bodyParams) {
		// A new client is created for every call, and redirect following is turned off on it
		// before the request is built.
		HttpClient client = createHttpClient();
		Uri.Builder ub = obtainFormattedUri(uriFormat, uriArgs);
		normalizeHttpClientAndUri(client, ub);
		HttpRequestBase request = buildRequest(method, ub, uriParams,
				bodyParams);

		return new ServiceInvokContext<TResult>(client, request);
	}

	/**
	 * obtain formated Uri with given formater.
	 *
	 * @param uriFormat
	 *            The format of the uri (formater is available to refers the
	 *            definition of {@link String#format(String, Object...)})).
	 * @param uriArgs
	 *            The args to format uriFormat.
	 * @return formated uri.
	 */
	private Uri.Builder obtainFormattedUri(String uriFormat, Object[] uriArgs) {
		// Each arg is converted and then percent-encoded before formatting, so a value cannot add
		// path segments or a query. For example, "a b/c" becomes "a%20b%2Fc".
		if (uriFormat != null && uriArgs != null) {
			int len = uriArgs.length;
			Object[] args = new Object[len];
			for (int i = 0; i < len; i++) {
				args[i] = Uri.encode(parameterConvertor
						.convertObjectToString(uriArgs[i]));
			}
			// With null args the format string is used as-is, with no formatting applied.
			uriFormat = StringUtil.formatInvariant(uriFormat, args);
		}

		return Uri.parse(uriFormat).buildUpon();
	}

	/**
	 * normalizes the <code>client</code> and <code>ub</code> as is required.
	 *
	 * @param httpClient
	 *            The httpClient.
	 * @param ub
	 *            The ub.
	 */
	protected void normalizeHttpClientAndUri(HttpClient httpClient,
			Uri.Builder ub) {
		// Disables automatic redirects, so a 3xx response reaches the parser as it is. The uri
		// builder is unused here and is left for overrides.
		if (httpClient != null) {
			HttpClientParams.setRedirecting(httpClient.getParams(), false);
		}
	}

	/**
	 * builds HttpRequest.
	 *
	 * @param method
	 *            The http method.
	 * @param ub
	 *            The uri builder.
	 * @param uriParams
	 *            The name/value pairs of the query string of the uri.
	 * @param bodyParams
	 *            The name/value pairs of the body.
	 * @return The built HttpRequestBase.
	 */
	private HttpRequestBase buildRequest(String method, Uri.Builder ub,
			Map<String, Object> uriParams, Map<String, Object> bodyParams) {

		GenericHttpRequest ret = null;
		String asBody = "";

		ExceptionUtil.assertArgumentNotNull(ub, "ub");

		if (uriParams != null) {
			for (Map.Entry<String, Object> entry : uriParams.entrySet()) {
				String value = parameterConvertor
						.convertObjectToString(entry.getValue());
				// Query parameters whose converted value is null are left out rather than sent
				// empty.
				if (value != null) {
					ub.appendQueryParameter(entry.getKey(), value);
				}
			}
		}

		// Query parameters must be appended before this point, because the uri is frozen into the
		// request here.
		ret = new GenericHttpRequest(method, ub.toString());
		// Headers are added before the entity is set, and this happens even when there is no body.
		addRequestHeaders(ret);

		// A null body map leaves the request with no entity at all.
		if (bodyParams != null) {
			// check if any body param is file content
			boolean needMultyPart = false;
			for (Object v : bodyParams.values()) {
				// A single byte[] or File value sends the whole map to convertParamsToEntity as
				// one multipart entity.
				if ((v instanceof byte[]) || v instanceof File) {
					needMultyPart = true;
					break;
				}
			}

			if (needMultyPart) {
				HttpEntity httpPostEntity = parameterConvertor
						.convertParamsToEntity(bodyParams);
				ret.setEntity(httpPostEntity);
			} else {
				for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
					// Without files, each value is converted to its string form. The values are
					// concatenated with no separator in HashMap iteration order, and keys are dropped.
					asBody += parameterConvertor.convertObjectToString(entry.getValue());
				}
				
				StringEntity httpPostEntity = null;
				try {
					httpPostEntity = new StringEntity(asBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				ret.setEntity(httpPostEntity);
			}
		}

		return ret;
	}

	/**
	 * adds the request headers.
	 *
	 * @param request
	 *            The request.
	 */
	protected void addRequestHeaders(HttpRequestBase request) {

	}

	/**
	 * executes the http request logically.
	 *
	 * @param ctx
	 *            The context.
	 * @throws IOException
	 *             If any io errors occur.
	 */
	private final void executeHttpRequest(ServiceInvokContext<?> ctx)
			throws IOException {
		ExceptionUtil.assertArgumentNotNull(ctx, "ctx");
		HttpClient httpClient = ctx.getClient();
		ExceptionUtil.assertArgumentNotNull(httpClient, "ctx.httpClient");
		HttpRequestBase request = ctx.getRequest();
		ExceptionUtil.assertArgumentNotNull(request, "ctx.request");

		LogStub.log(new LogEntry(300, this, "Invoking api at: \"%s\"...",
				request.getURI()));

		// The response is stored on the context so that parsing can read it and invokeAsContext
		// can return it to the caller.
		ctx.setResponse(httpClient.execute(request));
	}

	/**
	 * parses the result.
	 *
	 * @param ctx
	 *            The context.
	 * @param parser
	 *            The parser.
	 * @throws ErrorCodeException
	 *             If the returned status code is expected.
	 * @throws IOException
	 *             If any io errors occur.
	 * @throws HttpResultParseException
	 *             If the parser failed to parse the result.
	 */
	private final <TResult> void parseResult(ServiceInvokContext<TResult> ctx,
			HttpResultParserBase<TResult> parser) throws ErrorCodeException,
			IOException, HttpResultParseException {

		ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

		HttpResponse response = ctx.getResponse();

		// With no response, parsing is skipped and the parser is not even checked for null.
		if (response != null) {
			ExceptionUtil.assertArgumentNotNull(parser, "parser");
			parser.parseInContext(ctx, response);
		}
	}

	/**
	 * creates the concrete {@link HttpClient}.<br/>
	 *
	 * @return The created httpClient.
	 */
	protected abstract HttpClient createHttpClient();

	/**
	 * this interface is responsible to convert an object to its
	 * string exchanging end.
	 */
	public static interface IParameterConvertor {

		/**
		 * converts <code>value</code> to string as its original form before
		 * sending to the service.
		 * 
		 * @param value
		 *            The object to convert to string exchanged with service.
		 * @return The string as exchanged with service.
		 */
		String convertObjectToString(Object value);

		/**
		 * Convert parameter list to HttpEntity for API service Call, this
		 * method is usually used for multipart form posts.
		 * 
		 * @param params
		 *            upload parameter list. It is for both form data and static
		 *            binding file content.
		 * @return HttpEntity representing the params
		 */
		HttpEntity convertParamsToEntity(Map<String, Object> params);
	}
}
