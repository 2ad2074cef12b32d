/*
 * Serializable deal record. Price and value are doubles that the getters turn into 0.00 strings,
 * so 12.3 gives "12.30". trade_time is kept as a string and passed to Util.TimeStamp2Date for
 * display.
 */
package com.talrolio.fwjz.bean;

import com.talrolio.fwjz.tools.Util;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DealInfo implements Serializable{
	public String trade_time;
	public double deal_price;
	public double dealed_value;
	public String name;

	public String commission;
	public String dealed_amount;
	public String order_amount;
	public String order_price;
	public String trade_no;
	public String stock_id;
	public int direction;
	public String getDeal_price() {
		return new DecimalFormat("0.00").format(deal_price);
	}
	public String getDealed_value() {
		return new DecimalFormat("0.00").format(dealed_value);
	}
	/**
	 * Uses the yyyy-MM-dd pattern; the overload below lets the caller pass its own pattern to
	 * Util.TimeStamp2Date.
	 */
	public String getTrade_time(){
        return Util.TimeStamp2Date(trade_time,"yyyy-MM-dd");
    }
	public String getTrade_time(String formateType){
        return Util.TimeStamp2Date(trade_time,formateType);
    }
	
}
