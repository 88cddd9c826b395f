/*
 * Wraps the automatic login response. Gson maps the LoginAutomaticoResult key onto the private
 * user field, which callers reach through the getter and setter. Keys match case-sensitively, so
 * the capital L matters.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class LoginAutomaticoResult implements Result, Serializable {

	private static final long serialVersionUID = -1097781150046381014L;

	@SerializedName("LoginAutomaticoResult")
	private UserSession user;

	public UserSession getUser() {
		return user;
	}

	public void setUser(UserSession user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "LoginAutomaticoResult [user=" + user + "]";
	}
	
	

}
