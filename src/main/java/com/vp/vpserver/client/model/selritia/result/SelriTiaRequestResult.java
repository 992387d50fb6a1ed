/*
 * Wraps a single Object value, so callers must cast it to the type they expect.
 */
package com.vp.vpserver.client.model.selritia.result;

public class SelriTiaRequestResult {
	private Object value;

	public SelriTiaRequestResult(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
