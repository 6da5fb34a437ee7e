/*
 * Holds one favourite's four strings, all set once by the constructor; there are no setters, and
 * the getters return the values unchanged, nulls included.
 */
package com.example.object;

/**
 * A favourite station, one row of the favoris table.
 */
public class Favoris {

	private String id;
	private String titre;
	private String logo;
	private String streaming;

	public Favoris(String id, String titre, String logo, String streaming) {
		this.id = id;
		this.titre = titre;
		this.logo = logo;
		this.streaming = streaming;
	}

	public String getId() {
		return id;
	}

	public String getTitre() {
		return titre;
	}

	public String getLogo() {
		return logo;
	}

	public String getStreaming() {
		return streaming;
	}
}
