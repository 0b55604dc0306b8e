// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** MyYijia_Service.asmx: the member's own pages. Order states: 40 paid, 41 delivering, 42 unpaid, 43 stocking, 44 signed for. */
public class MyYijiaService extends Service {
	/** The states each orderState tab shows: 0 all, 1 to pay, 2 to deliver, 3 to receive. */
	static final String[] TABS = { "40 41 42 43 44", "42", "40 43", "41" };

	/** "0" for no such member, else name,head image,balance,privilege,integral,gold,rebate. */
	public String LoadMyMessage(Map<String, String> p) {
		Map<String, String> m = member(p.get("memberId"));
		return m == null ? "0"
				: String.join(",", m.get("Name"), image(m.get("Image")), m.get("Balance"), m.get("Privilege"), m.get("Integral"),
						m.get("Gold"), m.get("Rebate"));
	}

	/** The member's orders of the type in the tab's states, newest first, 5 a page, each with its lines under OrderDetail. */
	public List<Map<String, Object>> LoadOrdersList(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : data.table("orders"))
			if (o.get("MemberId").equals(p.get("memberId")) && o.get("Type").equals(p.get("type"))
					&& TABS[Integer.parseInt(p.get("orderState"))].contains(o.get("PayState")))
				found.add(o);
		found.sort(Comparator.comparing((Map<String, String> o) -> o.get("OrderDate")).reversed());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> o : page(found, p.get("start"), 5)) {
			List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
			for (Map<String, String> l : data.table("order_lines"))
				if (l.get("OrderNo").equals(o.get("OrderNo")))
					lines.add(row("Image", image(l.get("Image")), "ProductName", l.get("ProductName"), "ProductPrice", l.get("ProductPrice"),
							"Number", l.get("Number"), "ColorName", l.get("ColorName")));
			Map<String, Object> r = new LinkedHashMap<String, Object>(
					row("OrderNo", o.get("OrderNo"), "OrderDate", o.get("OrderDate"), "PayState", o.get("PayState")));
			r.put("OrderDetail", lines);
			rows.add(r);
		}
		return rows;
	}

	/** Cancels or deletes the member's order of the type with its lines; one being delivered (41) stays. */
	public String DeleteOrders(Map<String, String> p) {
		Map<String, String> o = find("orders", "OrderNo", p.get("orderNo").trim());
		if (o == null || !o.get("MemberId").equals(p.get("memberId")) || !o.get("Type").equals(p.get("type")))
			return "false";
		if (o.get("PayState").equals("41"))
			return "配送中的订单不能取消";
		data.table("orders").remove(o);
		data.table("order_lines").removeIf(l -> l.get("OrderNo").equals(o.get("OrderNo")));
		return "true";
	}

	public String AccountWithdrawal(Map<String, String> p) {
		Map<String, String> m = member(p.get("memberId"));
		String money = p.get("money");
		if (m == null)
			return "false";
		if (!m.get("PayPwd").equals(p.get("payPwd")))
			return "支付密码错误";
		if (money == null || !money.matches("\\d+(\\.\\d+)?") || Double.parseDouble(money) <= 0)
			return "提现金额有误";
		BigDecimal left = new BigDecimal(m.get("Balance")).subtract(new BigDecimal(money));
		if (left.signum() < 0)
			return "账户余额不足";
		m.put("Balance", money(left));
		return "true";
	}

	/** type "1" login password, "2" pay password; the old one must match. */
	public String UpdateLoginOrPayPwd(Map<String, String> p) {
		Map<String, String> m = member(p.get("memberId"));
		String key = "1".equals(p.get("type")) ? "Password" : "2".equals(p.get("type")) ? "PayPwd" : null;
		if (m == null || key == null || none(p.get("newPwd")))
			return "false";
		if (!m.get(key).equals(p.get("oldPwd")))
			return "原密码错误";
		m.put(key, p.get("newPwd"));
		return "true";
	}

	public List<Map<String, String>> LoadCollectProduct(Map<String, String> p) {
		return tracks(p, "2");
	}

	public List<Map<String, String>> LoadFootProdoct(Map<String, String> p) {
		return tracks(p, "3");
	}

	/**
	 * The member's collections or footprints in the area, newest first, 10 a page. Id is the product's id (the detail screen opens
	 * it), ProductId the track's own id (DeleteTrackCollect takes it), Collect "module" or "特卖汇/toAreaId".
	 */
	private List<Map<String, String>> tracks(Map<String, String> p, String type) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<Map<String, String>> t = data.table("tracks");
		for (int i = t.size() - 1; i >= 0; i--) {
			Map<String, String> r = t.get(i);
			Map<String, String> g = r.get("Type").equals(type) && r.get("MemberId").equals(p.get("memberId"))
					&& r.get("AreaId").equals(p.get("areaId")) ? find(MODULES.get(r.get("Module")), "Id", r.get("ProductId")) : null;
			if (g != null)
				found.add(row("Id", g.get("Id"), "ProductId", r.get("Id"), "ProductName", g.get("ProductName"), "ProductPrice",
						g.get("ProductPrice"), "Image", image(g.get("Image")), "Collect",
						r.get("Module") + (none(r.get("ToAreaId")) ? "" : "/" + r.get("ToAreaId"))));
		}
		return page(found, p.get("start"), 10);
	}
}
