/*
 * Base response with a success flag and a message; subclasses add a typed infor payload.
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class ResultData implements Serializable{
		
		public boolean success;
		public String msg;
		
	}
