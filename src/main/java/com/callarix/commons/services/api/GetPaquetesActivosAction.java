/*
 * Declares the query for active packages, run through LoggedAction with execute inherited
 * unchanged and the reply decoded into a GetPaquetesActivosResult.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetPaquetesActivosAction extends LoggedAction<GetPaquetesActivosResult> {

	public GetPaquetesActivosAction(SParam appId, SParam sessionToken) {  
		super(GetPaquetesActivosResult.class, appId, sessionToken);
	}

	@Override
	protected String getAction() {
		return "Movistar.MobileApps.Services.Paquetes.svc/consultaPaquetesActivos";
	}

	@Override
	protected String[] getParamsNames() {
		return new String[] {"idAplicacion", "0"};
	}
}
