/*
 * Declares the monthly call summary request, with one MonthDiff parameter, decoded into a
 * GetResumenCallsResult through LoggedAction.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetResumenCallsAction extends LoggedAction<GetResumenCallsResult> {

    public GetResumenCallsAction(SParam appId, SParam sessionToken) {
        super(GetResumenCallsResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.MiMovistar.svc/getResumenCalls";
    }

    @Override
    protected String[] getParamsNames() {
        // The only named parameter for this call.
        return new String[] { "MonthDiff" };
    }
}
