package cn.taltatra.mycar.activity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class OderdataBean implements Serializable {

	private String orderCreateTime;// 订单创建时间
	private String startDate;// 开始时间
	private String detail;// 详情备注
	private double price;// 价格
	private String packageName;// 套餐名
	private int flowValue;// 流量值
	private String orderNum;// 订单号
	private String endDate;// 结束时间
	private String orderStatus;// 1待付款 2交易成功 3关闭交易
	private String type;

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getDetail() {
		return detail;
	}

	public double getPrice() {
		return price;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getFlowValue() {
		return flowValue;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * Status is held as text; a null or non-numeric value throws NumberFormatException here and in
	 * getStatusText.
	 */
	public int getOrderStatus() {
		return Integer.valueOf(orderStatus);
	}

	public String getStatusText() {
		String str;
		switch (getOrderStatus()) {
		case 1:
			str = "待支付";
			break;

		case 2:
			str = "交易成功";
			break;

		case 3:
			str = "交易关闭";
			break;

		// Any code other than 2 or 3 shows the pending-payment text.
		default:
			str = "待支付";
			break;
		}
		return str;
	}

	/**
	 * Parsed like status: a null or non-numeric type throws NumberFormatException.
	 */
	public int getType() {
		return Integer.valueOf(type);
	}
}
