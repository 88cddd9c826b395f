package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

import java.util.List;

public class ObtenerMontosRecargaSOSAction extends LoggedAction<ObtenerMontosRecargaSOSResult> {

	public ObtenerMontosRecargaSOSAction(SParam applicationId, SParam sessionToken) {
		super(ObtenerMontosRecargaSOSResult.class, applicationId, sessionToken);
	}

	@Override
	protected String getAction() {
		return "Movistar.MobileApps.Services.Recargas.svc/obtenerMontosRecargaSOS";
	}

	protected String[] getParamsNames() {
		return new String[]{};
	}

	/**
	 * Never calls super.execute, so no request is sent. context and params are ignored, and
	 * getPaquetes on the returned result gives an empty list.
	 */
	@Override
	public ObtenerMontosRecargaSOSResult execute(Context context, List<ServiceParam> params) throws Exception {
		ObtenerMontosRecargaSOSResult result = new ObtenerMontosRecargaSOSResult();
		return result;
	}

}
