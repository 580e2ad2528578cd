/*
 * Receives a run's progress in meters and km/h, then the finished run.
 */
package com.jalmeno.zquick.location;

import com.jalmeno.zquick.model.Run;

public interface RunningListener {
	public void onRunningUpdate(float meters, double speed);

	public void onRunFinished(Run run);
}
