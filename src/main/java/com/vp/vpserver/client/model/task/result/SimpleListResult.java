/*
 * Pairs a result array with a separate total count; both are stored as given, and nothing checks
 * that they agree.
 */
package com.vp.vpserver.client.model.task.result;

public class SimpleListResult {
	private final Object[] list;

	private final int total;

	public SimpleListResult(Object[] list, int total) {
		this.list = list;
		this.total = total;
	}

	public Object[] getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
