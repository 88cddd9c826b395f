/*
 * Holds the reply to an activation-code check: Gson fills session from the JSON field
 * ValidarCodigoActivacionResult. It is Serializable, and because session is not transient,
 * UserSession must be serializable for the whole object to serialize.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class ValidarCodigoActivacionResult implements Result, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the code does not match the number.
	 */
	@SerializedName("ValidarCodigoActivacionResult")
	private UserSession session;

	public UserSession getSession() {
		return session;
	}

	@Override
	public String toString() {
		return "ValidarCodigoActivacionResult [session=" + session + "]";
	}

}
