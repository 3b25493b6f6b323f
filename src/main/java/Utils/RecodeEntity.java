/*
 * Immutable log record of one transaction's date-time, type and amount, all kept as strings
 * exactly as passed to the constructor.
 */
package Utils;

/**
 * 卡片交易日志记录
 */
public class RecodeEntity {

	private String dateTime;
	private String type;
	private String amount;

	public RecodeEntity(String dateTime, String type, String amount) {
		this.dateTime = dateTime;
		this.type = type;
		this.amount = amount;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getType() {
		return type;
	}

	public String getAmount() {
		return amount;
	}
}
