/*
 * Profile bean that LoginActivity builds for registration and that is read back from the stored
 * profile by other screens. Apart from plain getters and setters, it has two display helpers.
 * getGenderString reads a string resource through ZquickApplication.context, so it needs the
 * application to have been created first.
 */
package com.jalmeno.zquick.model;

import com.jalmeno.zquick.R;
import com.jalmeno.zquick.ZquickApplication;

import java.util.Date;
import java.util.Locale;

/**
 * The runner's profile. gender is "M" or "F", as the server takes it.
 */
public class User {

	private String name;
	private String surname;
	private String gender;
	private Date fecha_nac;
	private String mail;
	private String password;
	private String appToken;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getFecha_nac() {
		return fecha_nac;
	}

	public void setFecha_nac(Date fecha_nac) {
		this.fecha_nac = fecha_nac;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	/**
	 * The gender in words, in lowercase, e.g. "masculino".
	 */
	public String getGenderString() {
		// Anything other than "M", null included, falls back to femenino.
		int res = "M".equals(gender) ? R.string.txt_sexo_masculino : R.string.txt_sexo_femenino;
		// The lowercase word is what appears after the age on the profile screen, for example "34
		// años, femenino" in ConfigurationActivityTest.
		return ZquickApplication.context.getString(res).toLowerCase(Locale.getDefault());
	}

	public String getFullName() {
		// Nothing is trimmed or checked, so a null surname yields, for example, "Ana null".
		return name + " " + surname;
	}
}
