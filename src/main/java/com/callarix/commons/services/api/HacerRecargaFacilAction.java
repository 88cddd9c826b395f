/*
 * Describes the easy top-up request under the Recargas service: its endpoint path, one parameter
 * name, monto, and HacerRecargaFacilResult as the result type.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class HacerRecargaFacilAction extends LoggedAction<HacerRecargaFacilResult> {

    public HacerRecargaFacilAction(SParam applicationId, SParam sessionToken) {
        super(HacerRecargaFacilResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
    	return "Movistar.MobileApps.Services.Recargas.svc/hacerRecargaFacil";
    }

    protected String[] getParamsNames() {
    	return new String[]{"monto"};
    }

}
