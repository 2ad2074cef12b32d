/*
 * Draws the bars set by setOHLCData, which also derives the RSI data from them. onDraw picks the
 * window of newest bars that fit the width and takes their highest high and lowest low as the
 * price range. Candles, RSI lines and labels are drawn from that one start index and range.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.talrolio.fwjz.bean.KLineInfo;
import com.talrolio.fwjz.entity.OHLCEntity;
import com.talrolio.fwjz.entity.RSIEntity;
import com.talrolio.fwjz.tools.net.HqColor;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * K线图: the newest bars that fit are drawn as candles in the upper area, oldest at the left, with
 * RSI(6,12,24) in the medial area.
 */
public class KChartsView extends GridChartForKCharts {

    /**
     * 每根K线占的宽度
     */
    private static final int CANDLE_WIDTH = 8;

    /**
     * This is the caller's list itself, not a copy.
     */
    private List<KLineInfo> mOHLCData;
    private String mFormat;
    /**
     * RSIEntity expects the newest bar first, so it gets a reversed copy: RSI index k belongs to
     * bar size - 1 - k of mOHLCData.
     */
    private RSIEntity mRSIData;

    public KChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KChartsView(Context context) {
        super(context);
    }

    /**
     * @param data   bars, oldest first
     * @param format SimpleDateFormat pattern of the date labels
     */
    public void setOHLCData(List<KLineInfo> data, String format) {
        mOHLCData = data;
        mFormat = format;
        if (data == null) {
            mRSIData = null;
            return;
        }
        // Reversing a copy leaves the caller's list oldest first for the candles.
        List<OHLCEntity> newestFirst = new ArrayList<OHLCEntity>(data);
        Collections.reverse(newestFirst);
        mRSIData = new RSIEntity(newestFirst);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOHLCData == null || mOHLCData.size() <= 0)
            return;

        int size = mOHLCData.size();
        // For example, width 804 fits (804 - 4) / 8 = 100 bars. With 250 bars, start is 150 and
        // bars 150 to 249 are drawn. When fewer bars than fit exist, start is 0.
        int start = Math.max(0, size - (getWidth() - 4) / CANDLE_WIDTH);
        // Only visible bars set the range, so the scale follows the window.
        double max = mOHLCData.get(start).getHigh();
        double min = mOHLCData.get(start).getLow();
        for (int i = start + 1; i < size; i++) {
            max = Math.max(max, mOHLCData.get(i).getHigh());
            min = Math.min(min, mOHLCData.get(i).getLow());
        }

        drawCandles(canvas, start, max, min);
        drawRSI(canvas, start);
        drawTitles(canvas, start, max, min);
    }

    /**
     * 绘制蜡烛线
     */
    private void drawCandles(Canvas canvas, int start, double max, double min) {
        float uperTop = getTopTitleHeight() + 2;
        float uperBottom = UPER_CHART_BOTTOM - 2;
        // A flat series puts every bar on the bottom line.
        double rate = max > min ? (uperBottom - uperTop) / (max - min) : 0;
        Paint paint = new Paint();
        for (int i = start; i < mOHLCData.size(); i++) {
            KLineInfo bar = mOHLCData.get(i);
            // Bar i sits (i - start) * 8 px after a 3 px margin. The wick runs through its middle
            // and the body is inset 1 px on each side.
            float left = 3 + (i - start) * CANDLE_WIDTH;
            // Prices map linearly, with min at uperBottom and max at uperTop. For example, uperTop
            // 20, uperBottom 220, min 10 and max 20 give a rate of 20, so a price of 15 lands at y
            // 120.
            float open = (float) (uperBottom - (bar.getOpen() - min) * rate);
            float close = (float) (uperBottom - (bar.getClose() - min) * rate);
            // Equal open and close count as rising and draw red.
            paint.setColor(bar.getClose() >= bar.getOpen() ? HqColor.colorRed : HqColor.colorGreen);
            canvas.drawLine(left + CANDLE_WIDTH / 2f, (float) (uperBottom - (bar.getHigh() - min) * rate),
                    left + CANDLE_WIDTH / 2f, (float) (uperBottom - (bar.getLow() - min) * rate), paint);
            // The extra pixel keeps a body with open equal to close visible as a 1 px line.
            canvas.drawRect(left + 1, Math.min(open, close), left + CANDLE_WIDTH - 1, Math.max(open, close) + 1, paint);
        }
    }

    /**
     * 绘制RSI线
     */
    private void drawRSI(Canvas canvas, int start) {
        if (mRSIData == null)
            return;
        List<List<Double>> lines = new ArrayList<List<Double>>();
        lines.add(mRSIData.getRSI1());
        lines.add(mRSIData.getRSI2());
        lines.add(mRSIData.getRSI3());
        int[] colors = {HqColor.colorWhite, HqColor.colorYellow, HqColor.colorBlue};
        float lowerHeight = getLowerChartHeight();
        float lowerBottom = MEDIAL_CHART_TOP + lowerHeight;
        int size = mOHLCData.size();
        Paint paint = new Paint();
        for (int k = 0; k < lines.size(); k++) {
            List<Double> rsi = lines.get(k);
            // Too few bars for the period leave the list empty.
            if (rsi.isEmpty())
                continue;
            paint.setColor(colors[k]);
            // Each segment joins bar i - 1's middle (x - CANDLE_WIDTH) to bar i's, so the loop
            // starts one past start. In the reversed list, bar i is index size - 1 - i. For
            // example, with size 250 and i 249 the segment runs from rsi[1] to rsi[0], the newest
            // value.
            for (int i = start + 1; i < size; i++) {
                float x = 3 + (i - start) * CANDLE_WIDTH + CANDLE_WIDTH / 2f;
                // An RSI of 100 lands on MEDIAL_CHART_TOP and 0 on lowerBottom, so 50 sits at half
                // the lower height.
                canvas.drawLine(x - CANDLE_WIDTH, (float) (lowerBottom - rsi.get(size - i) / 100 * lowerHeight),
                        x, (float) (lowerBottom - rsi.get(size - 1 - i) / 100 * lowerHeight), paint);
            }
        }
    }

    /**
     * 绘制价格、日期和指标标题
     */
    private void drawTitles(Canvas canvas, int start, double max, double min) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        textPaint.setColor(HqColor.colorWhite);
        canvas.drawText(new DecimalFormat("0.00").format(max), 2,
                getTopTitleHeight() + 1 + DEFAULT_AXIS_TITLE_SIZE, textPaint);
        canvas.drawText(new DecimalFormat("0.00").format(min), 2, UPER_CHART_BOTTOM - 2, textPaint);

        textPaint.setColor(HqColor.colorGray);
        SimpleDateFormat dateFormat = new SimpleDateFormat(mFormat);
        // Times are in seconds and Date takes milliseconds, hence the * 1000 on a long. The newest
        // date is right-aligned by its measured width.
        canvas.drawText(dateFormat.format(new Date(mOHLCData.get(start).time * 1000)), 2,
                UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, textPaint);
        String str = dateFormat.format(new Date(mOHLCData.get(mOHLCData.size() - 1).time * 1000));
        canvas.drawText(str, getWidth() - 2 - textPaint.measureText(str),
                UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, textPaint);

        canvas.drawText("RSI(6,12,24)", 2, MEDIAL_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE, textPaint);
    }
}
