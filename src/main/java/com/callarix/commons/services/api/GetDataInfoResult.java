/*
 * Decoded reply of the data-usage request, binding the JSON array getDataInfoResult to
 * DataInfoItem objects. The list may come back null, and GetDataInfoAction.execute then replaces
 * it with an empty one.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.DataInfoItem;

import java.io.Serializable;
import java.util.List;

public class GetDataInfoResult implements Result, Serializable {
    private static final long serialVersionUID = 4190264291560212691L;

    @SerializedName("getDataInfoResult")
    public List<DataInfoItem> dataInfo;

    @Override
    public String toString() {
        return "GetDataInfoResult [dataInfo=" + dataInfo + "]";
    }
}
