/*
 * Holds the SMS detail list, which Gson maps from the getSMSsInfoResult key.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.SMSInfoItem;

import java.io.Serializable;
import java.util.List;

public class GetSMSsInfoResult implements Result, Serializable {

	private static final long serialVersionUID = -5412534407176326804L;

	/**
	 * Left null when the key is absent; GetSMSsInfoAction.execute then replaces the null with an
	 * empty list.
	 */
	@SerializedName("getSMSsInfoResult")
	public List<SMSInfoItem> smsInfoData;
	
	@Override
	public String toString() {
		return "GetSMSsInfoResult [smsInfoData=" + smsInfoData + "]";
	}
	
}
