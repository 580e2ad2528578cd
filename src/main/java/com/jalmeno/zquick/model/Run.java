/*
 * Holds one run's result, with Gson names for JSON exchange, display helpers and Parcelable
 * support for passing a run between Android components. Only date, time, the two speeds, pace, the
 * speed samples and the level go through a parcel. The other fields come back null from a parcel.
 */
package com.jalmeno.zquick.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.List;

public class Run implements Parcelable {
	@SerializedName("Carrera")
	public Race race;
	@SerializedName("corrida_id")
	public String id;
	@SerializedName("fecha")
	public String date;
	@SerializedName("tiempo")
	public String timeString;
	public long time;
	@SerializedName("tipo_carrera")
	public TipoCarrera type;
	@SerializedName("ritmo")
	public String pace;
	@SerializedName("vel_min")
	public float minSpeed;
	@SerializedName("vel_max")
	public float maxSpeed;
	@SerializedName("url_chart")
	public String graphicUrl;
	public float[] speeds;
	public List<Float> speedsList;
	public int level;

	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing one side alone
	 * shifts every later field.
	 */
	public Run(Parcel p) {
		this.date = p.readString();
		this.time = p.readLong();
		this.minSpeed = p.readFloat();
		this.maxSpeed = p.readFloat();
		this.pace = p.readString();
		this.speedsList = p.readArrayList(null);
		this.level = p.readInt();
	}

	public Run() {

	}

	public static final Creator<Run> CREATOR = new Creator<Run>() {

		@Override
		public Run createFromParcel(Parcel source) {
			return new Run(source);
		}

		@Override
		public Run[] newArray(int size) {
			return new Run[size];
		}
	};

	public String getMaxSpeed() {
		// One decimal with grouping, so 12.34 gives 12.3km/h.
		DecimalFormat oneDigit = new DecimalFormat("#,##0.0");
		return oneDigit.format(maxSpeed) + "km/h";
	}

	public String getMinSpeed() {
		DecimalFormat oneDigit = new DecimalFormat("#,##0.0");
		return oneDigit.format(minSpeed) + "km/h";
	}

	public String getPace() {
		// Drops the first three characters of the stored pace, so a string such as 00:05:00
		// becomes 05:00min/km.
		return pace.substring(3) + "min/km";
	}

	public int getLevel() {
		// A positive stored level wins; otherwise the race type's whole kilometres are used. An
		// unparcelled run relies on the stored level because its type is null.
		return level > 0 ? level : type.distanceKm;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.date);
		dest.writeLong(this.time);
		dest.writeFloat(this.minSpeed);
		dest.writeFloat(this.maxSpeed);
		dest.writeString(this.pace);
		dest.writeList(this.speedsList);
		// The resolved level is written, so the reading side never needs the type.
		dest.writeInt(getLevel());
	}

}
