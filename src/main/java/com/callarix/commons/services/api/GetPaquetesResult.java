/*
 * Holder for a named group of packages, where the JSON member name goes to nombre and paquetes
 * goes to a PackageData list. Unlike the reply classes, it implements neither Result nor
 * Serializable.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.callarix.commons.model.PackageData;

import java.util.ArrayList;
import java.util.List;

public class GetPaquetesResult {
	
	@SerializedName("name")
	public String nombre;
	
	@SerializedName("paquetes")
	public List<PackageData> paquetes = new ArrayList<PackageData>();

	@Override
	public String toString() {
		return "GetPaquetesResult [paquetes=" + paquetes + "]";
	}   
		
}
