/*
 * Holder filled through its two setters by its deserializer, rather than by field-name mapping;
 * speed is stored as a float.
 */
package com.jalmeno.zquick.model;

import java.util.Date;

/**
 * Best average speed in km/h and the day it was run. Built by UserRunSpeedDeserializer.
 */
public class UserRunSpeed {

	private Date date;
	private float speed;

	public void setDate(Date date) {
		this.date = date;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
