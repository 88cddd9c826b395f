/*
 * Reply of the latest-invoice call, binding the JSON array getArchivoUltimaFacturaResult to a list
 * of Integer values.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;
import java.util.List;

public class GetArchivoUltimaFacturaResult implements Result, Serializable {
    private static final long serialVersionUID = 4190264291560212691L;

    @SerializedName("getArchivoUltimaFacturaResult")
    public List<Integer> data;

    @Override
    public String toString() {
        // Prints the label GetUltimaFacturaResult, not the class name.
        return "GetUltimaFacturaResult [data=" + data + "]";
    }
}
