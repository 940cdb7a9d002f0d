/*
 * Carries a failed API call's error code and message together with the CodedResult read from the
 * response body, which stays null when the body could not be parsed.
 */
package com.pelretor.ShangOA.cyrarex;

import com.pelretor.ShangOA.data.CodedResult;

import cyrarex.android.communication.api.ErrorCodeException;

public class AppApiException extends ErrorCodeException {

	private static final long serialVersionUID = 7577920250075690460L;

	private CodedResult result;

	public AppApiException(int errorCode, String message, CodedResult result) {
		super(errorCode, message);
		this.result = result;
	}

	public CodedResult getResult() {
		return result;
	}

}
