package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * No field has a default value, so every getter returns null until its setter is called, and
 * setters store values unchanged.
 */
public class SecCarPojo extends AbstractPojo implements Serializable {
	/**
	 * Keep this value fixed so that instances serialized earlier still deserialize, because
	 * changing it makes those streams unreadable.
	 */
	private static final long serialVersionUID = -3187953919051545554L;

	/**
	 * 卡绑定
	 */
	private String userId;

	/**
	 * Nothing here ties cardId to userId, and either one may be set or left null on its own.
	 */
	private String cardId;

	/**
	 * 车辆类型
	 */
	private Integer carType;

	/**
	 * 车牌号
	 */
	private String licensePlateNumber;

	/**
	 * 厂商名字
	 */
	private String vendorName;

	/**
	 * 车辆型号
	 */
	private String carModel;

	/**
	 * 网内时间
	 */
	private String netInTime;
	
	/**
	 * 电表编号
	 */
	private String electricMeterNumber;

	/**
	 * @return the electricMeterNumber
	 */
	public String getElectricMeterNumber() {
		return electricMeterNumber;
	}

	/**
	 * @param electricMeterNumber the electricMeterNumber to set
	 */
	public void setElectricMeterNumber(String electricMeterNumber) {
		this.electricMeterNumber = electricMeterNumber;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the cardId
	 */
	public String getCardId() {
		return cardId;
	}

	/**
	 * @param cardId the cardId to set
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * @return the carType
	 */
	public Integer getCarType() {
		return carType;
	}

	/**
	 * @param carType the carType to set
	 */
	public void setCarType(Integer carType) {
		this.carType = carType;
	}

	/**
	 * @return the licensePlateNumber
	 */
	public String getLicensePlateNumber() {
		return licensePlateNumber;
	}

	/**
	 * @param licensePlateNumber the licensePlateNumber to set
	 */
	public void setLicensePlateNumber(String licensePlateNumber) {
		this.licensePlateNumber = licensePlateNumber;
	}

	/**
	 * @return the vendorName
	 */
	public String getVendorName() {
		return vendorName;
	}

	/**
	 * @param vendorName the vendorName to set
	 */
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	/**
	 * @return the carModel
	 */
	public String getCarModel() {
		return carModel;
	}

	/**
	 * @param carModel the carModel to set
	 */
	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	/**
	 * @return the netInTime
	 */
	public String getNetInTime() {
		return netInTime;
	}

	/**
	 * @param netInTime the netInTime to set
	 */
	public void setNetInTime(String netInTime) {
		// The value is stored as a String as given, and no date or time format is checked here.
		this.netInTime = netInTime;
	}

	/**
	 * The output starts with AbstractPojo's toString, then lists every field by name in an order
	 * unlike the declarations, and unset fields show as <null>.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.appendSuper(super.toString())
				.append("electricMeterNumber", electricMeterNumber)
				.append("carType", carType)
				.append("cardId", cardId)
				.append("carModel", carModel)
				.append("vendorName", vendorName)
				.append("userId", userId)
				.append("licensePlateNumber", licensePlateNumber)
				.append("netInTime", netInTime)
				.toString();
	}

}
