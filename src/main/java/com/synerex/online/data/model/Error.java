package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "errors" object of the envelopes: {"message": "..."}. Being in this package, it is the Error
 * that the envelopes here name without an import, in place of java.lang.Error.
 */
public class Error {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
