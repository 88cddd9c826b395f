/*
 * Declares three screen constants; AutogestionFragment passes AG_HOME to the login flow.
 */
package com.callarix.commons.enums;

public enum FragmentEnum {
    MIS_CONSUMOS,
	AG_HOME,
	PAYMENTS
}
