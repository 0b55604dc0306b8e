// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Take_Service.asmx: takeout (叫外卖, order type 4). Stores open in their Hours ("HH:mm-HH:mm,...") unless Paused; SendFee is the
 * sum from which delivery is free ("0" never), PostAge the delivery fee. take_menu holds each member's menu per store (StoreId
 * "-1" is the breakfast menu, ordered from 12:00 to 8:00 the next morning); an empty Remark is shown as "无".
 */
public class TakeService extends Service {
	static String now() {
		return clock().format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	static boolean within(Map<String, String> store, String time) {
		for (String h : store.get("Hours").split(","))
			if (time.compareTo(h.split("-")[0]) >= 0 && time.compareTo(h.split("-")[1]) < 0)
				return true;
		return false;
	}

	/** Open now for "" (as soon as possible), else for a reserved "今天:HH:mm" (later today, not paused) or "明天:HH:mm". */
	static boolean open(Map<String, String> store, String reserveTime) {
		boolean paused = store.get("Paused").equals("1");
		if (none(reserveTime))
			return !paused && within(store, now());
		String[] t = reserveTime.split(":", 2);
		return within(store, t[1]) && (t[0].equals("明天") || t[0].equals("今天") && !paused && t[1].compareTo(now()) > 0);
	}

	static boolean breakfast() {
		return clock().getHour() >= 12 || clock().getHour() < 8;
	}

	static String price(String s) {
		return new BigDecimal(s).stripTrailingZeros().toPlainString();
	}

	/** rankId 1/2 date, 3/4 sales, odd ascending; empty = 2. isOpen "1" open now, isSend "1" free delivery from a sum. 10 a page. */
	public List<Map<String, String>> LoadTakeOutStore(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : data.table("take_stores"))
			if (s.get("AreaId").equals(p.get("areaId")) && in(s.get("Types"), p.get("typeId"))
					&& (none(p.get("isOpen")) || open(s, "")) && (none(p.get("isSend")) || !s.get("SendFee").equals("0"))
					&& (none(p.get("keyWords")) || s.get("Name").contains(p.get("keyWords"))))
				found.add(s);
		int rank = none(p.get("rankId")) ? 2 : Integer.parseInt(p.get("rankId"));
		Comparator<Map<String, String>> c = rank < 3 ? Comparator.comparing(s -> s.get("Date"))
				: Comparator.comparingInt(s -> Integer.parseInt(s.get("Sales")));
		found.sort(rank % 2 == 0 ? c.reversed() : c);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : page(found, p.get("start"), 10))
			rows.add(row("StoreId", s.get("Id"), "StoreName", s.get("Name"), "StorePicture", image(s.get("Picture")), "StoreDetailedpicture",
					image(s.get("DetailPicture")), "IsOpen", open(s, "") ? "1" : "0", "Adress", s.get("Address"), "SendFee", s.get("SendFee"),
					"PostTime", s.get("PostTime"), "PostAge", s.get("PostAge"), "ShopHours", s.get("Hours"), "Sales", s.get("Sales")));
		return rows;
	}

	public List<Map<String, String>> LoadProductType(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : data.table("take_types"))
			if (t.get("StoreId").equals(p.get("storeId")))
				rows.add(row("ProTypeId", t.get("Id"), "ProTypeName", t.get("Name"), "SizeId", t.get("StoreId")));
		return rows;
	}

	/** The store's products of the type (all for ""), 10 a page. */
	public List<Map<String, String>> LoadTakeProduct(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table("take_products"))
			if (r.get("StoreId").equals(p.get("storeId")) && in(r.get("TypeId"), p.get("proTypeId")))
				found.add(r);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 10))
			rows.add(row("TakeOutId", r.get("Id"), "OutPName", r.get("Name"), "OutPPrice", r.get("Price"), "PictureView",
					r.get("Image").equals("0") ? "0" : image(r.get("Image")), "Characteristic", r.get("C"), "Characteristic1", r.get("C1"),
					"Characteristic2", r.get("C2"), "Characteristic3", r.get("C3"), "Characteristic4", r.get("C4")));
		return rows;
	}

	/** The store's comments of the level (1 good, 2 middling, 3 poor; all for ""), newest first, 30 a page, each with the store's counts. */
	public List<Map<String, String>> LoadUserComments(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		int[] counts = new int[4];
		for (Map<String, String> c : data.table("take_comments"))
			if (c.get("StoreId").equals(p.get("storeId"))) {
				counts[Integer.parseInt(c.get("Level"))]++;
				if (in(c.get("Level"), p.get("EveType")))
					found.add(c);
			}
		found.sort(Comparator.comparing((Map<String, String> c) -> c.get("Time")).reversed());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : page(found, p.get("start"), 30)) {
			Map<String, String> m = member(c.get("MemberId"));
			rows.add(row("MemberName", m.get("Name"), "MemberImage", image(m.get("Image")), "CommentContent", c.get("Content"), "CommentTime",
					c.get("Time"), "GoodCount", "" + counts[1], "CentreCount", "" + counts[2], "PoorCount", "" + counts[3]));
		}
		return rows;
	}

	/** The store's purchase records, newest first, 30 a page. */
	public List<Map<String, String>> LoadPurchaseRecords(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table("take_records"))
			if (r.get("StoreId").equals(p.get("storeId")))
				found.add(r);
		found.sort(Comparator.comparing((Map<String, String> r) -> r.get("Time")).reversed());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 30)) {
			Map<String, String> m = member(r.get("MemberId"));
			rows.add(row("MemberName", m.get("Name"), "MemberImage", image(m.get("Image")), "Time", r.get("Time"), "Color", r.get("Color"),
					"UnitCount", r.get("UnitCount")));
		}
		return rows;
	}

	/** The member's menu lines at the store. */
	List<Map<String, String>> menu(String memberId, String storeId) {
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		for (Map<String, String> l : data.table("take_menu"))
			if (l.get("MemberId").equals(memberId) && l.get("StoreId").equals(storeId))
				lines.add(l);
		return lines;
	}

	/** Adds one of the product with the chosen options (remark) at the price (momey) to the member's menu at its store. */
	public String AddTakeShopCart(Map<String, String> p) {
		Map<String, String> g = find("take_products", "Id", p.get("takeOutId"));
		if (member(p.get("memberId")) == null || g == null || none(p.get("momey")))
			return "false";
		String remark = none(p.get("remark")) ? "" : p.get("remark");
		for (Map<String, String> l : menu(p.get("memberId"), g.get("StoreId")))
			if (l.get("TakeOutId").equals(g.get("Id")) && l.get("Remark").equals(remark)) {
				l.put("Num", "" + (Integer.parseInt(l.get("Num")) + 1));
				return "true";
			}
		data.table("take_menu").add(row("Id", next("take_menu"), "MemberId", p.get("memberId"), "AreaId", p.get("areaId"), "StoreId",
				g.get("StoreId"), "TakeOutId", g.get("Id"), "Name", g.get("Name"), "Store", find("take_stores", "Id", g.get("StoreId")).get("Name"),
				"Cost", price(p.get("momey")), "Num", "1", "Remark", remark));
		return "true";
	}

	/** Changes a menu line's options and price; "0" if there is no such line. */
	public String UpdateTakeShopCart(Map<String, String> p) {
		Map<String, String> l = find("take_menu", "Id", p.get("shopCardId"));
		if (l == null || none(p.get("momey")))
			return "0";
		l.put("Remark", none(p.get("remark")) ? "" : p.get("remark"));
		l.put("Cost", price(p.get("momey")));
		return "true";
	}

	/** Adds one to the member's breakfast menu line of the item (a package is "-1" with its content and store), or a new line. */
	String addBreakfast(String memberId, String areaId, String takeOutId, String name, String store, String cost) {
		if (member(memberId) == null || none(name) || none(cost))
			return "false";
		for (Map<String, String> l : menu(memberId, "-1"))
			if (l.get("TakeOutId").equals(takeOutId) && l.get("Name").equals(name) && l.get("Store").equals(store)) {
				l.put("Num", "" + (Integer.parseInt(l.get("Num")) + 1));
				return "true";
			}
		data.table("take_menu").add(row("Id", next("take_menu"), "MemberId", memberId, "AreaId", areaId, "StoreId", "-1", "TakeOutId",
				takeOutId, "Name", name, "Store", store, "Cost", price(cost), "Num", "1", "Remark", ""));
		return "true";
	}

	/** A breakfast package: "time" outside the ordering hours. */
	public String AddTao2(Map<String, String> p) {
		return breakfast() ? addBreakfast(p.get("member"), p.get("_areaId"), "-1", p.get("name1"), p.get("storename"), p.get("money")) : "time";
	}

	/** A store's item for breakfast at its (first) price: "time" outside the ordering hours. */
	public String AddShoppingCartone(Map<String, String> p) {
		if (!breakfast())
			return "time";
		Map<String, String> g = find("take_products", "Id", p.get("takeoutid"));
		return g == null ? "false" : addBreakfast(p.get("member"), p.get("_areaId"), g.get("Id"), g.get("Name"),
				find("take_stores", "Id", g.get("StoreId")).get("Name"), g.get("Price").split("/")[0]);
	}

	public String NowDate(Map<String, String> p) {
		return String.valueOf(breakfast());
	}

	/** Sets a menu line's count: "true", or "delete" when the line is removed for "0"; "false" if there is no such line. */
	public String UpdateMenuNumber(Map<String, String> p) {
		Map<String, String> l = find("take_menu", "Id", p.get("shopCardId"));
		if (l == null)
			return "false";
		if (p.get("number").equals("0")) {
			data.table("take_menu").remove(l);
			return "delete";
		}
		l.put("Num", p.get("number"));
		return "true";
	}

	public String DeleteTakeShopCart(Map<String, String> p) {
		return String.valueOf(data.table("take_menu").removeAll(menu(p.get("memberId"), p.get("storeId"))));
	}

	public String TakeShopCartCount(Map<String, String> p) {
		int n = 0;
		for (Map<String, String> l : menu(p.get("memberId"), p.get("storeId")))
			n += Integer.parseInt(l.get("Num"));
		return "" + n;
	}

	public List<Map<String, String>> LoadTakeShopCart(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> s = find("take_stores", "Id", p.get("storeId"));
		for (Map<String, String> l : menu(p.get("memberId"), p.get("storeId"))) {
			Map<String, String> g = find("take_products", "Id", l.get("TakeOutId"));
			rows.add(row("ShopCardId", l.get("Id"), "TakeOutId", l.get("TakeOutId"), "ShopNum", l.get("Num"), "ShopCost", l.get("Cost"),
					"ShopName", l.get("Name"), "ShopStore", l.get("Store"), "Remark", none(l.get("Remark")) ? "无" : l.get("Remark"), "OUtPrice",
					g == null ? l.get("Cost") : g.get("Price"), "IsOpen", s == null || open(s, "") ? "1" : "0"));
		}
		return rows;
	}

	/** The whole hours the store is open in, "/"-joined. */
	public String TakeReserveTime(Map<String, String> p) {
		List<String> hours = new ArrayList<String>();
		for (String h : find("take_stores", "Id", p.get("storeId")).get("Hours").split(",")) {
			String[] t = h.split("-");
			for (int i = Integer.parseInt(t[0].substring(0, 2)); i * 60 < Integer.parseInt(t[1].substring(0, 2)) * 60
					+ Integer.parseInt(t[1].substring(3)); i++)
				hours.add(String.format("%02d", i));
		}
		return String.join("/", hours);
	}

	public String IsOpenStore(Map<String, String> p) {
		return String.valueOf(open(find("take_stores", "Id", p.get("storeId")), p.get("reserveTime")));
	}

	/** "true" when the address is in the store's district (else the delivery fee and the free-delivery sum double). */
	public String IfUpdatePost(Map<String, String> p) {
		Map<String, String> a = find("addresses", "Id", p.get("addressId"));
		return String.valueOf(p.get("storeId").equals("-1")
				|| a != null && a.get("District").equals(find("take_stores", "Id", p.get("storeId")).get("District")));
	}

	/**
	 * Makes an unpaid takeout order of the member's menu at the store, to the address, for the time ("" as soon as possible):
	 * the menu's sum, the delivery fee under the store's rule (doubled outside its district) and 2 for isGirl "2". Clears the
	 * menu, records the purchases and returns the order number, or "false". Breakfast (store "-1") has no delivery fee and is
	 * ordered in its hours.
	 */
	public String TakeSubmitOrder(Map<String, String> p) {
		Map<String, String> s = find("take_stores", "Id", p.get("storeId"));
		Map<String, String> a = find("addresses", "Id", p.get("addressId"));
		List<Map<String, String>> menu = menu(p.get("memberId"), p.get("storeId"));
		if (a == null || !a.get("MemberId").equals(p.get("memberId")) || menu.isEmpty()
				|| !(s == null ? p.get("storeId").equals("-1") && breakfast() : open(s, p.get("reserveTime"))))
			return "false";
		BigDecimal sum = BigDecimal.ZERO;
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		for (Map<String, String> l : menu) {
			sum = sum.add(new BigDecimal(l.get("Cost")).multiply(new BigDecimal(l.get("Num"))));
			Map<String, String> g = find("take_products", "Id", l.get("TakeOutId"));
			String remark = none(l.get("Remark")) ? "无" : l.get("Remark");
			lines.add(row("ProductId", l.get("TakeOutId"), "ProductName", l.get("Name"), "Image", g == null || g.get("Image").equals("0")
					? find("take_stores", "Name", l.get("Store")).get("Picture") : g.get("Image"), "ProductPrice", l.get("Cost"), "Number",
					l.get("Num"), "ColorName", remark));
			data.table("take_records").add(row("Id", next("take_records"), "StoreId", p.get("storeId"), "MemberId", p.get("memberId"), "Time",
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "Color", remark, "UnitCount",
					l.get("Num")));
		}
		BigDecimal money = sum;
		if (s != null) {
			int times = a.get("District").equals(s.get("District")) ? 1 : 2;
			int from = Integer.parseInt(s.get("SendFee")) * times;
			money = sum.add(from == 0 || sum.compareTo(BigDecimal.valueOf(from)) < 0
					? new BigDecimal(s.get("PostAge")).multiply(BigDecimal.valueOf(times)) : BigDecimal.ZERO);
		}
		if ("2".equals(p.get("isGirl")))
			money = money.add(BigDecimal.valueOf(2));
		data.table("take_menu").removeAll(menu);
		String no = createOrder(p.get("memberId"), "4", money(money), a.get("Name"), a.get("Phone"), place(a) + a.get("Address"), lines);
		find("orders", "OrderNo", no).put("Remark", String.valueOf(p.get("remark")));
		return no;
	}
}
