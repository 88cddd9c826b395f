/*
 * Holds the package request reply, which Gson reads from the solicitarPaqueteResult key as one
 * plain string rather than an object.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class SolicitarPaqueteResult implements Result, Serializable {

	private static final long serialVersionUID = 5393674134896015256L;

	@SerializedName("solicitarPaqueteResult")
	public String paquete;
	
	
	@Override
	public String toString() {
		return "SolicitarPaqueteResult [paquete=" + paquete + "]";
	}
	
	
}
