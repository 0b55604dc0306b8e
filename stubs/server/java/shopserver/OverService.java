package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Over_Service.asmx: overseas goods (type 2), sold in every area, with their countries (over_countries) and brands (over_brands). */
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
}
