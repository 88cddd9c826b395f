/*
 * Describes the portal sign-up call under the ExternalAuthentication service. It has four
 * parameter names, nombre, email, password and fechaNacimiento, and RegistrarUsuarioPortalResult
 * as the result type.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.List;

public class RegistrarUsuarioPortalAction extends LoggedAction<RegistrarUsuarioPortalResult> {
	
	public RegistrarUsuarioPortalAction(SParam applicationId, SParam sessionToken) {
        super(RegistrarUsuarioPortalResult.class, applicationId, sessionToken);
    }
	
	@Override
	protected String getAction() {
	    return "Movistar.MobileApps.Services.ExternalAuthentication.svc/registrarUsuarioPortal";
	}

	/**
	 * The annotation confirms that getParamsNames overrides a method from the LoggedAction
	 * hierarchy, as the unannotated versions in sibling actions also do.
	 */
	@Override
    protected String[] getParamsNames() {
        return new String[]{"nombre", "email", "password", "fechaNacimiento"};
    }

	@Override
	public RegistrarUsuarioPortalResult execute(Context context, List<ServiceParam> params) throws Exception
	{
    	return super.execute(context, params);
	}
    
}
