/*
 * Declares the monthly data summary request, with one MonthDiff parameter, decoded into a
 * GetResumenDataResult through LoggedAction.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetResumenDataAction extends LoggedAction<GetResumenDataResult> {

    public GetResumenDataAction(SParam appId, SParam sessionToken) {
        super(GetResumenDataResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.MiMovistar.svc/getResumenData";
    }

    @Override
    protected String[] getParamsNames() {
        // The only named parameter for this call.
        return new String[] { "MonthDiff" };
    }
}
