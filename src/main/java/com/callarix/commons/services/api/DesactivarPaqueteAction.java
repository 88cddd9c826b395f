/*
 * Declares the request that drops an active package, with the single parameter pack, decoded into
 * a DesactivarPaqueteResult; execution is inherited from LoggedAction.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class DesactivarPaqueteAction extends LoggedAction<DesactivarPaqueteResult> {

    public DesactivarPaqueteAction(SParam appId, SParam sessionToken) {
        super(DesactivarPaqueteResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        // The endpoint name differs from the class name, and the reply member follows the
        // endpoint: BajaPaquetesActivoResult.
        return "Movistar.MobileApps.Services.Paquetes.svc/BajaPaquetesActivo";
    }

    @Override
    protected String[] getParamsNames() {
        return new String[] { "pack" };
    }
}
