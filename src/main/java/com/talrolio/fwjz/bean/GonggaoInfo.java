/*
 * Serializable record with an id, title, add time and remark, listed by ResultDataGonggao.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

//公告
public class GonggaoInfo implements Serializable {
	public int id;
	public String title;
	public String add_time;
	public String remark;

}
