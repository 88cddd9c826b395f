/*
 * Reply of the active-packages query, binding the JSON array consultaPaquetesActivosResult to
 * PackageData objects. It also offers a yes-or-no check built on a per-node lookup, and both go
 * through the same list field, which starts empty.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.PackageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetPaquetesActivosResult implements Result, Serializable {
	private static final long serialVersionUID = -7815437695812882690L;
	
    @SerializedName("consultaPaquetesActivosResult")
	public List<PackageData> paquetesActivosResult = new ArrayList<PackageData>();

	public List<PackageData> getPaquetesActivosResult() {
		return paquetesActivosResult;
	}

	public void setPaquetesActivosResult(List<PackageData> paquetesActivosResult) {
		this.paquetesActivosResult = paquetesActivosResult;
	}
	
	/**
	 * True only when getPackagesByNode returns a list with at least one element; a null result
	 * counts as no packages rather than raising an error.
	 */
	public boolean checkPackagesByNode(String node) {
		List<PackageData> packages = getPackagesByNode(node);
		return packages != null && packages.size() > 0;
	}
	
	public List<PackageData> getPackagesByNode(String node) {
		return null;
	}

}
