/*
 * Holds filter choices as three pairs of Strings, values and names for date, rate and money, plus
 * three boolean flags, all with plain getters and setters. Boolean accessors follow the isX/setX
 * bean pattern, so the field isNewer is read by isNewer() and written by setNewer(). A new
 * instance has null Strings and false flags.
 */
package com.teltefen.library.model;

public class ProjectFilterObject {
	
	private String dateValues;
	private String dateNames;
	private boolean isNewer;
	
	 public boolean isNewer() {
		return isNewer;
	}

	public void setNewer(boolean isNewer) {
		this.isNewer = isNewer;
	}

	public String getDateValues() {
		return dateValues;
	}

	public void setDateValues(String dateValues) {
		this.dateValues = dateValues;
	}

	public String getDateNames() {
		return dateNames;
	}

	public void setDateNames(String dateNames) {
		this.dateNames = dateNames;
	}

	private String rateValues;
	private String rateNames;
	
	public String getRateValues() {
		return rateValues;
	}

	public void setRateValues(String rateValues) {
		this.rateValues = rateValues;
	}

	public String getRateNames() {
		return rateNames;
	}

	public void setRateNames(String rateNames) {
		this.rateNames = rateNames;
	}

	public String getMoneyValues() {
		return moneyValues;
	}

	public void setMoneyValues(String moneyValues) {
		this.moneyValues = moneyValues;
	}

	public String getMoneyNames() {
		return moneyNames;
	}

	public void setMoneyNames(String moneyNames) {
		this.moneyNames = moneyNames;
	}

	public boolean isMicroDebt() {
		return isMicroDebt;
	}
	public void setMicroDebt(boolean isMicroDebt) {
		this.isMicroDebt = isMicroDebt;
	}
	public boolean isHasGuarantee() {
		return hasGuarantee;
	}
	public void setHasGuarantee(boolean hasGuarantee) {
		this.hasGuarantee = hasGuarantee;
	}

	/**
	 * These fields are declared after the accessors that use them; Java resolves members
	 * regardless of their order in the source.
	 */
	private String moneyValues;
	private String moneyNames;
	
	private boolean isMicroDebt;
	private boolean hasGuarantee;
	
}
