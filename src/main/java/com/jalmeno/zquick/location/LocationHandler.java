/*
 * Listens to the GPS provider and forwards each fix to a single LocationFinderListener, keeping
 * the latest fix in loc. The listener must be set before start(), since start() and every callback
 * call it directly. cancel() must be called to stop the updates. When GPS is off, start() reports
 * LocationFailed at once instead of registering.
 */
package com.jalmeno.zquick.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Wraps the GPS provider of the LocationManager. Each fix is kept in loc and passed on to
 * LocationFound; a disabled provider is reported through LocationFailed.
 */
public class LocationHandler implements LocationListener {

	public interface LocationFinderListener {
		public void LocationFound(Location l);

		public void LocationFailed();
	}

	/**
	 * The latest fix, or null until the first onLocationChanged.
	 */
	public Location loc;
	private LocationManager locationManager;
	private LocationFinderListener listener;

	public LocationHandler(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationFinderListener(LocationFinderListener listener) {
		this.listener = listener;
	}

	public void start(Context context) {
		if (!isLocationEnabled()) {
			listener.LocationFailed();
			return;
		}
		// A minimum time and distance of zero asks for every fix the provider produces.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	public void cancel() {
		locationManager.removeUpdates(this);
	}

	public boolean isLocationEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onLocationChanged(Location location) {
		loc = location;
		listener.LocationFound(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Turning GPS off during updates reports the same failure as starting with it off.
		listener.LocationFailed();
	}

	/**
	 * Nothing to do: start() asks for updates again. Platforms before API 30 require this and
	 * onStatusChanged.
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
