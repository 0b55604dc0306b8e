// Stand-in for the shop's SOAP server: serves the app's /<X>_Service.asmx web methods, /images/ and /download/.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ShopServer {
	static final String NS = "http://shop.example/";
	private final HttpServer http;
	private final Data data;

	private ShopServer(HttpServer http, Data data) {
		this.http = http;
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8022);
		System.out.println("shop server on " + s.baseUrl());
	}

	public static ShopServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ShopServer s = new ShopServer(http, new Data(new File("stubs/server/data")));
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String service = path.replaceFirst("^/(\\w+)_Service\\.asmx$", "$1");
		String dir = path.replaceFirst("^/(images|download)/.*", "$1");
		File file = new File(data.dir, dir + "/" + new File(path).getName());
		if (ex.getRequestMethod().equals("POST") && !service.equals(path)) {
			String host = ex.getRequestHeaders().getFirst("Host");
			try {
				send(ex, 200, "text/xml; charset=utf-8", envelope(soap(service, ex.getRequestBody(), host)));
			} catch (Exception e) {
				Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
				t.printStackTrace();
				send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
						+ esc(String.valueOf(t)) + "</faultstring></soap:Fault>"));
			}
		} else if (!dir.equals(path) && file.isFile()) {
			send(ex, 200, dir.equals("images") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes());
		}
	}

	@SuppressWarnings("unchecked")
	private String soap(String service, InputStream in, String host) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node body = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
		Element call = next(body.getFirstChild());
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Element e = next(call.getFirstChild()); e != null; e = next(e.getNextSibling()))
			params.put(e.getLocalName(), nil(e) ? null : e.getTextContent());
		Service s = (Service) Class.forName("shopserver." + service + "Service").getDeclaredConstructor().newInstance();
		s.data = data;
		s.host = host;
		String m = call.getLocalName();
		Object r = s.getClass().getMethod(m, Map.class).invoke(s, params);
		StringBuilder b = new StringBuilder("<" + m + "Response xmlns=\"" + NS + "\"><" + m + "Result>");
		if (r instanceof String)
			b.append(esc((String) r));
		else
			rows(b, (List<Map<String, ?>>) r);
		return b.append("</" + m + "Result></" + m + "Response>").toString();
	}

	/** One <Table> a row; a field holding a list of rows is written as an element holding those rows. */
	@SuppressWarnings("unchecked")
	private static void rows(StringBuilder b, List<Map<String, ?>> rows) {
		for (Map<String, ?> row : rows) {
			b.append("<Table>");
			for (Map.Entry<String, ?> e : row.entrySet()) {
				b.append("<" + e.getKey() + ">");
				if (e.getValue() instanceof List)
					rows(b, (List<Map<String, ?>>) e.getValue());
				else
					b.append(esc((String) e.getValue()));
				b.append("</" + e.getKey() + ">");
			}
			b.append("</Table>");
		}
	}

	private static Element next(Node n) {
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static boolean nil(Element e) {
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			Node n = a.item(i);
			if (String.valueOf(n.getNamespaceURI()).endsWith("XMLSchema-instance")
					&& n.getLocalName().matches("nil|null") && n.getNodeValue().equals("true"))
				return true;
		}
		return false;
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
