// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pjcs_Service.asmx: the supermarket (type 1; its neighbour-shop variant, IsTlb "1", is cart type 5). pjcs_tls holds the seckill
 * items, each of a session (TLStypeId 1 9-10h, 2 14-15h, 3 19-20h) on the weekdays Days (1 Monday); pjcs_tlb the neighbour-shop
 * items, Id the product's, at tlbPrice.
 */
public class PjcsService extends GoodsService {
	public PjcsService() {
		super(1);
	}

	/** Goods sold in the AreaId, in every category id given (any level), up to 9.9 when isNine is set. */
	public List<Map<String, String>> LoadPJCSCateProduct(Map<String, String> p) {
		return list(p, r -> in(r.get("Areas"), p.get("AreaId")) && in(r.get("Cates"), p.get("FirstCateId"))
				&& in(r.get("Cates"), p.get("SecendCateId")) && in(r.get("Cates"), p.get("ThreeCateId"))
				&& (none(p.get("isNine")) || Double.parseDouble(r.get("ProductPrice")) <= 9.9));
	}

	public List<Map<String, String>> LoadPJCSCates(Map<String, String> p) {
		return cates(p);
	}

	public List<Map<String, String>> LoadPJCSProductDetail(Map<String, String> p) {
		return detail(p, null);
	}

	public List<Map<String, String>> LoadPJCSProductColor(Map<String, String> p) {
		return colors(p);
	}

	public String AddPJCSShoppCart(Map<String, String> p) {
		return addCart(p, "1".equals(p.get("IsTlb")) ? "5" : "1", p.get("areaId"), null);
	}

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

	/** The server's time. */
	public String LoadTime(Map<String, String> p) {
		return clock().format(TIME);
	}

	/**
	 * Up to 3 of today's seckill items sold in the AreaId, of the session (9, 14, 19 h) the page shows: the running one, else
	 * the next one today, else (from 20:00) the last one; with the session's start and end.
	 */
	public List<Map<String, String>> LoadPJCSTlsProduct(Map<String, String> p) {
		int now = clock().getHour();
		String session = now < 10 ? "1" : now < 15 ? "2" : "3";
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : data.table("pjcs_tls"))
			if (in(t.get("Areas"), p.get("AreaId")) && in(t.get("Days"), "" + clock().getDayOfWeek().getValue())
					&& t.get("TLStypeId").equals(session))
				found.add(t);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : page(found, "0", 3)) {
			Map<String, String> g = find(table, "Id", t.get("ProdId"));
			int hour = 4 + 5 * Integer.parseInt(t.get("TLStypeId"));
			rows.add(row("TLSId", t.get("Id"), "ProdId", g.get("Id"), "ProductName", g.get("ProductName"), "ProductPrice", g.get("ProductPrice"),
					"ActivityPrice", t.get("ActivityPrice"), "Stock", t.get("Stock"), "StartTime",
					clock().toLocalDate().atTime(hour, 0).format(TIME), "EndTime", clock().toLocalDate().atTime(hour + 1, 0).format(TIME),
					"TLStypeId", t.get("TLStypeId"), "Images", image(g.get("Image"))));
		}
		return rows;
	}

	/** One page (20) of the neighbour-shop items sold in the AreaId, of the CateId (any level) if given. */
	public List<Map<String, String>> LoadPJCSTlbProduct(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : data.table("pjcs_tlb")) {
			Map<String, String> g = find(table, "Id", t.get("Id"));
			if (in(g.get("Areas"), p.get("AreaId")) && in(g.get("Cates"), p.get("CateId")))
				found.add(t);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : page(found, p.get("start"), 20)) {
			Map<String, String> g = find(table, "Id", t.get("Id"));
			rows.add(row("Id", g.get("Id"), "ProdId", g.get("Id"), "ProductName", g.get("ProductName"), "ProductPrice", g.get("ProductPrice"),
					"tlbPrice", t.get("tlbPrice"), "SupplerName", g.get("SupplerName"), "Brand", g.get("Brand"), "Specification",
					g.get("Specification"), "Stock", g.get("Stock"), "Image", image(g.get("Image")), "Sell", g.get("Sell"), "PictureView",
					"<p>" + g.get("ProductName") + "</p>", "StarCount", t.get("StarCount"), "EndTime", t.get("EndTime")));
		}
		return rows;
	}

	/** The neighbour-shop item pId as the product's detail at its tlbPrice. */
	public List<Map<String, String>> LoadPJCSTlbDetail(Map<String, String> p) {
		Map<String, String> t = find("pjcs_tlb", "Id", p.get("pId"));
		if (t == null)
			return new ArrayList<Map<String, String>>();
		List<Map<String, String>> rows = detail(p, null);
		rows.get(0).put("ProductPrice", t.get("tlbPrice"));
		return rows;
	}
}
