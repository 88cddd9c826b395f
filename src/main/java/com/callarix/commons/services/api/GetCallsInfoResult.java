/*
 * Decoded reply of the call-records request, binding the JSON array getCallsInfoResult to
 * CallInfoItem objects. The list can come back null from decoding, and GetCallsInfoAction.execute
 * then swaps in an empty one.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.CallInfoItem;

import java.io.Serializable;
import java.util.List;

public class GetCallsInfoResult implements Result, Serializable {
    private static final long serialVersionUID = -5412534407176326804L;

    @SerializedName("getCallsInfoResult")
    public List<CallInfoItem> callsInfoData;

    @Override
    public String toString() {
        return "GetCallsInfoResult [callsInfoData=" + callsInfoData + "]";
    }
}
