package shopserver;

import java.util.List;
import java.util.Map;

/** Pjcs_Service.asmx: the supermarket (type 1; its neighbour-shop variant, IsTlb "1", is cart type 5). */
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
}
