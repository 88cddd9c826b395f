/*
 * Declares the transaction lookup on the Recargas service, with one idTransaction parameter,
 * decoded into a ConsultarTransaccionResult; execute is inherited from LoggedAction unchanged.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class ConsultarTransaccionAction extends LoggedAction<ConsultarTransaccionResult> {

    public ConsultarTransaccionAction(SParam appId, SParam sessionToken) {
        super(ConsultarTransaccionResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.Recargas.svc/consultarTransaccion";
    }

    @Override
    protected String[] getParamsNames() {
        // The only named parameter for this call.
        return new String[] { "idTransaction" };
    }
}
