/*
 * Describes the package request call under the Recargas service, with one parameter name,
 * idPaquete, and SolicitarPaqueteResult as the result type. The execute method is inherited
 * unchanged.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class SolicitarPaqueteAction extends LoggedAction<SolicitarPaqueteResult> {

    public SolicitarPaqueteAction(SParam applicationId, SParam sessionToken) {
        super(SolicitarPaqueteResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
    	return "Movistar.MobileApps.Services.Recargas.svc/solicitarPaquete";
    }

    protected String[] getParamsNames() {
    	return new String[]{"idPaquete"};
    }

}
