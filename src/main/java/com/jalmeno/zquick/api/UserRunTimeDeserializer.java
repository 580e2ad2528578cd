package com.jalmeno.zquick.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalmeno.zquick.model.UserRunTime;
import com.jalmeno.zquick.utils.DateUtil;

import java.lang.reflect.Type;

/**
 * Builds a UserRunTime from the keys fecha and tiempo. The date is parsed with
 * DateUtil.DATE_FORMAT and the time is kept as the raw string, with no parsing, so whatever format
 * the server sends is stored unchanged. Both keys must be present with values.
 */
public class UserRunTimeDeserializer implements JsonDeserializer<UserRunTime> {

	@Override
	public UserRunTime deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		UserRunTime urt = new UserRunTime();
		urt.setDate(DateUtil.getStringAsDate(json.getAsJsonObject().get("fecha").getAsString(), DateUtil.DATE_FORMAT));
		urt.setTime(json.getAsJsonObject().get("tiempo").getAsString());

		return urt;
	}

}
