/*
 * Holds the top-up outcome that Gson maps from the hacerRecargaFacilResult key: a status flag plus
 * an error code and a description.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class HacerRecargaFacilResult implements Result, Serializable {

	private static final long serialVersionUID = 5393674134896015256L;

	@SerializedName("hacerRecargaFacilResult")
	public Data data;
	
	
	public class Data {
		
		/**
		 * If the status key is missing, this stays false, which looks the same as a reported
		 * failure.
		 */
		public boolean status;
		public String codError;
		public String descripcion;
		
		@Override
		public String toString() {
			return "Data [codError=" + codError + ", descripcion="
					+ descripcion + ", status=" + status + "]";
		}
		
		
	}


	@Override
	public String toString() {
		return "HacerRecargaFacilResult [data=" + data + "]";
	}
	
	
}
