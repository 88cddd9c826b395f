/*
 * Describes the automatic login call. Unlike the LoggedAction calls, it takes no application id or
 * session token, only the result class and one parameter name, idAplicacion.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.MovistarAction;

public class LoginAutomaticoAction extends MovistarAction<LoginAutomaticoResult> {

	public LoginAutomaticoAction() {
		super(LoginAutomaticoResult.class);
	}

	@Override
	protected String getAction() {
		return "Movistar.MobileApps.Services.ExternalAuthentication.svc/LoginAutomatico";
	}

	protected String[] getParamsNames() {
		return new String[]{"idAplicacion"};
	}

}
