// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Over_Service.asmx: overseas goods (type 2), sold in every area, with their countries (over_countries), brands (over_brands) and buying notes (over_tips). */
public class OverService extends GoodsService {
	public OverService() {
		super(2);
	}

	private boolean inCates(Map<String, String> r, Map<String, String> p) {
		return in(r.get("Cates"), p.get("firstCateId")) && in(r.get("Cates"), p.get("secendCateId"));
	}

	/** Goods of the categories, country id and brand name given. */
	public List<Map<String, String>> LoadOverCateProduct(Map<String, String> p) {
		return list(p, r -> inCates(r, p) && in(r.get("CountryId"), p.get("countryId")) && in(r.get("Brand"), p.get("brandsName")));
	}

	public List<Map<String, String>> LoadOverCates(Map<String, String> p) {
		return cates(p);
	}

	public List<Map<String, String>> LoadOVERProductDetail(Map<String, String> p) {
		List<Map<String, String>> rows = detail(p, null);
		for (Map<String, String> r : rows)
			r.put("Country", find("over_countries", "Id", find(table, "Id", r.get("Id")).get("CountryId")).get("Name"));
		return rows;
	}

	public List<Map<String, String>> LoadOVERProductColor(Map<String, String> p) {
		return colors(p);
	}

	public String AddOVERShopCart(Map<String, String> p) {
		return addCart(p, "2", null, null);
	}

	/** The countries (or brands) of the goods in the categories, as {CateId, CateName}. */
	private List<Map<String, String>> having(Map<String, String> p, String table, String name, String column, String key) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : data.table(table))
			for (Map<String, String> r : data.table(this.table))
				if (inCates(r, p) && r.get(column).equals(c.get(key))) {
					rows.add(row("CateId", c.get("Id"), "CateName", c.get(name)));
					break;
				}
		return rows;
	}

	public List<Map<String, String>> LoadOverCountry(Map<String, String> p) {
		return having(p, "over_countries", "Name", "CountryId", "Id");
	}

	public List<Map<String, String>> LoadOverBrand(Map<String, String> p) {
		return having(p, "over_brands", "BrandName", "Brand", "BrandName");
	}

	/** Every brand with its logo and letter (the app sorts and groups them). */
	public List<Map<String, String>> LoadOverBrands(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : data.table("over_brands"))
			rows.add(row("BrandName", b.get("BrandName"), "BrandUrl", image(b.get("Image")), "BrandCode", b.get("Code")));
		return rows;
	}

	/** A page of 5 buying notes, newest first; the HTML text ends with the product's picture. */
	public List<Map<String, String>> LoadUseTips(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>(data.table("over_tips"));
		found.sort(Comparator.comparing((Map<String, String> t) -> t.get("Date")).reversed());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : page(found, p.get("start"), 5))
			rows.add(row("TipsId", t.get("Id"), "ProductId", t.get("ProductId"), "TipsTitle", t.get("Title"), "TipsImage", image(t.get("Image")),
					"BigImage", image(t.get("BigImage")), "TipsContext", t.get("Context"), "UseTipsContext", "<p>" + t.get("Body")
							+ "</p><img src=\"" + image(find(table, "Id", t.get("ProductId")).get("Image")) + "\" width=\"100%\"/>"));
		return rows;
	}
}
