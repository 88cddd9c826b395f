/*
 * Shared string constants: numeric application ids, one tracking id per application, and the key
 * names used for Intent extras. Fields with the same name across the nested classes line up, so
 * ApplicationIds.sos pairs with TrackIds.sos.
 */
package com.callarix.commons.utils;

public class Consts {

	/**
	 * Ids are stored as strings and skip some numbers; SessionStore.getAppId falls back to
	 * recargafacil when none was saved.
	 */
	public static final class ApplicationIds {

        // IDs
        public static final String mimovistar = "0";
        public static final String sos = "1";
        public static final String recargafacil = "2";
        public static final String chat = "4";
        public static final String paquetes = "6";

	}

	/**
	 * Track IDs
	 * 
	 */
    public static final class TrackIds {

        public static final String mimovistar = "UA-00000000-8";
        public static final String sos = "UA-00000000-7";
        public static final String recargafacil = "UA-00000000-6";
        public static final String chat = "UA-00000000-5";
        public static final String paquetes = "UA-00000000-11";

    }

	/**
	 * Extras used in Intents
	 *
	 */
	public static final class Extras {

		public static final String user = "user";
		public static final String title = "title";
		public static final String paquetes = "paquetes";
		public static final String paquete = "paquete";
		public static final String packageData = "packageData";
		/**
		 * The key strings here end in Id while the field names do not, so match on the string
		 * value, not the field name.
		 */
		public static final String transactionMsgFail = "transactionMsgFailId";
		public static final String transactionMsgSuccess = "transactionMsgSuccessId";
        public static final String idTransaction = "idTransaction";
        public static final String msg = "msg";

        public static final String number = "number";
        public static final String monto = "monto";

		// General Data
		public static final String question = "questions";
		/**
		 * question and questions share one key string, so putting one into an Intent overwrites
		 * the other.
		 */
		public static final String questions = "questions";

		// Intent Composer Movistar
		public static final String faqCategories = "faq_categories";

		public static final String packageList = "packageList";

	}
}
