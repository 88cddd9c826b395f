/*
 * Holds SOS top-up packages and returns them sorted by amount. The shown action fills the list
 * with add, so it relies on the field initializer, not on Gson.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.callarix.commons.model.DatoPaquete;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ObtenerMontosRecargaSOSResult implements ObtenerPaqueteResult {

	private static final long serialVersionUID = 5393674134896015256L;

	@SerializedName("obtenerMontosRecargaSOSResult")
	public List<DatoPaquete> paquetes = new ArrayList<DatoPaquete>();
	
	
	@Override
	public String toString() {
		return "ObtenerMontosRecargaSOSResult [paquetes=" + paquetes + "]";
	}


	/**
	 * Sorts the stored list in place on each call. For example, 75 then 20 becomes 20 then 75 for
	 * every later reader.
	 */
	@Override
	public List<DatoPaquete> getPaquetes() {
		Collections.sort(paquetes, new Comparator<DatoPaquete>() {

			@Override
			public int compare(DatoPaquete lhs, DatoPaquete rhs) {
				return (lhs.monto < rhs.monto ? -1 : (lhs.monto > rhs.monto ? 1 : 0));
			}
		});
		return paquetes;
	}

	
	
}
