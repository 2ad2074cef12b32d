/*
 * Serializable record of stock id, amount, delivery address and status, listed by
 * ResultDataJiaoge.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class JiaogeInfo implements Serializable{
	public String stock_id;
	public int amount;
	public String method;
	public int add_date;
	public String address;
	public String consignee;
	public int status;
}
