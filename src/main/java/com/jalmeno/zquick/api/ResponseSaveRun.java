/*
 * Carries the two ids, as strings, that save-corrida returns for the saved race and run.
 * ZquickApiClient.saveRun only checks the error state and does not read them.
 */
package com.jalmeno.zquick.api;

public class ResponseSaveRun extends ResponseDefault {

	private String carrera_id;
	private String corrida_id;
	
	public String getCarreraId() {
		return carrera_id;
	}
	public void setCarreraId(String carrera_id) {
		this.carrera_id = carrera_id;
	}
	public String getCorridaId() {
		return corrida_id;
	}
	public void setCorridaId(String corrida_id) {
		this.corrida_id = corrida_id;
	}
}
