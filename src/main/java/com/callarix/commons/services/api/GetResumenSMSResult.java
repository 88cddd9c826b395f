/*
 * Holds the parsed SMS summary response. Gson maps the getResumenSMSsResult key onto data, which
 * carries the received and sent counts.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class GetResumenSMSResult implements Result, Serializable {

	private static final long serialVersionUID = -5412534407176326804L;

	@SerializedName("getResumenSMSsResult")
	public Data data;
	
	public class Data implements Serializable {
		
		private static final long serialVersionUID = -296850293102977986L;
		
		/**
		 * These plain int fields carry no annotation, so the JSON keys must match the field names
		 * exactly. A missing key leaves the count at 0.
		 */
		public int smsRecibidos;
		public int smsEnviados;
		
		@Override
		public String toString() {
			return "Data [smsRecibidos=" + smsRecibidos + ", smsEnviados="
					+ smsEnviados + "]";
		}
		
	}

	@Override
	public String toString() {
		return "GetResumenSMSResult [data=" + data + "]";
	}
	
	
}
