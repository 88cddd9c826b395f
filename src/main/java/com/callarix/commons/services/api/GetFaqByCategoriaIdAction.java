/*
 * Declares the request for the questions in one FAQ category, identified by idCategory, and
 * decodes the reply into a GetFaqByCategoriaIdResult. Execution is inherited from LoggedAction.
 */
package com.callarix.commons.services.api;

import com.callarix.commons.services.LoggedAction;
import com.callarix.commons.services.SParam;

public class GetFaqByCategoriaIdAction extends LoggedAction<GetFaqByCategoriaIdResult> {

    public GetFaqByCategoriaIdAction(SParam appId, SParam sessionToken) {
        super(GetFaqByCategoriaIdResult.class, appId, sessionToken);
    }

    @Override
    protected String getAction() {
        return "Movistar.MobileApps.Services.Common.svc/getFaqByCategoriaId";
    }

    @Override
    protected String[] getParamsNames() {
        // The single parameter names the category whose questions are requested.
        return new String[]{"idCategory"};
    }
}
