package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Public_Service.asmx */
public class PublicService extends Service {
	public List<Map<String, String>> UpdateApp(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : data.table("apps"))
			rows.add(row("Code", a.get("Code"), "Url", "http://" + host + "/" + a.get("File")));
		return rows;
	}

	public List<Map<String, String>> getBanners(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : data.table("banners"))
			if (b.get("AreaId").equals(p.get("areaId")))
				rows.add(row("BannerPath", image(b.get("Image")), "BannerURL", b.get("BannerURL")));
		return rows;
	}
}
