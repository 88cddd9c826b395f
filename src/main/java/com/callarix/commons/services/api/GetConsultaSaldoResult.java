/*
 * Reply of the balance query, binding the JSON member getConsultaSaldoResult to a nested
 * ConsultaSaldo that holds a description, a status flag and an error code.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class GetConsultaSaldoResult implements Result, Serializable {
    private static final long serialVersionUID = -5412534407176326804L;

    /**
     * A non-static inner class, so each instance belongs to an outer result. Its fields carry no
     * SerializedName, so each one is read from a key of the same name; the int and boolean default
     * to 0 and false when a key is missing.
     */
    public class ConsultaSaldo implements Serializable {
        private static final long serialVersionUID = -296850293102977986L;
        public String descripcion;
        public boolean status;
        public int codError;

        @Override
        public String toString() {
            return "ConsultaSaldo [descripcion=" + descripcion + ", status=" + status + ", codError=" + codError + "]";
        }
    }

    @SerializedName("getConsultaSaldoResult")
    public ConsultaSaldo data;

    @Override
    public String toString() {
        return "GetConsultaSaldoResult [data=" + data + "]";
    }
}
