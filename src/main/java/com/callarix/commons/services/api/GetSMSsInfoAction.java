package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.model.SMSInfoItem;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.ArrayList;
import java.util.List;

public class GetSMSsInfoAction extends LoggedAction<GetSMSsInfoResult> {

    public GetSMSsInfoAction(SParam applicationId, SParam sessionToken) {
        super(GetSMSsInfoResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
    	return "Movistar.MobileApps.Services.MiMovistar.svc/getSMSsInfo";
    }

    protected String[] getParamsNames() {
    	return new String[]{"MonthDiff", "NumPagina", "CantPorPagina"};
    }
    
    /**
     * Every item passes through transformDate here, before callers see the result, so they should
     * not call it again. A response without the list counts as a month with no SMS.
     */
    @Override
	public GetSMSsInfoResult execute(Context context, List<ServiceParam> params) throws Exception
	{
    	GetSMSsInfoResult result = super.execute(context, params);
    	List<SMSInfoItem> smsInfoData = result.smsInfoData;
    	if (smsInfoData == null) result.smsInfoData = smsInfoData = new ArrayList<SMSInfoItem>();
    	for(SMSInfoItem item : smsInfoData) {
    		item.transformDate();
    	}
    	return result;
	}
    
}
