/*
 * Reply of the call summary, binding the JSON member getResumenCallsResult to a nested Data object
 * that holds incoming and outgoing call seconds.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class GetResumenCallsResult implements Result, Serializable {
    private static final long serialVersionUID = -3166311538568140715L;

    /**
     * Maps segundosEntrantes to inSeconds and segundosSalientes to outSeconds. As ints, both read
     * 0 when a key is missing, so a missing value looks the same as zero seconds.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -296850293102977986L;
        @SerializedName("segundosEntrantes")
        public int inSeconds;
        @SerializedName("segundosSalientes")
        public int outSeconds;

        @Override
        public String toString() {
            return "Data [inSeconds=" + inSeconds + ", outSeconds=" + outSeconds + "]";
        }
    }

    @SerializedName("getResumenCallsResult")
    public Data data;

    @Override
    public String toString() {
        return "GetResumenCallsResult [data=" + data + "]";
    }
}
