/*
 * Declares the balance query, which takes no parameters, run through LoggedAction and decoded into
 * a GetConsultaSaldoResult.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetConsultaSaldoAction extends LoggedAction<GetConsultaSaldoResult> {

    public GetConsultaSaldoAction(SParam appId, SParam sessionToken) {
        super(GetConsultaSaldoResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.Common.svc/getConsultaSaldo";
    }

    @Override
    protected String[] getParamsNames() {
        // An empty array, not null, because the call takes no named parameters.
        return new String[]{};
    }
}
