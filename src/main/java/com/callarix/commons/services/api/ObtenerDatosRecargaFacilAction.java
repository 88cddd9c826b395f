/*
 * Describes the call that fetches easy top-up limits under the Recargas service. It sends no named
 * parameters and uses ObtenerDatosRecargaFacilResult as the result type; execute is inherited
 * unchanged.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class ObtenerDatosRecargaFacilAction extends LoggedAction<ObtenerDatosRecargaFacilResult> {

    public ObtenerDatosRecargaFacilAction(SParam applicationId, SParam sessionToken) {
        super(ObtenerDatosRecargaFacilResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
    	return "Movistar.MobileApps.Services.Recargas.svc/obtenerDatosRecargaFacil";
    }

    protected String[] getParamsNames() {
    	return new String[]{};
    }

}
