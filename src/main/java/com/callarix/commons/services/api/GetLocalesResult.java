/*
 * Reply of the locales listing, binding the JSON array getLocalesResult to Local objects.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.Local;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetLocalesResult implements Result, Serializable {
    private static final long serialVersionUID = -4362679815810340753L;

    @SerializedName("getLocalesResult")
    public List<Local> locales = new ArrayList<Local>();

	@Override
	public String toString() {
		return "GetLocalesResult [locales=" + locales + "]";
	}

}
