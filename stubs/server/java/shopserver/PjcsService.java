package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Pjcs_Service.asmx: the supermarket (type 1). rankId 1/2 date, 3/4 price, 5/6 sold; odd ascending, even descending; empty = 2. */
public class PjcsService extends Service {
	public List<Map<String, String>> LoadPJCSCateProduct(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String words = p.get("keyWords");
		for (Map<String, String> r : data.table("pjcs_products"))
			if (in(r.get("Areas"), p.get("AreaId")) && in(r.get("Cates"), p.get("FirstCateId"))
					&& in(r.get("Cates"), p.get("SecendCateId")) && in(r.get("Cates"), p.get("ThreeCateId"))
					&& (none(words) || r.get("ProductName").contains(words))
					&& (none(p.get("isNine")) || Double.parseDouble(r.get("ProductPrice")) <= 9.9))
				found.add(r);
		int rank = none(p.get("rankId")) ? 2 : Integer.parseInt(p.get("rankId"));
		String key = rank < 3 ? "Date" : rank < 5 ? "ProductPrice" : "Sell";
		Comparator<Map<String, String>> c = rank < 3 ? Comparator.comparing(r -> r.get(key))
				: Comparator.comparingDouble(r -> Double.parseDouble(r.get(key)));
		found.sort(rank % 2 == 0 ? c.reversed() : c);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : page(found, p.get("start"), 20))
			rows.add(row("Id", r.get("Id"), "ProductId", r.get("Id"), "ProductName", r.get("ProductName"),
					"ProductPrice", r.get("ProductPrice"), "Image", image(r.get("Image")), "Collect", r.get("Collect")));
		return rows;
	}
}
