/*
 * Decoded reply of the password-change call, binding the JSON member cambiarClavePortalResult to
 * the same LoginItem type used by the login reply.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.LoginItem;

import java.io.Serializable;

public class CambiarClavePortalResult implements Result, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("cambiarClavePortalResult")
    public LoginItem loginData;

    public boolean isSuccessfulResponse() {
        // Success needs both a LoginItem and a true status, so a missing member counts as failure,
        // not as an error.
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
        return "GetCambiarClavePortalResult [LoginData = " + loginData +"]";
    }

}
