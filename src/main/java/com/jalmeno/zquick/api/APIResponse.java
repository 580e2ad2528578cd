/*
 * Generic envelope where T is the type of the reply body, for example
 * APIResponse<ResponseRanking>.
 */
package com.jalmeno.zquick.api;

/**
 * Envelope of every server reply: the body sits under the "response" key.
 */
public class APIResponse<T> {

	private T response;

	public T getResponse() {
		return response;
	}
}
