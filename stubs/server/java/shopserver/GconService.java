// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Gcon_Service.asmx: group buy (聚便宜). Kind 1 整点团 (sold in the hourly sessions 8..22 its Hours list), 2 聚优团 (group size
 * GroupSize), 3 量贩团, 4 明日惠. rankId "" by id, 1/2 price up/down, 3/4 sold up/down. Lists page by 8; comments and records by 21
 * (the app takes a page of 20 or fewer as the last).
 */
public class GconService extends Service {
	/** The session now: the clock's hour within 8..22. */
	static int session() {
		return Math.min(Math.max(clock().getHour(), 8), 22);
	}

	public List<Map<String, String>> LoadGconCates(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.table("gcon_cates"))
			if (c.get("FatherId").equals(String.valueOf(p.get("firstCateId"))))
				rows.add(row("CateId", c.get("Id"), "CateName", c.get("Name")));
		return rows;
	}

	/** hour -1 the session now, 8..22 that session, -2/-3/-4 the kind 2/3/4 list. Hour is the session shown, "0" for none. */
	public List<Map<String, String>> LoadGcProducts(Map<String, String> p) {
		int hour = Integer.parseInt(p.get("hour"));
		String h = String.valueOf(hour == -1 ? session() : hour);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table("gcon_products"))
			if (in(r.get("Areas"), p.get("areaId"))
					&& (hour < -1 ? r.get("Kind").equals(String.valueOf(-hour)) : r.get("Kind").equals("1") && in(r.get("Hours"), h)))
				found.add(r);
		return list(found, p, hour < -1 ? "0" : h);
	}

	public List<Map<String, String>> LoadGcCateProducts(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String words = p.get("keyWords");
		for (Map<String, String> r : data.table("gcon_products"))
			if (in(r.get("Areas"), p.get("areaId")) && in(r.get("Cates"), p.get("fatherId")) && (none(words) || r.get("ProductName").contains(words)))
				found.add(r);
		return list(found, p, "0");
	}

	private List<Map<String, String>> list(List<Map<String, String>> found, Map<String, String> p, String hour) {
		int rank = none(p.get("rankId")) ? 0 : Integer.parseInt(p.get("rankId"));
		Comparator<Map<String, String>> c = Comparator.comparingDouble(r -> Double.parseDouble(r.get(rank < 3 ? "VipPrice" : "Sell")));
		found.sort(rank == 0 ? Comparator.comparing(r -> r.get("Id")) : rank % 2 == 0 ? c.reversed() : c);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 8))
			rows.add(row("ProductId", r.get("Id"), "ProductName", r.get("ProductName"), "VipPrice", r.get("VipPrice"), "ProductPrice",
					r.get("ProductPrice"), "Image", image(r.get("Image")), "Hour", hour));
		return rows;
	}

	/** time: the 整点团 session the product was opened from, else "" (then its next session today). */
	public List<Map<String, String>> LoadGCONProductDetail(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> r = find("gcon_products", "Id", p.get("proId"));
		if (r == null)
			return rows;
		String memberId = p.get("MemberId"), kind = r.get("Kind"), h = p.get("time");
		if (kind.equals("1") && none(h)) {
			List<String> hours = Arrays.asList(r.get("Hours").split(","));
			h = hours.stream().filter(x -> Integer.parseInt(x) >= session()).findFirst().orElse(hours.get(0));
		}
		LocalDate day = clock().toLocalDate().plusDays(kind.equals("4") ? 1 : 0);
		String start = kind.equals("1") ? String.format("%s %02d:00", day, Integer.parseInt(h)) : day + " 08:00";
		String end = kind.equals("1") ? String.format("%s %02d:59", day, Integer.parseInt(h)) : day.plusDays(kind.equals("4") ? 0 : 7) + " 22:00";
		if (member(memberId) != null)
			track("3", memberId, p.get("areaId"), "聚便宜", r.get("Id"), null);
		int[] counts = counts(r.get("Id"));
		rows.add(row("ProductId", r.get("Id"), "ProductName", r.get("ProductName"), "ProductPrice", r.get("ProductPrice"), "Vipprice",
				r.get("VipPrice"), "Image", image(r.get("Image")), "SupplerName", r.get("SupplerName"), "Specification", r.get("Specification"),
				"Stock", r.get("Stock"), "PictureView", "<p>" + r.get("ProductDescr") + "</p><img src=\"" + image(r.get("Image")) + "\" width=\"100%\"/>",
				"Shelflife", r.get("Shelflife"), "Rating", String.valueOf(counts[1] * 100 / Math.max(1, counts[0])), "ArticleNumber",
				"GC" + r.get("Id"), "Collect", String.valueOf(tracked("2", memberId, "聚便宜", r.get("Id")) != null), "Brand", r.get("Brand"),
				"ProductDescr", r.get("ProductDescr"), "StartTime", start, "EndTime", end, "CategoryId", r.get("Cates"), "JoinCount",
				r.get("Sell"), "JoinGroupCount", r.get("GroupSize")));
		return rows;
	}

	/** The product's comment count, then its counts of levels 1 good, 2 middle, 3 poor. */
	private int[] counts(String pId) {
		int[] n = new int[4];
		for (Map<String, String> c : data.table("gcon_comments"))
			if (c.get("ProductId").equals(pId)) {
				n[0]++;
				n[Integer.parseInt(c.get("Level"))]++;
			}
		return n;
	}

	/** Newest first; EveType "" all, 1/2/3 one level. Every row carries the product's counts. */
	public List<Map<String, String>> LoadUserComments(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.table("gcon_comments"))
			if (c.get("ProductId").equals(p.get("pId")) && (none(p.get("EveType")) || c.get("Level").equals(p.get("EveType"))))
				found.add(c);
		found.sort(Comparator.comparing((Map<String, String> c) -> c.get("Time")).reversed());
		int[] n = counts(p.get("pId"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : page(found, p.get("start"), 21))
			rows.add(row("MemberName", c.get("Name"), "MemberImage", image(c.get("Image")), "CommentContent", c.get("Content"), "CommentTime",
					c.get("Time"), "GoodCount", String.valueOf(n[1]), "CentreCount", String.valueOf(n[2]), "PoorCount", String.valueOf(n[3])));
		return rows;
	}

	/** Newest first. */
	public List<Map<String, String>> LoadPurchaseRecords(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table("gcon_records"))
			if (r.get("ProductId").equals(p.get("pId")))
				found.add(r);
		found.sort(Comparator.comparing((Map<String, String> r) -> r.get("Time")).reversed());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 21))
			rows.add(row("MemberName", r.get("Name"), "MemberImage", image(r.get("Image")), "Time", r.get("Time"), "Color", r.get("Color"),
					"UnitCount", r.get("UnitCount")));
		return rows;
	}

	/** Subscribes the member to a 明日惠 product's opening (once); "false" for an unknown member or a product not of that list. */
	public String TomGconRemind(Map<String, String> p) {
		Map<String, String> r = find("gcon_products", "Id", p.get("pId"));
		if (member(p.get("memberId")) == null || r == null || !r.get("Kind").equals("4"))
			return "false";
		List<Map<String, String>> t = data.table("gcon_reminders");
		t.removeIf(x -> x.get("MemberId").equals(p.get("memberId")) && x.get("ProductId").equals(p.get("pId")));
		t.add(row("MemberId", p.get("memberId"), "ProductId", p.get("pId"), "AreaId", p.get("areaId"), "TypeId", p.get("typeId")));
		return "true";
	}
}
