/*
 * Holds the reply of solicitarPaqueteATercero as one string. Gson reads it from the
 * solicitarPaqueteATerceroResult key, whose ATercero differs from the class name's Tercero.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class SolicitarPaqueteTerceroResult implements Result, Serializable {

	private static final long serialVersionUID = 5393674134896015256L;

	@SerializedName("solicitarPaqueteATerceroResult")
	public String paquete;
	
	
	@Override
	public String toString() {
		return "SolicitarPaqueteTerceroResult [paquete=" + paquete + "]";
	}
	
	
}
