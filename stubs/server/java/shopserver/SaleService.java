// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Sale_Service.asmx: sale goods (type 3), each shipped from one area (ToAreaId: 1 宝应, 4 苏州, 6 扬州) to every area; guides (sale_raiders)
 * and special-offer activities (sale_activities, whose goods carry the activity's Id in Cates).
 */
public class SaleService extends GoodsService {
	public SaleService() {
		super(3);
	}

	/** Goods of the categories and ship-from area given. */
	public List<Map<String, String>> LoadSALECateProduct(Map<String, String> p) {
		return list(p, r -> in(r.get("Cates"), p.get("firstCateId")) && in(r.get("Cates"), p.get("secendCateId"))
				&& in(r.get("ToAreaId"), p.get("toAreaId")));
	}

	public List<Map<String, String>> LoadSaleCates(Map<String, String> p) {
		return cates(p);
	}

	public List<Map<String, String>> LoadSALEProductDetail(Map<String, String> p) {
		return detail(p, p.get("toAreaId"));
	}

	/** The app sends the ship-from area in the AreaId slot; a product ships from one area, so pId alone picks the colours. */
	public List<Map<String, String>> LoadSALEProductColor(Map<String, String> p) {
		return colors(p);
	}

	public String AddSALEShopCart(Map<String, String> p) {
		return addCart(p, "3", p.get("areaId"), p.get("toAreaId"));
	}

	/** A page of 6 guides, newest first, each with its product's picture as MiddleImage. */
	public List<Map<String, String>> LoadSaleRaider(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>(data.table("sale_raiders"));
		found.sort(Comparator.comparing((Map<String, String> r) -> r.get("Date")).reversed());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 6))
			rows.add(row("RaiderId", r.get("Id"), "ProductId", r.get("ProductId"), "RaiderTitle", r.get("Title"), "Description", r.get("Description"),
					"MiddleImage", image(find(table, "Id", r.get("ProductId")).get("Image")), "BigImage", image(r.get("Image")), "Energy",
					r.get("Energy"), "Protein", r.get("Protein"), "Fat", r.get("Fat"), "Carbohydrate", r.get("Carbohydrate"), "Sodium",
					r.get("Sodium"), "DetailView", r.get("DetailView"), "AttentionView", r.get("AttentionView")));
		return rows;
	}

	/** The activities, each with the first five of its goods as the list shows them (newest first): "-"-joined ids, pictures, ship-from areas. */
	public List<Map<String, String>> LoadSaleActivity(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : data.table("sale_activities")) {
			List<String> ids = new ArrayList<String>(), images = new ArrayList<String>(), areas = new ArrayList<String>();
			for (Map<String, String> g : list(row("start", "0"), r -> in(r.get("Cates"), a.get("Id"))).subList(0, 5)) {
				ids.add(g.get("Id"));
				images.add(g.get("Image"));
				areas.add(g.get("Collect").split("/")[1]);
			}
			rows.add(row("ActivityId", a.get("Id"), "ActivityTitle", a.get("Title"), "ActivityContext", a.get("Context"), "ActivityImage",
					image(a.get("Image")), "ProductId", String.join("-", ids), "ProImage", String.join("-", images), "ToAreaId", String.join("-", areas)));
		}
		return rows;
	}
}
