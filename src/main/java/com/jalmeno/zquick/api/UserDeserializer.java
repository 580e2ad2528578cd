/*
 * Builds a User from the Spanish JSON keys nombre, apellido, sexo and fecha_nacimiento, parsing
 * the birth date with DateUtil.DATE_FORMAT. Each of the four keys must be present with a value,
 * because a missing key makes get return null and the chained call then throws. Mail, password and
 * app token are not read, so ZquickApiClient.getUser sets the token afterwards.
 */
package com.jalmeno.zquick.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.utils.DateUtil;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<User> {

	@Override
	public User deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		User user = new User();

		user.setName(json.getAsJsonObject().get("nombre").getAsString());
		user.setSurname(json.getAsJsonObject().get("apellido").getAsString());
		user.setGender(json.getAsJsonObject().get("sexo").getAsString());
		user.setFecha_nac(DateUtil.getStringAsDate(json.getAsJsonObject().get("fecha_nacimiento").getAsString(), DateUtil.DATE_FORMAT));
		
		return user;
	}
}
