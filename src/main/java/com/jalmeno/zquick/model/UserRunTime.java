/*
 * Pairs a date with a time kept as text, filled through the setters by its deserializer; a time
 * reads, for example, "00:10:10", as CorrerMenuActivityTest expects.
 */
package com.jalmeno.zquick.model;

import java.util.Date;

/**
 * A best time and the day it was run. Built by UserRunTimeDeserializer.
 */
public class UserRunTime {

	private Date date;
	private String time;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
