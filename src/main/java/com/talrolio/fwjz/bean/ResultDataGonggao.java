/*
 * Response whose infor is a list of GonggaoInfo records, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

//公告
public class ResultDataGonggao extends ResultData {
	public List<GonggaoInfo> infor;
}
