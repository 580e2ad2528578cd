/*
 * Base class of the reply bodies; callers such as RankingActivity check hasError before they read
 * a subclass's data.
 */
package com.jalmeno.zquick.api;

/**
 * Fields every reply body carries. error_message is set only when error is true.
 */
public class ResponseDefault {

	private boolean error;
	private String error_message;

	public boolean hasError() {
		return error;
	}

	public String getError_message() {
		return error_message;
	}
}
