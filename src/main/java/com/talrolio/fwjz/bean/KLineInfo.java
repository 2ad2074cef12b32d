package com.talrolio.fwjz.bean;

import com.talrolio.fwjz.entity.OHLCEntity;

import java.io.Serializable;

/**
 * One K-line bar as the server sends it: open, high, low and close from OHLCEntity, time in Unix
 * seconds and volume.
 */
public class KLineInfo extends OHLCEntity implements Serializable {
	public long time;
	public double vol;
}
