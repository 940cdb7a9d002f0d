/*
 * Mutable holder carried through one service call. The client and request are set when the context
 * is built, the response after execution, and the result last, by the parser. Getters return null
 * for any step not yet reached, and nothing here is synchronized.
 */
package cyrarex.android.communication.api;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * context for the calling api.
 *
 * @param <TResult> The result type.
 */
public class ServiceInvokContext<TResult> {

    /**
     * Leaves all four fields null; ServiceInvokerBase's execution step asserts that client and
     * request are set, so both must be assigned before use there.
     */
    public ServiceInvokContext(){}
    public ServiceInvokContext(HttpClient httpClient, HttpRequestBase request)
    {
        client = httpClient;
        this.request = request;
    }


    private HttpClient client;
    public final HttpClient getClient() {
    	return client;
    }
    public final void setClient(HttpClient httpClient) {
    	this.client = httpClient;
    }
    
    private HttpRequestBase request;
    public final HttpRequestBase getRequest() {
    	return request;
    }
    public final void setRequest(HttpRequestBase request) {
        this.request = request;
    }

    private HttpResponse response;
    public final HttpResponse getResponse() {
    	return response;
    }
    public final void setResponse(HttpResponse response) {
        this.response = response;
    }

    private TResult result;
    public final TResult getResult() {
    	return result;
    }
    public final void setResult(TResult result) {
        this.result = result;
    }
}
