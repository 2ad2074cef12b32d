/*
 * Response whose infor is a list of ProuctInfo pairs, plus success and msg.
 */
package com.talrolio.fwjz.bean;

import java.util.List;

public class ResultDataProduct extends ResultData{
	public List<ProuctInfo> infor;
}
