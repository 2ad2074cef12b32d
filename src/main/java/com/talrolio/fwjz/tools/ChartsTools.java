package com.talrolio.fwjz.tools;

public class ChartsTools {
	/**
     * 移动平均：
     * K(i)表示K线上由start开始向右第i根K线收盘点（i从0开始）
     * K[start,i]移动平均值[i=start+k-1开始]M = (K(i)+K(i-1)+K(i-2)+……K(i-(k-1)))/k
     * 5日内收盘点平均，[i=start+4开始，start=i-4]
     *
     * @param begin		计算开始的位置
     * @param iCount	线段总数
     * @param k         计算K线根数范围
     * @param source	原目标线段集合
     * @param dest		返回线段集合
     */
    public static void Average(int begin, int iCount, int k, double[] source, double[] dest)
    {
    	if (source == null || dest == null || k > iCount - begin || k < 1) return;
    	double uValue = 0;
    	double value = 0;
		for (int i = iCount - 1; i > iCount - k; i--)
		{
			value += source[i];
        }

        for (int i = iCount - 1; i >= begin + k - 1; i--)
        {
            value -= uValue;
            value += source[i - k + 1];
            uValue = source[i];
            dest[i] = (float) (value / k);
        }
    }
}
