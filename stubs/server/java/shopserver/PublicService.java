package shopserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Public_Service.asmx: app update, banners, members' login and registration, addresses, payment, collections. */
public class PublicService extends Service {
	static final String UNPAYABLE = "订单不存在或已支付";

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

	private String save(Map<String, String> a, Map<String, String> p) {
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
