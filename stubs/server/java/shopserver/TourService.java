// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tour_Service.asmx: travel (在旅途, order type 6). A route has types (0 门票, 1 本地游, 2 周边游, 3 国内游, 4 境外游, 5 主题游), a theme,
 * a destination, a mode (1 跟团, 2 自由行) and the weekdays it departs (1 Monday .. 7 Sunday). A key sent as null or "" is no filter.
 */
public class TourService extends Service {
	static final double[] PRICES = { 0, 100, 300, 600, 1000, 1500, 3000, 5000, Double.MAX_VALUE };
	static final double[] DAYS = { 1, 2, 3, 4, 5, 6, 11, Double.MAX_VALUE };
	static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };

	/** filtrate1 destination, 2 mode, 3 price band, 4 days band (ids as the filter dialog's); a keyword searches all types. */
	public List<Map<String, String>> LoadTourRouteLine(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String words = p.get("keyWords");
		for (Map<String, String> r : data.table("tour_routes"))
			if (in(r.get("Areas"), p.get("areaId")) && (none(words) ? in(r.get("Types"), p.get("typeId")) : r.get("Title").contains(words))
					&& (none(p.get("filtrate1")) || r.get("Destination").equals(p.get("filtrate1"))) && in(r.get("Mode"), p.get("filtrate2"))
					&& band(PRICES, p.get("filtrate3"), r.get("SitePrice")) && band(DAYS, p.get("filtrate4"), r.get("Schedule"))
					&& in(r.get("ThemeId"), p.get("themeId")))
				found.add(r);
		int rank = none(p.get("rankId")) ? 2 : Integer.parseInt(p.get("rankId"));
		String key = rank < 3 ? "Date" : rank < 5 ? "SitePrice" : "Sell";
		Comparator<Map<String, String>> c = rank < 3 ? Comparator.comparing(r -> r.get(key))
				: Comparator.comparingDouble(r -> Double.parseDouble(r.get(key)));
		found.sort(rank % 2 == 0 ? c.reversed() : c);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 10))
			rows.add(row("RouteId", r.get("Id"), "RouteTitle", r.get("Title"), "RouteImage", image(r.get("Image")), "SitePrice",
					r.get("SitePrice"), "Schedule", r.get("Schedule"), "RouteLine", r.get("RouteLine")));
		return rows;
	}

	private static boolean band(double[] bounds, String id, String value) {
		if (none(id))
			return true;
		int i = Integer.parseInt(id);
		double v = Double.parseDouble(value);
		return v >= bounds[i - 1] && v < bounds[i];
	}

	/** The destinations of the area's routes of the type, "/"-joined. */
	public String LoadFiltrate(Map<String, String> p) {
		Set<String> names = new LinkedHashSet<String>();
		for (Map<String, String> r : data.table("tour_routes"))
			if (in(r.get("Areas"), p.get("areaId")) && in(r.get("Types"), p.get("typeId")))
				names.add(r.get("Destination"));
		return String.join("/", names);
	}

	public List<Map<String, String>> LoadThemeType(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : data.table("tour_themes"))
			rows.add(row("Id", t.get("Id"), "Name", t.get("Name")));
		return rows;
	}

	/** The route, if the area has it; its costs and notes are made from its prices and departure days. */
	public List<Map<String, String>> LoadTourRouteLineDetailed(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> r = find("tour_routes", "Id", p.get("routeId"));
		if (r == null || !in(r.get("Areas"), p.get("areaId")))
			return rows;
		String trip = "", days = "";
		String[] parts = r.get("Itinerary").split("\\|");
		for (int i = 0; i < parts.length; i++)
			trip += "<p>第" + (i + 1) + "天：" + parts[i] + "</p>";
		for (String d : r.get("Weekdays").split(","))
			days += (days.isEmpty() ? "每周" : "、") + WEEK[Integer.parseInt(d) - 1];
		rows.add(row("RouteId", r.get("Id"), "RouteTitle", r.get("Title"), "RouteImage", image(r.get("Image")), "SitePrice", r.get("SitePrice"),
				"ChildPrice", r.get("ChildPrice"), "RoomPrice", r.get("RoomPrice"), "StartName", r.get("StartName"), "Schedule",
				r.get("Schedule"), "Supplier", r.get("Supplier"), "Itinerary", trip, "Charge",
				"<p>成人：￥" + r.get("SitePrice") + "/人</p><p>儿童不占床：￥" + r.get("ChildPrice") + "/人</p><p>单房差：￥" + r.get("RoomPrice") + "</p>",
				"BookNot", "<p>发团日期：" + days + "</p><p>出游请携带身份证。</p>"));
		return rows;
	}

	/** The insurances that cover one of the route's types. */
	public List<Map<String, String>> LoadInsuranceMess(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> r = find("tour_routes", "Id", p.get("routeId"));
		for (Map<String, String> i : data.table("tour_insurances"))
			if (r != null && !Collections.disjoint(Arrays.asList(i.get("Types").split(",")), Arrays.asList(r.get("Types").split(","))))
				rows.add(row("InsuranceId", i.get("Id"), "InsuranceName", i.get("Name"), "InsurancePrice", i.get("Price")));
		return rows;
	}

	/**
	 * "0" if the route does not depart that day (duringDate "Y-M-D", from tomorrow on), "false" for an unknown member, route or
	 * insurance or no traveller, else the new order's number. The money is reckoned here from the route's prices.
	 */
	public String TourCreateOrders(Map<String, String> p) {
		Map<String, String> r = find("tour_routes", "Id", p.get("routeId"));
		Map<String, String> ins = find("tour_insurances", "Name", String.valueOf(p.get("insuranceName")));
		int persons = Integer.parseInt(p.get("personNum")), children = Integer.parseInt(p.get("childrenNum")),
				rooms = Integer.parseInt(p.get("roomNum"));
		if (r == null || member(p.get("memberId")) == null || ins == null && !none(p.get("insuranceName")) || persons + children < 1)
			return "false";
		LocalDate day;
		try {
			day = LocalDate.parse(p.get("duringDate"), DateTimeFormatter.ofPattern("u-M-d"));
		} catch (RuntimeException e) {
			return "0";
		}
		if (!day.isAfter(LocalDate.now()) || !in(r.get("Weekdays"), String.valueOf(day.getDayOfWeek().getValue())))
			return "0";
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		BigDecimal total = line(lines, r, "成人票", r.get("SitePrice"), persons).add(line(lines, r, "儿童票不占床", r.get("ChildPrice"), children))
				.add(line(lines, r, "房差", r.get("RoomPrice"), rooms));
		if (ins != null)
			total = total.add(line(lines, r, ins.get("Name"), ins.get("Price"), persons + children));
		return createOrder(p.get("memberId"), "6", money(total), p.get("contactName"), p.get("contactPhone"), p.get("duringDate"), lines);
	}

	private static BigDecimal line(List<Map<String, String>> lines, Map<String, String> r, String kind, String price, int n) {
		if (n > 0)
			lines.add(row("ProductId", r.get("Id"), "ProductName", r.get("Title"), "Image", r.get("Image"), "ProductPrice", price, "Number",
					String.valueOf(n), "ColorName", kind));
		return new BigDecimal(price).multiply(BigDecimal.valueOf(n));
	}
}
