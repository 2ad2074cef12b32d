/*
 * Serializable record of ids and a cash string, used as the payload of ResultDataApply.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class ApplyInfo implements Serializable{
	public int id;
	public int customer_id;
	public String cash;
}
