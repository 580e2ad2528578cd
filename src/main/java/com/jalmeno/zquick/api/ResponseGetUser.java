/*
 * Holds the profile payload that Gson fills from the get-user response: user data, last run, best
 * speed, best 2k/5k/10k times, run end time and the three logros lists. The fields have no
 * @SerializedName, so their Spanish names are the JSON keys, while the accessors use English
 * names. ZquickApiClient stores this whole object as the current user through
 * ZquickPersistenceManager, and getLogros later overwrites its three lists in place.
 */
package com.jalmeno.zquick.api;

import com.jalmeno.zquick.model.Logro;
import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.model.UserRunSpeed;
import com.jalmeno.zquick.model.UserRunTime;

import java.util.List;

public class ResponseGetUser extends ResponseDefault {

	private User user_profile;
	private Run ultima_carrera;
	private UserRunSpeed mejor_velocidad_media;
	private UserRunTime mejor_tiempo_2k;
	private UserRunTime mejor_tiempo_5k;
	private UserRunTime mejor_tiempo_10k;
	private String hora_finalizacion_carrera;
    private List<Logro> logros2k;
    private List<Logro> logros5k;
    private List<Logro> logros10k;
    /**
     * getLogros sets this to true when it has to create an empty holder because no user was
     * stored. In that case the profile fields are still null and must be fetched. It is false
     * otherwise.
     */
    public boolean needsUpdate = false;

    public User getUser() {
		return user_profile;
	}
	public void setUser(User user) {
		this.user_profile = user;
	}
	public Run getLast_run() {
		return ultima_carrera;
	}
	public void setLast_run(Run last_run) {
		this.ultima_carrera = last_run;
	}
	public UserRunSpeed getBest_speed() {
		return mejor_velocidad_media;
	}
	public void setBest_speed(UserRunSpeed best_speed) {
		this.mejor_velocidad_media = best_speed;
	}
	public UserRunTime getBest_time_2k() {
		return mejor_tiempo_2k;
	}
	public void setBest_time_2k(UserRunTime best_time_2k) {
		this.mejor_tiempo_2k = best_time_2k;
	}
	public UserRunTime getBest_time_5k() {
		return mejor_tiempo_5k;
	}
	public void setBest_time_5k(UserRunTime best_time_5k) {
		this.mejor_tiempo_5k = best_time_5k;
	}
	public UserRunTime getBest_time_10k() {
		return mejor_tiempo_10k;
	}
	public void setBest_time_10k(UserRunTime best_time_10k) {
		this.mejor_tiempo_10k = best_time_10k;
	}
    public String getRun_end_time() {
        return hora_finalizacion_carrera;
    }
    public void setRun_end_time(String run_end_time) {
        this.hora_finalizacion_carrera = run_end_time;
    }

    /**
     * These lists come either from the get-user JSON keys logros2k/5k/10k or from a later
     * getLogros call, which replaces them. They may be null.
     */
    public List<Logro> getLogros2k() {
        return logros2k;
    }

    public void setLogros2k(List<Logro> logros2k) {
        this.logros2k = logros2k;
    }

    public List<Logro> getLogros5k() {
        return logros5k;
    }

    public void setLogros5k(List<Logro> logros5k) {
        this.logros5k = logros5k;
    }

    public List<Logro> getLogros10k() {
        return logros10k;
    }

    public void setLogros10k(List<Logro> logros10k) {
        this.logros10k = logros10k;
    }
}
