/*
 * Holds four amounts as doubles. Each getter formats its amount with the pattern 0.00 and the
 * default locale's symbols, so 1234.5 becomes "1234.50", with no grouping separator.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CashInfo implements Serializable {
	public double bankroll_usable;
	public double bankroll;
	public double stock_fee;
	public double total;
	public String getBankroll() {
		return new DecimalFormat("0.00").format(bankroll);
	}
	public String getTotal() {
		return new DecimalFormat("0.00").format(total);
	}
	public String getstock_fee() {
		return new DecimalFormat("0.00").format(stock_fee);
	}
	public String getBankroll_usable() {
		return new DecimalFormat("0.00").format(bankroll_usable);
	}
}
