/*
 * Maps the get-logros response, a JSON object keyed by distance ("2", "5", "10"), onto three Logro
 * lists through @SerializedName. A key that is absent leaves its list null, and getLogros copies
 * that null onto the stored user as is.
 */
package com.jalmeno.zquick.api;

import com.google.gson.annotations.SerializedName;
import com.jalmeno.zquick.model.Logro;

import java.util.List;

public class ResponseLogros extends ResponseDefault {

    @SerializedName("2")
    private List<Logro> logros2k;
    @SerializedName("5")
    private List<Logro> logros5k;
    @SerializedName("10")
    private List<Logro> logros10k;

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
