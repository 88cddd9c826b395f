/*
 * Describes the SMS summary service call: its endpoint path, its one parameter name, MonthDiff,
 * and GetResumenSMSResult as the result type. The execute method is inherited unchanged.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetResumenSMSAction extends LoggedAction<GetResumenSMSResult> {

    public GetResumenSMSAction(SParam applicationId, SParam sessionToken) {
        super(GetResumenSMSResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
        
    	return "Movistar.MobileApps.Services.MiMovistar.svc/getResumenSMSs";
    }

    protected String[] getParamsNames() {
    	return new String[]{"MonthDiff"};
    }

}
