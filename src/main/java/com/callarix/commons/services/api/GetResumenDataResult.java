/*
 * Reply of the data summary, binding the JSON member getResumenDataResult to a nested Data object
 * with content, MMS and transferred-data counts.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class GetResumenDataResult implements Result, Serializable {
    private static final long serialVersionUID = -3166311538568140715L;

    /**
     * Maps cantContenidos, cantMMS and datosTransferidos to contentCount, mmsCount and
     * transferData. As ints, each reads 0 when its key is missing, so a missing value cannot be
     * told apart from a zero count.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -296850293102977986L;
        @SerializedName("cantContenidos")
        public int contentCount;
        @SerializedName("cantMMS")
        public int mmsCount;
        @SerializedName("datosTransferidos")
        public int transferData;

        @Override
        public String toString() {
            return "Data [contentCount=" + contentCount + ", mmsCount=" + mmsCount + ", transferData=" + transferData + "]";
        }
    }

    @SerializedName("getResumenDataResult")
    public Data data;

    @Override
    public String toString() {
        return "GetResumenDataResult [data=" + data + "]";
    }
}
