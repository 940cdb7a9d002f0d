package com.pelretor.ShangOA.data;

/** Reply of an OA command: {"error":int,"data":T}; error 0 means success. */
public class HttpResult<T> {
	private int error;
	private T data;

	public int getError() {
		return error;
	}

	public T getData() {
		return data;
	}
}
