/*
 * Wraps the password recovery reply, which Gson maps from the recuperarClavePortalResult key into
 * a LoginItem.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.LoginItem;

import java.io.Serializable;

public class RecuperarClavePortalResult implements Result, Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("recuperarClavePortalResult")
	public LoginItem loginData;
	
	/**
	 * Checks for null first, so a reply without the key reads as a failure instead of throwing.
	 * Otherwise the item's own status decides.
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
		return "GetRecuperarClavePortalResult [LoginData = " + loginData + "]";
	}
	
}
