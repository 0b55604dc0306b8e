/*
 * Mutable bean for the detailed view of one route, carrying RouteId, RouteTitle, RouteImage,
 * SitePrice and Schedule as TourRouteLineInfo does, plus start text, supplier, itinerary, charges,
 * booking notes and child and room prices. It does not inherit from that class, so converting
 * between the two means copying each shared field by hand, and TourRouteLineInfo's RouteLine has
 * no counterpart here.
 */
package com.caltaza.uyijia.info;

public class TourRouteLineDetailedInfo {
	private String RouteId ;
	private String RouteTitle ; //标题
	private String RouteImage;//头图
	private String SitePrice; //成人价
	private String StartName;//成人行程
	private String Schedule ;//行程
	private String Supplier ;//提供商
	private String Itinerary;//详细
	private String Charge ;//费用
	private String BookNot ; //预定须知
	/**
	 * The three price fields are text, so any total for a booking has to parse SitePrice,
	 * ChildPrice and RoomPrice separately; a null in any of them is stored as given.
	 */
	private String ChildPrice; //儿童价
	private String RoomPrice; //入住房间
	public String getChildPrice() {
		return ChildPrice;
	}
	public void setChildPrice(String childPrice) {
		ChildPrice = childPrice;
	}
	public String getRoomPrice() {
		return RoomPrice;
	}
	public void setRoomPrice(String roomPrice) {
		RoomPrice = roomPrice;
	}
	public String getRouteId() {
		return RouteId;
	}
	public void setRouteId(String routeId) {
		RouteId = routeId;
	}
	public String getRouteTitle() {
		return RouteTitle;
	}
	public void setRouteTitle(String routeTitle) {
		RouteTitle = routeTitle;
	}
	public String getRouteImage() {
		return RouteImage;
	}
	public void setRouteImage(String routeImage) {
		RouteImage = routeImage;
	}
	public String getSitePrice() {
		return SitePrice;
	}
	public void setSitePrice(String sitePrice) {
		SitePrice = sitePrice;
	}
	public String getStartName() {
		return StartName;
	}
	public void setStartName(String startName) {
		StartName = startName;
	}
	public String getSchedule() {
		return Schedule;
	}
	public void setSchedule(String schedule) {
		Schedule = schedule;
	}
	public String getSupplier() {
		return Supplier;
	}
	public void setSupplier(String supplier) {
		Supplier = supplier;
	}
	public String getItinerary() {
		return Itinerary;
	}
	public void setItinerary(String itinerary) {
		Itinerary = itinerary;
	}
	public String getCharge() {
		return Charge;
	}
	public void setCharge(String charge) {
		Charge = charge;
	}
	public String getBookNot() {
		return BookNot;
	}
	public void setBookNot(String bookNot) {
		BookNot = bookNot;
	}
	
	
}
