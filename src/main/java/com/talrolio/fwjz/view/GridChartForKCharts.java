/*
 * Draws a dashed grid background for a two-pane chart. The upper pane has six rows and the lower
 * pane two, both split into four columns, with a gap one title-text high between them. onDraw
 * recomputes the spacings and pane edges from the view's current size on every pass, then calls
 * drawLongitudes and drawLatitudes. Those two read the values from fields, so they must run after
 * the layout numbers are set. The computed spacings, pane height and static pane edges are exposed
 * so other code can place its own drawing on the same grid.
 */
package com.talrolio.fwjz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.fwjz.MyApplication;
import com.talrolio.fwjz.tools.Global;

public class GridChartForKCharts extends View {

    private int mBackGround;
    private int mAxisColor;
    private int mLongiLatitudeColor;
    private PathEffect mDashEffect;
    private int mBorderColor;
    /**
     * Height of the upper pane, recomputed in onDraw; a value passed to setUperChartHeight lasts
     * only until the next draw.
     */
    private float mUperChartHeight;
    private boolean showLowerChartTabs;
    private boolean showTopTitles;
    /**
     * Space reserved above the grid for titles: the title size plus 2 when showTopTitles is true,
     * 0 otherwise; it stays 0 until the first draw.
     */
    private float topTitleHeight;

    /**
     * Draws 3 px, skips 3 px, with the pattern offset by 1; every instance uses it unless
     * setDashEffect replaces it.
     */
    private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);

    public static final int DEFAULT_BACKGROUD = 0xff222222;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR = 0xff3d3d3d;
    private static final int DEFAULT_AXIS_COLOR = 0xff3d3d3d;
    public static final int DEFAULT_LOGITUDE_NUM = 3;
    public static final int DEFAULT_UPER_LATITUDE_NUM = 5;
    public static final int DEFAULT_MEDIAL_LATITUDE_NUM = 1;

    public static final int DEFAULT_BORDER_COLOR = 0xff3d3d3d;
    public static final int DEFAULT_AXIS_TITLE_SIZE = Global.sp2px(MyApplication.appContext, 14);
    /**
     * Static, so these hold the edges computed by whichever instance drew last. MEDIAL_CHART_TOP
     * sits one title size plus 2 below UPER_CHART_BOTTOM, leaving a band between the panes.
     */
    public static float UPER_CHART_BOTTOM;
    public static float MEDIAL_CHART_TOP;

    /**
     * Column and row gaps in pixels, rewritten on every onDraw.
     */
    private float longitudeSpacing;
    private float latitudeSpacing;


    /**
     * Called by all three constructors, so every instance starts with the same colors and dash
     * effect, top titles shown and lower tabs hidden.
     */
    private void init() {
        mBackGround = DEFAULT_BACKGROUD;
        mAxisColor = DEFAULT_AXIS_COLOR;
        mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
        mDashEffect = DEFAULT_DASH_EFFECT;
        mBorderColor = DEFAULT_BORDER_COLOR;
        showLowerChartTabs = false;
        showTopTitles = true;//默认显示顶部标题
        topTitleHeight = 0;
        mOnTabClickListener = null;
    }

    public interface OnTabClickListener {
        void onTabClick(int clickType);
    }

    private OnTabClickListener mOnTabClickListener;

    public GridChartForKCharts(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridChartForKCharts(Context context) {
        super(context);
        init();
    }

    public GridChartForKCharts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Applies mBackGround on each pass, so setBackGround takes effect on the next draw.
        setBackgroundColor(mBackGround);
        int h = getHeight();
        int w = getWidth();
        if (showTopTitles) topTitleHeight = DEFAULT_AXIS_TITLE_SIZE + 2;
        else topTitleHeight = 0;
        // Integer division on int values before the result becomes a float, so the gap is
        // truncated: w=402 gives 400/4=100, and w=403 also gives 100.
        longitudeSpacing = (w - 2) / (DEFAULT_LOGITUDE_NUM + 1);
        // Subtracts 4 px of margin, one label band and the top title space, then divides by 8 rows
        // (6 upper plus 2 lower). With a title size of 42 and titles shown (topTitleHeight 44),
        // h=490 gives (490-4-42-44)/8 = 50.
        latitudeSpacing = (h - 2 * 2 - DEFAULT_AXIS_TITLE_SIZE - topTitleHeight) /
                (DEFAULT_UPER_LATITUDE_NUM + 1 + (DEFAULT_MEDIAL_LATITUDE_NUM + 1));
        mUperChartHeight = latitudeSpacing * (DEFAULT_UPER_LATITUDE_NUM + 1);
        // Continuing the example: 44+1+6*50 = 345 for the upper bottom, so the lower pane starts
        // at 345+42+2 = 389 and ends at 389+100 = 489, inside h=490.
        UPER_CHART_BOTTOM = topTitleHeight + 1 + latitudeSpacing * (DEFAULT_UPER_LATITUDE_NUM + 1);
        MEDIAL_CHART_TOP = UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE + 2;
        //画竖线
        drawLongitudes(canvas, h, longitudeSpacing);
        //画横线
        drawLatitudes(canvas, h, w, latitudeSpacing);

        drawRegions(canvas, h, w);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Returns false, so the view does not consume touches and further events of the gesture
        // are not delivered to it.
        return false;
    }

    public void setOnTabClickListener(OnTabClickListener listener){
        this.mOnTabClickListener = listener;
    }

    private void drawBorders(Canvas canvas, int h, int w) {
        Paint paint = new Paint();
        paint.setColor(mBorderColor);
        paint.setStrokeWidth(2);
        //四边
        canvas.drawLine(1, 1, w - 1, 1, paint);
        canvas.drawLine(1, 1, 1, h - 1, paint);
        canvas.drawLine(w - 1, h - 1, w - 1, 1, paint);
        canvas.drawLine(w - 1, h - 1, 1, h - 1, paint);
    }

    private void drawLongitudes(Canvas canvas, int h, float longitudeSpacing) {
        Paint paint = new Paint();
        paint.setColor(mLongiLatitudeColor);
        paint.setPathEffect(mDashEffect);
        // 竖线
        for (int i = 0; i <= DEFAULT_LOGITUDE_NUM + 1; i++) {
            canvas.drawLine(1 + i * longitudeSpacing, topTitleHeight + 2, 1 + i * longitudeSpacing, UPER_CHART_BOTTOM, paint);
            // The lower segment spans two row gaps, matching the lower pane's two rows; it reads
            // the field latitudeSpacing, not a parameter.
            canvas.drawLine(1 + i * longitudeSpacing, MEDIAL_CHART_TOP, 1 + i * longitudeSpacing, MEDIAL_CHART_TOP + 2 * latitudeSpacing, paint);
        }
    }

    private void drawLatitudes(Canvas canvas, int h, int w, float latitudeSpacing) {
        Paint paint = new Paint();
        paint.setColor(mLongiLatitudeColor);
        paint.setPathEffect(mDashEffect);
        // 横线
        for (int i = 0; i <= DEFAULT_UPER_LATITUDE_NUM + 1; i++) {
            canvas.drawLine(1, i * latitudeSpacing + (topTitleHeight + 1), w - 1, i * latitudeSpacing + (topTitleHeight + 1), paint);
        }
        // Three lines starting at MEDIAL_CHART_TOP, bounding the lower pane's two rows.
        for (int i = 0; i <= DEFAULT_MEDIAL_LATITUDE_NUM + 1; i++) {
            canvas.drawLine(1, i * latitudeSpacing + (MEDIAL_CHART_TOP), w - 1, i * latitudeSpacing + (MEDIAL_CHART_TOP), paint);
        }
    }

    private void drawRegions(Canvas canvas, int h, int w) {
        Paint paint = new Paint();
        paint.setColor(mAxisColor);
        paint.setAlpha(150);
        //底部区域
        if (showLowerChartTabs) {
        }
    }

    public int getBackGround() {
        return mBackGround;
    }

    /**
     * 设置背景颜色
     *
     * @param BackGround int类型的color
     */
    public void setBackGround(int BackGround) {
        this.mBackGround = BackGround;
    }

    public int getAxisColor() {
        return mAxisColor;
    }

    /**
     * 设置横纵坐标颜色
     *
     * @param AxisColor int类型的color
     */
    public void setAxisColor(int AxisColor) {
        this.mAxisColor = AxisColor;
    }

    public int getLongiLatitudeColor() {
        return mLongiLatitudeColor;
    }

    /**
     * 设置横纵坐标线的颜色
     *
     * @param LongiLatitudeColor int类型的color
     */
    public void setLongiLatitudeColor(int LongiLatitudeColor) {
        this.mLongiLatitudeColor = LongiLatitudeColor;
    }

    public PathEffect getDashEffect() {
        return mDashEffect;
    }

    public void setDashEffect(PathEffect DashEffect) {
        this.mDashEffect = DashEffect;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int BorderColor) {
        this.mBorderColor = BorderColor;
    }

    public float getUperChartHeight() {
        return mUperChartHeight;
    }

    /**
     * Two row gaps, e.g. 100 with a gap of 50; 0 before the first draw.
     */
    public float getLowerChartHeight() {
        return latitudeSpacing * (DEFAULT_MEDIAL_LATITUDE_NUM + 1);
    }

    public void setUperChartHeight(float UperChartHeight) {
        this.mUperChartHeight = UperChartHeight;
    }

    public boolean isShowLowerChartTabs() {
        return showLowerChartTabs;
    }

    public void setShowLowerChartTabs(boolean showLowerChartTabs) {
        this.showLowerChartTabs = showLowerChartTabs;
    }

    public float getLongitudeSpacing() {
        return longitudeSpacing;
    }

    /**
     * Overwritten by the next onDraw, as is setLatitudeSpacing.
     */
    public void setLongitudeSpacing(float longitudeSpacing) {
        this.longitudeSpacing = longitudeSpacing;
    }

    public float getLatitudeSpacing() {
        return latitudeSpacing;
    }

    public void setLatitudeSpacing(float latitudeSpacing) {
        this.latitudeSpacing = latitudeSpacing;
    }

    /**
     * Read at the next onDraw, which resets topTitleHeight and so shrinks or grows the row gap.
     */
    public void setShowTopTitles(boolean showTopTitles){
        this.showTopTitles = showTopTitles;
    }

    /**
     * Value from the last draw.
     */
    public float getTopTitleHeight() {
        return topTitleHeight;
    }
}
