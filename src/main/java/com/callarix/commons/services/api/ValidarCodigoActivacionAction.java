/*
 * Describes the activation code check. Like LoginAutomaticoAction, it is built without an
 * application id or session token, and it has the parameter names idAplicacion, numeroTelefono and
 * codigoActivacion.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.MovistarAction;

public class ValidarCodigoActivacionAction extends MovistarAction<ValidarCodigoActivacionResult> {

	public ValidarCodigoActivacionAction() {
		super(ValidarCodigoActivacionResult.class);
	}

	@Override
	protected String getAction() {
		return "Movistar.MobileApps.Services.ExternalAuthentication.svc/ValidarCodigoActivacion";
	}

	protected String[] getParamsNames() {
		return new String[]{"idAplicacion", "numeroTelefono", "codigoActivacion"};
	}

}
