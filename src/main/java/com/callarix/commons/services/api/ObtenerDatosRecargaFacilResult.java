/*
 * Holds the easy top-up limits from the obtenerDatosRecargaFacilResult key: minimum and maximum
 * amounts as strings, plus an int step read from the Step key.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class ObtenerDatosRecargaFacilResult implements Result, Serializable {

	private static final long serialVersionUID = 5393674134896015256L;

	@SerializedName("obtenerDatosRecargaFacilResult")
	public Data data;
	
	
	public class Data {
		
		public String montoMinimo;
		public String montoMaximo;
		
		@SerializedName("Step")
		public int step;
	}


	@Override
	public String toString() {
		// The null check keeps toString working when the key was absent. The step value is not
		// printed.
		return (data == null) ? "ObtenerDatosRecargaFacilResult []" : "ObtenerDatosRecargaFacilResult [montoMaximo=" + data.montoMaximo + ", montoMinimo="
				+ data.montoMinimo + "]";
	}
	
	
	
}
