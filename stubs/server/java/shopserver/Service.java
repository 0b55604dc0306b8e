// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Base of the <X>Service classes (/<X>_Service.asmx): each public method Name(Map<String,String>) returning a String or rows is web method Name; made anew per call. Holds the model the services share: members, addresses, orders, tracks (collections and footprints). */
public class Service {
	/** Module name (as collections carry it) to its product table (columns Id, ProductName, ProductPrice, Image). */
	static final Map<String, String> MODULES = Map.of("宜佳超市", "pjcs_products", "海外购", "over_products", "特卖汇", "sale_products",
			"聚便宜", "gcon_products");
	Data data;
	String host;

	String image(String file) {
		return "http://" + host + "/images/" + file;
	}

	/** The server's clock: now, or the time the system property shopserver.now gives (e.g. 2026-12-17T07:30), so tests can move it. */
	static LocalDateTime clock() {
		String at = System.getProperty("shopserver.now");
		return none(at) ? LocalDateTime.now() : LocalDateTime.parse(at);
	}

	static boolean none(String s) {
		return s == null || s.isEmpty();
	}

	static boolean in(String list, String id) {
		return none(id) || Arrays.asList(list.split(",")).contains(id);
	}

	static <T> List<T> page(List<T> rows, String start, int size) {
		int from = Math.min(Integer.parseInt(start), rows.size());
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	static Map<String, String> row(String... keyValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			row.put(keyValues[i], keyValues[i + 1]);
		return row;
	}

	static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The first row of the table whose column holds the value, or null. */
	Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> r : data.table(table))
			if (r.get(column).equals(value))
				return r;
		return null;
	}

	/** One more than the table's greatest Id. */
	String next(String table) {
		int id = 0;
		for (Map<String, String> r : data.table(table))
			id = Math.max(id, Integer.parseInt(r.get("Id")));
		return String.valueOf(id + 1);
	}

	Map<String, String> member(String id) {
		return find("members", "Id", id);
	}

	/** An address's province, city and district names, each followed by two spaces (the app's own form). */
	String place(Map<String, String> address) {
		return find("areas", "Id", address.get("Province")).get("Name") + "  " + find("areas", "Id", address.get("City")).get("Name") + "  "
				+ find("areas", "Id", address.get("District")).get("Name") + "  ";
	}

	/**
	 * Makes an unpaid (42) order of the type (1 超市 .. 7 便民站) and returns its number. The receiver fields are shown by the pay
	 * screen (name "801" marks a top-up: phone = number or card, address "1" for phone credit). Each line holds ProductId,
	 * ProductName, Image (file name), ProductPrice, Number, ColorName.
	 */
	String createOrder(String memberId, String type, String money, String name, String phone, String address, List<Map<String, String>> lines) {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int n = 1;
		while (find("orders", "OrderNo", day + String.format("%04d", n)) != null)
			n++;
		String no = day + String.format("%04d", n);
		data.table("orders").add(row("OrderNo", no, "MemberId", memberId, "Type", type, "PayState", "42", "OrderDate",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "Money", money, "ReceiveName", name, "ReceivePhone", phone,
				"ReceiveAddress", address));
		for (Map<String, String> l : lines) {
			Map<String, String> r = row("OrderNo", no);
			r.putAll(l);
			data.table("order_lines").add(r);
		}
		return no;
	}

	/** The member's orders named in orderNos ("no" or "no/no/..."), each in the state if one is given; null if any is not. */
	List<Map<String, String>> orders(String orderNos, String memberId, String state) {
		List<Map<String, String>> os = new ArrayList<Map<String, String>>();
		for (String no : orderNos.split("/")) {
			Map<String, String> o = find("orders", "OrderNo", no.trim());
			if (o == null || !o.get("MemberId").equals(memberId) || state != null && !o.get("PayState").equals(state))
				return null;
			os.add(o);
		}
		return os;
	}

	static BigDecimal total(List<Map<String, String>> orders) {
		BigDecimal t = BigDecimal.ZERO;
		for (Map<String, String> o : orders)
			t = t.add(new BigDecimal(o.get("Money")));
		return t;
	}

	/** Puts the orders in the state (40 paid, 43 cash on delivery) and returns the pay reply "true/name/pay type/delivery date". */
	String pay(List<Map<String, String>> orders, String payType, String state) {
		for (Map<String, String> o : orders)
			o.put("PayState", state);
		String name = orders.get(0).get("ReceiveName");
		return "true/" + (name.equals("801") ? member(orders.get(0).get("MemberId")).get("Name") : name) + "/" + payType + "/"
				+ LocalDate.now().plusDays(1);
	}

	/** The member's collection (type "2") or footprint ("3") of the product, or null. */
	Map<String, String> tracked(String type, String memberId, String module, String pId) {
		for (Map<String, String> r : data.table("tracks"))
			if (r.get("Type").equals(type) && r.get("MemberId").equals(memberId) && r.get("Module").equals(module)
					&& r.get("ProductId").equals(pId))
				return r;
		return null;
	}

	/** Adds a collection (type "2") or footprint ("3") as the member's newest; toAreaId is the sale module's ship-from area, else null. */
	void track(String type, String memberId, String areaId, String module, String pId, String toAreaId) {
		Map<String, String> old = tracked(type, memberId, module, pId);
		data.table("tracks").remove(old);
		data.table("tracks").add(row("Id", old == null ? next("tracks") : old.get("Id"), "Type", type, "MemberId", memberId, "AreaId", areaId,
				"Module", module, "ProductId", pId, "ToAreaId", none(toAreaId) ? "" : toAreaId));
	}
}
