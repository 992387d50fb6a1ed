/*
 * Carries one diagram for transfer. Its id, name, kind and map flag are fixed at construction,
 * while favorite starts false and is the only field that can change afterwards.
 */
package com.vp.vpserver.shared.webdiagram;

public class WDDiagramDTO {
	private String id;

	private String name;

	private short kind;

	private boolean map;

	private boolean favorite;

	public WDDiagramDTO(String id, String name, short kind, boolean map) {
		this.id = id;
		this.name = name;
		this.kind = kind;
		this.map = map;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public short getKind() {
		return kind;
	}

	public boolean isMap() {
		return map;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
