/*
 * Response carrying one UserInfo in infor, alongside the inherited success and msg.
 */
package com.talrolio.fwjz.bean;

public class ResultDataLogin extends ResultData{
	public UserInfo infor;
}
