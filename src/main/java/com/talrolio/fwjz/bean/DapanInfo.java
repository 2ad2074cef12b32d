package com.talrolio.fwjz.bean;

import java.io.Serializable;

/**
 * Snapshot row for one instrument as the server sends it; meanings come from the trailing notes,
 * and only main_3 is read in this class.
 */
public class DapanInfo implements Serializable{
	public int main_1;//int	商品大类ID,1股票，2债券，3外汇，4行业
	public String main_2;//	varchar(100)	"1上证指数，2深证成份，3中小板"
	public String main_3;//varchar(100)	"1 上证指数 Shanghai SE Composite Index ，2 深证综合股指Shenzhen Composite Index，3 贵州茅台 Kweichow Moutai
//	4 中国平安 Ping An Insurance (Group)
//	5 中信证券 CITIC SecuritiesCo。，Ltd。
//	6 兴业银行 China Industrial Bank Co。，Ltd。
//	7 万科Ｂ China Vanke Co。，Ltd。
//	8 白银Ｃ白银有色 Shanghai Baiyin Nonferrous Metals Co。，Ltd。
//	9 宝钢股份 BaoshanIron & Steel Co。，Ltd。
//	10 中化国际 Sinochem Intl Corp
//	11 郑州煤电 Zhengzhou Coal Industry & Electric Power Co。 Ltd。
//	12 正泰电气 Zhejiang Chint Electrics Co。，Ltd。
//	13 平安银行 Ping An Bank Co。，Ltd。
//	14 北京银行 Bank of Beijing Co。，Ltd。
//	21 插值沪深300
//	22 沪深300*200
//	23 新浪中美通用对冲组合指数
//	24 美元/人民币
//	25 欧元/美元
//	26 日元/美元"
	public String main_4;//varchar(100)	"ticker 如A1/A2/B3/A4/M1等"
	public double main_5;//double	周期是1，然后时间是1秒钟；周期是60，时间是60的倍数秒钟
	public double main_6;//double	end_price_bid_1 bid1价格
	public double main_7;//double	end_vol_bid_1 bid1 数量
	public double main_8;//double	end_price_ask_1/end_last
	public double main_9;//double	end_vol_ask_1
	/**
	 * A 14-digit YYYYMMDDHHMMSS value is below 2^53, so a double holds it exactly; split it by
	 * digits, it is not an epoch time.
	 */
	public double main_10;//double	end_date_time END DATE TIME格式是YYYYMMDDHHMMSS end_last_time
	public double main_11;//double	当天最高
	public double main_12;//double	当天最低
	public double main_13;//double	收盘，昨收（一个快照开始时间的interval内的收盘价，和卖1价一样）
	/**
	 * gbsj_ fields are interleaved with main_ fields; share counts in this group are in units of
	 * ten thousand shares per the notes.
	 */
	public double gbsj_1;//double	每股收益(元)
	public double gbsj_2;//double	流通股本(万股)
	public double main_16;//double	成交金额(元)
	public double main_15;//double	成交金额(元)
	public double main_14;//double	成交金额(元)
	public double main_17;//double	本期开盘,和end_open_bid_1一样
	public double main_18;//double	本期最高,和end_high_last值一样
	public double main_19;//double	本期最低,和end_low_last值一样
	public double main_20;//double	本期收盘,和end_last一样
	public double main_21;//double	市盈率(动)
	public double main_22;//double	总市值(元)
	public double main_23;//double	流通市值(元)
	public double main_24;//double	换手率(百分比注意600000换手率可能会有问题)
	public double gbsj_3;//double	流通A股(万股)
	public double gbsj_4;//double	流通B股(万股)
	public double gbsj_5;//double	流通H股(万股)
	public double gbsj_6;//double	总股本(万股)
	public double gbsj_7;//double	境内上市的外资股(万股)
	public double gbsj_8;//double	B股(万股)
	public double gbsj_9;//double	A股(万股)
	public double main_25;//double	"昨日开盘"
	public double main_26;//double	"昨日最高"
	public double main_27;//double	"昨日最低"
	//*************************************************************************************************
	public double finance_1;//	double	股东权益(元)
	public double finance_2;//	double	已分配普通股利润(元)
	public double finance_3;//	double	股东权益合计(元)
	public double finance_4;//	double	稀释每股收益(元)
	public double finance_5;//	double	基本每股收益(元)
	public double finance_6;//	double	少数股东权益(元)
	public double finance_7;//	double	资本公积金(元)
	public double finance_8;//	double	资产总计(元)
	public double finance_9;//	double	营业总收入(元)
	public double finance_10;//	double	通用设备制造(元)
	public double finance_11;//	double	评估增值(元)
	public double finance_12;//	double	调整以前年度损益(元)
	public double finance_13;//	double	负债合计(元)
	public double finance_14;//	double	财务费用(元)
	public double finance_15;//	double	资本公积金(权益)(元)
	public double finance_16;//	double	通用设备制造(权益)(元)
	public double finance_17;//	double	调整以前年度损益(权益)(元)
	public double finance_18;//	double	负债合计(权益)(元)
	public double finance_19;//	double	利润总额(元)
	public double finance_20;//	double	股本(元)
	public double finance_21;//	double	调整以前年度损益(利润)(元)
	public double finance_22;//	double	"投资收益"	
	public double finance_23;//	double	"营业收入"	
	public double finance_24;//	double	"负债合计2(权益)"	
	public double finance_25;//	double	"利润分配(利润)"	
	public double finance_26;//	double	"本年折旧"	
	//********************************************************************************************************
	public double fund_1;//	double	单位净值
	//*******************************************************************************************************
	public double index_1;
	public double index_2;
	public double index_3;
	public double index_4;
	public double index_5;
	public double index_6;
	public double index_7;
	public double index_8;
	public double index_9;
	public double index_10;
	public double index_11;
	public double index_12;
	public double index_13;
	public double index_14;
	//*********************************************************************************************************
	public double extend_1;//	double	每股收益:0.000
	public double extend_2;//	double	市盈率:0.00
	public double extend_3;//	double	净利润:51794000
	public double extend_4;//	double	净资产:958455000
	public double extend_5;//	double	每股净资产:0.93
	public double extend_6;//	double	摊薄每股收益:0
	public double extend_7;//	double	净资产收益率:0
	public double extend_8;//	double	每股现金流量:-0.59
	public double extend_9;//	double	每股资本公积:0.36
	public double extend_10;//	double	每股公积金:0
	public double extend_11;//	double	每股未分配利润:0.137
	public double extend_12;//	double	营业收入(万元):6683
	public double extend_13;//	double	主营业务利润率:50.82
	public double extend_14;//	double	股东权益比率(%):74.52
	public double extend_15;//	double	利润分配表(万元):0
	public double extend_16;//	double	资本公积金(万元):78-1968
	public double extend_17;//	double	每股经营活动现金(元):140351
	public double extend_18;//	double	净利润现金含量(%):0.000
	public double extend_19;//	double	每股收益:-0.590
	public double extend_20;//	double	每股收益:Q1/2015:0.000
	public double extend_21;
	public double extend_22;//	double	市盈率:0.00
	public double extend_23;//	double	净利润:-54241000
	public double extend_24;//	double	净资产:1383233000
	public double extend_25;//	double	每股净资产:1.36
	public double extend_26;//	double	摊薄每股收益:-0.0
	public double extend_27;//	double	净资产收益率:-0.0
	public double extend_28;
	//******************************************************************************************************
	public double futures_1;//	double	"昨收"	
	public double futures_2;//	double	"中价收盘价"	
	public double futures_3;//	double	"买一价"	
	public double futures_4;//	double	"竞争对手一价收盘价"	
	public double futures_5;//	double	"中价交单价"	
	public double futures_6;//	double	"沪上期货中价交货周成交量"	
	public double futures_7;//	double	昨结	
	public double futures_8;//	double	"美元欧元"	
	public double futures_9;
	//********************************************************************************************************
	public double bond_1;
	public double bond_2;//double	"均量指标5"	

	/**
	 * Returns main_3 as text; a null main_3 becomes the string "null" through the concatenation.
	 */
	@Override
	public String toString() {
		return main_3+"";
	}
}
