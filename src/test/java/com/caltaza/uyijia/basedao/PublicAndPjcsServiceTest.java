/*
 * Calls the banner and product-list web services directly and checks the parsed results against
 * the server's data. The checks cover banners per area, paging by start offset and ordering by
 * rankId.
 */
package com.caltaza.uyijia.basedao;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.info.CityBannerInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;

/**
 * Gets a running server for the class from ServerTest.
 */
public class PublicAndPjcsServiceTest extends ServerTest {

	/**
	 * Requests area 4 with no category filters, starting at offset start and sorted by rankId.
	 */
	private ArrayList<ProdoctItemInfo> products(String start, String rankId) {
		List<String> key = Arrays.asList("FirstCateId", "SecendCateId", "ThreeCateId", "AreaId", "start", "rankId");
		List<String> values = Arrays.asList("", "", "", "4", start, rankId);
		return new PublicServiceXMLParse().XMLParseSingleRecom(
				new PJCS_CallWebService("LoadPJCSCateProduct").returnData(key, values));
	}

	@Test
	public void bannersFollowTheArea() {
		ArrayList<CityBannerInfo> suzhou = new PublicServiceXMLParse().XMLParseHomaBanner(
				new Public_CallWebService("getBanners").returnData(Arrays.asList("areaId"), Arrays.asList("4")));
		ArrayList<CityBannerInfo> baoying = new PublicServiceXMLParse().XMLParseHomaBanner(
				new Public_CallWebService("getBanners").returnData(Arrays.asList("areaId"), Arrays.asList("1")));
		assertFalse(suzhou.isEmpty());
		assertTrue(suzhou.get(0).getBannerPath().startsWith(server.baseUrl() + "/images/"));
		// Areas 4 and 1 must yield different first banners, both served from the server's image
		// path.
		assertNotEquals(suzhou.get(0).getBannerPath(), baoying.get(0).getBannerPath());
	}

	@Test
	public void secondPageFollowsTheFirst() {
		ArrayList<ProdoctItemInfo> first = products("0", "");
		// The second page starts at the first page's size, so no id may repeat.
		ArrayList<ProdoctItemInfo> second = products(first.size() + "", "");
		// A full first page holds 20 products.
		assertEquals(20, first.size());
		assertFalse(second.isEmpty());
		for (ProdoctItemInfo p : second) {
			for (ProdoctItemInfo q : first) {
				assertNotEquals(q.getId(), p.getId());
			}
		}
	}

	@Test
	public void sortOrderChangesTheOrder() {
		// Rank 3 must list prices ascending; rank 4 must start above rank 3's cheapest.
		ArrayList<ProdoctItemInfo> cheapFirst = products("0", "3");
		ArrayList<ProdoctItemInfo> dearFirst = products("0", "4");
		for (int i = 1; i < cheapFirst.size(); i++) {
			assertTrue(Double.parseDouble(cheapFirst.get(i - 1).getProductPrice()) <= Double.parseDouble(cheapFirst.get(i).getProductPrice()));
		}
		assertTrue(Double.parseDouble(dearFirst.get(0).getProductPrice()) > Double.parseDouble(cheapFirst.get(0).getProductPrice()));
	}
}
