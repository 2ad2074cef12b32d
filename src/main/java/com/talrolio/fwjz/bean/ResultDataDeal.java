/*
 * Response whose infor is a list of DealInfo records, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataDeal extends ResultData{
	public List<DealInfo> infor;
}
