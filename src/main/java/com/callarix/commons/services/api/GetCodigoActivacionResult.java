/*
 * Empty reply type with no bound fields.
 */
package com.callarix.commons.services.api;

import com.alteria.restapi.core.Result;

import java.io.Serializable;

public class GetCodigoActivacionResult implements Result, Serializable {
    private static final long serialVersionUID = -127006842832565765L;

}
