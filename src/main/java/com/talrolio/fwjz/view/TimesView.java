/*
 * Draws an intraday chart over the grid painted by GridChartForKCharts. The upper panel has a
 * white price line and a yellow average line, and the lower panel has volume bars, with axis
 * labels and an optional detail box at the touched point. setTimesList must run first. It keeps
 * the list, takes the first price as the reference, and finds the largest deviation from it and
 * the largest volume. onDraw turns those into pixel scales, then draws lines, titles and details
 * in that order. Up to 360 points span the width. A tap toggles the detail box and a drag moves
 * it. Touch handling casts the context to HangqingActivity so it can stop that activity's
 * ViewPager from taking the gesture.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrolio.fwjz.activity.HangqingActivity;
import com.talrolio.fwjz.bean.TimeInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 分时走势图
 * 
 */
public class TimesView extends GridChartForKCharts {

	// TouchMode
	private final static int NONE = 0;
	private final static int DOWN = 1;
	private final static int MOVE = 2;
	private final static int ZOOM = 3;

	/**
	 * Static, so one touch mode is shared by every TimesView instance.
	 */
	private static int TOUCH_MODE;

	public static final int colorWhite = 0xFFF0F0F0;
	public static final int colorGray = 0xFF898989;
	public static final int colorLine = 0xFFA3A3A3;
	public static final int colorRed = 0xFFCD0000;
	public static final int colorGreen = 0xFF00AF00;
	public static final int colorBlue = 0xFF4477A4;
	public static final int colorYellow = 0xFFEFEE48;

	private List<TimeInfo> timesList;

	/**
	 * These four panel bounds are recomputed from the view size on each onDraw.
	 */
	private float uperBottom;
	private float uperHeight;
	private float lowerBottom;
	private float lowerHeight;

	private float dataSpacing;

	/**
	 * The first point's price. It is the zero line for the vertical scale, the labels and the
	 * red/green choice in the detail box.
	 */
	private double initialWeightedIndex;
	/**
	 * The largest absolute gap between the reference and any price or average among the first 360
	 * points, forced to at least 1. The upper panel spans the reference plus or minus this value.
	 */
	private float uperHalfHigh;
	private float lowerHigh;

	/**
	 * Pixels per unit of price and per unit of volume. They stay at their previous value (0 at
	 * first) if the matching range is not positive.
	 */
	private float uperRate;
	private float lowerRate;

	private boolean showDetails;
	private float touchX;

	/**
	 * The number of horizontal slots. Points beyond it are neither scanned nor drawn.
	 */
	private final int DATA_MAX_COUNT = 360;

	public TimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public TimesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public TimesView(Context context) {
		super(context);

		init();
	}

	private void init() {
		// 不显示下方图表标签和顶部标题
		super.setShowLowerChartTabs(false);
		super.setShowTopTitles(false);

		timesList = null;

		uperBottom = 0;
		uperHeight = 0;
		lowerBottom = 0;
		lowerHeight = 0;

		dataSpacing = 0;

		initialWeightedIndex = 0;
		uperHalfHigh = 0;
		lowerHigh = 0;

		uperRate = 0;
		lowerRate = 0;

		showDetails = false;
		touchX = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the base grid is drawn until setTimesList has supplied data.
		if (timesList == null || timesList.size() <= 0)
			return;

		// The small insets keep the lines off the grid's border.
		uperBottom = super.UPER_CHART_BOTTOM - 2;
		uperHeight = super.getUperChartHeight() - 4;
		lowerBottom = super.getHeight() - 3;
		lowerHeight = super.getLowerChartHeight() - 2;

		// 每个点的间距
		dataSpacing = (super.getWidth() - 4) * 10.0f / 10 / DATA_MAX_COUNT;

		if (uperHalfHigh > 0) {
			// Maps twice the half range onto the panel height. For example, an uperHeight of 200
			// with uperHalfHigh 5 gives 20 px per unit.
			uperRate = uperHeight / uperHalfHigh / 2;
		}

		if (lowerHigh > 0) {
			// The largest volume fills the whole lower panel height.
			lowerRate = lowerHeight / lowerHigh;
		}

		// Titles are drawn over the lines, and the detail box goes last so it sits on top.
		drawLines(canvas);
		drawTitles(canvas);
		drawDetails(canvas);

	}

	/**
	 * 绘制触摸点的分时详情
	 * 
	 * @param canvas
	 */
	private void drawDetails(Canvas canvas) {
		if (!showDetails)
			return;

		float width = getWidth();
		float left = 5;
		float top = 4;
		float right = 3 + 6.5f * DEFAULT_AXIS_TITLE_SIZE;
		float bottom = top + 4 * DEFAULT_AXIS_TITLE_SIZE + 3;

		// The box starts at the left edge. It moves to the right edge when the touch is in the
		// left half, so it never covers the touched point.
		if (touchX < width / 2) {
			right = width - 4;
			left = right - 6.5f * DEFAULT_AXIS_TITLE_SIZE;
		}

		// 垂直线
		Paint linePaint = new Paint();
		linePaint.setColor(colorLine);
		linePaint.setAlpha(150);
		canvas.drawLine(touchX, 2, touchX, UPER_CHART_BOTTOM, linePaint);
		canvas.drawLine(touchX, lowerBottom - lowerHeight, touchX, lowerBottom, linePaint);

		// 框框
		canvas.drawRect(left, top, right, bottom, linePaint);
		linePaint = new Paint();
		linePaint.setColor(colorWhite);
		linePaint.setStrokeWidth(2);
		canvas.drawLine(left, top, left, bottom, linePaint);
		canvas.drawLine(left, top, right, top, linePaint);
		canvas.drawLine(right, bottom, right, top, linePaint);
		canvas.drawLine(right, bottom, left, bottom, linePaint);

		// 文字
		Paint textPaint = new Paint();
		textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		textPaint.setColor(colorWhite);
		textPaint.setFakeBoldText(true);

		try {
			// Turns the touch x into a point index. For example, touchX 102 with 2 px spacing
			// gives (102 - 2) / 2 = 50. A touch past the last point throws, and the catch then
			// shows dashes.
			TimeInfo data = timesList.get((int) ((touchX - 1 - 1) / dataSpacing));
			canvas.drawText("时间: " + data.time, left + 1, top + DEFAULT_AXIS_TITLE_SIZE,
					textPaint);
			canvas.drawText("现价:", left + 1, top + 2 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
			double currentPrice = data.price;
			// Values at or above the first price are drawn red; values below it are drawn green.
			if (currentPrice >= initialWeightedIndex) {
				textPaint.setColor(colorRed);
			} else {
				textPaint.setColor(colorGreen);
			}
			canvas.drawText(new DecimalFormat("0.00").format(currentPrice), left + 1 + 2.5f
					* DEFAULT_AXIS_TITLE_SIZE, top + 2 * DEFAULT_AXIS_TITLE_SIZE, textPaint);

			textPaint.setColor(colorWhite);
			canvas.drawText("均价:", left + 1, top + 3 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
			double currentAverageIndex = data.averagePrice;

			if (currentAverageIndex >= initialWeightedIndex) {
				textPaint.setColor(colorRed);
			} else {
				textPaint.setColor(colorGreen);
			}
			canvas.drawText(new DecimalFormat("0.00").format(currentAverageIndex), left + 1 + 2.5f
					* DEFAULT_AXIS_TITLE_SIZE, top + 3 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
			textPaint.setColor(colorWhite);
			canvas.drawText("成交:", left + 1, top + 4 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
			textPaint.setColor(colorYellow);
			canvas.drawText(String.valueOf(data.vol), left + 1 + 2.5f * DEFAULT_AXIS_TITLE_SIZE,
					top + 4 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
		} catch (Exception e) {
			canvas.drawText("时间: --", left + 1, top + DEFAULT_AXIS_TITLE_SIZE, textPaint);
			canvas.drawText("现价: --", left + 1, top + 2 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
			canvas.drawText("均价: --", left + 1, top + 3 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
			canvas.drawText("成交: --", left + 1, top + 4 * DEFAULT_AXIS_TITLE_SIZE, textPaint);
		}
	}

	/**
	 * 绘制标题
	 * 
	 * @param canvas
	 */
	private void drawTitles(Canvas canvas) {
		float latitudeSpace = super.getLatitudeSpacing();
		float width = super.getWidth();

		Paint textPaint = new Paint();
		textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		textPaint.setColor(colorGreen);
		// The five price labels step up by one latitude spacing from the panel bottom: ref-half,
		// ref-half/2, ref, ref+half/2 and ref+half. Each has a percentage against the reference on
		// the right. For example, ref 100 and half 4 give 96.00/-4.00% up to 104.00/4.00%.
		canvas.drawText(new DecimalFormat("0.00").format(initialWeightedIndex - uperHalfHigh), 2,
				uperBottom, textPaint);
		String str = new DecimalFormat("0.00%").format(-uperHalfHigh / initialWeightedIndex);
		canvas.drawText(str,
				width - 5 - (str.length() * DEFAULT_AXIS_TITLE_SIZE / 2f), uperBottom, textPaint);

		canvas.drawText(new DecimalFormat("0.00").format(initialWeightedIndex - uperHalfHigh * 0.5f), 2,
				uperBottom - latitudeSpace, textPaint);
		str = new DecimalFormat("0.00%").format(-uperHalfHigh * 0.5f / initialWeightedIndex);
		canvas.drawText(str,
				width - 5 - (str.length() * DEFAULT_AXIS_TITLE_SIZE / 2f), uperBottom
						- latitudeSpace, textPaint);

		textPaint.setColor(colorWhite);
		canvas.drawText(new DecimalFormat("0.00").format(initialWeightedIndex), 2, uperBottom - 2 * latitudeSpace,
				textPaint);
		str = "0.00%";
		canvas.drawText(str, width - 6
				- (str.length() * DEFAULT_AXIS_TITLE_SIZE / 2f), uperBottom - 2 * latitudeSpace,
				textPaint);

		textPaint.setColor(colorRed);
		canvas.drawText(new DecimalFormat("0.00").format(uperHalfHigh * 0.5f + initialWeightedIndex), 2,
				uperBottom - 3 * latitudeSpace, textPaint);
		str = new DecimalFormat("0.00%").format(uperHalfHigh * 0.5f / initialWeightedIndex);
		canvas.drawText(str, width - 6
				- (str.length() * DEFAULT_AXIS_TITLE_SIZE / 2f), uperBottom - 3 * latitudeSpace,
				textPaint);

		// The top label is placed one text height below the view top rather than four spacings up.
		canvas.drawText(new DecimalFormat("0.00").format(uperHalfHigh + initialWeightedIndex), 2,
				DEFAULT_AXIS_TITLE_SIZE, textPaint);
		str = new DecimalFormat("0.00%").format(uperHalfHigh / initialWeightedIndex);
		canvas.drawText(str, width - 6
				- (str.length() * DEFAULT_AXIS_TITLE_SIZE / 2f), DEFAULT_AXIS_TITLE_SIZE,
				textPaint);

		textPaint.setColor(colorGray);
		// Fixed time labels go at the start, one third, two thirds and the end of the width, just
		// below the upper panel.
		canvas.drawText("09:30", 2, uperBottom + DEFAULT_AXIS_TITLE_SIZE, textPaint);
		canvas.drawText("13:00", width / 3 - 1.25f * DEFAULT_AXIS_TITLE_SIZE, uperBottom
				+ DEFAULT_AXIS_TITLE_SIZE, textPaint);
		canvas.drawText("19:00", width * 2 / 3 - 1.25f * DEFAULT_AXIS_TITLE_SIZE, uperBottom
				+ DEFAULT_AXIS_TITLE_SIZE, textPaint);
		canvas.drawText("21:00", width - 2 - 2.5f * DEFAULT_AXIS_TITLE_SIZE,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE, textPaint);
	}

	/**
	 * 绘制分时线等
	 * 
	 * @param canvas
	 */
	private void drawLines(Canvas canvas) {
		float preWidthOffset = 0, preUperPriceY = 0, preUperAverageY = 0;
		Paint paint = new Paint();
		for (int i = 0; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
			TimeInfo data = timesList.get(i);

			float widthOffset = 3 + dataSpacing * i;

			double price = data.price;
			// A price of ref-half lands on uperBottom, and ref+half lands uperHeight higher. For
			// example, with ref 100, half 5 and rate 20, a price of 102 sits (102 + 5 - 100) * 20
			// = 140 px above the bottom.
			float currentUperPriceY = (float) (uperBottom - (price + uperHalfHigh - initialWeightedIndex)
					* uperRate);

			double currentAverage = data.averagePrice;
			float currentUperAverageY = (float) (uperBottom - (currentAverage + uperHalfHigh - initialWeightedIndex)
					* uperRate);

			// A segment needs a previous point, so the first point only records its position.
			if (i != 0) {
				paint.setColor(colorWhite);
				canvas.drawLine(preWidthOffset, preUperPriceY, widthOffset, currentUperPriceY,
						paint);
				paint.setColor(colorYellow);
				canvas.drawLine(preWidthOffset, preUperAverageY, widthOffset, currentUperAverageY,
						paint);
			}

			preWidthOffset = widthOffset;
			preUperPriceY = currentUperPriceY;
			preUperAverageY = currentUperAverageY;

			// 成交量
			int vol = data.vol;
			// The bar is red for the first point or when the price did not fall from the previous
			// point, and green when it fell.
			if (i <= 0) {
				paint.setColor(colorRed);
			} else if (data.price >= timesList.get(i - 1).price) {
				paint.setColor(colorRed);
			} else {
				paint.setColor(colorGreen);
			}
			// preWidthOffset was just set to this point's x, so the bar stands at the current
			// point.
			canvas.drawLine(preWidthOffset, lowerBottom, preWidthOffset, lowerBottom - vol
					* lowerRate, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The view's context must be a HangqingActivity, or this cast throws.
		HangqingActivity hqA = (HangqingActivity) getContext();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// Keeps the ViewPager from taking over the gesture while this view handles it.
			hqA.mViewPager.requestDisallowInterceptTouchEvent(true);
			TOUCH_MODE = DOWN;
			touchX = event.getX();

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// An up that follows a down counts as a tap. If the base class does not consume it and
			// it lands more than 2 px inside the edges, it toggles the detail box.
			if (TOUCH_MODE == DOWN) {
				TOUCH_MODE = NONE;
				// 点击事件
				if (!super.onTouchEvent(event)) {
					if (touchX > 2 && touchX < getWidth() - 2) {
						if (showDetails) {
							showDetails = false;
						} else {
							showDetails = true;
						}
					}
				}

				postInvalidate();
			} else {
				TOUCH_MODE = NONE;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// With details hidden, moves go back to the pager so horizontal swipes still change
			// pages.
			if (!showDetails) {
				hqA.mViewPager.requestDisallowInterceptTouchEvent(false);
				return false;
			}
			touchX = event.getX();
			// 让touchX只在view中
			if (touchX < 2 || touchX > getWidth() - 2)
				return false;
			postInvalidate();

			break;
		case MotionEvent.ACTION_CANCEL:
			TOUCH_MODE = NONE;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			TOUCH_MODE = NONE;
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Null or empty input is ignored and the previous data stays. A non-empty list is kept as
	 * given and scanned once to set the vertical and volume ranges.
	 */
	public void setTimesList(List<TimeInfo> timesList) {
		if (timesList == null || timesList.size() <= 0)
			return;

		this.timesList = timesList;

		TimeInfo data = timesList.get(0);
		double weightedIndex = data.price;
		double nonWeightedIndex = data.averagePrice;
		int vol = data.vol;

		// The first point fixes the reference price and the starting volume maximum. Its own
		// deviation from itself is zero, so the half range starts at 0.
		initialWeightedIndex = weightedIndex;
		uperHalfHigh = 0;
		lowerHigh = vol;

		// uperHalfHigh becomes the largest distance of any price or average from the first price,
		// and lowerHigh becomes the largest volume.
		for (int i = 1; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
			data = timesList.get(i);

			weightedIndex = data.price;
			nonWeightedIndex = data.averagePrice;
			vol = data.vol;

			uperHalfHigh = (float) ((uperHalfHigh > Math.abs(nonWeightedIndex
					- initialWeightedIndex)) ? uperHalfHigh : Math
					.abs(nonWeightedIndex - initialWeightedIndex));

			uperHalfHigh = (float) ((uperHalfHigh > Math
					.abs(weightedIndex
							- initialWeightedIndex)) ? uperHalfHigh : Math
					.abs(weightedIndex - initialWeightedIndex));
			lowerHigh = (lowerHigh > vol) ? lowerHigh : vol;
		}

		// A flat series would otherwise leave a zero range and no vertical scale. A range of plus
		// or minus 1 keeps the line in mid-panel.
		if (uperHalfHigh == 0)
			uperHalfHigh = 1;

		// postInvalidate requests a redraw and can be called from a non-UI thread.
		postInvalidate();

	}
}
