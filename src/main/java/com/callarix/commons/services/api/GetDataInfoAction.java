/*
 * Requests data-usage records through LoggedAction using MonthDiff, NumPagina and CantPorPagina.
 * Its execute lets the base class run the request. It then turns a null list into an empty one and
 * calls transformDate on every DataInfoItem, so the returned result always holds an iterable list.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.model.DataInfoItem;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.ArrayList;
import java.util.List;

public class GetDataInfoAction extends LoggedAction<GetDataInfoResult> {

    public GetDataInfoAction(SParam appId, SParam sessionToken) {
        super(GetDataInfoResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.MiMovistar.svc/getDataInfo";
    }

    @Override
    protected String[] getParamsNames() {
        return new String[] { "MonthDiff", "NumPagina", "CantPorPagina"};
    }

    @Override
    public GetDataInfoResult execute(Context context, List<ServiceParam> params) throws Exception {
        // The decoded object must exist before the list below can be checked and processed.
        GetDataInfoResult result = super.execute(context, params);
        List<DataInfoItem> data = result.dataInfo;
        // A response without the list counts as a month with no data use.
        if (data == null) result.dataInfo = data = new ArrayList<DataInfoItem>();
        // This loop depends on the null replacement just above, since iterating null would throw.
        // Zero items skip the loop, and the items are updated in place in result.dataInfo.
        for (DataInfoItem item : data)
            item.transformDate();
        return result;
    }
}
