/*
 * Splits a task's outcome in two: success receives the typed result and fail receives what was
 * thrown, each with a Context.
 */
package com.alteria.restapi.core;

import android.content.Context;

/**
 * Receives the outcome of a Task on the main thread.
 */
public interface TaskCallback<R extends Result> {

	void success(Context context, R result);

	void fail(Context context, Throwable caught);

}
