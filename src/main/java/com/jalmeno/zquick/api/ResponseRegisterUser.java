/*
 * Carries the app_token that both the register and the login calls return, filled by Gson from the
 * field name.
 */
package com.jalmeno.zquick.api;

public class ResponseRegisterUser extends ResponseDefault
{
    private String app_token;

    public String getAppToken() {
        return app_token;
    }

    public void setApp_token(String app_token) {
        this.app_token = app_token;
    }
}
