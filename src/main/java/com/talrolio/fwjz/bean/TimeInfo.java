/*
 * Serializable point holding time, volume, price and average price.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class TimeInfo implements Serializable{
	public int vol;
	public String time;
	public double averagePrice;
    public TimeInfo(){}
	/**
	 * Stores time, and buy as vol, then sets both price and averagePrice to 10.
	 */
	public TimeInfo(String time, double weightedIndex,
			double nonWeightedIndex, int buy, int sell, int volume) {
		super();
		this.vol = buy;
		this.time = time;
		this.price = 10;
		this.averagePrice = 10;
	}
	public double price;
}
