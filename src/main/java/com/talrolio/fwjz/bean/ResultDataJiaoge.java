/*
 * Response whose infor is a list of JiaogeInfo records, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataJiaoge extends ResultData{
	public List<JiaogeInfo> infor;
}
