/*
 * Pairs a minimum and a maximum as two Strings, with no check that one is below the other. The
 * constructor takes the minimum first and the maximum second; the order in which it assigns them
 * does not change the result.
 */
package com.teltefen.library.model;

public class MintenderRedSum {
	
	
	private String minmintenderedsum;

	private String maxmintenderedsum;
	
	public MintenderRedSum(String minmintenderedsum,String maxmintenderedsum){
		this.maxmintenderedsum = maxmintenderedsum;
		this.minmintenderedsum = minmintenderedsum;
	}

	public String getMinmintenderedsum() {
		return minmintenderedsum;
	}

	public void setMinmintenderedsum(String minmintenderedsum) {
		this.minmintenderedsum = minmintenderedsum;
	}

	public String getMaxmintenderedsum() {
		return maxmintenderedsum;
	}

	public void setMaxmintenderedsum(String maxmintenderedsum) {
		this.maxmintenderedsum = maxmintenderedsum;
	}

	

	
}
