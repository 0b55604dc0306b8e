package shopserver;

import java.util.List;
import java.util.Map;

/** Sale_Service.asmx: sale goods (type 3), each shipped from one area (ToAreaId: 1 宝应, 4 苏州, 6 扬州) to every area. */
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
}
