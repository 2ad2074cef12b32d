/*
 * Response carrying one CustomerItemInfo in infor, alongside the inherited success and msg.
 */
package com.talrolio.fwjz.bean;

public class ResultDataCustomerItem extends ResultData{
	public CustomerItemInfo infor;
}
