/*
 * Pairs the error code with a SendResult, whose only field, send_msg, holds the text the server
 * sent back.
 */
package com.pelretor.ShangOA.data;

/** Reply of cmd 008 (transfer submit). */
public class TransformReturn {
	private int error;
	private SendResult data;

	public int getError() {
		return error;
	}

	public SendResult getData() {
		return data;
	}

	public static class SendResult {
		private String send_msg;

		public String getSend_msg() {
			return send_msg;
		}
	}
}
