package com.jalmeno.zquick.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalmeno.zquick.model.UserRunSpeed;
import com.jalmeno.zquick.utils.DateUtil;

import java.lang.reflect.Type;

/**
 * Builds a UserRunSpeed from the keys fecha and velocidad, parsing the date with
 * DateUtil.DATE_FORMAT. The speed is taken as text and parsed with Float.parseFloat, so it is
 * accepted whether the JSON sends a number or a quoted number. Non-numeric text throws
 * NumberFormatException.
 */
public class UserRunSpeedDeserializer implements JsonDeserializer<UserRunSpeed>{

	@Override
	public UserRunSpeed deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		UserRunSpeed urs = new UserRunSpeed();
		urs.setDate(DateUtil.getStringAsDate(json.getAsJsonObject().get("fecha").getAsString(), DateUtil.DATE_FORMAT));
		urs.setSpeed(Float.parseFloat(json.getAsJsonObject().get("velocidad").getAsString()));

		return urs;
	}

}
