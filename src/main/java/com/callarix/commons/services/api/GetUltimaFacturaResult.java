/*
 * Holds the latest-invoice response that Gson maps from the getUltimaFacturaResult key. All fields
 * are strings, so callers get the due date and amount unparsed.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class GetUltimaFacturaResult implements Result, Serializable {

	private static final long serialVersionUID = 4190264291560212691L;

	@SerializedName("getUltimaFacturaResult")
	public Data data;
	
	
	public class Data {
		
		/**
		 * Only this annotation changes the mapping, reading a snake_case key. The other three
		 * repeat their field names and keep the key fixed if a field is renamed.
		 */
		@SerializedName("fecha_vencimiento")
		public String fechaVencimiento;
		
		@SerializedName("numero")
		public String numero;
		
		@SerializedName("monto")
		public String monto;
		
		@SerializedName("numeroCuenta")
		public String numeroCuenta;
			
		
		@Override
		public String toString() {
			return "Data [fechaVencimiento=" + fechaVencimiento + ", numero="
					+ numero + ", monto=" + monto + ", numeroCuenta="
					+ numeroCuenta + "]";
		}
		
	}


	@Override
	public String toString() {
		return "GetUltimaFacturaResult [data=" + data + "]";
	}
	
	
}
