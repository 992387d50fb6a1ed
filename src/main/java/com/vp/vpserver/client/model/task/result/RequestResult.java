/*
 * Wraps a single Object value in a final field; callers must cast it to the type they expect.
 */
package com.vp.vpserver.client.model.task.result;

public class RequestResult {
	private final Object value;

	public RequestResult(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
