/*
 * Holds one call record mapped from JSON by Gson; the raw dateString becomes a Calendar only when
 * transformDate is called.
 */
package com.callarix.commons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

public class CallInfoItem implements Serializable{

	private static final long serialVersionUID = 110974639986105471L;
	@SerializedName("fecha")
	public String dateString;
	/**
	 * Has no SerializedName; transformDate fills it, and it is null if dateString cannot be
	 * parsed.
	 */
	public Calendar date;
	@SerializedName("duracion")
	public long duration;
	@SerializedName("descripcion")
	public String descripcion;
	@SerializedName("sentido")
	public String direction;
	@SerializedName("origen")
	public String from;
	@SerializedName("destino")
	public String to;
	
	@Override
	public String toString() {
		return "CallInfoItem [to=" + to + ", from=" + from + "]\n";
	}
	
	public void transformDate(){
		this.date=DateTrasnformUtil.getDate(dateString);
	}
}
