/*
 * Mutable summary bean for one route with id, title, image, price, schedule and route-line
 * strings, all stored and returned unchanged. Its first five fields share names with
 * TourRouteLineDetailedInfo, but the two classes are unrelated types, so data moves between them
 * only by copying field by field.
 */
package com.caltaza.uyijia.info;

public class TourRouteLineInfo {
	private String RouteId ;
	private String RouteTitle ; //标题
	private String RouteImage;//头图
	private String SitePrice; //价钱
	private String Schedule ;//行程
	private String RouteLine;//路线
	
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
	public String getSchedule() {
		return Schedule;
	}
	public void setSchedule(String schedule) {
		Schedule = schedule;
	}
	public String getRouteLine() {
		return RouteLine;
	}
	public void setRouteLine(String routeLine) {
		RouteLine = routeLine;
	}
	
}
