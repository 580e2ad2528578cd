package com.jalmeno.zquick;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
