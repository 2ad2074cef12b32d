/*
 * Serializable record of a version string, a message, two booleans and a total.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	public boolean forced;
	public boolean show_msg;
	public String version;
	public String msg;
	public int total;
}
