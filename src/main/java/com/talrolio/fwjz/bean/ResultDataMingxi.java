/*
 * Response whose infor is a list of MingxiInfo entries, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataMingxi extends ResultData {
	public List<MingxiInfo> infor;
}
