/*
 * Describes the solicitarPaqueteATercero call under the Recargas service. It has the parameter
 * names destPhoneNumber and idPaquete, in that order, and SolicitarPaqueteTerceroResult as the
 * result type; execute is inherited.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class SolicitarPaqueteTerceroAction extends LoggedAction<SolicitarPaqueteTerceroResult> {

    public SolicitarPaqueteTerceroAction(SParam applicationId, SParam sessionToken) {
        super(SolicitarPaqueteTerceroResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
    	return "Movistar.MobileApps.Services.Recargas.svc/solicitarPaqueteATercero";
    }

    protected String[] getParamsNames() {
    	return new String[]{"destPhoneNumber", "idPaquete"};
    }

}
