/*
 * Declares the portal password-change request, which carries the email, the current password and
 * the new one, and whose reply is decoded into a CambiarClavePortalResult. Only the endpoint path
 * and the parameter names are defined here; LoggedAction receives the app id and session token and
 * runs the call.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.List;

public class CambiarClavePortalAction extends LoggedAction<CambiarClavePortalResult> {

    public CambiarClavePortalAction(SParam appId, SParam sessionToken) {
        super(CambiarClavePortalResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.ExternalAuthentication.svc/cambiarClavePortal";
    }

    @Override
    protected String[] getParamsNames() {
        return new String[] {"email",
                "password", "nuevoPassword"};
    }

    @Override
    public CambiarClavePortalResult execute(Context context, List<ServiceParam> params) throws Exception {
        // Defers entirely to LoggedAction.execute, and exceptions from it propagate unchanged.
        return super.execute(context, params);
    }
}
