/*
 * Serializable holding record listed in CustomerItemInfo.stock. The getters format costprice and
 * latest as 0.00 strings. The other amount fields stay as received strings, and stock_value is a
 * double with no formatting getter.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class StockInfo implements Serializable {
	public String stock_id;

	public String name;

	public String profits_per;

	public double costprice;

	public double latest;

	public String total;

	public String amount_usable;

	public String amount_freeze;
	public double stock_value;

	public String getCostprice() {
		return new DecimalFormat("0.00").format(costprice);
	}

	public String getLatest() {
		return new DecimalFormat("0.00").format(latest);
	}
}
