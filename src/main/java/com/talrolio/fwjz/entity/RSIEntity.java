/*
 * Computes three RSI series (periods 6, 12 and 24) from a list of OHLC bars when the object is
 * built. Calculate works on a reversed copy, so the caller's list keeps its order. GetRSI reverses
 * each finished series back, so index k of every series matches bar k of the input.
 */
package com.talrolio.fwjz.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RSIEntity {
	List<OHLCEntity> OHLCData;
	private ArrayList<Double> RSI1;
	private ArrayList<Double> RSI2;
	private ArrayList<Double> RSI3;
	// RSI周期数
	private final int[] m_iParam = { 6, 12, 24 };

	public RSIEntity(List<OHLCEntity> OHLCData) {
		this.OHLCData = OHLCData;
		Calculate();
	}

	public void Calculate() {
		if (OHLCData != null) {
			RSI1 = new ArrayList<Double>();
			RSI2 = new ArrayList<Double>();
			RSI3 = new ArrayList<Double>();
			List<OHLCEntity> OHLCData = new ArrayList<OHLCEntity>();
			OHLCData.addAll(this.OHLCData);
			Collections.reverse(OHLCData);
			GetRSI(m_iParam[0], new Double[OHLCData.size()], RSI1, OHLCData);
			GetRSI(m_iParam[1], new Double[OHLCData.size()], RSI2, OHLCData);
			GetRSI(m_iParam[2], new Double[OHLCData.size()], RSI3, OHLCData);
		}
	}

	// 计算n周期的rsi
	private void GetRSI(int n, Double[] rsi, ArrayList<Double> RSI, List<OHLCEntity> OHLCData) {
		// 循环初始化rsi
		for (int i = 0; i < rsi.length; i++)
			rsi[i] = 50.0;
		// Too few bars returns before RSI is filled, which leaves that list empty.
		if (n > OHLCData.size() || n < 1)
			return;
		double up = 0.0;
		double down = 0.0;
		// 计算前n项的rsi
		for (int i = 1; i < n; i++) {
			if (OHLCData.get(i).getClose() > OHLCData.get(i - 1).getClose()) {
				up += (OHLCData.get(i).getClose() - OHLCData.get(i - 1).getClose());
			} else {
				down += (OHLCData.get(i - 1).getClose() - OHLCData.get(i).getClose());
			}
		}
		if ((up + down) == 0) {
			rsi[n - 1] = 50.0;
		} else {
			rsi[n - 1] = (up / (up + down)) * 100;
		}
		double predown = 0;
		double preup = 0;

		// 计算后续的rsi
		for (int i = n; i < OHLCData.size(); i++) {
			// 去掉前面一项计算rsi
			up -= preup;
			// Removes the change that fell out of the window and then adds change i. The first
			// window holds n-1 changes, and every later one holds n.
			down -= predown;
			// 加上后一项
			if (OHLCData.get(i).getClose() > OHLCData.get(i - 1).getClose()) {
				up += (OHLCData.get(i).getClose() - OHLCData.get(i - 1).getClose());
			} else {
				down += (OHLCData.get(i - 1).getClose() - OHLCData.get(i).getClose());
			}
			// Flat windows carry the previous value forward; before index n-1 that value is the 50
			// default.
			if ((up + down) == 0) {
				rsi[i] = rsi[i - 1];
			} else {
				rsi[i] = up / (up + down) * 100;
			}

			predown = 0;
			preup = 0;
			// 记录前一项
			if (OHLCData.get(i - n + 1).getClose() > OHLCData.get(i - n).getClose()) {
				preup = (OHLCData.get(i - n + 1).getClose() - OHLCData.get(i - n).getClose());
			} else {
				predown = (OHLCData.get(i - n).getClose() - OHLCData.get(i - n + 1).getClose());
			}
		}
		RSI.addAll(Arrays.asList(rsi));
		Collections.reverse(RSI);
	}

	public ArrayList<Double> getRSI1() {
		return RSI1;
	}

	public ArrayList<Double> getRSI2() {
		return RSI2;
	}

	public ArrayList<Double> getRSI3() {
		return RSI3;
	}
}
