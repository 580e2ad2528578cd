/*
 * Callback pair the API client uses to report results: onSuccess carries no data, and onFailure
 * carries a message meant for display.
 */
package com.jalmeno.zquick.api;

public interface ZquickApiListener {

    public void onSuccess();

    public void onFailure(String msg);
}
