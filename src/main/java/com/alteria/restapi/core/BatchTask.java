/*
 * Runs several actions one after another on the task's background thread, passing every action the
 * same parameters and gathering each result, in order, into one BatchResult.
 */
package com.alteria.restapi.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BatchTask extends Task<BatchResult> {

	private Action<?>[] mActions;
	
	public BatchTask(Context context, Action<?>... actions) {
		super(context);
		mActions = actions;
	}
	
	public BatchTask(Context context, int messageId, Action<?>... actions) {
		super(context, messageId);
		mActions = actions;
	}
	
	public Action<?>[] getActions() {
		return mActions;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected BatchResult doExecute(ServiceParam... params) throws Exception {
		List<Result> results = new ArrayList<Result>();
		for (Action action : mActions) {
			// Cancellation is checked only between actions, so an action that is already running
			// finishes first.
			if (isCancelled()) break;
			Result result = action.execute(mContext, params);
			results.add(result);
		}
		return new BatchResult(results);
	}

}
