// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Public_Service.asmx: app update, banners, members' login and registration, cart (carts), orders, addresses, payment, collections. */
public class PublicService extends Service {
	static final String UNPAYABLE = "订单不存在或已支付";
	/** Goods table of a cart line's type: 1 and 5 (neighbour shop) supermarket, 2 overseas, 3 sale. */
	static final String[] GOODS = { "", "pjcs_products", "over_products", "sale_products", "", "pjcs_products" };
	/** Freight of the supermarket and sale orders per area: {under, add}. */
	static final Map<String, int[]> FREIGHT = Map.of("1", new int[] { 20, 5 }, "4", new int[] { 32, 8 }, "6", new int[] { 24, 6 });

	/**
	 * One piece of an order: the goods row, its colour row or null, the count, the cart line it comes from or null, its price (the
	 * neighbour shop's or the seckill's where it is one) and the seckill row (pjcs_tls) whose stock also limits it, or null.
	 */
	static class Item {
		Map<String, String> g, c, line, seckill;
		int n;
		String price;

		Item(Map<String, String> g, Map<String, String> c, int n, Map<String, String> line) {
			this.g = g;
			this.c = c;
			this.n = n;
			this.line = line;
			price = stock().get("ProductPrice");
		}

		Map<String, String> stock() {
			return c == null ? g : c;
		}
	}

	/** The member's cart line with the id, or null. */
	private Map<String, String> line(String id, String memberId) {
		Map<String, String> l = find("carts", "Id", id);
		return l != null && l.get("MemberId").equals(memberId) ? l : null;
	}

	private Item item(Map<String, String> line) {
		String t = line.get("Type");
		Item i = new Item(find(GOODS[Integer.parseInt(t)], "Id", line.get("ProductId")), none(line.get("ColorId")) ? null
				: find("colors", "Id", line.get("ColorId")), Integer.parseInt(line.get("Number")), line);
		return t.equals("5") ? neighbour(i) : i;
	}

	/** A neighbour-shop piece costs its pjcs_tlb price. */
	private Item neighbour(Item i) {
		Map<String, String> tlb = find("pjcs_tlb", "Id", i.g.get("Id"));
		if (tlb != null)
			i.price = tlb.get("tlbPrice");
		return i;
	}

	/** The member's lines of the area (overseas lines in every area); a neighbour-shop line shows as type 1, a sale line's ColorName is "name/ship-from area". */
	public List<Map<String, String>> LoadShopcarts(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> l : data.table("carts"))
			if (l.get("MemberId").equals(p.get("memberId")) && (none(l.get("AreaId")) || l.get("AreaId").equals(p.get("areaId")))) {
				Item i = item(l);
				String t = l.get("Type");
				rows.add(row("Id", l.get("Id"), "ProductId", l.get("ProductId"), "ProductName", i.g.get("ProductName"), "ProductPrice",
						i.price, "Image", image(i.stock().get("Image")), "Number", l.get("Number"), "ColorName",
						l.get("ColorName") + (t.equals("3") ? "/" + l.get("ToAreaId") : ""), "Type", t.equals("5") ? "1" : t, "Stock",
						i.stock().get("Stock")));
			}
		return rows;
	}

	/** Sets the line's count and colour: pId is a colour row's Id of the line's goods, or the goods' own id for none. */
	public String UpdateShopcart(Map<String, String> p) {
		Map<String, String> l = line(p.get("sId"), p.get("memberId")), c = find("colors", "Id", p.get("pId"));
		String nums = p.get("nums");
		if (l == null || nums == null || !nums.matches("[1-9]\\d{0,4}"))
			return "false";
		boolean plain = l.get("ProductId").equals(p.get("pId"));
		if (!plain && (c == null || !c.get("ProductId").equals(l.get("ProductId")) || !c.get("Type").equals(l.get("Type").replace("5", "1"))))
			return "false";
		Item i = item(l);
		if (Integer.parseInt(nums) > Integer.parseInt((plain ? i.g : c).get("Stock")))
			return "库存不足";
		l.putAll(row("ColorId", plain ? "" : c.get("Id"), "ColorName", plain ? "无" : c.get("ColorName"), "Number", nums));
		return "true";
	}

	/** sId is one line's id or "id/id/"; the type list beside it is not needed. */
	public String DeleteShopcart(Map<String, String> p) {
		List<String> ids = Arrays.asList(p.get("sId").split("/"));
		return String.valueOf(data.table("carts").removeIf(l -> l.get("MemberId").equals(p.get("memberId")) && ids.contains(l.get("Id"))));
	}

	/**
	 * Orders the cart lines of selectBuy ("p_id/o_id/s_id"), one order a module (types 1 supermarket, 2 overseas, 3 sale), or nums of
	 * the buy-now goods pId (a colour row's Id or the goods' id) of buyNowType PJCS, OVER, SALE or GCON (order type 5, at VipPrice).
	 * A buy-now PJCS piece with isTls "1" is the seckill pId (pjcs_tls) at its ActivityPrice; with isTlb "1", the neighbour shop's.
	 * Each order adds the freight the confirmation screen shows, 5 on the supermarket order for isUrgent and 2 on the first for
	 * isGirl. Takes the lines out of the cart and the counts out of the stock. "0" for a bad request, "1" when a count passes
	 * its stock, else the order numbers "no/no".
	 */
	public String SubmitOrder(Map<String, String> p) {
		String memberId = p.get("memberId"), buy = p.get("buyNowType"), nums = p.get("nums");
		Map<String, String> a = find("addresses", "Id", p.get("addressId"));
		if (a == null || !a.get("MemberId").equals(memberId))
			return "0";
		Map<String, List<Item>> orders = new LinkedHashMap<String, List<Item>>();
		if (none(buy)) {
			for (String s : String.valueOf(p.get("selectBuy")).split("/")) {
				Map<String, String> l = line(s.replaceFirst("^\\w_", ""), memberId);
				if (l == null)
					return "0";
				orders.computeIfAbsent(l.get("Type").replace("5", "1"), k -> new ArrayList<Item>()).add(item(l));
			}
		} else {
			int t = Arrays.asList("", "PJCS", "OVER", "SALE", "GCON").indexOf(buy);
			if (t < 1 || nums == null || !nums.matches("[1-9]\\d{0,4}"))
				return "0";
			Map<String, String> c = t == 4 ? null : find("colors", "Id", p.get("pId"));
			if (c != null && !c.get("Type").equals("" + t))
				c = null;
			Map<String, String> seckill = t == 1 && "1".equals(p.get("isTls")) ? find("pjcs_tls", "Id", p.get("pId")) : null;
			Map<String, String> g = find(t == 4 ? "gcon_products" : GOODS[t], "Id",
					seckill != null ? seckill.get("ProdId") : c == null ? p.get("pId") : c.get("ProductId"));
			if (g == null)
				return "0";
			Item i = new Item(g, c, Integer.parseInt(nums), null);
			if (seckill != null) {
				i.seckill = seckill;
				i.price = seckill.get("ActivityPrice");
			} else if ("1".equals(p.get("isTlb")))
				neighbour(i);
			orders.put(t == 4 ? "5" : "" + t, List.of(i));
		}
		for (List<Item> items : orders.values())
			for (Item i : items)
				if (i.n > Integer.parseInt(i.stock().get("Stock")) || i.seckill != null && i.n > Integer.parseInt(i.seckill.get("Stock")))
					return "1";
		List<String> nos = new ArrayList<String>();
		for (Map.Entry<String, List<Item>> o : orders.entrySet()) {
			String type = o.getKey();
			BigDecimal sum = BigDecimal.ZERO;
			List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
			for (Item i : o.getValue()) {
				String price = type.equals("5") ? i.g.get("VipPrice") : i.price;
				sum = sum.add(new BigDecimal(price).multiply(BigDecimal.valueOf(i.n)));
				lines.add(row("ProductId", i.g.get("Id"), "ProductName", i.g.get("ProductName"), "Image", i.stock().get("Image"), "ProductPrice",
						price, "Number", "" + i.n, "ColorName", i.c == null ? "无" : i.c.get("ColorName")));
				for (Map<String, String> s : Arrays.asList(i.g, i.c, i.seckill))
					if (s != null)
						s.put("Stock", "" + (Integer.parseInt(s.get("Stock")) - i.n));
				data.table("carts").remove(i.line);
			}
			int[] f = type.equals("2") ? new int[] { 20, 5 } : type.equals("5") ? null : FREIGHT.get(p.get("areaId"));
			if (f != null && sum.compareTo(BigDecimal.valueOf(f[0])) < 0)
				sum = sum.add(BigDecimal.valueOf(f[1]));
			if (type.equals("1") && "true".equals(p.get("isUrgent")))
				sum = sum.add(BigDecimal.valueOf(5));
			if (nos.isEmpty() && "true".equals(p.get("isGirl")))
				sum = sum.add(BigDecimal.valueOf(2));
			String no = createOrder(memberId, type, money(sum), a.get("Name"), a.get("Phone"), place(a) + a.get("Address"), lines);
			find("orders", "OrderNo", no).put("Remark", String.valueOf(p.get("remark")));
			nos.add(no);
		}
		return String.join("/", nos);
	}

	public List<Map<String, String>> UpdateApp(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : data.table("apps"))
			rows.add(row("Code", a.get("Code"), "Url", "http://" + host + "/" + a.get("File")));
		return rows;
	}

	public List<Map<String, String>> getBanners(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : data.table("banners"))
			if (b.get("AreaId").equals(p.get("areaId")))
				rows.add(row("BannerPath", image(b.get("Image")), "BannerURL", b.get("BannerURL")));
		return rows;
	}

	/** "1" no such account, "2" wrong password, else the member id. */
	public String LoginUser(Map<String, String> p) {
		Map<String, String> m = find("members", "Phone", p.get("userName"));
		return m == null ? "1" : !m.get("Password").equals(p.get("userPwd")) ? "2" : m.get("Id");
	}

	/** Makes a 6-digit code for the phone, valid 10 minutes, and prints it here (no SMS is sent). */
	public String SendRegisterCode(Map<String, String> p) {
		String phone = p.get("userphone");
		if (phone == null || !phone.matches("\\d{11}"))
			return "手机号码有误";
		if (find("members", "Phone", phone) != null)
			return "该手机号已注册";
		String code = String.format("%06d", new Random().nextInt(1000000));
		data.table("codes").remove(find("codes", "Phone", phone));
		data.table("codes").add(row("Phone", phone, "Code", code, "Time", clock().toString()));
		System.out.println("register code for " + phone + ": " + code);
		return "true";
	}

	/** "1" no code or expired, "2" wrong code, "0" phone taken or no password, else the new member's id. */
	public String MembersRegister(Map<String, String> p) {
		String phone = p.get("phone"), pwd = p.get("password");
		Map<String, String> c = find("codes", "Phone", phone);
		if (c == null || LocalDateTime.parse(c.get("Time")).plusMinutes(10).isBefore(clock()))
			return "1";
		if (!c.get("Code").equals(p.get("checkcode")))
			return "2";
		if (find("members", "Phone", phone) != null || none(pwd))
			return "0";
		data.table("codes").remove(c);
		String id = next("members");
		data.table("members").add(row("Id", id, "Phone", phone, "Password", pwd, "PayPwd", pwd, "Name", phone, "Image", "head1.png",
				"Balance", "0.00", "Privilege", "0", "Integral", "0", "Gold", "0", "Rebate", "0.00"));
		return id;
	}

	public List<Map<String, String>> LoadSendAddress(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : data.table("addresses"))
			if (a.get("MemberId").equals(p.get("memberId")))
				rows.add(row("Id", a.get("Id"), "Name", a.get("Name"), "Phone", a.get("Phone"), "ProviceCityArea", place(a), "Address",
						a.get("Address"), "IsDefault", a.get("IsDefault")));
		return rows;
	}

	/** The member's address with the id, or null. */
	private Map<String, String> address(Map<String, String> p) {
		Map<String, String> a = find("addresses", "Id", p.get("id"));
		return a != null && a.get("MemberId").equals(p.get("memberId")) ? a : null;
	}

	public String SetDefaultSendAddress(Map<String, String> p) {
		Map<String, String> a = address(p);
		if (a == null)
			return "false";
		for (Map<String, String> o : data.table("addresses"))
			if (o.get("MemberId").equals(a.get("MemberId")))
				o.put("IsDefault", String.valueOf(o == a));
		return "true";
	}

	public String DeleteSendAddress(Map<String, String> p) {
		return String.valueOf(data.table("addresses").remove(address(p)));
	}

	/** The shop area's province (row 0), city (row 1) and districts. */
	public List<Map<String, String>> LoadArea(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : data.table("areas"))
			if (a.get("AreaId").equals(p.get("areaId")))
				rows.add(row("Id", a.get("Id"), "Name", a.get("Name")));
		return rows;
	}

	public String NewSendAddress(Map<String, String> p) {
		if (member(p.get("memberId")) == null)
			return "false";
		Map<String, String> a = row("Id", next("addresses"), "MemberId", p.get("memberId"));
		String r = save(a, p);
		if (r.equals("true"))
			data.table("addresses").add(a);
		return r;
	}

	public String UpdateSendAddress(Map<String, String> p) {
		Map<String, String> a = address(p);
		return a == null ? "false" : save(a, p);
	}

	/** An update without province, city and district keeps the address's own. */
	private String save(Map<String, String> a, Map<String, String> p) {
		if (a.containsKey("District") && none(p.get("province")) && none(p.get("city")) && none(p.get("areaId")))
			p.putAll(row("province", a.get("Province"), "city", a.get("City"), "areaId", a.get("District")));
		for (String k : new String[] { "province", "city", "areaId" })
			if (find("areas", "Id", p.get(k)) == null)
				return "请选择省市区";
		if ("true".equals(p.get("isDefault")))
			for (Map<String, String> o : data.table("addresses"))
				if (o.get("MemberId").equals(a.get("MemberId")))
					o.put("IsDefault", "false");
		a.putAll(row("Name", p.get("name"), "Phone", p.get("phone"), "Province", p.get("province"), "City", p.get("city"), "District",
				p.get("areaId"), "Address", p.get("address"), "IsDefault", String.valueOf("true".equals(p.get("isDefault")))));
		return "true";
	}

	/** One row for the member's orders named in orderNo ("no/no/..."): their sum, the first one's date and receiver, the balance. */
	public List<Map<String, String>> LoadPayMessage(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> os = orders(p.get("orderNo"), p.get("memberId"), null);
		if (os != null) {
			Map<String, String> o = os.get(0);
			rows.add(row("OrderNo", p.get("orderNo"), "OrderDate", o.get("OrderDate"), "orderMoney", money(total(os)), "reveiveName",
					o.get("ReceiveName"), "reveivePhone", o.get("ReceivePhone"), "reveiveAddress", o.get("ReceiveAddress"), "AccountBalance",
					member(o.get("MemberId")).get("Balance")));
		}
		return rows;
	}

	/** Cash on delivery: the unpaid orders go to 43 (备货中). */
	public String SetAfterPay(Map<String, String> p) {
		List<Map<String, String>> os = orders(p.get("orderNo"), p.get("memberId"), "42");
		return os == null ? UNPAYABLE : pay(os, "货到付款", "43");
	}

	public String GiftAccountPay(Map<String, String> p) {
		List<Map<String, String>> os = orders(p.get("orderNo"), p.get("memberId"), "42");
		if (os == null)
			return UNPAYABLE;
		Map<String, String> m = member(p.get("memberId"));
		if (!m.get("PayPwd").equals(p.get("payPwd")))
			return "支付密码错误";
		BigDecimal left = new BigDecimal(m.get("Balance")).subtract(total(os));
		if (left.signum() < 0)
			return "账户余额不足";
		m.put("Balance", money(left));
		return pay(os, "账户支付", "40");
	}

	public String GiftCardPay(Map<String, String> p) {
		List<Map<String, String>> os = orders(p.get("orderNo"), p.get("memberId"), "42");
		if (os == null)
			return UNPAYABLE;
		Map<String, String> c = find("gift_cards", "CardNo", p.get("cardNo"));
		if (c == null || !c.get("CardPwd").equals(p.get("cardPwd")))
			return "卡号或密码错误";
		BigDecimal left = new BigDecimal(c.get("Balance")).subtract(total(os));
		if (left.signum() < 0)
			return "U卡余额不足";
		c.put("Balance", money(left));
		return pay(os, "U卡支付", "40");
	}

	/** Called by the app only after Alipay says paid. */
	public String AliPortPay(Map<String, String> p) {
		List<Map<String, String>> os = orders(p.get("orderNo"), p.get("memberId"), "42");
		return os == null ? UNPAYABLE : pay(os, "支付宝支付", "40");
	}

	/** Called by the app only after WeChat says paid. */
	public String WeiXinPay(Map<String, String> p) {
		List<Map<String, String>> os = orders(p.get("orderNo"), p.get("memberId"), "42");
		return os == null ? UNPAYABLE : pay(os, "微信支付", "40");
	}

	/** Collects a product: modelName is its module, fromId the sale module's ship-from area. */
	public String PointedProduct(Map<String, String> p) {
		if (member(p.get("memberId")) == null || !MODULES.containsKey(String.valueOf(p.get("modelName"))))
			return "false";
		track("2", p.get("memberId"), p.get("areaId"), p.get("modelName"), p.get("pId"), p.get("fromId"));
		return "true";
	}

	/** id is the collection's or footprint's own id (the list's ProductId field), type "2" collection, "3" footprint. */
	public String DeleteTrackCollect(Map<String, String> p) {
		return String.valueOf(data.table("tracks").removeIf(r -> r.get("Id").equals(p.get("id")) && r.get("Type").equals(p.get("type"))));
	}
}
