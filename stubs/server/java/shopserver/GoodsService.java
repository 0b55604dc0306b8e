// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Base of the goods services, type 1 超市 (Pjcs), 2 海外购 (Over), 3 特卖汇 (Sale): lists, categories (cates), details, colours
 * (colors), comments, purchase records and adding to the cart (carts). Lists sort by rankId (1/2 date, 3/4 price, 5/6 sold; odd
 * ascending, even descending; empty = 2) and page 20 at a time; comments and records page 25 (the app takes a first page of up
 * to 20 as the whole list).
 */
abstract class GoodsService extends Service {
	static final String[] MODULE = { "", "宜佳超市", "海外购", "特卖汇" };
	static final String[] FIELDS = { "Stock", "SupplerName", "Brand", "Specification", "Shelflife", "Storage", "EdibleMethod", "Packing",
			"ApplicableUser", "Nutrients", "FoodAdditives", "FoodCategory", "ProductType", "Country" };
	final String type, module, table;

	GoodsService(int type) {
		this.type = String.valueOf(type);
		module = MODULE[type];
		table = MODULES.get(module);
	}

	/** One page of the products that pass and hold the keyWords, as list rows; a sale row's Collect is "count/ship-from area". */
	List<Map<String, String>> list(Map<String, String> p, Predicate<Map<String, String>> pass) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String words = p.get("keyWords");
		for (Map<String, String> r : data.table(table))
			if (pass.test(r) && (none(words) || r.get("ProductName").contains(words)))
				found.add(r);
		int rank = none(p.get("rankId")) ? 2 : Integer.parseInt(p.get("rankId"));
		String key = rank < 3 ? "Date" : rank < 5 ? "ProductPrice" : "Sell";
		Comparator<Map<String, String>> c = rank < 3 ? Comparator.comparing(r -> r.get(key))
				: Comparator.comparingDouble(r -> Double.parseDouble(r.get(key)));
		found.sort(rank % 2 == 0 ? c.reversed() : c);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 20))
			rows.add(row("Id", r.get("Id"), "ProductId", r.get("Id"), "ProductName", r.get("ProductName"), "ProductPrice",
					r.get("ProductPrice"), "Image", image(r.get("Image")), "Collect",
					r.get("Collect") + (r.containsKey("ToAreaId") ? "/" + r.get("ToAreaId") : "")));
		return rows;
	}

	/** The categories under firstCateId, the top level when none. */
	List<Map<String, String>> cates(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.table("cates"))
			if (c.get("Type").equals(type) && c.get("ParentId").equals(none(p.get("firstCateId")) ? "" : p.get("firstCateId")))
				rows.add(row("CateId", c.get("Id"), "CateName", c.get("Name")));
		return rows;
	}

	/** The product pId as its detail row, Collect "true" when the member collected it; a member's view leaves a footprint. */
	List<Map<String, String>> detail(Map<String, String> p, String toAreaId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> g = find(table, "Id", p.get("pId"));
		if (g == null)
			return rows;
		String m = p.get("MemberId"), id = g.get("Id");
		if (member(m) != null)
			track("3", m, p.get("AreaId"), module, id, toAreaId);
		List<Map<String, String>> all = comments(id, null);
		int good = comments(id, "1").size();
		Map<String, String> r = row("Id", id, "ProductId", id, "ProductName", g.get("ProductName"), "ProductPrice", g.get("ProductPrice"),
				"Image", image(g.get("Image")), "Sell", g.get("Sell"), "ArticleNumber", "UY" + id, "Rating",
				all.isEmpty() ? "100" : String.valueOf(good * 100 / all.size()), "Collect", String.valueOf(tracked("2", m, module, id) != null),
				"PictureView", "<p>" + g.get("ProductName") + "，" + g.get("Specification") + "，" + g.get("Brand") + "出品。</p><img src=\""
						+ image(g.get("Image")) + "\" width=\"100%\"/>");
		for (String f : FIELDS)
			if (g.containsKey(f))
				r.put(f, g.get(f));
		rows.add(r);
		return rows;
	}

	/** The product's colours; each row's Id is what the app sends as pId once that colour is chosen. */
	List<Map<String, String>> colors(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> g = find(table, "Id", p.get("pId"));
		for (Map<String, String> c : data.table("colors"))
			if (g != null && c.get("Type").equals(type) && c.get("ProductId").equals(g.get("Id")))
				rows.add(row("Id", c.get("Id"), "ProductId", g.get("Id"), "ProductName", g.get("ProductName"), "ProductPrice",
						c.get("ProductPrice"), "Image", image(c.get("Image")), "Stock", c.get("Stock"), "ColorName", c.get("ColorName")));
		return rows;
	}

	/** The product's comments of the EveType (all when none), newest first. */
	private List<Map<String, String>> comments(String pId, String eveType) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.table("comments"))
			if (c.get("Type").equals(type) && c.get("ProductId").equals(pId) && in(c.get("EveType"), eveType))
				found.add(c);
		found.sort(Comparator.comparing((Map<String, String> c) -> c.get("Time")).reversed());
		return found;
	}

	/** A page of the comments of the EveType (1 good, 2 middle, 3 poor, empty all), each row with the counts of all three. */
	public List<Map<String, String>> LoadUserComments(Map<String, String> p) {
		int[] n = new int[4];
		for (Map<String, String> c : comments(p.get("pId"), null))
			n[Integer.parseInt(c.get("EveType"))]++;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : page(comments(p.get("pId"), p.get("EveType")), p.get("start"), 25)) {
			Map<String, String> m = member(c.get("MemberId"));
			rows.add(row("MemberName", m.get("Name"), "MemberImage", image(m.get("Image")), "CommentContent", c.get("Content"), "CommentTime",
					c.get("Time"), "GoodCount", "" + n[1], "CentreCount", "" + n[2], "PoorCount", "" + n[3]));
		}
		return rows;
	}

	/** A page of who bought the product, newest first. */
	public List<Map<String, String>> LoadPurchaseRecords(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table("purchases"))
			if (r.get("Type").equals(type) && r.get("ProductId").equals(p.get("pId")))
				found.add(r);
		found.sort(Comparator.comparing((Map<String, String> r) -> r.get("Time")).reversed());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 25)) {
			Map<String, String> m = member(r.get("MemberId"));
			rows.add(row("MemberName", m.get("Name"), "MemberImage", image(m.get("Image")), "Time", r.get("Time"), "Color", r.get("ColorName"),
					"UnitCount", r.get("Number")));
		}
		return rows;
	}

	/**
	 * Puts nums of pId (a colour row's Id once a colour is chosen, else the product's) in the member's cart as a line of the cart type,
	 * adding to an equal line; "库存不足" when the line would pass the colour's or product's stock.
	 */
	String addCart(Map<String, String> p, String cartType, String areaId, String toAreaId) {
		Map<String, String> c = null;
		for (Map<String, String> r : data.table("colors"))
			if (r.get("Type").equals(type) && r.get("Id").equals(p.get("pId")))
				c = r;
		Map<String, String> g = find(table, "Id", c == null ? p.get("pId") : c.get("ProductId"));
		String nums = p.get("nums");
		if (g == null || member(p.get("memberId")) == null || nums == null || !nums.matches("[1-9]\\d{0,4}"))
			return "false";
		Map<String, String> line = row("MemberId", p.get("memberId"), "Type", cartType, "ProductId", g.get("Id"), "ColorId",
				c == null ? "" : c.get("Id"), "ColorName", c == null ? "无" : c.get("ColorName"), "AreaId", none(areaId) ? "" : areaId,
				"ToAreaId", none(toAreaId) ? "" : toAreaId);
		Map<String, String> old = null;
		for (Map<String, String> r : data.table("carts"))
			if (r.entrySet().containsAll(line.entrySet()))
				old = r;
		int n = Integer.parseInt(nums) + (old == null ? 0 : Integer.parseInt(old.get("Number")));
		if (n > Integer.parseInt((c == null ? g : c).get("Stock")))
			return "库存不足";
		if (old == null) {
			line.put("Id", next("carts"));
			data.table("carts").add(old = line);
		}
		old.put("Number", String.valueOf(n));
		return "true";
	}
}
