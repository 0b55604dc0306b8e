// Part of the stand-in for the shop's SOAP server (stubs/server): see ShopServer.
package shopserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shop's tables, read at start from <dir>/<table>.tsv (tab-separated, a header line of column names), kept in memory. */
public class Data {
	final File dir;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	Data(File dir) throws IOException {
		this.dir = dir;
		for (File f : dir.listFiles((d, n) -> n.endsWith(".tsv"))) {
			List<String> lines = Files.readAllLines(f.toPath());
			String[] head = lines.get(0).split("\t");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String line : lines.subList(1, lines.size())) {
				String[] v = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < head.length; i++)
					row.put(head[i], v[i]);
				rows.add(row);
			}
			tables.put(f.getName().replace(".tsv", ""), rows);
		}
	}

	/** The named table; a table with no file starts empty. */
	public List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>());
	}
}
