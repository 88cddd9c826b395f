/*
 * Intent extra key strings; question and questions hold the same key, so either name reads the
 * same extra.
 */
package com.callarix.commons.utils;

public class CommonsConsts {

	/**
	 * Extras used in Intents
	 *
	 */
	public static final class Extras {

		// General Data
		public static final String question = "questions";
		public static final String questions = "questions";

		// Intent Composer Movistar
		public static final String faqCategories = "faq_categories";

	}

}
