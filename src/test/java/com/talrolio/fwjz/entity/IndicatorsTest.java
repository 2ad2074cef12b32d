package com.talrolio.fwjz.entity;

import com.google.gson.Gson;
import com.talrolio.fwjz.tools.ChartsTools;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The K-line indicators on short series worked out by hand (plain JUnit: no Android class). */
public class IndicatorsTest {

    private static OHLCEntity bar(double high, double low, double close) {
        return new Gson().fromJson("{\"high\":" + high + ",\"low\":" + low + ",\"close\":" + close + "}", OHLCEntity.class);
    }

    /** Bars given oldest first as {high, low, close}, handed over newest first as KChartsView does. */
    private static List<OHLCEntity> bars(double[]... hlc) {
        List<OHLCEntity> bars = new ArrayList<OHLCEntity>();
        for (double[] b : hlc) {
            bars.add(0, bar(b[0], b[1], b[2]));
        }
        return bars;
    }

    private static List<OHLCEntity> closes(double... closes) {
        List<OHLCEntity> bars = new ArrayList<OHLCEntity>();
        for (double c : closes) {
            bars.add(0, bar(c, c, c));
        }
        return bars;
    }

    private static void assertValues(double[] expected, List<Double> actual) {
        assertEquals(expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], actual.get(i), 1e-9);
        }
    }

    @Test
    public void rsiTakesTheUpShareOfTheLastChanges() {
        // Closes 10 11 13 12 12 15 14 16, changes +1 +2 -1 0 +3 -1 +2. RSI6 at bar 5 has five
        // changes: up 1+2+3 = 6, down 1 -> 600/7; bar 6 adds -1: 6 of 8 -> 75; bar 7 drops the +1
        // and adds +2: 7 of 9 -> 700/9. Earlier bars keep 50. The list is newest first like the input.
        List<OHLCEntity> bars = closes(10, 11, 13, 12, 12, 15, 14, 16);
        RSIEntity rsi = new RSIEntity(bars);
        assertValues(new double[]{700 / 9.0, 75, 600 / 7.0, 50, 50, 50, 50, 50}, rsi.getRSI1());
        // Eight bars are fewer than 12 and 24: those lists stay empty.
        assertTrue(rsi.getRSI2().isEmpty() && rsi.getRSI3().isEmpty());
        // DMIEntity gives the same RSI.
        DMIEntity dmi = new DMIEntity(bars);
        assertEquals(rsi.getRSI1(), dmi.getRSI1());
        assertTrue(dmi.getRSI2().isEmpty());

        // All-equal closes: no change at all, 50 throughout.
        assertValues(new double[]{50, 50, 50, 50, 50, 50, 50}, new RSIEntity(closes(10, 10, 10, 10, 10, 10, 10)).getRSI1());
        // 10 then flat at 12: bars 5 and 6 see only the +2 -> 100; bar 7's window is all 0, so it keeps 100.
        assertValues(new double[]{100, 100, 100, 50, 50, 50, 50, 50}, new RSIEntity(closes(10, 12, 12, 12, 12, 12, 12, 12)).getRSI1());
        // Five bars are fewer than six.
        assertTrue(new RSIEntity(closes(10, 11, 12, 13, 14)).getRSI1().isEmpty());
    }

    @Test
    public void dmiOverTheLastSixBars() {
        // (high, low, close) oldest first. Bars 1..6: TR (largest of H-L, |H-prev C|, |L-prev C|)
        // 1.5 1.5 2 1.5 2.5 2 = 11; +DM (H-prev H when it beats prev L-L) 1 0.5 0 0 0 1.5 = 3;
        // -DM 0 0 1 0.5 0 0 = 1.5 (bar 5 moves 0.5 both ways: neither counts).
        // Bar 6: +DI 3/11, -DI 1.5/11, DX = 1.5/4.5 = 33.33; bars 0..5 have none.
        DMIEntity dmi = new DMIEntity(bars(new double[]{10, 9, 9.5}, new double[]{11, 9.5, 10.5}, new double[]{11.5, 10, 11},
                new double[]{11, 9, 9.5}, new double[]{10, 8.5, 9}, new double[]{10.5, 8, 10}, new double[]{12, 10, 11.5}));
        // m_data rows: +DI, -DI, ADX, ADXR, DX, oldest first.
        assertEquals(300 / 11.0, dmi.m_data[0][6], 1e-9);
        assertEquals(150 / 11.0, dmi.m_data[1][6], 1e-9);
        assertEquals(100 / 3.0, dmi.m_data[4][6], 1e-9);
        assertEquals(0, dmi.m_data[0][5] + dmi.m_data[1][5], 0);

        // Bars 0..16 climb by 1 (low i, high i+2): TR 2, +DM 1 -> +DI 50, -DI 0, DX 100 from bar 6.
        // Bar 17 (17, 14, 15) falls: TR 3, -DM 2; its six bars: TR 13, +DM 5, -DM 2 -> DX 300/7.
        // ADX at bar 17 = mean of DX over bars 6..17 = (11 * 100 + 300/7) / 12 = 95.24 (kept as a float).
        double[][] climb = new double[18][];
        for (int i = 0; i < 17; i++) {
            climb[i] = new double[]{i + 2, i, i + 1};
        }
        climb[17] = new double[]{17, 14, 15};
        dmi = new DMIEntity(bars(climb));
        assertEquals(50, dmi.m_data[0][16], 1e-9);
        assertEquals(300 / 7.0, dmi.m_data[4][17], 1e-9);
        assertEquals((1100 + 300 / 7.0) / 12, dmi.m_data[2][17], 1e-5);

        // All-equal bars: no range, DI and DX stay 0 (no division by zero).
        double[] flat = {10, 10, 10};
        dmi = new DMIEntity(bars(flat, flat, flat, flat, flat, flat, flat));
        assertEquals(0, dmi.m_data[0][6] + dmi.m_data[1][6] + dmi.m_data[4][6], 0);
        // Five bars are fewer than six: every row stays 0.
        dmi = new DMIEntity(bars(new double[]{10, 9, 9.5}, new double[]{11, 9.5, 10.5}, new double[]{11.5, 10, 11},
                new double[]{11, 9, 9.5}, new double[]{10, 8.5, 9}));
        for (double[] row : dmi.m_data) {
            assertArrayEquals(new double[5], row, 0);
        }
    }

    @Test
    public void averageOfTheLastKFromBegin() {
        // k 3 from begin 1 over 1..6: bar 3 = (2+3+4)/3 = 3, bar 4 = 4, bar 5 = 5; bars 0..2 keep what dest held.
        double[] dest = {-1, -1, -1, -1, -1, -1};
        ChartsTools.Average(1, 6, 3, new double[]{1, 2, 3, 4, 5, 6}, dest);
        assertArrayEquals(new double[]{-1, -1, -1, 3, 4, 5}, dest, 0);
        // All equal: the average is the value.
        ChartsTools.Average(0, 6, 6, new double[]{7, 7, 7, 7, 7, 7}, dest);
        assertEquals(7, dest[5], 0);
        // Fewer values from begin than k, or k below 1: dest is left alone.
        dest = new double[]{-1, -1, -1};
        ChartsTools.Average(1, 3, 3, new double[]{1, 2, 3}, dest);
        ChartsTools.Average(0, 3, 0, new double[]{1, 2, 3}, dest);
        assertArrayEquals(new double[]{-1, -1, -1}, dest, 0);
    }
}
