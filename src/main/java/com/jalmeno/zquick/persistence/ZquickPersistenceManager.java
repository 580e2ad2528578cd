/*
 * Lazily created shared store for the logged-in user's token and name, the race finish hour and
 * the current profile response. Token, name and hour are written to the default shared
 * preferences, while the profile response is held only in memory. The token is also cached in a
 * field, so reads skip preferences once it has been set or loaded.
 */
package com.jalmeno.zquick.persistence;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmeno.zquick.ZquickApplication;
import com.jalmeno.zquick.api.ResponseGetUser;
import com.jalmeno.zquick.model.User;

public class ZquickPersistenceManager {
  public static final String PREFS_NAME = "ZquickPrefsFile";
  public static final String KEY_APP_TOKEN = "logged_user_token";
  public static final String KEY_USER_NAME = "logged_user_name";
  
  private static ZquickPersistenceManager instance;
  /**
   * Static, so every instance shares one preferences object, including instances built directly
   * through the public constructor.
   */
  static SharedPreferences prefs;
  
  private ResponseGetUser currentUser;
  private String appToken = null;
  
  /**
   * ZquickApplication.context must be set before the first instance is built.
   */
  public ZquickPersistenceManager() {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(ZquickApplication.context);
    }
  }

  public static ZquickPersistenceManager getInstance() {
    if (instance == null) {
      instance = new ZquickPersistenceManager();
    }
    return instance;
  }

  public void setRaceFinishTime(int hour) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("race_finish_time", hour);
    // commit writes to disk synchronously before returning.
    editor.commit();
  }
  
  public int getRaceFinishTime() {
    // Gives 22 when no hour has been stored.
    return prefs.getInt("race_finish_time", 22);
  }
  
  public void persistUser(User user) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(KEY_APP_TOKEN, user.getAppToken());
    editor.putString(KEY_USER_NAME, user.getName());
    this.appToken = user.getAppToken();
    editor.commit();
  }

  public void removeUser() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(KEY_APP_TOKEN);
    editor.remove(KEY_USER_NAME);
    this.currentUser = null;
    this.appToken = null;
    editor.commit();
  }

  public String getUserAppToken() {
    // The cached token comes first, then the stored one; the result is null if neither exists.
    return (this.appToken != null) ? this.appToken : prefs.getString(KEY_APP_TOKEN, null);
  }
  
  public ResponseGetUser getCurrentUser() {
    return this.currentUser;
  }
  
  public void setCurrentUser(ResponseGetUser user) {
    this.currentUser = user;
    // A holder without a profile (ZquickApiClient.getLogros) leaves the stored user as it is.
    if (user.getUser() != null)
      this.persistUser(user.getUser());
    
    if (user.getRun_end_time() != null) {
      // "22:00" becomes "22" and then 22; a value with minutes, such as "21:30", makes
      // Integer.valueOf throw.
      int hourEnd = Integer.valueOf( user.getRun_end_time().replace(":00", ""));
      setRaceFinishTime(hourEnd);
    }
  }

  public void setAppToken(String appToken) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(KEY_APP_TOKEN, appToken);
    this.appToken = appToken;
    editor.commit();
  }

  public String getUserName() {
    // Gives an empty string when no name is stored.
    return prefs.getString(KEY_USER_NAME, "");
  }

  public String getFullName() {
    // Reads only the in-memory response, so it is null before setCurrentUser and after removeUser.
    return (this.currentUser != null) ? this.currentUser.getUser().getFullName() : null;
  }
  
}
