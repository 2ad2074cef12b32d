/*
 * Response carrying one ApplyInfo in infor, alongside the inherited success and msg.
 */
package com.talrolio.fwjz.bean;

public class ResultDataApply extends ResultData{
	public ApplyInfo infor;
}
