/*
 * Wraps the sign-up reply, which Gson maps from the registrarUsuarioPortalResult key into the same
 * LoginItem type used for password recovery.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.LoginItem;

import java.io.Serializable;

public class RegistrarUsuarioPortalResult implements Result, Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("registrarUsuarioPortalResult")
	public LoginItem loginData;
 
	 /**
	  * A missing payload counts as a failure rather than an error. When there is a payload, its
	  * status flag decides.
	  */
	 public boolean isSuccessfulResponse() {
		return loginData != null && loginData.status;
	}
	
	public LoginItem getLoginData() {
	   return loginData;
    }

    public void setLoginData(LoginItem loginData) {
        this.loginData = loginData;
    }

	@Override
	public String toString() {
		return "GetRegistrarUsuarioPortalResult [LoginData = " + loginData + "]";
	}

}
