/*
 * Describes the latest-invoice service call: its endpoint path, one parameter name, numeroCuenta,
 * and GetUltimaFacturaResult as the result type.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.List;

public class GetUltimaFacturaAction extends LoggedAction<GetUltimaFacturaResult> {

    public GetUltimaFacturaAction(SParam applicationId, SParam sessionToken) {
        super(GetUltimaFacturaResult.class, applicationId, sessionToken);
    }

    @Override
    protected String getAction() {
        
    	return "Movistar.MobileApps.Services.MiMovistar.svc/getUltimaFactura";
    }

    protected String[] getParamsNames() {
    	return new String[]{"numeroCuenta"};
    }
    
    /**
     * Returns the superclass result as is, with no post-processing. GetSMSsInfoAction differs
     * here, since it rewrites the item dates.
     */
    @Override
	public GetUltimaFacturaResult execute(Context context, List<ServiceParam> params) throws Exception
	{
    	return super.execute(context, params);
	}
    
}
