/*
 * Holds a login response mapped by Gson: descripcion, a status flag and codError. toString prints
 * each field on its own tab-indented line inside braces.
 */
package com.callarix.commons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public LoginItem(){}
	
	@SerializedName("descripcion") public String descripcion;
	@SerializedName("status") public boolean status;
	@SerializedName("codError") public int codError;
	
	public String toString() {
		  return new StringBuilder()
		      .append("Item ").append("{\n")
		      .append("\tdescripcion:\t").append(descripcion).append("\n")
		      .append("\tstatus:\t").append(status).append("\n")
		      .append("\tcodError:\t").append(codError).append("\n")
		      .append("}").toString();
		 }

}
