/*
 * Pairs a minimum and a maximum as two Strings, with no check between them. The constructor takes
 * the minimum first and the maximum second, the reverse of the field order.
 */
package com.teltefen.library.model;

/**
 * @Description: 融资期限最大值和最小值
 */
public class DeadLine {
	
	private String maxdeadline;
	private String mindeadline;
	public DeadLine(String mindeadline,String maxdeadline){
		this.maxdeadline = maxdeadline;
		this.mindeadline = mindeadline;
	}
	public String getMaxdeadline() {
		return maxdeadline;
	}
	public void setMaxdeadline(String maxdeadline) {
		this.maxdeadline = maxdeadline;
	}
	public String getMindeadline() {
		return mindeadline;
	}
	public void setMindeadline(String mindeadline) {
		this.mindeadline = mindeadline;
	}
	
	
}
