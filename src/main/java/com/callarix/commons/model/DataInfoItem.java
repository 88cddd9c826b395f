/*
 * Holds one described value with its unit, mapped from JSON by Gson. dateString is private, so
 * transformDate is the only way its date reaches the public date field.
 */
package com.callarix.commons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

public class DataInfoItem implements Serializable {

	private static final long serialVersionUID = -4165040520789420976L;

	@SerializedName("descripcion")
	public String description;

	@SerializedName("fecha")
	private String dateString;
	
	public Calendar date;
	@SerializedName("valor")
	public String value;
	
	@SerializedName("unidad")
	public String unit;

	public void transformDate() {
		this.date = DateTrasnformUtil.getDate(dateString);
	}

}
