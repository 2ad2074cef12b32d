package com.talrolio.fwjz.entity;

import java.io.Serializable;

/**
 * One bar's open, high, low and close prices.
 */
public class OHLCEntity implements Serializable {
	private double open;
	private double high;
	private double low;
	private double close;

	public double getOpen() {
		return open;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public double getClose() {
		return close;
	}
}
