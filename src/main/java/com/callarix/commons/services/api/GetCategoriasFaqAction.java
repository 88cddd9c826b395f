/*
 * Declares the request that lists FAQ categories, which takes no parameters, decoded into a
 * GetCategoriasFaqResult through LoggedAction.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetCategoriasFaqAction extends LoggedAction<GetCategoriasFaqResult> {

	public GetCategoriasFaqAction(SParam appId, SParam sessionToken) {
		super(GetCategoriasFaqResult.class, appId, sessionToken);
	}

	@Override
	protected String getAction() {
		return "Movistar.MobileApps.Services.Common.svc/getCategoriasFaq";
	}

	@Override
	protected String[] getParamsNames() {
		// An empty array, not null, because the call takes no named parameters.
		return new String[] {};
	}
}
