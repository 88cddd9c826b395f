/*
 * Lets the credit extension and SOS results be read alike as package lists.
 */
package com.callarix.commons.services.api;

import com.alteria.restapi.core.Result;
import com.callarix.commons.model.DatoPaquete;

import java.io.Serializable;
import java.util.List;

public interface ObtenerPaqueteResult extends Result, Serializable {

	public List<DatoPaquete> getPaquetes();
	
}
