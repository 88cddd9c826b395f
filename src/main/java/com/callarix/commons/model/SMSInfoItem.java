/*
 * Holds one SMS record mapped from JSON by Gson. date stays null until transformDate parses
 * dateString, and it is null if dateString cannot be parsed.
 */
package com.callarix.commons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

public class SMSInfoItem implements Serializable {

	private static final long serialVersionUID = 5577020721361353430L;
	@SerializedName("fecha")
	public String dateString;
	public Calendar date;
	@SerializedName("descripcion")
	public String description;

	@SerializedName("origen")
	public String from;
	@SerializedName("destino")
	public String to;

	@Override
	public String toString() {
		return "SMSInfoItem [to=" + to + ", from=" + from + "]\n";
	}

	public void transformDate() {
		this.date = DateTrasnformUtil.getDate(dateString);
	}

}
