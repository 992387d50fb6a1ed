/*
 * Tag lookup with only an id and a name.
 */
package com.vp.task.model;

public class TWKTagLookup {
	private int id;
	private String name;
}
