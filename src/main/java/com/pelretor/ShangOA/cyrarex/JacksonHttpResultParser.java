/*
 * Turns HTTP responses into typed results. checkError rejects statuses of 400 and above, and also
 * 202, by throwing AppApiException with any CodedResult found in the body. extractValue then reads
 * the body as a CodedResult envelope and throws when its status code is neither empty nor "0".
 * Otherwise it returns the envelope itself or parses the envelope's data string into the requested
 * class.
 */
package com.pelretor.ShangOA.cyrarex;

import android.app.ProgressDialog;

import com.pelretor.ShangOA.data.CodedResult;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import cyrarex.android.communication.api.ErrorCodeException;
import cyrarex.android.communication.api.HttpResultParseException;
import cyrarex.android.communication.api.HttpResultParserBase;
import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class JacksonHttpResultParser<TResult> extends HttpResultParserBase<TResult> {
    /**
     * Shared mapper: deserialization ignores unknown JSON properties, and the parameter converter
     * uses the same instance for serialization.
     */
    public static final ObjectMapper JSON_MAPPER;

    /**
     * 202 is treated as an error status even though it lies below 400.
     */
    private static final int HTTP_STATUS_LOGICAL_ERROR = 202;
    private static final String RESULT_NORMAL_CODE = "0";
    /**
     * Error code used when the failure is reported inside the body rather than by the HTTP status.
     */
    private static final int STATUS_ERROR_IN_RESULT = -1;
    private final Class<TResult> cls;
    private ProgressDialog m_pd;

    static {
        JSON_MAPPER = new ObjectMapper();
        JSON_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 返回结果，忽略null字段
        JSON_MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    }

    public JacksonHttpResultParser(Class<TResult> cls) {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");
        this.cls = cls;
    }

    @Override
    protected void checkError(int statusCode, HttpResponse response) throws IOException, ErrorCodeException {
        // For example, 200 or 302 returns here, while 202, 404 and 500 go on to throw.
        if (statusCode < HttpStatus.SC_BAD_REQUEST && statusCode != HTTP_STATUS_LOGICAL_ERROR)
            return;
        String msg = extractAsString(response);
        LogStub.log(new LogEntry(100, this, "Returned error message: %s.", msg));
        CodedResult result = null;
        // Parsing the body is best effort: a body that is not a CodedResult leaves result null,
        // and the exception is still thrown with the raw message.
        if (!EmptyUtil.isEmpty(msg)) {
            try {
                result = JSON_MAPPER.readValue(msg, CodedResult.class);
            } catch (Exception ex) {
                ExceptionUtil.swallowThrowable(ex);
            }
        }

        throw new AppApiException(statusCode, msg, result);
    }

    @Override
    protected TResult extractValue(HttpResponse response) throws IOException, HttpResultParseException,
            ErrorCodeException {
        TResult ret = null;

        String str = extractAsString(response);
        LogStub.log(new LogEntry(100, this, "Parsing object as \"%s\" from: %s", cls, str));
        if (!EmptyUtil.isEmpty(str)) {
            // When cls is CodedResult or a subclass, the body is parsed straight into cls and
            // parse errors propagate. Otherwise the body is parsed as a plain CodedResult, and a
            // parse failure just yields null.
            boolean resultAsRet = CodedResult.class.isAssignableFrom(cls);
            CodedResult result = (CodedResult) parseFromString(str, (Class<?>) (resultAsRet ? cls : CodedResult.class), resultAsRet);
            if (result != null) {
                String exCode = result.getStatusCode();
				// An empty code, or "0" in any letter case, counts as success; a code of "E1"
				// throws with -1 and the parsed result.
				if (!EmptyUtil.isEmpty(exCode, true) && !RESULT_NORMAL_CODE.equalsIgnoreCase(exCode))
					throw new AppApiException(STATUS_ERROR_IN_RESULT, null, result);
            }

			if (resultAsRet) {
				ret = (TResult) result;
			} else {
				try {
					// The data field holds JSON text that is parsed a second time into cls. A
					// missing or empty data string, or a parse failure, returns null.
					if (result != null && result.getData() != null && result.getData().length() > 0)
						ret = (TResult) parseFromString(result.getData(), cls, true);
				} catch (HttpResultParseException ex) {
					ExceptionUtil.swallowThrowable(ex);
				}
			}
        }

        return ret;
    }

    /**
     * With allowThrow false, any Jackson or IO failure returns null; with true, it is wrapped in
     * HttpResultParseException.
     */
    private <TObject> TObject parseFromString(String str, Class<TObject> c, boolean allowThrow)
            throws HttpResultParseException {

        TObject ret = null;
        try {
            ret = JSON_MAPPER.readValue(str, c);
        } catch (JsonParseException ex) {
            checkThrow(ex, allowThrow);
        } catch (JsonMappingException ex) {
            checkThrow(ex, allowThrow);
        } catch (IOException ex) {
            checkThrow(ex, allowThrow);
        }

        return ret;
    }

    private void checkThrow(Exception ex, boolean allowThrow) throws HttpResultParseException {
        if (allowThrow)
            throw new HttpResultParseException(ex);
    }
}
