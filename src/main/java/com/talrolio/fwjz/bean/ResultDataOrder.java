/*
 * Response class that OrderActivity hands to NetUtil.post; its infor lists OrderInfo records.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataOrder extends ResultData{
	public List<OrderInfo> infor;
}
