/*
 * Cancels every given task that is set and not yet finished, allowing interruption, so callers can
 * pass fields that were never assigned.
 */
package com.alteria.utils;

import android.os.AsyncTask;

/**
 * Task helpers.
 */
public class TaskUtils {

	/**
	 * Cancels each task that is set and not finished yet.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?>... tasks) {
		for (AsyncTask<?, ?, ?> task : tasks) {
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
	}

}
