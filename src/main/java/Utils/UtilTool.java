/*
 * Formats the current date as six-digit yyMMdd text and formats money strings to exactly two
 * decimals, so "12.5" becomes "12.50"; a non-numeric amount throws NumberFormatException.
 */
package Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：交易日期、金额格式
 */
public class UtilTool {

	/**
	 * 当前日期，格式YYMMDD（标签9A）
	 */
	public static String getDateTime() {
		return new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date());
	}

	/**
	 * 金额格式化为两位小数
	 */
	public static String FormatMoney(String money) {
		return new DecimalFormat("0.00").format(Double.parseDouble(money));
	}
}
