/*
 * Session data returned by automatic login and held in LoginAutomaticoResult: phone number,
 * account type, token and related values. Gson maps each from its JSON key, and plain getters and
 * setters expose them.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserSession implements Serializable {

	private static final long serialVersionUID = -2527971763238502619L;

	/**
	 * Gson matches keys case-sensitively, so PhoneNumber and AccountType need their capital first
	 * letters, while the other keys start in lower case.
	 */
	@SerializedName("PhoneNumber")
	private String phoneNumber;
	
	/**
	 * Every field is a String, including this flag and numberOfAccounts, so any comparison or
	 * parsing is left to callers.
	 */
	@SerializedName("hasClaveAplicacion")
	private String hasClaveAplicacion;
	
	@SerializedName("AccountType")
	private String accountType;
	
	@SerializedName("token")
	private String token;
	
	@SerializedName("numberOfAccounts")
	private String numberOfAccounts;
	
	@Override
	public String toString() {
		return "Usuario [phoneNumber=" + phoneNumber
				+ ", hasClaveAplicacion=" + hasClaveAplicacion
				+ ", accountType=" + accountType + ", token=" + token
				+ ", numberOfAccounts=" + numberOfAccounts 
				+ "]";
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getHasClaveAplicacion() {
		return hasClaveAplicacion;
	}

	public void setHasClaveAplicacion(String hasClaveAplicacion) {
		this.hasClaveAplicacion = hasClaveAplicacion;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNumberOfAccounts() {
		return numberOfAccounts;
	}

	public void setNumberOfAccounts(String numberOfAccounts) {
		this.numberOfAccounts = numberOfAccounts;
	}


}
