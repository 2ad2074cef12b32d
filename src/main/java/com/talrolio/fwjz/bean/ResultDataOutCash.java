/*
 * Response class that OutCashHistoryActivity hands to NetUtil.post; its infor lists OutCashInfo
 * records.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataOutCash extends ResultData{
	public List<OutCashInfo> infor;
}
