/*
 * Holds the decoded reply of the portal login call, where the JSON member
 * autenticarUsuarioPortalResult is bound to a LoginItem and success is judged from that item's
 * status flag.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.LoginItem;

import java.io.Serializable;

public class AutenticarUsuarioPortalResult implements Result, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("autenticarUsuarioPortalResult")
    public LoginItem loginData;

    /**
     * The null check comes first, so a reply without the member gives false instead of a
     * NullPointerException; a null item gives false, and an item with status true gives true.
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
        return "GetAutenticarUsuarioPortalResult [LoginData = " + loginData +"]";
    }

}
