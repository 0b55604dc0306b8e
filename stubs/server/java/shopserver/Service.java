package shopserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Base of the <X>Service classes (/<X>_Service.asmx): each public method Name(Map<String,String>) returning a String or rows is web method Name; made anew per call. */
public class Service {
	Data data;
	String host;

	String image(String file) {
		return "http://" + host + "/images/" + file;
	}

	static boolean none(String s) {
		return s == null || s.isEmpty();
	}

	static boolean in(String list, String id) {
		return none(id) || Arrays.asList(list.split(",")).contains(id);
	}

	static <T> List<T> page(List<T> rows, String start, int size) {
		int from = Math.min(Integer.parseInt(start), rows.size());
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	static Map<String, String> row(String... keyValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			row.put(keyValues[i], keyValues[i + 1]);
		return row;
	}
}
