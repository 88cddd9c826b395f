/*
 * Supplies the SOS top-up options as a result built locally from string resources. It still
 * declares an endpoint path and an empty parameter list, like the other Recargas calls.
 */
package com.callarix.commons.services.api;

import android.content.Context;

import com.alteria.restapi.core.ServiceParam;
import com.callarix.commons.R;
import com.callarix.commons.model.DatoPaquete;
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
	 * Never calls super.execute, so no request is sent: the two SOS options, of 20 and 75, come
	 * from the app's strings. params are ignored.
	 */
	@Override
	public ObtenerMontosRecargaSOSResult execute(Context context, List<ServiceParam> params) throws Exception {
		// The result starts with an empty, non-null paquetes list, so the adds below need no
		// setup.
		ObtenerMontosRecargaSOSResult result = new ObtenerMontosRecargaSOSResult();
		// The insertion order does not matter to callers of getPaquetes, which sorts by amount. A
		// missing resource id makes getString throw.
		result.paquetes.add(new DatoPaquete(context.getString(R.string.recarga_SOS_20_id), context.getString(R.string.recarga_SOS_20_desc), 20));
		result.paquetes.add(new DatoPaquete(context.getString(R.string.recarga_SOS_75_id), context.getString(R.string.recarga_SOS_75_desc), 75));
		return result;
	}

}
