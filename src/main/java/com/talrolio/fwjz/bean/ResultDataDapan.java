/*
 * Response whose infor is a list of DapanInfo entries, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataDapan extends ResultData{
	public List<DapanInfo> infor;
}
