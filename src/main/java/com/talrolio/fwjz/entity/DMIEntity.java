/*
 * Computes RSI series over three periods (6, 12 and 24) and a set of directional-movement values
 * (DI, DX, ADX, ADXR) from a list of OHLC bars as soon as the object is built. The no-argument
 * Calculate copies the input and reverses the copy. It runs the directional pass into m_data, then
 * calls GetRSI once per period. Each RSI list is reversed back, so index k lines up with bar k of
 * the caller's list. Only the RSI lists have getters; the directional values stay in m_data.
 */
package com.talrolio.fwjz.entity;

import com.talrolio.fwjz.tools.ChartsTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DMIEntity {
	List<OHLCEntity> OHLCData;
	private ArrayList<Double> RSI1;
	private ArrayList<Double> RSI2;
	private ArrayList<Double> RSI3;
	// RSI周期数
	private final int[] m_iParam = { 6, 12, 24 };

	public DMIEntity(List<OHLCEntity> OHLCData) {
		this.OHLCData = OHLCData;
		Calculate();
	}

	double[][] m_data;

	/**
	 * When OHLCData is null all three lists stay null. Calling it again builds fresh lists, so
	 * results are never appended twice.
	 */
	public void Calculate() {
		if (OHLCData != null) {
			RSI1 = new ArrayList<Double>();
			RSI2 = new ArrayList<Double>();
			RSI3 = new ArrayList<Double>();
			List<OHLCEntity> OHLCData = new ArrayList<OHLCEntity>();
			OHLCData.addAll(this.OHLCData);
			Collections.reverse(OHLCData);
			Calculate(OHLCData);
			GetRSI(m_iParam[0], new Double[OHLCData.size()], RSI1, OHLCData);
			GetRSI(m_iParam[1], new Double[OHLCData.size()], RSI2, OHLCData);
			GetRSI(m_iParam[2], new Double[OHLCData.size()], RSI3, OHLCData);
		}
	}

	public void Calculate(List<OHLCEntity> OHLCData) {
		m_data = new double[5][];

		if (OHLCData == null || OHLCData.size() <= 0)
			return;
		int n1 = m_iParam[0];
		int n2 = m_iParam[1];
		int n3 = m_iParam[2];

		for (int i = 0; i < 5; i++)
			m_data[i] = new double[OHLCData.size()];

		// The eight names share five arrays: TR and ADX use row 2, zDM and ADXR use row 3, and fDM
		// and DX use row 4. Each later series overwrites an earlier one, so DX, ADX and ADXR have
		// to be written after the loops that read fDM, TR and zDM.
		double[] zDI = m_data[0];
		double[] fDI = m_data[1];
		double[] TR = m_data[2];
		double[] ADX = m_data[2];
		double[] ADXR = m_data[3];
		double[] zDM = m_data[3];
		double[] fDM = m_data[4];
		double[] DX = m_data[4];
		// With fewer than 6 bars the rows stay allocated but all zero.
		if (OHLCData.size() < n1)
			return;

		for (int i = 1; i < OHLCData.size(); i++) {
			double l1 = Math.abs(OHLCData.get(i).getHigh() - OHLCData.get(i).getLow());
			double l2 = Math.abs(OHLCData.get(i).getHigh() - OHLCData.get(i - 1).getClose());
			double l3 = Math.abs(OHLCData.get(i).getLow() - OHLCData.get(i - 1).getClose());
			TR[i] = Math.max(l1, Math.max(l2, l3));

			// Only the larger positive move is kept. A high up 2 with a low down 1 gives zDM 2 and
			// fDM 0, and equal moves give 0 to both.
			double zdm = OHLCData.get(i).getHigh() - OHLCData.get(i - 1).getHigh();
			double fdm = OHLCData.get(i - 1).getLow() - OHLCData.get(i).getLow();

			if (!(zdm > 0))
				zdm = 0;
			if (!(fdm > 0))
				fdm = 0;

			zDM[i] = 0;
			fDM[i] = 0;
			if (zdm > fdm) {
				zDM[i] = zdm;
			} else if (zdm < fdm) {
				fDM[i] = fdm;
			}
		}

		double l_zdm = 0;
		double l_fdm = 0;
		double l_tr = 0;
		// Primes the sums with bars 1 to n1-1. The next loop adds bar i first, so at i = 6 the
		// window is bars 1..6, then it subtracts bar i-n1+1 so the window slides by one.
		for (int i = 1; i < n1; i++) {
			l_tr += TR[i];
			l_zdm += zDM[i];
			l_fdm += fDM[i];
		}

		double l_prezdi = 0;
		double l_prefdi = 0;
		for (int i = n1; i < OHLCData.size(); i++) {
			l_tr += TR[i];
			l_zdm += zDM[i];
			l_fdm += fDM[i];

			zDI[i] = l_prezdi;
			fDI[i] = l_prefdi;
			// When the true-range sum is 0, the previous DI values carry over; before any are
			// computed that value is 0.
			if (l_tr != 0) {
				zDI[i] = ((double) l_zdm / (double) l_tr) * 100.0;
				fDI[i] = ((double) l_fdm / (double) l_tr) * 100.0;
			}

			l_prezdi = zDI[i];
			l_prefdi = fDI[i];

			l_tr -= TR[i - n1 + 1];
			l_zdm -= zDM[i - n1 + 1];
			l_fdm -= fDM[i - n1 + 1];
		}

		for (int i = n1; i < OHLCData.size(); i++) {
			if ((zDI[i] + fDI[i]) != 0) {
				// Example: zDI 30 and fDI 10 give |20| / 40 * 100 = 50.
				DX[i] = (Math.abs(zDI[i] - fDI[i]) / Math.abs(zDI[i] + fDI[i])) * 100.0;
			} else {
				DX[i] = 0;
			}
		}

		ChartsTools.Average(n1, OHLCData.size(), n2, DX, ADX);

		// The first index is 6 + 12 + 24 - 1 = 41, which averages ADX[41] with ADX[17].
		for (int i = n1 + n2 + n3 - 1; i < OHLCData.size(); i++) {
			ADXR[i] = (ADX[i] + ADX[i - n3]) / 2.0;
		}
	}

	// 计算n周期的rsi
	private void GetRSI(int n, Double[] rsi, ArrayList<Double> RSI, List<OHLCEntity> OHLCData) {
		// 循环初始化rsi
		for (int i = 0; i < rsi.length; i++)
			rsi[i] = 50.0;
		// With fewer bars than n the method returns before RSI is filled, so that list stays empty
		// instead of holding the 50 defaults.
		if (n > OHLCData.size() || n < 1)
			return;
		double up = 0.0;
		double down = 0.0;
		// 计算前n项的rsi
		for (int i = 1; i < n; i++) {
			// The first window spans bars 0..n-1, which is n-1 close-to-close changes. An
			// unchanged close adds 0 to down.
			if (OHLCData.get(i).getClose() > OHLCData.get(i - 1).getClose()) {
				up += (OHLCData.get(i).getClose() - OHLCData.get(i - 1).getClose());
			} else {
				down += (OHLCData.get(i - 1).getClose() - OHLCData.get(i).getClose());
			}
		}
		// Example: gains 3 and losses 1 give 3 / 4 * 100 = 75. A flat window gives 50, and indices
		// below n-1 keep their 50.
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
			// preup and predown hold the change between bars i-n and i-n+1 recorded on the
			// previous pass. At i = n both are 0, so that window grows to n changes, and every
			// later window stays at n.
			down -= predown;
			// 加上后一项
			if (OHLCData.get(i).getClose() > OHLCData.get(i - 1).getClose()) {
				up += (OHLCData.get(i).getClose() - OHLCData.get(i - 1).getClose());
			} else {
				down += (OHLCData.get(i - 1).getClose() - OHLCData.get(i).getClose());
			}
			// A window with no movement repeats the previous value instead of dividing by zero.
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
		// Reversing restores the caller's order, so index 0 matches OHLCData.get(0).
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
