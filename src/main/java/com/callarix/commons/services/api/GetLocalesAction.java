/*
 * Declares the request that lists locales, filtered by one categoria parameter and decoded into a
 * GetLocalesResult through LoggedAction.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetLocalesAction extends LoggedAction<GetLocalesResult> {

	public GetLocalesAction(SParam appId, SParam sessionToken) {
		super(GetLocalesResult.class, appId, sessionToken);
	}

	@Override
	protected String getAction() {
		return "Movistar.MobileApps.Services.Common.svc/getLocales";
	}

	@Override
	protected String[] getParamsNames() {
		// The only named parameter for this call.
		return new String[] {"categoria"};
	}
}
