/*
 * Read-only row shown by RankingTableAdapter; the time stays in the server's text form.
 */
package com.jalmeno.zquick.model;

/**
 * One row of /get-ranking. Field names are the JSON keys.
 */
public class RankingItem {

	private int posicion;
	private String nombre;
	private String tiempo;

	public int getPosition() {
		return posicion;
	}

	public String getName() {
		return nombre;
	}

	public String getTime() {
		return tiempo;
	}
}
