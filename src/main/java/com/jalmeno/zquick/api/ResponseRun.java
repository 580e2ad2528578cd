/*
 * Reply body that holds one Run under the corrida key, next to the shared error fields.
 */
package com.jalmeno.zquick.api;

import com.jalmeno.zquick.model.Run;

/**
 * Body of /get-corrida.
 */
public class ResponseRun extends ResponseDefault {

	private Run corrida;

	public Run getRun() {
		return corrida;
	}
}
