/*
 * Keeps one shared location source for the app. It owns a LocationHandler and receives its fix and
 * failure callbacks. It caches the latest fix and passes both callbacks on to every registered
 * listener. Callers start and stop the handler through it, and can add or remove listeners at any
 * time.
 */
package com.jalmeno.zquick.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.jalmeno.zquick.location.LocationHandler.LocationFinderListener;

import java.util.ArrayList;
import java.util.List;

public class Locator implements LocationFinderListener {

	private static Locator instance = null;
	private List<LocationFinderListener> listeners;
	public LocationHandler lHandler;
	private Context mContext;
	private Location curLocation;

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static Locator getLocator(Context context) {
		if (instance == null) {
			instance = new Locator(context);
		}
		return instance;
	}

	private Locator(Context context) {
		setCurrentLocation(null);
		lHandler = new LocationHandler(context);
		mContext = context;
		// The locator registers itself as the handler's only listener, so handler callbacks arrive
		// here first and reach other listeners only through the loops below.
		lHandler.setLocationFinderListener(this);
		listeners = new ArrayList<LocationHandler.LocationFinderListener>();
	}

	public void LocationFound(Location l) {
		// The fix is cached before any listener runs, so a listener that calls getCurrentLocation
		// during its callback already sees this fix.
		setCurrentLocation(l);
		Log.d(Locator.class.getName(), "Location Found received");
		// A copy, because a listener may remove itself while it is notified (the reckoner does on
		// the fix that completes the run).
		for (LocationFinderListener listener : new ArrayList<LocationFinderListener>(listeners)) {
			Log.d(Locator.class.getName(), "Location Found sent");
			listener.LocationFound(l);
		}
	}

	public void LocationFailed() {
		for (LocationFinderListener l : listeners) {
			l.LocationFailed();
		}
		// After all listeners are told, the handler is cancelled when location is disabled or when
		// the handler's loc is still null; otherwise it keeps running.
		if (!lHandler.isLocationEnabled()) {
			endLocation();
		} else if (lHandler.loc == null) {
			endLocation();
		}
	}

	public boolean isLocationEnabled() {
		return lHandler.isLocationEnabled();
	}

	public void startLocation() {
		lHandler.start(mContext);
	}

	public void endLocation() {
		lHandler.cancel();
	}

	public Location getCurrentLocation() {
		return curLocation;
	}

	public void setCurrentLocation(Location curLocation) {
		this.curLocation = curLocation;
	}

	public boolean hasLocation() {
		return this.curLocation != null;
	}

	public void addListener(LocationFinderListener listener) {
		listeners.add(listener);
	}

	public void removeListener(LocationFinderListener listener) {
		listeners.remove(listener);
	}
}
