/*
 * Holds the credit extension packages read from the obtenerDatoExtensionCreditoResult key and
 * hands them out sorted by amount.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.callarix.commons.model.DatoPaquete;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ObtenerDatoExtensionCreditoResult implements ObtenerPaqueteResult {

	private static final long serialVersionUID = 5393674134896015256L;

	@SerializedName("obtenerDatoExtensionCreditoResult")
	public List<DatoPaquete> paquetes = new ArrayList<DatoPaquete>();
	
	
	@Override
	public String toString() {
		return "ObtenerDatoExtensionCreditoResult [paquetes=" + paquetes + "]";
	}


	/**
	 * Sorts the stored list in place on every call, so later reads and toString see the new order.
	 * The sort is stable, so packages with equal amounts keep their order. For example, amounts
	 * 30, 10, 20 become 10, 20, 30.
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
