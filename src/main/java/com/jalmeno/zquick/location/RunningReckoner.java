/*
 * Measures a timed run toward a fixed distance from successive location fixes. setUp must come
 * first: it resets the totals, registers with the shared Locator and starts it. run() then starts
 * the clock from the last known fix. Each fix while running adds its distance and updates the
 * speeds. It then either reports progress or, once the target is reached, builds a Run,
 * unregisters and stops location. One shared instance holds all this state.
 */
package com.jalmeno.zquick.location;

import android.content.Context;
import android.location.Location;

import com.jalmeno.zquick.location.LocationHandler.LocationFinderListener;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunningReckoner implements LocationFinderListener {
	/**
	 * Number of speed samples kept, one per twentieth of the race distance.
	 */
	private static final int MAX_TRACKS = 20;

	private TipoCarrera raceType;
	private float alreadyRunDistance;
	private double maxSpeed;
	private double minSpeed;
	private Run run;
	private long initTime;
	private long lastTime;
	private long finishTime;
	private boolean running;
	private Locator locator;
	private RunningListener rListener;
	private Location lastLocation;
	private static RunningReckoner reckoner;
	private float[] speeds;
	private List<Float> speedsList;
	
	double mAccel;

	public Run getRun() {
		return run;
	}

	public static RunningReckoner getReckoner() {
		if (reckoner == null) {
			reckoner = new RunningReckoner();
		}
		return reckoner;
	}

	@Override
	public void LocationFound(Location l) {

		if (running) {
			float dFromLastPoint = lastLocation.distanceTo(l);
			long currentTimeMillis = System.currentTimeMillis();
			// Elapsed time is in hours so that speed comes out in km/h: 10 m covered in 2000 ms
			// gives 0.01 km / 0.000556 h = 18 km/h.
			double elapsedTime = (currentTimeMillis - lastTime) / 1000d / 60d / 60d;
			lastTime = currentTimeMillis;
			alreadyRunDistance += dFromLastPoint;
			double speed = (dFromLastPoint / 1000d) / elapsedTime;
			// The speed extremes ignore the first 50 m and any NaN or non-positive speed; a zero
			// distance in zero time gives 0/0, which is NaN. A minSpeed of 0 means no value yet.
			if (alreadyRunDistance > 50 && !Double.isNaN(speed)
					&& speed > 0.0d) {
				if (speed > maxSpeed) {
					maxSpeed = speed;
				}
				if (minSpeed == 0.0d || speed < minSpeed) {
					minSpeed = speed;
				}
			}
			
			trackSpeed(speed);

			// On the fix that reaches the target, finish() is called instead of a progress update,
			// so the listener gets onRunFinished but no final onRunningUpdate.
			if (alreadyRunDistance >= raceType.distance) {
				finish();
			} else if (rListener != null) {
				rListener.onRunningUpdate(alreadyRunDistance, speed);
			}

		}

		// This is updated even when not running, but run() replaces it with the locator's cached
		// fix.
		lastLocation = l;
	}

	/**
	 * Adds at most one sample per fix, once distance passes the next threshold. For a 2000 m race
	 * the thresholds are 100, 200, ... 2000 m, so sample n is taken at the first fix at or beyond
	 * n×100 m.
	 */
	private void trackSpeed(double speed) {
		if(speedsList.size() != MAX_TRACKS) {
			int interval = (int) ((raceType.distance/MAX_TRACKS)*(speedsList.size() + 1));
			if(alreadyRunDistance >= interval) {
				speedsList.add((float) speed);
			}
		}
	}

	public void setUp(Context context, TipoCarrera raceType) {
		this.raceType = raceType;
		reset();
		lastLocation = null;
		locator = Locator.getLocator(context);
		// Registered once, though a countdown left with back leaves the reckoner registered.
		locator.removeListener(this);
		locator.addListener(this);
		locator.startLocation();
		speeds = new float[MAX_TRACKS];
		speedsList = new ArrayList<Float>(MAX_TRACKS);
	}

	public void run() {
		initTime = System.currentTimeMillis();
		// The first fix while running measures its distance from this cached fix.
		lastLocation = locator.getCurrentLocation();
		lastTime = initTime;
		running = true;
	}

	private void finish() {
		cancelRunning();
		finishTime = System.currentTimeMillis();
		run = new Run();
		run.date = DateUtil.getDateAsString(
				new Date(System.currentTimeMillis()), DateUtil.DATE_FORMAT_WITH_HOUR);
		run.minSpeed = (float) minSpeed;
		run.maxSpeed = (float) maxSpeed;
		run.time = finishTime - initTime;
		run.type = raceType;
		// Milliseconds per whole kilometre, by long division: 600000 ms over 2 km gives 300000 ms
		// per km. distanceKm must be above zero here.
		long paceMillis = run.time / raceType.distanceKm;
		run.pace = DateUtil.getMillisAsTimeString(paceMillis);
		run.speeds = speeds;
		run.speedsList = speedsList;
		if (rListener != null) {
			rListener.onRunFinished(run);
		}
	}

	public void cancelRunning() {
		locator.removeListener(this);
		locator.endLocation();
		running = false;
	}

	private void reset() {
		alreadyRunDistance = 0.0f;
		maxSpeed = 0.0d;
		minSpeed = 0.0d;
	}

	@Override
	public void LocationFailed() {

	}

	public void registerListener(RunningListener rListener) {
		this.rListener = rListener;
	}

	public void unregisterListener() {
		rListener = null;
	}
}
