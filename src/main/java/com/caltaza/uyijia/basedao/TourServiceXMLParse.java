/*
 * Turns SOAP responses from the tour service into lists of route summaries, theme types, route
 * details and insurance options. Each method walks the children of the given SoapObject in order,
 * copies named properties as strings into a new info object, and appends it; a null response gives
 * an empty list. The type list and the insurance list start with a default entry, which the route
 * lists do not have. There are no fields, so the methods are independent of each other.
 */
package com.caltaza.uyijia.basedao;

import com.caltaza.uyijia.info.FiltrateInfo;
import com.caltaza.uyijia.info.TourInsuranceInfo;
import com.caltaza.uyijia.info.TourRouteLineDetailedInfo;
import com.caltaza.uyijia.info.TourRouteLineInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class TourServiceXMLParse {

	/**
	 * 获取旅游线路主题
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<TourRouteLineInfo> XMLParseTourHomeTheme(SoapObject so) {
		// The list is returned even when so is null, so callers never need a null check on the
		// result.
		ArrayList<TourRouteLineInfo> tourRouteLineInfo = new ArrayList<TourRouteLineInfo>();
		if (null != so) {
			for (int i = 0; i < so.getPropertyCount(); i++) {
				TourRouteLineInfo data = new TourRouteLineInfo();
				// A child that is not a SoapObject throws ClassCastException and ends the parse.
				SoapObject soap = (SoapObject) so.getProperty(i);

				data.setRouteId(soap.getProperty("RouteId").toString());
				data.setRouteTitle(soap.getProperty("RouteTitle").toString());
				data.setRouteImage(soap.getProperty("RouteImage").toString());
				data.setSitePrice(soap.getProperty("SitePrice").toString());
				data.setSchedule(soap.getProperty("Schedule").toString());
				data.setRouteLine(soap.getProperty("RouteLine").toString());

				tourRouteLineInfo.add(data);
			}
		}
		return tourRouteLineInfo;
	}

	
	/**
	 * 获取旅游类型
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<FiltrateInfo> XMLParseThemeType(SoapObject so) {
		ArrayList<FiltrateInfo> filtrateInfo = new ArrayList<FiltrateInfo>();
		if (null != so) {
			//全部
			FiltrateInfo data = new FiltrateInfo();
			// The empty id tells the all-types choice apart from ids sent by the server.
			data.setId("");
			data.setName("全部");
			filtrateInfo.add(data);
			
			for (int i = 0; i < so.getPropertyCount(); i++) {
				FiltrateInfo type = new FiltrateInfo();
				SoapObject soap = (SoapObject) so.getProperty(i);
				
				type.setId(soap.getProperty("Id").toString());
				type.setName(soap.getProperty("Name").toString());
				
				filtrateInfo.add(type);
			}
		}
		return filtrateInfo;
	}
	
	
	
	/**
	 * 获取旅游线路详情
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<TourRouteLineDetailedInfo> XMLParseTourDetailed(SoapObject so) {
		ArrayList<TourRouteLineDetailedInfo> tourRouteLineDetailedInfo = new ArrayList<TourRouteLineDetailedInfo>();
		if (null != so) {
			for (int i = 0; i < so.getPropertyCount(); i++) {
				TourRouteLineDetailedInfo data = new TourRouteLineDetailedInfo();
				SoapObject soap = (SoapObject) so.getProperty(i);

				// Prices, schedule and the long text fields all stay as raw strings; SitePrice,
				// ChildPrice and RoomPrice must be parsed before any arithmetic.
				data.setRouteId(soap.getProperty("RouteId").toString());
				data.setRouteTitle(soap.getProperty("RouteTitle").toString());
				data.setRouteImage(soap.getProperty("RouteImage").toString());
				
				data.setSitePrice(soap.getProperty("SitePrice").toString());
				data.setChildPrice(soap.getProperty("ChildPrice").toString());
				data.setRoomPrice(soap.getProperty("RoomPrice").toString());
				data.setStartName(soap.getProperty("StartName").toString());
				
				data.setSchedule(soap.getProperty("Schedule").toString());
				data.setSupplier(soap.getProperty("Supplier").toString());
				
				data.setItinerary(soap.getProperty("Itinerary").toString());
				data.setCharge(soap.getProperty("Charge").toString());
				data.setBookNot(soap.getProperty("BookNot").toString());
				
				tourRouteLineDetailedInfo.add(data);
			}
		}
		return tourRouteLineDetailedInfo;
	}

	
	/**
	 * 获取保险列表
	 * 
	 * @param so
	 * @return
	 */
	public ArrayList<TourInsuranceInfo> XMLParseTourInsure(SoapObject so) {
		ArrayList<TourInsuranceInfo> tourInsuranceInfo = new ArrayList<TourInsuranceInfo>();
		if (null != so) {
			//不需要保险
			TourInsuranceInfo data = new TourInsuranceInfo();
			data.setInsuranceId("");  	 
			data.setInsuranceName("我不需要保险");    
			data.setInsurancePrice("");
			
			tourInsuranceInfo.add(data);
			
			for (int i = 0; i < so.getPropertyCount(); i++) {
				TourInsuranceInfo insurance = new TourInsuranceInfo();
				SoapObject soap = (SoapObject) so.getProperty(i);
				
				insurance.setInsuranceId(soap.getProperty("InsuranceId").toString());
				insurance.setInsuranceName(soap.getProperty("InsuranceName").toString());
				insurance.setInsurancePrice(soap.getProperty("InsurancePrice").toString());
				
				tourInsuranceInfo.add(insurance);
			}
		}
		return tourInsuranceInfo;
	}
}
