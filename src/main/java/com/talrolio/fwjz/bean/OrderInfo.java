/*
 * Serializable order record listed by ResultDataOrder; OrderActivity loads it into the list of
 * AOrderAdapter.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	public String id;
	public String stock_id;
	public int direction;
	public String remain;
	public String commission_price;
	public String commission_amount;
	public int add_time;
	public int state;
	public String name;
}
