/*
 * Read-only holder: getDate returns the fecha text as received, unparsed, and getLevel returns
 * nivel.
 */
package com.jalmeno.zquick.model;

/**
 * The carrera a run belongs to: one day's race at one level. Field names are the JSON keys.
 */
public class Race {

	private String fecha;
	private int nivel;

	public String getDate() {
		return fecha;
	}

	public int getLevel() {
		return nivel;
	}
}
