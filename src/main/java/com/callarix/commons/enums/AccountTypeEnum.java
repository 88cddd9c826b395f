/*
 * Lists three account types, each tied to a two-letter code that toString returns in place of the
 * constant's name.
 */
package com.callarix.commons.enums;

/**
 * Account types; toString gives the code the session stores.
 */
public enum AccountTypeEnum {
	CUENTA_REGULAR("CR"), CUENTA_CONTROLADA("CC"), PREPAGO("PP");

	private final String code;

	private AccountTypeEnum(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
