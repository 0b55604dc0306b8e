// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Bmz_Service.asmx: the community board (便民站, order type 7) and charity. Lists hold the area's rows, newest first, 5 a page. */
public class BmzService extends Service {
	/** The area's rows of the table (those of the kind if the column is given), newest first by the date column, the start's page. */
	private List<Map<String, String>> found(String table, String column, String value, String date, Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table(table))
			if (in(r.get("Areas"), p.get("areaId")) && (column == null || r.get(column).equals(value)))
				found.add(r);
		found.sort(Comparator.comparing((Map<String, String> r) -> r.get(date)).reversed());
		return page(found, p.get("start"), 5);
	}

	private List<Map<String, String>> messages(String kind, Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : found("bmz_messages", "Kind", kind, "Createdtime", p))
			rows.add(row("NewsId", r.get("Id"), "NewsTitle", r.get("Title"), "NewsTypeId", r.get("TypeId"), "NewsImage", image(r.get("Image")),
					"NewsDescription", r.get("Description"), "NewsCountry", r.get("Country"), "NewsWeb", r.get("Web"), "NewsCreatedtime",
					r.get("Createdtime")));
		return rows;
	}

	public List<Map<String, String>> LoadAnecdoteMessage(Map<String, String> p) {
		return messages("anecdote", p);
	}

	public List<Map<String, String>> LoadHelpMessage(Map<String, String> p) {
		return messages("help", p);
	}

	public List<Map<String, String>> LoadBmMessage(Map<String, String> p) {
		return messages("bm", p);
	}

	public List<Map<String, String>> LoadFriendsMessage(Map<String, String> p) {
		return messages("friends", p);
	}

	public List<Map<String, String>> LoadSecruitMessage(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : found("bmz_jobs", null, null, "Createdon", p)) {
			Map<String, String> j = row("JobId", r.get("Id"), "Picture", image(r.get("Picture")));
			for (String k : new String[] { "JobName", "Salary", "Industry", "Companynature", "PositionName", "Momey", "PersonNumber", "Education",
					"Contact", "Telephone", "JobAddress", "Expriences", "Createdon", "ExpDescription", "CompanyIntroduction" })
				j.put(k, r.get(k));
			rows.add(j);
		}
		return rows;
	}

	/** typeId "1" for sale, "2" for rent; PrictDescript is the "#"-separated list of picture URLs. */
	public List<Map<String, String>> LoadHouseMessage(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : found("bmz_houses", "TypeId", p.get("typeId"), "CreateOn", p)) {
			List<String> pictures = new ArrayList<String>();
			for (String f : r.get("PrictDescript").split("#"))
				pictures.add(image(f));
			Map<String, String> h = row("HouseId", r.get("Id"), "Housepricture", image(r.get("Housepricture")), "PrictDescript",
					String.join("#", pictures));
			for (String k : new String[] { "HouseName", "CreateOn", "HouseType", "HousePrice", "Address", "Contact", "Telephone", "Probably",
					"Descript" })
				h.put(k, r.get(k));
			rows.add(h);
		}
		return rows;
	}

	public List<Map<String, String>> LoadDonateMessage(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : found("bmz_donations", null, null, "CreateOn", p)) {
			Map<String, String> d = row("CharityId", r.get("Id"), "CharityPicture", image(r.get("CharityPicture")));
			for (String k : new String[] { "CharityProductName", "CreateOn", "Descriptive", "Address", "Postage", "CreateBy", "Telephone" })
				d.put(k, r.get(k));
			rows.add(d);
		}
		return rows;
	}

	/**
	 * A top-up order: topupPhone is an 11-digit number (phone credit) or "<amount>油卡" (fuel card); the amount and its price must be one of
	 * bmz_topups'. Returns the order number, or "false".
	 */
	public String PayBmznowScope(Map<String, String> p) {
		String phone = String.valueOf(p.get("topupPhone")), money = p.get("topupMoney");
		boolean fuel = phone.equals(money + "油卡");
		Map<String, String> t = null;
		for (Map<String, String> r : data.table("bmz_topups"))
			if (r.get("Type").equals(fuel ? "1" : "0") && r.get("Money").equals(money) && r.get("Price").equals(p.get("topupPrice")))
				t = r;
		if (t == null || member(p.get("memberId")) == null || !fuel && !phone.matches("1\\d{10}"))
			return "false";
		return createOrder(p.get("memberId"), "7", t.get("Price"), "801", phone, fuel ? "2" : "1", List.of(row("ProductId", t.get("Id"),
				"ProductName", (fuel ? "油卡充值" : "话费充值") + money + "元", "Image", fuel ? "bmz3.png" : "bmz2.png", "ProductPrice", t.get("Price"),
				"Number", "1", "ColorName", phone)));
	}
}
