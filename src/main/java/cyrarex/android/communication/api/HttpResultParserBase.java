package cyrarex.android.communication.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

/**
 * base http result parser.<br/>
 * (here is for parsing the result for a service-api call)
 * 
 * @param <TResult> The type of result.
 */
public abstract class HttpResultParserBase<TResult> {

    /**
     * Fills ctx.result. Errors are checked before extraction, so extractValue never sees a 4xx or
     * 5xx response.
     */
    public final void parseInContext(ServiceInvokContext<TResult> ctx, HttpResponse response) throws ErrorCodeException, IOException, HttpResultParseException {
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");
        ExceptionUtil.assertArgumentNotNull(response, "response");
        int responseCode = response.getStatusLine().getStatusCode();
        
        LogStub.log(new LogEntry(300, 
        		this, 
        		"API returned with code %d.", 
        		responseCode));
        
        // Throws on error status. Everything below 400, including 3xx redirects that the invoker
        // does not follow, goes on to extractValue.
        checkError(responseCode, response);
        
        ctx.setResult(extractValue(response));
    }

    /**
     * checks the error code and message from given response.
     *
     * @param responseCode The response code.
     * @param response The response.
     */
    protected void checkError(int responseCode, HttpResponse response) throws IOException, ErrorCodeException {
        // Reading the body here consumes the entity stream. After this the response cannot be read
        // again.
        if (responseCode >= 400) {
        	String msg = extractAsString(response);
        	LogStub.log(new LogEntry(100, this, "Returned error message: %s.", msg));
            throw new ErrorCodeException(responseCode, msg);
        }
    }

    /**
     * extracts the value from given response.
     *
     * @param response The response to parse the result.
     * @return The typed result.
     * @throws IOException If any io error occurs.
     * @throws HttpResultParseException If there are any errors when parsing.
     * @throws ErrorCodeException If the returned error code is expected.
     */
    protected abstract TResult extractValue(HttpResponse response) throws IOException, HttpResultParseException, ErrorCodeException;


    /**
     * gets the content stream.
     *
     * @param entity The theEntity.
     * @return The result stream.
     * @throws IOException If any io error occurs.
     */
    protected InputStream obtainResponseStream(HttpEntity entity) throws IOException {
        // Hook for subclasses that need to wrap or decode the raw content stream.
        return entity.getContent();
    }

    /**
     * extracts the message string from given response.
     *
     * @param response The response.
     * @return String as the messages.
     * @throws IOException IOException.
     */
    protected final String extractAsString(HttpResponse response) throws IOException {
    	// Returns an empty string when there is no entity or the stream is null.
    	StringBuilder ret = new StringBuilder();
    	HttpEntity entity = response.getEntity();
        InputStreamReader isr = null;
        BufferedReader br = null;
        
        try {
        	if (entity != null) {
                InputStream is = obtainResponseStream(entity);
                if (is != null) {
                    // The reader uses the platform default charset, not the charset in the
                    // response headers.
                    isr = new InputStreamReader(is);
                    br = new BufferedReader(isr);

                    String buffer;

                    while ((buffer = br.readLine()) != null) {
                        // readLine strips line terminators, so multi-line bodies are joined with
                        // no separator. For example, "a\nb" becomes "ab".
                        ret.append(buffer);
                    }
                }
            }
		} finally {
			if (isr != null) {
				isr.close();
			}
			
			if (br != null) {
				br.close();
			}
		}
        
        return ret.toString();
    }
}
