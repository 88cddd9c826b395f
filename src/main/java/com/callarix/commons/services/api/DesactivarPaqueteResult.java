/*
 * Reply of the package-drop call, which keeps the JSON member BajaPaquetesActivoResult as a plain
 * string in paquete.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class DesactivarPaqueteResult implements Result, Serializable {
    private static final long serialVersionUID = 5393674134896015256L;

    @SerializedName("BajaPaquetesActivoResult")
    public String paquete;

    @Override
    public String toString() {
        // Prints the endpoint's reply name, not the class name, so text output reads
        // BajaPaquetesActivoResult.
        return "BajaPaquetesActivoResult [paquete=" + paquete + "]";
    }

}
