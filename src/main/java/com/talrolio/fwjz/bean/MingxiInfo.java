/*
 * Serializable entry of price, volume, direction and time. Getters return the price as a 0.00
 * string and the time as HH:mm.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MingxiInfo implements Serializable{

	public double price;
	public int vol;
	public int direction;
	public long time;

	/**
	 * time is taken as seconds and multiplied by 1000 for Date, which expects milliseconds. For
	 * example, 3600 is 01:00 UTC, shifted into the default time zone.
	 */
	public String getTime() {
		return new SimpleDateFormat("HH:mm").format(new Date(time * 1000L));
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getPrice() {
		return new DecimalFormat("0.00").format(price);
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getVol() {
		return vol;
	}

	public void setVol(int vol) {
		this.vol = vol;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

}
