/*
 * Holds one insurance option as three Strings. The selection dialog reads the name and price and
 * calls equals on the price, so any item it shows needs a non-null price.
 */
package com.caltaza.uyijia.info;

/**
 * 旅游保险
 */
public class TourInsuranceInfo {
	private String InsuranceId;
	private String InsuranceName;
	private String InsurancePrice;

	public void setInsuranceId(String insuranceId) {
		InsuranceId = insuranceId;
	}
	public String getInsuranceName() {
		return InsuranceName;
	}
	public void setInsuranceName(String insuranceName) {
		InsuranceName = insuranceName;
	}
	public String getInsurancePrice() {
		return InsurancePrice;
	}
	public void setInsurancePrice(String insurancePrice) {
		InsurancePrice = insurancePrice;
	}
}
