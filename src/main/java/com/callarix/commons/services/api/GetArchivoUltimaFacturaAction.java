/*
 * Declares the request for the latest invoice file, sent with a mail address and an account number
 * and decoded into a GetArchivoUltimaFacturaResult. Apart from the endpoint path and the parameter
 * names, it passes the app id and session token to LoggedAction and defers execute to it.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.List;

public class GetArchivoUltimaFacturaAction extends LoggedAction<GetArchivoUltimaFacturaResult> {

    public GetArchivoUltimaFacturaAction(SParam appId, SParam sessionToken) {
        super(GetArchivoUltimaFacturaResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.MiMovistar.svc/getArchivoUltimaFactura";
    }

    @Override
    protected String[] getParamsNames() {
        // The first parameter is named mail here, not email as in the portal calls.
        return new String[] {"mail", "numeroCuenta"};
    }

    @Override
    public GetArchivoUltimaFacturaResult execute(Context context, List<ServiceParam> params) throws Exception {
        return super.execute(context, params);
    }
}
