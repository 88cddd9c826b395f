/*
 * Holds the results of a batch's actions as one Result; the list is kept as passed, and toString
 * prints it after the prefix "BatchResult".
 */
package com.alteria.restapi.core;

import java.util.List;

/**
 * The results of the actions of a BatchTask, in their order.
 */
public class BatchResult implements Result {

	private final List<Result> results;

	public BatchResult(List<Result> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "BatchResult " + results;
	}

}
