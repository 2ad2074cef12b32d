/*
 * Turns a Unix time in seconds, given as a decimal string, into text with a SimpleDateFormat
 * pattern; a non-numeric string throws NumberFormatException.
 */
package com.talrolio.fwjz.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	/**
	 * 时间戳转为字符串
	 * @param formats 如：yyyy-MM-dd HH:mm:ss 
	 */
    public static String TimeStamp2Date(String timestampString, String formats){
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).
        		format(new Date(timestamp));
        return date;
    }
}
