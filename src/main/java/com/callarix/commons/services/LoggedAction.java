package com.callarix.commons.services;

import android.content.Context;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceParam;

import java.util.List;

/**
 * Clase Abstracta LoggedAction. Extiende de MovistarAction.
 * Su constructor ejecuta el constructor heredado.
 * Agrega el applicationId y el sessionToken a la invocación
 * del servicio. Si "KEY CONST = VALOR" no es válida, lanza
 * una excepción indicando que son parametros inválidos.
 *
 * @param <R>
 */
public abstract class LoggedAction<R extends Result> extends MovistarAction<R> {
    private SParam applicationId;
    private SParam sessionToken;


    public LoggedAction(Class<R> classResult, SParam applicationId, SParam sessionToken) {
        super(classResult);
        this.applicationId = applicationId;
        this.sessionToken = sessionToken;
    }

    @Override
    public R execute(Context context, List<ServiceParam> params) throws Exception {
        // Both arguments must come from SParam.applicationId and SParam.sessionToken. Swapping
        // them or passing any other key throws IllegalArgumentException on every execute.
        if (!SParam.key.applicationId.equals(applicationId.getName())) {
            throw new IllegalArgumentException(INVALID_PARAMS_EXCEPTION);
        }
        if (!SParam.key.sessionToken.equals(sessionToken.getName())) {
            throw new IllegalArgumentException(INVALID_PARAMS_EXCEPTION);
        }

        // Both values go out as HTTP headers named X-MovApplicationId and X-MovToken, not as body
        // params. Values must be non-null for toString.
        addCustomHeaders(SParam.key.applicationId, applicationId.getValue().toString());
        addCustomHeaders(SParam.key.sessionToken, sessionToken.getValue().toString());
        return super.execute(context, params);
    }

    private static final String INVALID_PARAMS_EXCEPTION = "Invalid Params";
}
