/*
 * Groups a CashInfo with a list of StockInfo; used as the payload of ResultDataCustomerItem.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerItemInfo implements Serializable{
	public CashInfo cash;
	public List<StockInfo> stock;
}
