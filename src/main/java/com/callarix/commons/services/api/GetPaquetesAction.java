/*
 * Declares the package listing request, sent with an account type and a phone number through
 * LoggedAction. Its reply is decoded into NewGetPaquetesResult, not GetPaquetesResult.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetPaquetesAction extends LoggedAction<NewGetPaquetesResult> {
       
	public GetPaquetesAction(SParam appId, SParam sessionToken) {
		super(NewGetPaquetesResult.class, appId, sessionToken);
	}

	@Override
	protected String getAction() {
		return "Movistar.MobileApps.Services.Paquetes.svc/ListarPaquetes";
	}

	@Override
	protected String[] getParamsNames() {
		return new String[] {"tipoCuenta", "numeroTelefono"};
	}
}
