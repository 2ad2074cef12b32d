/*
 * Serializable cash-out row that OutCashHistoryActivity loads into its adapter. The getters format
 * cash as 0.00 and pass add_time to Global.getCurrentDate with yyyy-MM-dd.
 */
package com.talrolio.fwjz.bean;

import com.talrolio.fwjz.tools.Global;

import java.io.Serializable;
import java.text.DecimalFormat;

public class OutCashInfo implements Serializable{
	public int id;
	public int direction;
	public double cash;
	public String account;
	public long add_time;
	public int status;
	public int is_offline;
	public String getCash() {
		return new DecimalFormat("0.00").format(cash);
	}
	public String getAdd_time(){
		return Global.getCurrentDate("yyyy-MM-dd", add_time);
	}
	
	
}
