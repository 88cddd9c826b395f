/*
 * Reply of the transaction lookup, which keeps the JSON member consultarTransaccionResult as one
 * raw string and does no further parsing.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class ConsultarTransaccionResult implements Result, Serializable {
    private static final long serialVersionUID = -4362679815810340753L;

    @SerializedName("consultarTransaccionResult")
    public String result;

    @Override
    public String toString() {
        return "ConsultarTransaccionResult [result=" + result + "]";
    }

}
