/*
 * Describes the credit extension data call under the Recargas service. The empty array means it
 * sends no named parameters. It yields ObtenerDatoExtensionCreditoResult, whose packages come back
 * sorted by amount.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class ObtenerDatoExtensionCreditoAction extends LoggedAction<ObtenerDatoExtensionCreditoResult> {

    public ObtenerDatoExtensionCreditoAction(SParam applicationId, SParam sessionToken) {
        super(ObtenerDatoExtensionCreditoResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
    	return "Movistar.MobileApps.Services.Recargas.svc/obtenerDatoExtensionCredito";
    }

    protected String[] getParamsNames() {
    	return new String[]{};
    }

}
