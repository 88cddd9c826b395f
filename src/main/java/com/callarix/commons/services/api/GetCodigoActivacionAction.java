/*
 * Declares the activation-code request, sent with an application id and a phone number. Its base
 * action is built from the result class alone, with no app id or session token.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.MovistarAction;

public class GetCodigoActivacionAction extends MovistarAction<GetCodigoActivacionResult> {

    public GetCodigoActivacionAction() {
        // Only the result class goes to the base constructor, unlike the LoggedAction subclasses.
        super(GetCodigoActivacionResult.class);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.ExternalAuthentication.svc/GetCodigoActivacion";
    }

    @Override
    protected String[] getParamsNames() {
        return new String[] {"idAplicacion", "numeroTelefono"};
    }
}
