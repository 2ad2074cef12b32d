/*
 * Shared color constants as packed ARGB ints; every value has the alpha byte 0xff, so all are
 * fully opaque.
 */
package com.talrolio.fwjz.tools.net;

public class HqColor {
    public final static int colorRed = 0xffd63a4c;
    public final static int colorGreen = 0xff00af00;
    public final static int colorWhite = 0xfff0f0f0;
    public final static int colorBlue = 0xff4477a4;
    public final static int colorYellow = 0xffefee48;
    public final static int colorGray = 0xff898989;
    public final static int colorLine = 0xffa3a3a3;

}
