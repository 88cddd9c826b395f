/*
 * Requests call records through LoggedAction using MonthDiff, NumPagina and CantPorPagina. Its
 * execute first lets the base class run the request. It then makes the result's call list non-null
 * and runs transformDate on every CallInfoItem before returning, so callers can iterate the list
 * at once.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.model.CallInfoItem;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.ArrayList;
import java.util.List;

public class GetCallsInfoAction extends LoggedAction<GetCallsInfoResult> {

    public GetCallsInfoAction(SParam appId, SParam sessionToken) {
        super(GetCallsInfoResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.MiMovistar.svc/getCallsInfo";
    }

    @Override
    protected String[] getParamsNames() {
        return new String[] { "MonthDiff", "NumPagina", "CantPorPagina"};
    }

    @Override
    public GetCallsInfoResult execute(Context context, List<ServiceParam> params) throws Exception {
        // The request must run first, because the steps below work on the decoded object.
        GetCallsInfoResult result = super.execute(context, params);
        List<CallInfoItem> data = result.callsInfoData;
        // A response without the list counts as a month with no calls.
        if (data == null) result.callsInfoData = data = new ArrayList<CallInfoItem>();
        // This loop runs only after the null replacement, since iterating a null list would throw.
        // An empty list skips the loop, and the items are changed in place inside
        // result.callsInfoData.
        for (CallInfoItem item : data)
            item.transformDate();
        return result;
    }
}
