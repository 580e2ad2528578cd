/*
 * Read-only holder filled from /get-logros JSON; corrida_id is the id that DataActivity receives
 * as run_id, as DataActivityTest shows.
 */
package com.jalmeno.zquick.model;

/**
 * One of the user's runs as /get-logros lists it. Field names are the JSON keys.
 */
public class Logro {

	private int corrida_id;
	private int posicion;
	private String tiempo;
	private String fecha;

	public int getCorridaId() {
		return corrida_id;
	}

	public int getPosicion() {
		return posicion;
	}

	public String getTiempo() {
		return tiempo;
	}

	public String getFecha() {
		return fecha;
	}
}
