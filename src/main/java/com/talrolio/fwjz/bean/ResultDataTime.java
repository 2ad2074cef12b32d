/*
 * Response whose infor is a list of TimeInfo points, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataTime extends ResultData{
	public List<TimeInfo> infor;
}
