/*
 * Serializable user record carried by ResultDataLogin: numeric ids, contact and identity strings,
 * a long loginTime and an int is_update.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{
	public int id;
	public int cate_id;
	public String contract_address;
	public String email;
	public String id_no;
	public String mobile;
	public String name;
	public String phone;
	public String address;
	public String account;
	public long loginTime;
	public int is_update;
}
