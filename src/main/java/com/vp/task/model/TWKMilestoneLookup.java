/*
 * Milestone lookup reduced to id and name.
 */
package com.vp.task.model;

public class TWKMilestoneLookup {
	private int id;
	private String name;
}
