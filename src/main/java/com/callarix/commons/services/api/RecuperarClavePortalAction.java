/*
 * Describes the portal password recovery call under the ExternalAuthentication service, with one
 * parameter name, email, and RecuperarClavePortalResult as the result type.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.List;

public class RecuperarClavePortalAction extends LoggedAction<RecuperarClavePortalResult> {

	public RecuperarClavePortalAction(SParam applicationId, SParam sessionToken) {
	    super(RecuperarClavePortalResult.class, applicationId, sessionToken);
	}
	
	@Override
	protected String getAction() {
	    return "Movistar.MobileApps.Services.ExternalAuthentication.svc/recuperarClavePortal";
	}

	protected String[] getParamsNames() {
	    return new String[]{"email"};
    }

    /**
     * Only delegates, returning the superclass result unchanged. Success is judged afterwards by
     * RecuperarClavePortalResult.isSuccessfulResponse.
     */
    @Override
	public RecuperarClavePortalResult execute(Context context, List<ServiceParam> params) throws Exception
	{
    	return super.execute(context, params);
	}
    
}
