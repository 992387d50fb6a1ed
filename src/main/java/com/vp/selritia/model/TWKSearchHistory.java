/*
 * A search phrase with its long searchedAt value, filled by DtoConverter.
 */
package com.vp.selritia.model;

public class TWKSearchHistory {
	private String phrase;
	private long searchedAt;
}
