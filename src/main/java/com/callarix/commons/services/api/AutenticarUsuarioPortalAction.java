/*
 * Declares the request that signs a user into the portal with an email and a password, whose reply
 * is decoded into an AutenticarUsuarioPortalResult. The class supplies only the endpoint path and
 * the parameter names, and hands the app id and session token to LoggedAction, which runs the
 * call.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.List;

public class AutenticarUsuarioPortalAction extends LoggedAction<AutenticarUsuarioPortalResult> {

    public AutenticarUsuarioPortalAction(SParam appId, SParam sessionToken) {
        super(AutenticarUsuarioPortalResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.ExternalAuthentication.svc/autenticarUsuarioPortal";
    }

    @Override
    protected String[] getParamsNames() {
        return new String[] {
                "email",
                "password"
        };
    }

    @Override
    public AutenticarUsuarioPortalResult execute(Context context, List<ServiceParam> params) throws Exception {
        // Pure delegation to LoggedAction.execute; nothing is caught here, so any exception from
        // the base reaches the caller unchanged.
        return super.execute(context, params);
    }
}
