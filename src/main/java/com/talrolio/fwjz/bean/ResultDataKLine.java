/*
 * Response whose infor is a list of KLineInfo entries, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataKLine extends ResultData {
	public List<KLineInfo> infor;
}
