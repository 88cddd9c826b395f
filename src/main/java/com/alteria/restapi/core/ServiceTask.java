/*
 * Wraps a single action in the background Task, passing the task's context and execute parameters
 * straight through and returning whatever result the action gives.
 */
package com.alteria.restapi.core;

import android.content.Context;

public class ServiceTask extends Task<Result> {

	private Action<?> action;

	public ServiceTask(Context context, Action<?> action) {
		super(context);
		this.action = action;
	}
	
	public ServiceTask(Context context, int messageResId, Action<?> action) {
		super(context, messageResId);
		this.action = action;
	}
	
	@Override
	protected Result doExecute(ServiceParam... params) throws Exception {
		return action.execute(mContext, params);
	}

}
