/*
 * Response whose infor is a plain string, alongside the inherited success and msg.
 */
package com.talrolio.fwjz.bean;

public class ResultDataInfo extends ResultData{
	public String infor;
}
