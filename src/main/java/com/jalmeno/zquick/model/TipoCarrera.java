/*
 * Describes a race type by its label and target distance, and turns a level's kilometre count into
 * a display label.
 */
package com.jalmeno.zquick.model;

import com.google.gson.annotations.SerializedName;

public class TipoCarrera {

	public static final String NIVEL_PRINCIPIANTE = "PRINCIPIANTE";
	public static final String NIVEL_INTERMEDIO = "INTERMEDIO";
	public static final String NIVEL_AVANZADO = "AVANZADO";

	public static final int KMS_PRINCIPIANTE = 2;
	public static final int KMS_INTERMEDIO = 5;
	public static final int KMS_AVANZADO = 10;

	public String descripcion;
	@SerializedName("distancia")
	public int distanceKm;
	public float distance;

	public TipoCarrera(String desc, float distancia) {
		this.descripcion = desc;
		this.distance = distancia;
		// distancia is in meters, and whole kilometres are truncated, so 2500 gives a distanceKm
		// of 2.
		this.distanceKm = (int) (distancia / 1000f);
	}

	/**
	 * Only 2 and 5 match their own labels; any other value, such as 7, yields the advanced label
	 * AVANZADO (10km).
	 */
	public static String getTextFromKms(int kms) {
		String text;
		if (kms == KMS_PRINCIPIANTE) {
			text = NIVEL_PRINCIPIANTE + " (" + KMS_PRINCIPIANTE + "km)";
		} else if (kms == KMS_INTERMEDIO) {
			text = NIVEL_INTERMEDIO + " (" + KMS_INTERMEDIO + "km)";
		} else {
			text = NIVEL_AVANZADO + " (" + KMS_AVANZADO + "km)";
		}
		return text;
	}
}
