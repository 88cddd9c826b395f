/*
 * Contract for work run with an Android context and service parameters, returning a Result.
 */
package com.alteria.restapi.core;

import android.content.Context;

import java.util.List;

public interface Action<R extends Result> {

	R execute(Context context, List<ServiceParam> params) throws Exception;
	
	R execute(Context context, ServiceParam... params) throws Exception;
	
}
