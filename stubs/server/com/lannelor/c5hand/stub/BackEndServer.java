// Stand-in for the factory ERP back end that the app talks to: a small working server (plain JDK
// HttpServer) holding accounts, companies, menus, master data, lots/orders/pallets and what is
// saved, read at start from the data files (stubs/data). It answers the calls the app's loaders
// make, in the shapes they parse.
package com.lannelor.c5hand.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackEndServer {

	/** A refused call: its code and text go back to the app (with a multi-row save's kept rows, sYesData). */
	static final class Fail extends RuntimeException {
		final String code;
		String yes = "";
		private static final long serialVersionUID = 1L;
		Fail(String code, String msg) { super(msg); this.code = code; }
	}

	static final class Acc {
		String id, password, phone, name; List<String> companies; LocalDate expires;
		boolean complex, deleted;
		final Map<String, String> prof = new HashMap<>();
	}

	/** A saved transaction: what a module save sent, and the numbers it refers to. */
	static final class Txn {
		String nbr, company, user, time, act, mod;
		Map<String, String> params; List<String> tokens, refs;
	}

	static final class Req {
		String method;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		boolean has(String k) { return p.containsKey(k); }
		void put(String k, String v) {
			if (v.matches("\\{\\w+\\}")) return; // an unfilled menu placeholder carries no value
			String old = p.get(k);
			if (old == null || old.isEmpty()) p.put(k, v);
		}
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Set<String> GROUPED = Set.of("usererpordera006hold", "usererporderd006hold", "usererporderguangyuan");
	private static final Set<String> R1_MODULES = Set.of("usererporderdata", "usererpordera11");
	private static final String[] NUMBER_PARAMS = {"in_lot_no", "in_wo_no", "in_wo_nbr", "in_lotno", "in_wo_lot", "menuId", "dataId", "in_car_num"};
	private static final Set<String> NOT_DATA = Set.of("accesstoken", "userId", "blocId", "companyId", "appCode", "appcode", "btmac", "startNum", "endNum");
	private static final Map<String, String> MASTER_ACTIONS = new HashMap<>();
	/**
	 * Procedures that answer one row per field of the number's record: "mean:source" (source = a record
	 * key, "@kind" = "id,name" of the record's master entry of that kind, "*" = editable); after "|" the
	 * fields of each further record (type "d"), or with es_chr* one row per record (all records).
	 */
	private static final Map<String, String> FIELDS = new HashMap<>(Map.of(
			"pro_getinfo_040502", "nbr:_id sonbr:ref | code:lot name:name qty:qty",
			"pro_getinfo_040901", "nbr:_id lotno:lot op:@opm* qty:qty* empno:@emp*",
			"pro_getinfo_040903", "nbr:_id lotno:lot op:@opm* qty:qty* empno:@emp*",
			"pro_getinfo_040604", "nbr:_id lotno:lot op:@opm* qty:qty* empno:@emp*",
			"pro_getinfo_040606", "nbr:_id pick:part empno:user qty:qty",
			"pro_getinfo_040608", "sonbr:_id part:part loc:loc qty:qty",
			"pro_getinfo_040904", "nbr:_id lotno:lot op:@opm* rjct:@rjct* qty:qty* empno:@emp* pic:pic",
			"pro_getinfo_040905", "| es_chr01:_id es_chr02:part es_chr03:name es_chr04:qty es_chr05:_id",
			"pro_getinfo_040908", "nbr:_id lotno:lot op:@opm* qty_1:qty* qty_2:rjqty* qty:qty* empno:@emp*",
			"pro_getinfo_040909", "nbr:_id lotno:lot code:stdop pic:pic"));
	static { // A001 packing and unpacking: the number's fields
		for (String a : new String[]{"pro_getinfo_040906", "pro_getinfo_040907"}) FIELDS.put(a, "nbr:_id part:part name:name qty:qty loc:loc status:status act:act");
	}
	private static final Map<String, String> LABEL = new HashMap<>();
	// D006 procedures answering plain rows (no "line"): the record keys that fill es_chr01, es_chr02 ... as the screens read them
	private static final Map<String, String> D006_PLAIN = Map.of(
			"pro_getinfo_040609", "kind,status,nbr,ref,time,dept,line,part,name,spec,qty,requester,printed,returned",
			"pro_into_040609", "kind,status,lot,ref,ref,part,name,spec,spec,qty,dept",
			"pro_getinfo_061301", "kind,status,nbr,line,part,name,spec,qty,unit,loc,lot,_id",
			"pro_print_040804", "part,name,lot,spec,nbr,line,qty,loc,dept,emp,lot,kind,status,time",
			"pro_print_040804_1", "part,name,lot,spec,nbr,line,qty,loc,dept,emp,lot,kind,status,time");
	// D006 label prints: where each row (";") of the composite holds the number, the label quantity and the copies
	private static final Map<String, int[]> D006_LABELS = Map.of("pro_into_040609", new int[]{0, 2, 3}, "pro_print_040804", new int[]{0, 2, 3},
			"pro_print_040804_1", new int[]{0, 1, 2});
	// D006 saves whose first row names its fields (06's application, and 0601's save of it back)
	private static final Map<String, String> D006_INTO = Map.of("pro_into_040611_1", "part,lot,loc,dept,qty,rmks,tel", "pro_into_040611_2", "nbr,lot,loc,dept,qty");
	// the D006 screens' names for master kinds, and the cells (means) every D006 record carries
	private static final Map<String, String> D006_KIND = Map.of("mch", "fixm", "costobj", "cost_obj", "pjtype", "pj_type", "pbm", "pbm_nbr");
	private static final List<String> D006_CELLS = List.of("nbr", "line", "lot_no", "loc", "dept", "emp", "opm", "fixm", "cost_obj",
			"pj_type", "pbm_nbr", "rmks", "tel", "emp_no", "message", "pic");
	private static final String[][] PROFILE = {{"userName", "UserName"}, {"titles", "Titles"}, {"userSex", "UserSex"},
			{"demand", "Demand"}, {"experience", "Experience"}, {"interest", "Interest"}, {"industryCode", "IndustryCode"},
			{"industryName", "IndustryName"}, {"userShow", "UserShow"}, {"provide", "Provide"}, {"usercompany", "UserCompany"},
			{"userprovince", "province"}, {"usercity", "city"}, {"userarea", "area"}, {"systemnotifi", "SystemNotifi"},
			{"open_friendver", "OpenFriendver"}};
	static {
		String[] m = {"pro_get_loc_mstr", "loc", "pro_get_loc", "loc", "pro_get_emp_mstr", "emp", "pro_get_user_mstr", "user",
				"pro_get_dept_mstr", "dept", "pro_get_opm_mstr", "opm", "pro_get_wr_route", "opm", "pro_get_mch_mstr", "mch",
				"pro_get_pt_part_old", "part", "pro_get_pt_part", "part", "pro_get_pt_mstr", "part", "pro_get_colctrl_1", "ptcat",
				"pro_get_parkinglot", "parking", "pro_get_rjct_mstr", "rjct", "pro_get_abnormal_type_d4", "rjct",
				"pro_get_cost_obj", "costobj", "pro_get_pj_type", "pjtype", "pro_get_pbm_num", "pbm", "pro_get_surface_mstr", "surface", "pro_get_fixm_mstr", "mch"};
		for (int i = 0; i < m.length; i += 2) MASTER_ACTIONS.put(m[i], m[i + 1]);
		String[] l = {"nbr", "单号", "lot", "条码", "kind", "类型", "part", "物料", "name", "名称", "qty", "数量", "loc", "库位",
				"ref", "关联", "status", "状态", "dept", "部门", "emp", "员工", "opm", "工序", "mch", "机台", "mould", "模具",
				"parking", "车位", "rjct", "不良原因", "act", "作业", "user", "操作人", "time", "时间", "data", "内容", "pic", "图片",
				"code", "编号", "wo", "工单", "so", "销售单", "po", "采购单", "pallet", "栈板", "car", "车辆", "ptcat", "物料类别",
				"costobj", "成本对象", "pjtype", "项目类型", "pbm", "问题", "surface", "表面", "rjqty", "不良数量", "stdop", "标准工序"};
		for (int i = 0; i < l.length; i += 2) LABEL.put(l[i], l[i + 1]);
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final SecureRandom random = new SecureRandom();
	// data read at start
	private final Map<String, Acc> accounts = new LinkedHashMap<>();
	private final Map<String, String[]> companies = new LinkedHashMap<>();
	private final List<String[]> projects, apps, menus, banners, master, items;
	private final List<String[]> messages;
	private final Properties info = new Properties();
	// state kept while running
	private final Map<String, Acc> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // phone -> code, used once
	private final Map<String, String> outbox = new HashMap<>(); // phone -> the last text message sent to it
	private final Set<String> qrcodes = new HashSet<>();
	private final List<Txn> txns = new ArrayList<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, List<String>> photos = new HashMap<>(); // number -> picture URLs
	public final List<String> queries = new java.util.concurrent.CopyOnWriteArrayList<>(); // each call's URL query, as sent
	private int seq, txnSeq;

	private BackEndServer(int port, Path data) throws IOException {
		for (String[] a : read(data, "accounts.tsv")) {
			Acc c = new Acc();
			c.id = a[0]; c.password = a[1]; c.phone = a[2]; c.name = a[3];
			c.companies = Arrays.asList(a[4].split(","));
			c.expires = LocalDate.parse(a[5]); c.complex = a[6].equals("1"); c.deleted = a[7].equals("1");
			accounts.put(c.id, c);
		}
		for (String[] c : read(data, "companies.tsv")) companies.put(c[0], c);
		projects = read(data, "projects.tsv"); apps = read(data, "apps.tsv"); menus = read(data, "menus.tsv");
		banners = read(data, "banners.tsv"); master = read(data, "master.tsv"); items = read(data, "items.tsv");
		messages = new ArrayList<>(read(data, "messages.tsv"));
		try (Reader r = Files.newBufferedReader(data.resolve("info.properties"), StandardCharsets.UTF_8)) { info.load(r); }
		String update = info.getProperty("updateurl", "");
		if (update.startsWith("files/")) files.put(update.substring(6), updatePackage());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** The update package that info.properties names: a zip (as an apk is) holding the version and notes it offers. */
	private byte[] updatePackage() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
			zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.properties"));
			zip.write(("newversion=" + info.getProperty("newversion") + "\nversiondep=" + info.getProperty("versiondep") + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	public static BackEndServer start(int port) throws IOException { return start(port, findData()); }

	public static BackEndServer start(int port, Path dataDir) throws IOException { return new BackEndServer(port, dataDir); }

	public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	public static void main(String[] args) throws IOException {
		BackEndServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Paths.get(args[1]) : findData());
		System.out.println(s.baseUrl());
	}

	/** The data folder: system property c5hand.stub.data, else stubs/data seen from the working folder. */
	static Path findData() {
		String p = System.getProperty("c5hand.stub.data");
		if (p != null) return Paths.get(p);
		for (String c : new String[]{"stubs/data", "data", "../data", "../../data", "../stubs/data"})
			if (Files.isRegularFile(Paths.get(c, "accounts.tsv"))) return Paths.get(c);
		throw new IllegalStateException("data folder not found; set -Dc5hand.stub.data");
	}

	private static List<String[]> read(Path dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = Arrays.copyOf(line.split("\t", -1), 10);
			for (int i = 0; i < f.length; i++) f[i] = f[i] == null ? "" : f[i].trim();
			rows.add(f);
		}
		return rows;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		String type = "application/json; charset=UTF-8";
		try {
			queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
			Req r = parse(ex);
			synchronized (this) { out = dispatch(ex.getRequestURI().getPath(), r); }
		} catch (Fail f) {
			Map<String, Object> o = fail(f.code, f.getMessage());
			o.put("sYesData", f.yes);
			out = o;
		} catch (RuntimeException e) {
			out = fail("500", "服务器异常: " + e);
		}
		byte[] b;
		if (out instanceof byte[]) { b = (byte[]) out; type = b.length > 3 && b[1] == 'P' ? "image/png" : b.length > 1 && b[0] == (byte) 0xFF ? "image/jpeg" : "application/octet-stream"; }
		else if (out instanceof String) { b = ((String) out).getBytes(StandardCharsets.UTF_8); type = "text/html; charset=UTF-8"; }
		else if (out == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
		else b = Json.write(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (ct.startsWith("multipart/") && bm.find()) multipart(body, bm.group(1), r);
		else if (body.length > 0) form(new String(body, StandardCharsets.ISO_8859_1), r);
		return r;
	}

	private static void form(String q, Req r) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
	}

	static String decode(String s) {
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] end = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, sep, 0);
		while (i >= 0 && i + sep.length + 2 <= body.length && body[i + sep.length] != '-') {
			int hs = i + sep.length + 2;
			int he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
			int next = he < 0 ? -1 : indexOf(body, end, he + 4);
			if (next < 0) return;
			String head = new String(body, hs, he - hs, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, he + 4, next);
			String name = attr(head, "name"), file = attr(head, "filename");
			Matcher cs = Pattern.compile("(?i)charset=([\\w-]+)").matcher(head);
			if (name != null && file != null) { r.files.put(name, content); r.fileNames.put(name, file); }
			else if (name != null) r.put(name, new String(content, cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8));
			i = next + 2;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private Object dispatch(String path, Req r) {
		if (path.startsWith("/img/")) return png(path);
		if (path.startsWith("/files/")) return files.get(path.substring(7));
		if (path.endsWith("loginQrCode.do")) {
			if (r.get("qrcode").isEmpty()) throw new Fail("1001", "缺少二维码");
			qrcodes.add(r.get("qrcode"));
			return page("扫码登录", "<p>请用手持扫描二维码确认登录</p>");
		}
		int bang = path.lastIndexOf('!');
		if (bang < 0) return root(r);
		String mod = path.substring(path.lastIndexOf('/', bang) + 1, bang);
		String act = path.substring(bang + 1).replaceFirst("\\.do$", "");
		switch (mod) {
			case "apipublic": case "apiuser": case "apidata": return api(mod + "!" + act, r);
			default: return module(mod, act, r);
		}
	}

	// ---------------------------------------------------------------- replies

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static Map<String, Object> ok(Object result) { return m("code", "0", "msg", "成功", "result", result); }

	static Map<String, Object> done(String data) { return m("code", "1", "msg", data, "data", data); }

	static Map<String, Object> fail(String code, String msg) { return m("code", code, "msg", msg, "data", msg, "sYesData", ""); }

	private static Map<String, Object> list(List<?> rows, String emptyCode) {
		return rows.isEmpty() ? fail(emptyCode, "查无资料") : ok(rows);
	}

	private String link(String rel) {
		return rel.isEmpty() ? "" : baseUrl() + "/erp/" + rel + (rel.contains("?") ? "&" : "?")
				+ "accesstoken={accesstoken}&userId={userid}&blocId={blocid}";
	}

	/** A link with the caller's session filled in, for what opens as it is given (banners, the links of pages). */
	private String link(String rel, Req r, String co) {
		return link(rel).replace("{accesstoken}", r.get("accesstoken")).replace("{userid}", r.get("userId")).replace("{blocid}", co);
	}

	private String img(String name) { return baseUrl() + "/img/" + name + ".png"; }

	private static String now() { return LocalDateTime.now().format(TIME); }

	// ---------------------------------------------------------------- accounts and sessions

	private Acc find(String who) {
		for (Acc a : accounts.values()) if (!who.isEmpty() && (a.id.equals(who) || a.phone.equals(who))) return a;
		return null;
	}

	private boolean companyValid(String id) {
		String[] c = companies.get(id);
		return c != null && !LocalDate.now().isAfter(LocalDate.parse(c[2]));
	}

	private List<String> validCompanies(Acc a) {
		List<String> l = new ArrayList<>();
		for (String c : a.companies) if (companyValid(c)) l.add(c);
		return l;
	}

	/** The expiry and account checks: deleted 1021, account expired 1030. */
	private static void checkAccount(Acc a) {
		if (a.deleted) throw new Fail("1021", "账号已删除");
		if (LocalDate.now().isAfter(a.expires)) throw new Fail("1030", "账号已过期");
	}

	/** The caller, from accesstoken (+ userId), with the account checks applied. */
	private Acc auth(Req r) {
		Acc named = find(r.get("userId")); // the login's checks also hold for a session opened before
		if (named != null) { checkAccount(named); if (validCompanies(named).isEmpty()) throw new Fail("1020", "公司已过期"); }
		Acc a = tokens.get(r.get("accesstoken"));
		if (a == null) throw new Fail("1001", "登录已失效,请重新登录");
		String uid = r.get("userId");
		if (!uid.isEmpty() && !uid.equals(a.id) && !uid.equals(a.phone)) throw new Fail("1001", "用户与登录不符");
		checkAccount(a);
		return a;
	}

	/** The company the call works in (companyId, else blocId, else the first valid one): 1020 when expired. */
	private String company(Acc a, Req r) {
		String c = r.get("companyId").isEmpty() ? r.get("blocId") : r.get("companyId");
		if (c.isEmpty()) {
			List<String> v = validCompanies(a);
			if (v.isEmpty()) throw new Fail("1020", "公司已过期");
			return v.get(0);
		}
		if (!a.companies.contains(c)) throw new Fail("1001", "无权访问该公司");
		if (!companyValid(c)) throw new Fail("1020", "公司已过期");
		return c;
	}

	private Map<String, Object> user(Acc a, String token, String company) {
		String[] c = companies.getOrDefault(company, new String[]{"", ""});
		Map<String, Object> u = m("UserId", a.id, "BlocId", c[0], "UserName", a.name, "Accesstoken", token, "Phone", a.phone,
				"CompanyId", c[0], "CompanyName", a.prof.getOrDefault("UserCompany", c[1]), "CompanyList", String.join(",", validCompanies(a)),
				"CompanyImg", img("company-" + c[0]), "UserAvatar", a.prof.getOrDefault("UserAvatar", img("avatar-" + a.id)),
				"iscomplexpassword", a.complex ? "1" : "0");
		for (String k : new String[]{"Email", "UserBackground", "UserSex", "UserShow", "IndustryCode", "Titles", "Regionname",
				"Interest", "Experience", "Provide", "Demand"}) u.put(k, a.prof.getOrDefault(k, ""));
		return u;
	}

	private Map<String, Object> login(Acc a) {
		checkAccount(a);
		List<String> valid = validCompanies(a);
		if (valid.isEmpty()) throw new Fail("1020", "公司已过期");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		return ok(user(a, token, valid.get(0)));
	}

	private String issueCode(String to) {
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(to, c);
		outbox.put(to, "您的验证码：" + c + "。5分钟内有效。");
		return c;
	}

	/** The last text message the back end sent to a phone (the SMS gateway's outbox), or null. */
	public synchronized String lastSms(String phone) { return outbox.get(phone); }

	/** The texts of the messages the back end keeps for a recipient (an account or an employee), oldest first. */
	public synchronized List<String> messagesTo(String id) {
		List<String> l = new ArrayList<>();
		for (String[] x : messages) if (x[0].equals("message") && x[1].equals(id)) l.add(x[4]);
		return l;
	}

	private boolean useCode(String to, String code) {
		return !code.isEmpty() && code.equals(codes.get(to)) && codes.remove(to) != null;
	}

	private static boolean complex(String pw) {
		return pw.length() >= 8 && pw.matches(".*[A-Za-z].*") && pw.matches(".*\\d.*");
	}

	private static String decode2(String v) { return v.contains("%") || v.contains("+") ? decode(v) : v; }

	// ---------------------------------------------------------------- apipublic / apiuser / apidata

	private Object api(String call, Req r) {
		switch (call) {
			case "apipublic!loginHandUser": {
				Acc a = find(r.get("userPhone"));
				if (a == null || !a.password.equals(r.get("password"))) throw new Fail("1001", "账号或密码错误");
				return login(a);
			}
			case "apipublic!loginCode": {
				Acc a = find(r.get("userPhone"));
				if (a == null || !useCode(a.phone, r.get("codeLogin"))) throw new Fail("1001", "验证码错误或已失效");
				return login(a);
			}
			case "apipublic!smsCode": return sms(r);
			case "apipublic!passWordUser": {
				Acc a = find(r.get("userPhone"));
				if (a == null) throw new Fail("1001", "手机号未注册");
				checkAccount(a);
				if (!useCode(a.phone, r.get("userPhoneCode"))) throw new Fail("1001", "验证码错误或已失效");
				return setPassword(a, r.get("password"), "密码已重置");
			}
			case "apipublic!versionhand":
				return ok(m("newversion", info.getProperty("newversion"), "versiondep", info.getProperty("versiondep"),
						"updatetime", info.getProperty("updatetime"), "updateurl", baseUrl() + "/" + info.getProperty("updateurl")));
			default: break;
		}
		Acc a = auth(r);
		switch (call) {
			case "apiuser!updateWordUser": {
				String code = r.get("userPhoneCode");
				if (!code.isEmpty() && (!a.phone.equals(r.get("userPhone")) || !useCode(a.phone, code)))
					throw new Fail("1001", "验证码错误或已失效");
				return setPassword(a, r.get("password"), "密码已修改");
			}
			case "apidata!listCompany": {
				List<Object> rows = new ArrayList<>();
				for (String c : validCompanies(a)) rows.add(m("dataid", c, "dataname", companies.get(c)[1]));
				return ok(rows); // the current company missing from this list is the app's "no company" case
			}
			case "apiuser!feedbackUser": {
				String text = decode2(r.get("feedbackData"));
				if (text.isEmpty()) throw new Fail("1001", "反馈内容为空");
				feedback.add(new String[]{a.id, decode2(r.get("userName")), company(a, r), text, now()});
				return m("code", "0", "msg", "感谢您的反馈");
			}
			case "apidata!dataRemarks":
				return m("code", "0", "msg", info.getProperty("msg"), "msg2", info.getProperty("msg2"), "result", "");
			default: break;
		}
		String co = company(a, r);
		switch (call) {
			case "apiuser!listProject2": {
				List<Object> rows = new ArrayList<>();
				for (String[] p : projects)
					if (p[0].equals(co)) rows.add(m("code", p[1], "name", p[2], "code2", p[3], "name2", p[4], "checkdata", p[5]));
				return list(rows, "1022");
			}
			case "apidata!applist": {
				List<Object> rows = new ArrayList<>();
				for (String[] ap : apps)
					if (projectOf(ap[0], co) && (r.get("project").isEmpty() || r.get("project").equals(ap[0])))
						rows.add(m("appcode", ap[1], "appname", ap[2], "appico", img("app-" + ap[1]), "sortvalue", ap[3]));
				return list(rows, "1011");
			}
			case "apidata!menulist": return list(menu(r.get("appcode")), "1011");
			case "apidata!bannerListhand": return list(banners(co, r), "1011");
			default: throw new Fail("1001", "未知接口 " + call);
		}
	}

	private boolean projectOf(String project, String company) {
		for (String[] p : projects) if (p[1].equals(project) && p[0].equals(company)) return true;
		return false;
	}

	private Map<String, Object> setPassword(Acc a, String pw, String msg) {
		if (pw.isEmpty()) throw new Fail("1001", "密码不能为空");
		a.password = pw;
		a.complex = complex(pw);
		return m("code", "0", "msg", msg);
	}

	private Map<String, Object> sms(Req r) {
		String phone = r.get("userPhone"), type = r.get("smsType");
		if (!phone.matches("1\\d{10}")) throw new Fail("1001", "手机号不正确");
		if (find(phone) == null && (type.equals("login") || type.equals("pwd"))) throw new Fail("1001", "手机号未注册");
		return m("code", "0", "msg", "验证码已发送", "sms", issueCode(phone));
	}

	/** The menu of an app (entries whose parent is its code) or of a group (its menu id); "0" = all apps' entries. */
	private List<Object> menu(String parent) {
		List<Object> rows = new ArrayList<>();
		for (String[] e : menus) {
			boolean top = menus.stream().noneMatch(x -> x[0].equals(e[1]));
			if (!(e[1].equals(parent) || parent.equals("0") && top)) continue;
			String url = e[4];
			if (!url.isEmpty() && !e[2].equals("barcode")) url = link(url).replaceFirst("(&apptype=\\w+)(&.*)$", "$2$1");
			else if (!url.isEmpty()) url = link(url); // the scan result screen fills the placeholders
			rows.add(m("menuid", e[0], "menuname", e[3], "menuimg", img("menu-" + e[0]), "menuurl", url, "menutype", e[2],
					"childcount", String.valueOf(menus.stream().filter(x -> x[1].equals(e[0])).count())));
		}
		return rows;
	}

	/** The company's banners; a banner's page opens as it is given (the ad screen fills no placeholders), so its link carries the caller's session. */
	private List<Object> banners(String company, Req r) {
		List<Object> rows = new ArrayList<>();
		for (String[] b : banners)
			if (b[0].equals(company))
				rows.add(m("banid", b[1], "bantitle", b[2], "banpath", img("banner-" + b[1]), "banurl", link(b[3], r, company)));
		return rows;
	}

	private String keep(Req r, String part, String attachTo) {
		byte[] data = r.files.get(part);
		if (data == null || data.length == 0) throw new Fail("1001", "没有收到图片");
		String fn = r.fileNames.getOrDefault(part, "");
		String name = "F" + (++seq) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
		files.put(name, data);
		String url = baseUrl() + "/files/" + name;
		if (!attachTo.isEmpty()) photos.computeIfAbsent(attachTo, k -> new ArrayList<>()).add(url);
		return url;
	}

	// ---------------------------------------------------------------- calls to "/" told apart by their parameters

	private Object root(Req r) {
		if (r.has("type")) return dict(r.get("type"));
		if (r.has("provinceid")) {
			List<Object> rows = new ArrayList<>();
			for (String[] x : master)
				if (x[0].equals("city") && x[3].equals(r.get("provinceid"))) rows.add(m("cityid", x[1], "cityname", x[2], "fatherid", x[3]));
			return list(rows, "1022");
		}
		if (r.has("token")) r.put("accesstoken", r.get("token")); // the message switches send the session as "token"
		if (!r.has("accesstoken")) return dict("province");
		Acc a = auth(r);
		if (r.has("qrcode")) { // confirms a web login whose page showed this code
			if (!qrcodes.remove(r.get("qrcode"))) throw new Fail("1001", "二维码已失效");
			return m("code", "0", "msg", "已确认登录");
		}
		if (r.has("category")) return messages(a, r);
		if (r.files.containsKey("picture")) { // a new portrait
			a.prof.put("UserAvatar", keep(r, "picture", ""));
			return m("code", "0", "UserAvatar", a.prof.get("UserAvatar"));
		}
		boolean changed = false;
		for (String[] f : PROFILE)
			if (r.has(f[0])) { a.prof.put(f[1], decode2(r.get(f[0]))); changed = true; }
		if (a.prof.containsKey("UserName")) a.name = a.prof.remove("UserName");
		if (r.has("userprovince")) {
			StringBuilder region = new StringBuilder();
			for (String k : new String[]{"province", "city"})
				for (String[] x : master) if (x[0].equals(k) && x[1].equals(a.prof.get(k))) region.append(x[2]);
			a.prof.put("Regionname", region.toString());
		}
		if (changed) return m("code", "0", "msg", "修改成功");
		for (String k : r.p.keySet()) if (!NOT_DATA.contains(k) && !k.equals("token")) throw new Fail("1001", "未知参数 " + k);
		return dict("province"); // the province list's call names nothing but the session
	}

	private Map<String, Object> dict(String kind) {
		List<Object> rows = new ArrayList<>();
		for (String[] x : master)
			if (x[0].equals(kind))
				rows.add(kind.equals("province") ? m("provinceid", x[1], "provincename", x[2]) : m("dictid", x[1], "dictname", x[2]));
		return list(rows, kind.equals("province") ? "1009" : "1022");
	}

	private Map<String, Object> messages(Acc a, Req r) {
		String cat = r.get("category"), app = r.get("appcode");
		List<Object> rows = new ArrayList<>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			String[] x = messages.get(i);
			if (!x[0].equals(cat) || !(x[1].equals("*") || x[1].equals(a.id))) continue;
			if (!app.isEmpty() && !app.equals("0") && !x[2].isEmpty() && !x[2].equals(app)
					&& apps.stream().noneMatch(p -> p[0].equals(app) && p[1].equals(x[2]))) continue; // a project's messages include its apps'
			rows.add(m("messageid", "MSG" + i, "typedataid", link(x[5]), "typedataname", x[3], "content", x[4],
					"category", x[0], "ext", link(x[5]), "datatime", x[6], "appcode", x[2]));
		}
		return list(page(rows, r), "1022");
	}

	private static List<Object> page(List<Object> rows, Req r) {
		try {
			int from = Integer.parseInt(r.get("startNum")), to = Integer.parseInt(r.get("endNum"));
			return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(Math.max(to, from), rows.size())));
		} catch (NumberFormatException e) {
			return rows;
		}
	}

	// ---------------------------------------------------------------- ERP modules (the menu URLs lead here)

	/**
	 * Module procedures are served by kind: master lists by name; "page_*" are web pages; names with "del"
	 * or "drop" delete; a GET looks up (in usererporderdata/usererpordera11 only names starting pro_get,
	 * pro_app_get, pro_z003_info do, the others save, or check when named *check*); a POST saves, and
	 * answers rows instead of a text when its name has "_list".
	 */
	private Object module(String mod, String act, Req r) {
		Acc a = auth(r);
		String co = company(a, r);
		boolean grouped = GROUPED.contains(mod);
		if (act.startsWith("page_")) return page(co, r);
		if (act.equals("upload_photo")) {
			String nbr = r.get("in_doc_from_nbr");
			if (resolve(nbr, co) == null) throw new Fail("1001", "单据 " + nbr + " 不存在");
			return done("上传成功 " + keep(r, "picture", nbr));
		}
		if (act.equals("common_send_message")) { // to accounts or employees, their ids joined by commas
			List<String> to = new ArrayList<>();
			for (String id : tokens(r.get("touserid"))) {
				Acc acc = find(id);
				String[] emp = masterRow(id);
				if (acc == null && (emp == null || !emp[0].equals("emp"))) throw new Fail("1001", "接收人不存在");
				to.add(acc != null ? acc.id : emp[1]);
			}
			if (to.isEmpty()) throw new Fail("1001", "接收人不存在");
			for (String id : to) messages.add(new String[]{"message", id, "", r.get("vparameter2"), r.get("vparameter3"), "", now().substring(0, 16)});
			return done("发送成功");
		}
		String kind = MASTER_ACTIONS.get(act);
		if (kind != null && mod.equals("usererpordera006hold") && kind.equals("part")) { // A006 part search: dataid2 "picture,length,count,name"
			Map<String, Object> out = masterList(kind, co, r);
			if (out.get("result") instanceof List) for (Object o : (List<?>) out.get("result")) {
				@SuppressWarnings("unchecked") Map<String, Object> row = (Map<String, Object>) o;
				row.put("dataimg", img("part-" + row.get("dataid")));
				row.put("dataid2", row.get("dataimg") + "," + String.valueOf(row.get("datadata")).replaceAll("\\D", "") + ",," + row.get("dataname"));
			}
			// none found: the search page (the records page, whose 筛选 narrows the parts to a record's); the screen fills only the session
			if (!(out.get("result") instanceof List)) out.put("searchurl", link("usererpordera006hold!page_search.do").replace("{blocid}", co));
			return out;
		}
		if (kind != null) return masterList(kind, co, r);
		if (mod.equals("usererpordera006hold")) return a006(act, a, co, r);
		if (mod.equals("usererporderd006hold") && D006_LABELS.containsKey(act)) return d006Labels(act, a, co, r);
		if (act.contains("del") || act.contains("drop")) return delete(co, r);
		boolean get = r.method.equals("GET");
		boolean query = !(R1_MODULES.contains(mod) && !act.matches("pro_(get|app_get|z003_info).*"));
		if (mod.equals("usererporderchuangli") && (get ? CL.containsKey(act) : act.contains("_list"))) return chuangli(act, a, co, r);
		if (get && act.equals("pro_get_lotpartinfo")) return lotPart(principal(r), co);
		if (get && act.equals("pro_get_ld_det_tag")) return ldDetTag(principal(r), co);
		if (get && FIELDS.containsKey(act)) return fields(FIELDS.get(act), principal(r), co);
		if (get && act.startsWith("pro_z003_info")) return z003(act, r.get("in_lot_no"), r.get("in_sys_code"), co);
		if (get && act.equals("pro_get_wo") && mod.equals("usererporderguangyuan")) return guangyuanOrders(principal(r), co);
		if (get && (mod.equals("usererporderzslike") || mod.equals("usererporderdonepower"))) return zslike(act, principal(r), r.get("in_lot_no2"), co);
		if (get && query) return lookup(principal(r), co, grouped, r, mod.equals("usererporderd006hold") ? act : null);
		if (get && act.contains("check")) {
			String n = r.get("in_car_num").isEmpty() ? r.get("in_lot_no") : r.get("in_car_num");
			String key = resolve(n, co);
			if (key == null) throw new Fail("1001", n.isEmpty() ? "请输入号码" : n + " 不存在");
			Map<String, String> rec = records(key, co).get(0), measured = new HashMap<>();
			for (Txn t : txns) if (t.company.equals(co) && t.refs.contains(key) && t.params.containsKey("in_lenght")) measured = t.params; // the latest count
			Map<String, Object> out = done(rec.get("_title"));
			for (String k : new String[]{"in_lenght", "in_width", "in_thick", "in_loc", "in_rmks"})
				out.put(k, measured.getOrDefault(k, k.equals("in_loc") ? rec.getOrDefault("loc", "") : ""));
			return out;
		}
		if (act.startsWith("pro_z003_save")) z003Lot(r.has("in_lot_no") ? r.get("in_lot_no") : r.get("in_data_no2"), r.has("in_wo_no") ? r.get("in_wo_no") : r.get("in_data_no1"), r.get("in_qty"));
		boolean rows = !get && act.contains("_list");
		Txn t;
		try {
			t = save(act, a, co, r, mod);
		} catch (Fail f) {
			if (rows && grouped) return ok(List.of(m("col", "msg", "value", f.getMessage())));
			throw f;
		}
		if (rows) return lookup(t.refs.get(0), co, grouped, r);
		Map<String, Object> out = done("保存成功 " + t.nbr);
		out.put("nbr", t.nbr);
		if (act.startsWith("pro_z003_save") && r.has("in_pt_part")) out.put("outqty", String.valueOf(toPick(r.get("in_wo_no"), co))); // a pick: what is left of its line
		return out;
	}

	/** The scanned number a call carries. */
	private static String principal(Req r) {
		for (String k : NUMBER_PARAMS) if (!r.get(k).isEmpty()) return r.get(k);
		return "";
	}

	private static List<String> tokens(String s) {
		List<String> l = new ArrayList<>();
		for (String t : s.split("[,|#;]+")) if (!t.isBlank()) l.add(t.trim());
		return l;
	}

	private static String first(String number) {
		List<String> t = tokens(number);
		return t.isEmpty() ? number : t.get(0);
	}

	private String[] item(String n) { for (String[] i : items) if (i[0].equals(n)) return i; return null; }

	private String[] masterRow(String n) {
		for (String[] x : master) if (x[1].equals(n) && !Set.of("province", "city", "industry").contains(x[0])) return x;
		return null;
	}

	private Txn txn(String n, String co) { for (Txn t : txns) if (t.nbr.equals(n) && t.company.equals(co)) return t; return null; }

	/** The first token of a (possibly composite) number that the data holds, or null. */
	private String resolve(String number, String co) {
		for (String t : tokens(number)) if (item(t) != null || masterRow(t) != null || txn(t, co) != null) return t;
		return null;
	}

	private static void put(Map<String, String> rec, String k, String v) { if (v != null && !v.isEmpty()) rec.put(k, v); }

	private Map<String, String> itemRec(String[] i) {
		Map<String, String> rec = new LinkedHashMap<>();
		String[] part = masterRow(i[2]);
		rec.put("_id", i[0]);
		rec.put("_title", LABEL.getOrDefault(i[1], i[1]) + " " + i[0] + " " + i[6]);
		rec.put("lot", i[0]); rec.put("kind", LABEL.getOrDefault(i[1], i[1]));
		put(rec, "part", i[2]); put(rec, "name", part == null ? "" : part[2]);
		rec.put("qty", i[3]); put(rec, "loc", i[4]); put(rec, "ref", i[5]); rec.put("status", i[6]);
		List<String> pics = photos.get(i[0]);
		if (pics != null) rec.put("pic", pics.get(pics.size() - 1));
		return rec;
	}

	private Map<String, String> txnRec(Txn t) {
		Map<String, String> rec = new LinkedHashMap<>();
		rec.put("_id", t.nbr);
		rec.put("nbr", t.nbr);
		String lot = "";
		for (String x : t.refs) if (item(x) != null) { lot = x; break; }
		rec.put("_title", "单据 " + t.nbr + " " + lot);
		rec.put("lot", lot);
		put(rec, "part", lot.isEmpty() ? "" : item(lot)[2]);
		String qty = "";
		for (String k : new String[]{"in_qty", "in_weight", "in_print_qty", "lot_qty_item"}) if (qty.isEmpty()) qty = t.params.getOrDefault(k, "").trim();
		for (int i = 0; i < t.tokens.size() && qty.isEmpty(); i++) { // else its first bare number, but a line's (a whole number between a number the data holds and another number)
			String x = t.tokens.get(i), prev = i > 0 ? t.tokens.get(i - 1) : "", next = i + 1 < t.tokens.size() ? t.tokens.get(i + 1) : "";
			boolean line = x.matches("\\d+") && (item(prev) != null || txn(prev, t.company) != null)
					&& (item(next) != null || txn(next, t.company) != null || next.matches("-?\\d+(\\.\\d+)?"));
			if (!line && x.matches("-?\\d+(\\.\\d+)?") && item(x) == null && masterRow(x) == null) qty = x;
		}
		rec.put("qty", qty);
		for (String x : t.tokens) {
			String[] mr = masterRow(x);
			if (mr != null && !rec.containsKey(mr[0]) && !mr[0].equals("part")) rec.put(mr[0], x);
		}
		rec.putIfAbsent("loc", "");
		rec.put("act", t.act); rec.put("user", t.user); rec.put("time", t.time);
		StringBuilder data = new StringBuilder();
		t.params.forEach((k, v) -> data.append(data.length() > 0 ? " " : "").append(k).append('=').append(v));
		rec.put("data", data.toString());
		List<String> pics = photos.get(t.nbr);
		if (pics != null) rec.put("pic", pics.get(pics.size() - 1));
		return rec;
	}

	/** The records for a number the data holds: itself, the items tied to it, and the saves that name it. */
	private List<Map<String, String>> records(String key, String co) {
		List<Map<String, String>> out = new ArrayList<>();
		String[] it = item(key), mr = masterRow(key);
		Txn tx = txn(key, co);
		if (tx != null) { out.add(txnRec(tx)); return out; }
		if (it != null) out.add(itemRec(it));
		else {
			Map<String, String> rec = new LinkedHashMap<>();
			rec.put("_id", mr[1]); rec.put("_title", mr[2]);
			rec.put("code", mr[1]); rec.put("name", mr[2]); rec.put("kind", LABEL.getOrDefault(mr[0], mr[0])); put(rec, "data", mr[3]);
			out.add(rec);
		}
		for (String[] i : items)
			if (!i[0].equals(key) && (tokens(i[5]).contains(key) || i[2].equals(key) || i[4].equals(key))) out.add(itemRec(i));
		for (int i = txns.size() - 1; i >= 0; i--)
			if (txns.get(i).company.equals(co) && txns.get(i).refs.contains(key)) out.add(txnRec(txns.get(i)));
		return out;
	}

	private Map<String, Object> lookup(String number, String co, boolean grouped, Req r) { return lookup(number, co, grouped, r, null); }

	/** d006act: the D006 procedure asked, whose screens read records with their own cells (null for the other modules). */
	private Map<String, Object> lookup(String number, String co, boolean grouped, Req r, String d006act) {
		List<Map<String, String>> recs;
		if (number.isEmpty()) { // no number: the saves of this company, then the open orders (D006: the saves of its procedure, as 0601's applications)
			recs = new ArrayList<>();
			for (int i = txns.size() - 1; i >= 0; i--)
				if (txns.get(i).company.equals(co) && (d006act == null || procedure(txns.get(i).act).equals(procedure(d006act.replace("_getinfo_", "_into_")))))
					recs.add(txnRec(txns.get(i)));
			if (d006act == null) for (String[] i : items) if (Set.of("wo", "so", "po").contains(i[1])) recs.add(itemRec(i));
		} else {
			String key = resolve(number, co);
			if (key == null) {
				String msg = "条码 " + first(number) + " 不存在";
				return grouped ? ok(List.of(m("col", "msg", "value", msg))) : fail("1001", msg);
			}
			recs = records(key, co);
		}
		if (d006act != null) recs.removeIf(x -> { // D006 reads the saves made through its own procedures (its labels only count as printed)
			Txn t = x.containsKey("nbr") ? txn(x.get("nbr"), co) : null;
			return t != null && (!"usererporderd006hold".equals(t.mod) || D006_LABELS.containsKey(t.act));
		});
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> rec : recs) {
			if (d006act != null) {
				Txn own = rec.containsKey("nbr") ? txn(rec.get("nbr"), co) : null; // the fields a save named (06's application)
				if (own != null) for (String f : D006_INTO.values()) for (String k : f.split(",")) put(rec, k, own.params.get(k));
				rec = d006(rec, r);
			}
			if (d006act != null && D006_PLAIN.containsKey(d006act)) {
				java.math.BigDecimal printed = java.math.BigDecimal.ZERO; // 已打印数量: the quantities of its labels
				for (Txn t : txns)
					if (t.company.equals(co) && D006_LABELS.containsKey(t.act) && t.refs.contains(rec.get("_id")) && t.params.get("in_qty").matches("\\d+(\\.\\d+)?"))
						printed = printed.add(new java.math.BigDecimal(t.params.get("in_qty")));
				rec.put("printed", printed.stripTrailingZeros().toPlainString());
				Map<String, Object> row = m("dataid", rec.get("_id"), "dataname", rec.get("_title"));
				String[] keys = D006_PLAIN.get(d006act).split(",");
				for (int n = 0; n < keys.length; n++) row.put(String.format("es_chr%02d", n + 1), rec.getOrDefault(keys[n], ""));
				rows.add(row);
			} else if (grouped) {
				Map<String, String> g = rec;
				g.forEach((k, v) -> {
					if (!k.startsWith("_")) rows.add(m("line", g.get("_id"), "dataid", g.get("_id"), "col", LABEL.getOrDefault(k, k),
							"value", v, "mean", k, "edit", k.equals("qty") ? "1" : "0", "list", "0"));
				});
			} else {
				Map<String, Object> row = m("dataid", rec.get("_id"), "dataid2", rec.getOrDefault("part", ""), "dataname", rec.get("_title"),
						"dataimg", rec.getOrDefault("pic", ""), "datadata", "", "dataurl",
						link("usererporderdata!page_data.do?dataId=" + rec.get("_id")), "col", rec.getOrDefault("kind", "单据"),
						"value", rec.getOrDefault("qty", ""), "mean", rec.containsKey("nbr") ? "nbr" : "lot", "edit", "0", "list", "0");
				StringBuilder dd = new StringBuilder();
				int n = 0;
				for (Map.Entry<String, String> e : rec.entrySet()) {
					if (e.getKey().startsWith("_")) continue;
					dd.append(dd.length() > 0 ? "|" : "").append(LABEL.getOrDefault(e.getKey(), e.getKey())).append(": ").append(e.getValue());
					if (++n <= 12) row.put(String.format("es_chr%02d", n), e.getValue());
				}
				for (n++; n <= 12; n++) row.put(String.format("es_chr%02d", n), "");
				row.put("datadata", dd.toString());
				rows.add(row);
			}
		}
		Map<String, Object> out = list(page(rows, r), "1022");
		if (!grouped && d006act == null) out.put("addurl", link("usererporderdata!page_data.do")); // a list's 新增: the page of the records
		return out;
	}

	/**
	 * A usererporderzslike lookup: the number's record one row per field (its quantity under the id the screen reads), then one
	 * row per record tied to it; with an order (in_lot_no2, a delivery's sales order) the number must be of the order's part.
	 */
	private Map<String, Object> zslike(String act, String number, String order, String co) {
		String key = resolve(number, co);
		if (key == null) throw new Fail("1001", "条码 " + first(number) + " 不存在");
		List<Object> rows = new ArrayList<>();
		List<Map<String, String>> recs = records(key, co);
		if (!order.isEmpty() && item(order) == null) throw new Fail("1001", "单号 " + order + " 不存在");
		if (!order.isEmpty() && !item(order)[2].equals(recs.get(0).getOrDefault("part", ""))) throw new Fail("1001", "条码 " + key + " 不是单号 " + order + " 的物料");
		recs.get(0).forEach((k, v) -> {
			if (!k.startsWith("_")) rows.add(m("dataid", !k.equals("qty") ? LABEL.getOrDefault(k, k) : act.contains("getlotinfo7") ? "lot_qty" : "qty", "dataname", v,
					"dataimg", Set.of("lot", "part", "name").contains(k) ? "1" : "0")); // "1": the field a list line shows
		});
		for (Map<String, String> rec : recs.subList(1, recs.size())) rows.add(m("dataid", rec.get("_id"), "dataname", rec.get("_title"), "dataimg", "0"));
		return ok(rows);
	}

	// ---------------------------------------------------------------- GuangYuan work orders and Z003 picking

	private static final List<String> GY_STEPS = List.of("pro_get_prepare", "pro_store_issue", "pro_get_production", "pro_get_complete");

	/**
	 * pro_get_wo: a row per lot of a work order (es_chr02-es_chr03), with the step its saves reached (备料 发料 生产 完工), the
	 * quantity left after its completion, where that put it, and in es_chr14 the steps it may still take ("001".."004").
	 */
	private Map<String, Object> guangyuanOrders(String n, String co) {
		List<Object> rows = new ArrayList<>();
		for (String[] wo : items)
			for (String[] lot : items) {
				if (!wo[1].equals("wo") || !lot[1].equals("lot") || !tokens(lot[5]).contains(wo[0]) || !n.isEmpty() && !n.equals(wo[0]) && !n.equals(lot[0])) continue;
				int step = 0;
				String done = "0", loc = lot[4];
				for (Txn t : txns)
					if (t.company.equals(co) && t.refs.contains(lot[0]) && GY_STEPS.contains(t.act)) {
						step = GY_STEPS.indexOf(t.act) + 1;
						for (String x : t.tokens) {
							String[] mr = masterRow(x);
							if (x.matches("\\d+(\\.\\d+)?")) done = x;
							else if (mr != null && mr[0].equals("loc")) loc = x;
						}
					}
				StringBuilder next = new StringBuilder();
				for (int k = step + 1; k <= GY_STEPS.size(); k++) next.append(next.length() > 0 ? "," : "").append("00").append(k);
				String[] pm = masterRow(lot[2]), lm = masterRow(loc);
				rows.add(m("dataid", lot[0], "dataname", wo[0], "es_chr01", wo[0], "es_chr02", wo[0], "es_chr03", lot[0], "es_chr04", lot[2],
						"es_chr05", pm[2], "es_chr06", pm[3], "es_chr07", lot[9], "es_chr08", "", "es_chr09", lot[6],
						"es_chr10", step == 0 ? "未开始" : List.of("备料", "发料", "生产", "完工").get(step - 1), "es_chr11", lot[3],
						"es_chr12", new java.math.BigDecimal(lot[3]).subtract(new java.math.BigDecimal(done)).stripTrailingZeros().toPlainString(),
						"es_chr13", "", "es_chr14", next.toString(), "es_chr15", loc, "es_chr16", lm == null ? "" : lm[2]));
			}
		return list(rows, "1022");
	}

	/**
	 * pro_z003_info_1: an order's line to pick (part, name, spec, where it is kept, the stock of its lots, the order quantity,
	 * what is left to pick, the part's picture); pro_z003_info_2: a lot of the order's part (order = in_sys_code).
	 */
	private Map<String, Object> z003(String act, String n, String order, String co) {
		String[] it = item(n);
		if (act.equals("pro_z003_info_1")) {
			if (it == null || !Set.of("wo", "so", "po").contains(it[1])) throw new Fail("1001", "单号 " + n + " 不存在");
			int stock = 0;
			for (String[] i : items) if (i[1].equals("lot") && i[2].equals(it[2])) stock += Integer.parseInt(i[3]);
			String[] pm = masterRow(it[2]);
			return ok(List.of(m("dataid", n, "es_chr01", n, "es_chr02", "1", "es_chr03", it[2], "es_chr04", pm[2], "es_chr05", pm[3],
					"es_chr06", it[4], "es_chr07", String.valueOf(stock), "es_chr08", it[3], "es_chr09", String.valueOf(toPick(n, co)),
					"es_chr10", img("part-" + it[2]))));
		}
		z003Lot(n, order, "");
		String[] pm = masterRow(it[2]);
		return ok(List.of(m("dataid", n, "es_chr03", it[2], "es_chr04", pm[2], "es_chr05", pm[3], "es_chr06", img("part-" + it[2]), "es_chr07", n)));
	}

	/** A Z003 pick or lookup names an order the data holds and a lot of its part (and a quantity, when it gives one). */
	private void z003Lot(String lot, String order, String qty) {
		String[] o = item(order), l = item(lot);
		if (o == null) throw new Fail("1001", order.isEmpty() ? "请先扫描单号" : "单号 " + order + " 不存在");
		if (l == null || !l[1].equals("lot")) throw new Fail("1001", "条码 " + lot + " 不存在");
		if (!l[2].equals(o[2])) throw new Fail("1001", "条码 " + lot + " 不是单号 " + order + " 的物料");
		if (!qty.isEmpty() && !qty.matches("\\d+(\\.\\d+)?")) throw new Fail("1001", "数量 " + qty + " 不正确");
	}

	/** What is left to pick for an order: its quantity less what its picks took (a pick without a quantity takes its lot's). */
	private long toPick(String order, String co) {
		double left = Double.parseDouble(item(order)[3]);
		for (Txn t : txns)
			if (t.company.equals(co) && t.act.startsWith("pro_z003_save") && t.refs.contains(order)) {
				String lot = t.params.containsKey("in_lot_no") ? t.params.get("in_lot_no") : t.params.get("in_data_no2");
				left -= Double.parseDouble(t.params.containsKey("in_qty") ? t.params.get("in_qty") : item(lot)[3]);
			}
		return Math.max(0, Math.round(left));
	}

	/**
	 * pro_get_lotpartinfo (the packing upload): the number's part, its order (the number, or the order a lot names), the order's
	 * quantity, the number's stock, the stock of the order's lots no packing upload has allocated yet, and what of the order
	 * is not allocated yet.
	 */
	private Map<String, Object> lotPart(String number, String co) {
		String key = resolve(number, co);
		if (key == null) return ok(List.of(m("col", "msg", "value", number.isEmpty() ? "请输入号码" : "条码 " + first(number) + " 不存在")));
		String[] it = item(key), order = orderOf(key, Set.of("wo", "so", "po"));
		if (order == null) return ok(List.of(m("col", "msg", "value", "条码 " + key + " 没有订单")));
		int stock = 0, free = 0, allocated = 0;
		for (String[] l : items) {
			if (!l[1].equals("lot") || !tokens(l[5]).contains(order[0])) continue;
			int q = Integer.parseInt(l[3]);
			if (txns.stream().anyMatch(t -> t.company.equals(co) && t.act.equals("pro_trpacking_save") && t.refs.contains(l[0]))) allocated += q;
			else free += q;
			stock += q;
		}
		return ok(List.of(m("dataid", key, "dataname", itemRec(it).get("_title"), "es_chr01", it[2], "es_chr02", order[0], "es_chr03", order[3],
				"es_chr04", it == order ? String.valueOf(stock) : it[3], "es_chr05", String.valueOf(free),
				"es_chr06", String.valueOf(Math.max(0, Integer.parseInt(order[3]) - allocated)))));
	}

	/**
	 * pro_get_ld_det_tag: a row per lot of the number (a lot, or the lots of a part or an order): its part, name, spec and unit,
	 * its location and the location's name, the lot, its reference (the pallet it is on) and quantity; then the part's stock,
	 * demand (sales orders) and what is on its way (purchase orders).
	 */
	private Map<String, Object> ldDetTag(String number, String co) {
		String key = resolve(number, co);
		if (key == null) throw new Fail("1001", number.isEmpty() ? "请先扫描条码" : "条码 " + first(number) + " 不存在");
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> rec : records(key, co)) {
			String[] l = item(rec.get("_id"));
			if (l == null || !l[1].equals("lot")) continue;
			String[] pm = masterRow(l[2]), lm = masterRow(l[4]);
			String pallet = "";
			for (String x : tokens(l[5])) if (item(x) != null && item(x)[1].equals("pallet")) pallet = x;
			int[] sum = new int[3]; // stock, demand, on the way
			for (String[] i : items) if (i[2].equals(l[2]) && List.of("lot", "so", "po").contains(i[1])) sum[List.of("lot", "so", "po").indexOf(i[1])] += Integer.parseInt(i[3]);
			rows.add(m("es_chr01", l[2], "es_chr02", pm[2], "es_chr03", pm[3], "es_chr04", pm[4], "es_chr05", l[4], "es_chr06", lm == null ? "" : lm[2],
					"es_chr07", l[0], "es_chr08", pallet, "es_chr09", l[3], "es_chr10", String.valueOf(sum[0]), "es_chr11", String.valueOf(sum[1]),
					"es_chr12", String.valueOf(sum[2])));
		}
		return list(rows, "1022");
	}

	/** The route of a number's work order (the number, or the order a lot names): the operations whose extra names the order's part. */
	private List<String[]> route(String number) {
		List<String[]> ops = new ArrayList<>();
		String[] wo = orderOf(first(number), Set.of("wo"));
		if (wo != null) for (String[] op : master) if (op[0].equals("opm") && tokens(op[3]).contains(wo[2])) ops.add(op);
		return ops;
	}

	/** The order of a number the data holds: the number itself, else the first order its references name, of the kinds given (or null). */
	private String[] orderOf(String number, Set<String> kinds) {
		String[] it = item(number);
		for (String x : it == null ? List.<String>of() : tokens(it[0] + "," + it[5])) if (item(x) != null && kinds.contains(item(x)[1])) return item(x);
		return null;
	}

	/** A number's standard process: the first operation of its route that no save naming it has reported, else the route's last. */
	private String stdOp(String key, String co) {
		List<String[]> ops = route(key);
		for (String[] op : ops)
			if (txns.stream().noneMatch(t -> t.company.equals(co) && t.refs.contains(key) && t.tokens.contains(op[1]))) return op[1];
		return ops.isEmpty() ? "" : ops.get(ops.size() - 1)[1];
	}

	/** A FIELDS procedure's answer: the scanned record's fields, then each further record (see FIELDS). */
	private Map<String, Object> fields(String spec, String number, String co) {
		String key = resolve(number, co);
		if (key == null) return ok(List.of(m("col", "msg", "value", number.isEmpty() ? "请输入号码" : "条码 " + first(number) + " 不存在")));
		String[] part = (spec + " ").split("\\|");
		String detail = part.length > 1 ? part[1].trim() : "";
		List<Object> rows = new ArrayList<>();
		List<Map<String, String>> recs = records(key, co);
		for (int i = 0; i < recs.size(); i++) {
			Map<String, String> rec = recs.get(i);
			if (i == 0 && !part[0].isBlank()) {
				if (spec.contains(":stdop")) rec.put("stdop", rec.containsKey("opm") ? rec.get("opm") : stdOp(key, co)); // a save: the process it reported
				for (String f : part[0].trim().split(" ")) addField(rows, f, rec, "");
				continue;
			}
			Map<String, Object> title = m("col", rec.getOrDefault("kind", "单据"), "value", rec.get("_title"), "mean", "", "edit", "0", "type", "");
			rows.add(title);
			for (String f : detail.isEmpty() ? new String[0] : detail.split(" "))
				if (f.startsWith("es_chr")) title.put(f.substring(0, f.indexOf(':')), value(f.substring(f.indexOf(':') + 1), rec));
				else addField(rows, f, rec, "d");
		}
		return ok(rows);
	}

	private void addField(List<Object> rows, String f, Map<String, String> rec, String type) {
		String mean = f.substring(0, f.indexOf(':')), src = f.substring(f.indexOf(':') + 1).replace("*", "");
		boolean edit = f.endsWith("*");
		String v = value(src, rec);
		if (!v.isEmpty() || edit)
			rows.add(m("col", LABEL.getOrDefault(src.replace("@", "").replace("_id", "nbr"), mean), "value", v, "mean", mean,
					"edit", edit ? "1" : "0", "type", type));
	}

	private String value(String src, Map<String, String> rec) {
		if (!src.startsWith("@")) return rec.getOrDefault(src, "");
		String id = rec.getOrDefault(src.substring(1), "");
		String[] mr = masterRow(id);
		return mr == null ? "" : id + "," + mr[2];
	}

	/**
	 * A record as the D006 screens read it: master cells as "id,name" under their D006 names ("," until picked), the
	 * line, the lot as lot_no, the part's spec, who asked for it, the pickup notice text and the part's picture.
	 */
	private Map<String, String> d006(Map<String, String> rec, Req r) {
		Map<String, String> out = new LinkedHashMap<>();
		rec.forEach((k, v) -> {
			String[] mr = masterRow(v);
			boolean cell = mr != null && mr[0].equals(k) && !k.equals("part");
			out.put(D006_KIND.getOrDefault(k, k), cell ? v + "," + mr[2] : v);
		});
		for (String c : D006_CELLS) out.putIfAbsent(c, c.equals("rmks") || c.equals("message") || c.equals("pic") ? "" : ","); // "," = not picked
		if (out.get("nbr").equals(",")) out.put("nbr", rec.get("_id"));
		if (out.get("line").equals(",")) out.put("line", "1");
		out.put("lot_no", rec.getOrDefault("lot", ""));
		String part = rec.getOrDefault("part", "");
		String[] pm = masterRow(part);
		if (pm != null) {
			out.put("spec", pm[3]);
			out.put("message", "物料 " + part + " " + pm[2] + " 已到仓库，请尽快领取");
			if (out.get("pic").isEmpty()) out.put("pic", img("part-" + part));
		}
		Acc by = find(rec.containsKey("user") ? rec.get("user") : r.get("userId"));
		if (by != null) out.put("requester", by.id + "," + by.name);
		return out;
	}

	/** D006 labels: a row a copy of each number asked, with the quantity asked; each label is kept, counting as printed (已打印数量). */
	private Map<String, Object> d006Labels(String act, Acc a, String co, Req r) {
		int[] at = D006_LABELS.get(act);
		String[] keys = D006_PLAIN.get(act).split(",");
		List<Object> rows = new ArrayList<>();
		for (String row : principal(r).split(";")) {
			String[] f = (row + ",,,,").split("[,|]", -1);
			String key = resolve(f[at[0]], co);
			if (key == null) return ok(List.of(m("col", "msg", "value", f[at[0]].isBlank() ? "请先扫描条码" : "条码 " + f[at[0]].trim() + " 不存在")));
			Map<String, String> rec = d006(records(key, co).get(0), r);
			rec.put("qty", f[at[1]].trim());
			for (int c = Math.max(1, Integer.parseInt("0" + f[at[2]].replaceAll("\\D", ""))); c > 0; c--) {
				Txn t = new Txn();
				t.nbr = "T" + (10000 + ++txnSeq); t.company = co; t.user = a.id; t.time = now(); t.act = act; t.mod = "usererporderd006hold";
				t.params = new LinkedHashMap<>(Map.of("in_qty", rec.get("qty"))); t.tokens = new ArrayList<>(List.of(key)); t.refs = new ArrayList<>(List.of(key));
				txns.add(t);
				Map<String, Object> label = m("dataid", rec.get("_id"), "dataname", rec.get("_title"));
				for (int n = 0; n < keys.length; n++) label.put(String.format("es_chr%02d", n + 1), rec.getOrDefault(keys[n], ""));
				rows.add(label);
			}
		}
		return list(rows, "1022");
	}

	// ---------------------------------------------------------------- ChuangLi (现场作业): field rows or es_chr rows by procedure

	/**
	 * ChuangLi lookups: "MEAN:key" rows for the number's record ("+": also in the screen's list line), then a row per save
	 * naming it; or after "|" the record keys of es_chr01, es_chr02 ... one row per lot of the number (an order: its lots;
	 * "last" = the latest save naming it). A "_list" save answers a label a copy of what it saved (keys by save, else "label").
	 */
	private static final Map<String, String> CL = new HashMap<>();
	static {
		String wo = "WO:_id PART:part NAME:name QTY:qty STATUS:status";
		String[] c = {"1", "LOT:_id PART:part+ NAME:name+ QTY:qty VD:ref LOC:loc", "3", wo, "5", "OS:_id PART:part NAME:name QTY:qty STATUS:status",
				"7", wo, "8", wo, "9", "WO:_id PART:part NAME:name QTY:qty JQ:mch ACT:act", "2", "|key,lot,part,name,last,qty", "4", "|key,lot,name,qty,last",
				"6", "|key,lot,name,qty,last", "10", "|lot,name,last", "11", "|lot,name,qty,last", "12", "|lot", "13", "|lot,name,last,qty",
				"15", "|lot,part,name,qty,status", "16", "|_id,name,spec,_id,last", "17", "|lot,name,last", "18", "|key,lot,name,last"};
		for (int i = 0; i < c.length; i += 2) CL.put((c[i].matches("1[12]") ? "pro_app_getlotinf" : "pro_app_getlotinfo") + c[i] + "_c2", c[i + 1]);
		CL.put("label", "|nbr,mch,ref,part,name,spec,wo,qty,time,mch");
		String[] l = {"02", "|nbr,mch,ref,part,name,spec,time,wo,-,-,qty,mould", "07", "|nbr,part,name,spec,qty,-,-,time,ref,mould",
				"08", "|nbr,time,wo,part,name,spec,qty", "09", "|nbr,mch,wo,part,name,time", "11", "|nbr,part,name,spec,qty,-,-,time,ref,mould",
				"12", "|wo,in_date,part,name,spec,in_pt_cz,nbr,qty,ref", "14", "|nbr,time,wo,part,name,spec,qty,ref,mch", "15", "|nbr,mch,user,time"};
		for (int i = 0; i < l.length; i += 2) CL.put("pro_add_list_sc" + l[i] + "_c2", l[i + 1]);
	}

	private Map<String, Object> chuangli(String act, Acc a, String co, Req r) {
		List<Object> rows = new ArrayList<>();
		List<Map<String, String>> recs = new ArrayList<>();
		String spec;
		if (r.method.equals("GET")) {
			String n = principal(r), key = resolve(n, co);
			if (key == null) throw new Fail("1001", n.isEmpty() ? "请先扫描条码" : "条码 " + first(n) + " 不存在");
			spec = CL.get(act);
			for (Map<String, String> rec : records(key, co)) if (recs.isEmpty() || !spec.startsWith("|") || txn(rec.get("_id"), co) == null) recs.add(rec);
			if (recs.size() > 1 && spec.startsWith("|") && item(key) != null && !item(key)[1].equals("lot")) recs.remove(0); // an order: its lots
			for (Map<String, String> rec : recs) rec.put("key", key);
		} else { // a label a copy (in_print_qty), each its own save
			for (int c = Math.max(1, Integer.parseInt("0" + r.get("in_print_qty").replaceAll("\\D", ""))); c > 0; c--) {
				Txn t = save(act, a, co, r, "usererporderchuangli");
				Map<String, String> rec = txnRec(t);
				t.params.forEach(rec::putIfAbsent); // and what the screen sent (in_date, in_pt_cz ...)
				String wo = t.refs.get(0);
				for (String x : t.refs) if (item(x) != null && Set.of("wo", "so", "po").contains(item(x)[1])) { wo = x; break; } // the order it names
				String[] it = item(wo);
				rec.put("wo", wo);
				rec.put("ref", it == null ? "" : it[5]);
				if (rec.get("qty").isEmpty()) { // a total slip: what the slips it names hold
					java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
					for (String x : tokens(r.get("in_wo_no"))) {
						String k = resolve(x, co), q = k == null ? "" : records(k, co).get(0).getOrDefault("qty", "");
						if (q.matches("-?\\d+(\\.\\d+)?")) sum = sum.add(new java.math.BigDecimal(q));
					}
					rec.put("qty", sum.stripTrailingZeros().toPlainString());
				}
				recs.add(rec);
			}
			spec = CL.getOrDefault(act, CL.get("label"));
		}
		for (Map<String, String> rec : recs) {
			String[] pm = masterRow(rec.getOrDefault("part", ""));
			rec.put("spec", pm == null ? "" : pm[3]);
			rec.putIfAbsent("name", pm == null ? "" : pm[2]);
			rec.putIfAbsent("last", "");
			for (Txn t : txns) if (t.company.equals(co) && t.refs.contains(rec.get("_id"))) rec.put("last", t.nbr);
		}
		if (spec.startsWith("|")) {
			String[] keys = spec.substring(1).split(",");
			for (Map<String, String> rec : recs) {
				Map<String, Object> row = m("dataid", rec.get("_id"), "dataname", rec.get("_title"), "col", "", "value", "");
				for (int i = 0; i < keys.length; i++) row.put(String.format("es_chr%02d", i + 1), rec.getOrDefault(keys[i], ""));
				rows.add(row);
			}
		} else {
			for (String f : spec.split(" ")) {
				String mean = f.substring(0, f.indexOf(':')), k = f.substring(f.indexOf(':') + 1).replace("+", "");
				rows.add(m("col", LABEL.getOrDefault(k.replace("_id", "nbr"), k), "value", recs.get(0).getOrDefault(k, ""), "mean", mean,
						"list", f.endsWith("+") ? "1" : "0", "edit", "0"));
			}
			for (Map<String, String> rec : recs.subList(1, recs.size())) rows.add(m("col", rec.getOrDefault("kind", "单据"), "value", rec.get("_title"), "mean", "", "list", "0"));
		}
		return ok(rows);
	}

	// ---------------------------------------------------------------- A006 (profile warehouse): plain rows, es_chrNN by procedure

	/** Where each A006 procedure puts a record's fields: es_chr01, es_chr02, ... ("-" leaves a place empty). */
	private static final Map<String, String> A006_ROWS = Map.of(
			"scan", "key,-,surfacename,weight,loc,qty,length,part,name,lot,pic,surface,-,title,-,-,-,part,lot,ref,line,-,-",
			"label", "-,-,part,name,surfacename,qty,length,locname,-,-,-,title,lot,-,-,-,-,-,lot",
			"pro_get_scan_04", "-,-,-,-,key,time,line,part,-,-,qty,-,surfacename",
			"pro_get_scan_05", "key,time,lot,weight,qty",
			"pro_get_scan_06", "-,-,-,key,-,time,line,ref,part,name,qty",
			"pro_get_scan_09", "-,-,key,line,part,-,-,-,-,surfacename,time,-,qty,qty",
			"pro_get_sod", "-,-,-,-,surface,surfacename,qty,-,-,time,part,part,name,length,pic",
			"pro_get_locinfo", "-,-,-,-,-,-,loc,locname");
	/** The fields of the receipts' composites, in order. */
	private static final Map<String, String> A006_INTO = Map.of("pro_into_tr_rctini", "part,surface,length,loc,weight,qty",
			"pro_into_rct_unplan", "part,surface,length,loc,weight,qty,reason", "pro_into_rct_print", "part,surface,length,loc,qty,copies");

	/**
	 * A006 procedures: pro_into_* receive new bundles (a save per label) and answer their labels; pro_get_locinfo
	 * finds where a part (and surface) is kept; other GETs look a number up (scan_05/09 list the lots of an order,
	 * scan_08 the bundles of a part at a location); a POST saves, answering rows when its name has "_list".
	 */
	private Map<String, Object> a006(String act, Acc a, String co, Req r) {
		String n = principal(r);
		String[] f = (n + ",,,,,,,").split(",", -1);
		String layout = A006_ROWS.containsKey(act) ? act : "scan";
		List<Map<String, String>> recs = new ArrayList<>();
		String into = A006_INTO.get(act);
		if (into != null || act.equals("pro_get_locinfo") || act.equals("pro_get_scan_08")) {
			String[][] need = {{"part", f[0], "型号"}, {"surface", f[1], "表面"}, {"loc", act.equals("pro_get_locinfo") ? "" : f[3], "库位"}};
			for (String[] x : need) {
				String[] mr = masterRow(x[1]);
				if ((!x[1].isEmpty() || into != null) && (mr == null || !mr[0].equals(x[0])))
					return ok(List.of(m("col", "msg", "value", x[2] + " " + x[1] + " 不存在")));
			}
		}
		if (into != null) { // one bundle per label
			String[] names = into.split(",");
			Map<String, String> pv = new LinkedHashMap<>();
			for (int i = 0; i < names.length; i++) pv.put(names[i], f[i].trim());
			int copies = pv.containsKey("copies") ? Math.max(1, Integer.parseInt("0" + pv.get("copies").replaceAll("\\D", ""))) : 1;
			for (int i = 0; i < copies; i++) {
				Txn t = new Txn();
				t.nbr = "T" + (10000 + ++txnSeq); t.company = co; t.user = a.id; t.time = now(); t.act = act;
				t.params = pv; t.tokens = tokens(n); t.refs = new ArrayList<>();
				txns.add(t);
				recs.add(a006Rec(txnRec(t), co));
			}
			layout = act.equals("pro_into_rct_unplan") ? "scan" : "label";
		} else if (act.equals("pro_get_locinfo") || act.equals("pro_get_scan_08")) { // the lots and bundles of a part
			for (String[] i : items) if (i[1].equals("lot")) recs.add(a006Rec(itemRec(i), co));
			for (Txn t : txns) if (t.company.equals(co) && t.params.containsKey("part")) recs.add(a006Rec(txnRec(t), co));
			recs.removeIf(x -> !x.getOrDefault("part", "").equals(f[0].trim()) || !f[1].trim().isEmpty() && !x.get("surface").isEmpty() && !x.get("surface").equals(f[1].trim())
					|| act.equals("pro_get_scan_08") && !f[3].trim().isEmpty() && !x.get("loc").equals(f[3].trim()));
			Collections.reverse(recs); // the latest first
		} else if (r.method.equals("GET")) {
			String key = resolve(n, co);
			if (key == null) return ok(List.of(m("col", "msg", "value", n.isEmpty() ? "请先扫描条码" : "条码 " + first(n) + " 不存在")));
			for (Map<String, String> rec : records(key, co)) recs.add(a006Rec(rec, co));
			if (act.equals("pro_get_scan_05") || act.equals("pro_get_scan_09")) recs.removeIf(x -> x.get("_id").equals(key) || item(x.get("_id")) == null); // an order's lots
			else recs.subList(1, recs.size()).clear(); // the number itself
			for (int i = 0; i < recs.size(); i++) { recs.get(i).put("key", key); recs.get(i).put("line", String.valueOf(i + 1)); }
		} else {
			List<String> refs = new ArrayList<>(), toks = Arrays.asList(n.trim().split("[-/,|#;\\s]+")); // "lot-weight", "reason/lots"
			for (String t : toks) if ((item(t) != null || txn(t, co) != null) && !refs.contains(t)) refs.add(t);
			if (refs.isEmpty()) throw new Fail("1001", n.isEmpty() ? "请先扫描条码" : "条码 " + first(n) + " 不存在");
			Txn t = new Txn();
			t.nbr = "T" + (10000 + ++txnSeq); t.company = co; t.user = a.id; t.time = now(); t.act = act;
			t.params = new LinkedHashMap<>(); r.p.forEach((k, v) -> { if (!NOT_DATA.contains(k)) t.params.put(k, v); });
			t.tokens = toks; t.refs = refs;
			txns.add(t);
			if (!act.contains("_list")) { Map<String, Object> out = done("保存成功 " + t.nbr); out.put("nbr", t.nbr); return out; }
			// a "_list" save makes a package of the lots it names (a count splits one off, a location combines them there)
			Map<String, String> from = a006Rec(records(refs.get(0), co).get(0), co), pv = new LinkedHashMap<>();
			for (String k : new String[]{"part", "surface", "length", "weight", "loc"}) pv.put(k, from.getOrDefault(k, ""));
			String count = null;
			int sum = 0;
			for (String tok : t.tokens) {
				String[] mr = masterRow(tok);
				if (mr != null && mr[0].equals("loc")) pv.put("loc", tok);
				else if (tok.matches("\\d+")) count = tok;
			}
			for (String x : refs) sum += Integer.parseInt("0" + a006Rec(records(x, co).get(0), co).getOrDefault("qty", "").replaceAll("\\D", ""));
			pv.put("qty", count != null ? count : String.valueOf(sum));
			Txn b = new Txn();
			b.nbr = "T" + (10000 + ++txnSeq); b.company = co; b.user = a.id; b.time = now(); b.act = act;
			b.params = pv; b.tokens = new ArrayList<>(pv.values()); b.refs = new ArrayList<>();
			txns.add(b);
			recs.add(a006Rec(txnRec(b), co));
		}
		List<Object> rows = new ArrayList<>();
		String[] at = A006_ROWS.get(layout).split(",");
		for (Map<String, String> rec : recs) {
			Map<String, Object> row = m("dataid", rec.get("_id"), "dataname", rec.get("_title"), "dataimg", rec.getOrDefault("pic", ""), "col", "", "value", "");
			for (int i = 0; i < at.length; i++) row.put(String.format("es_chr%02d", i + 1), rec.getOrDefault(at[i], ""));
			rows.add(row);
		}
		return list(rows, "1022");
	}

	/** A lot or a bundle as the A006 screens show it: its part, surface and location named, at the location its latest save gave it. */
	private Map<String, String> a006Rec(Map<String, String> rec, String co) {
		Map<String, String> x = new HashMap<>(rec);
		String id = rec.get("_id");
		Txn own = txn(id, co);
		if (own != null && own.params.containsKey("part")) { x.putAll(own.params); x.put("lot", id); }
		String[] it = item(id);
		if (it != null) { put(x, "weight", it[7]); put(x, "surface", it[8]); put(x, "length", it[9]); }
		for (Txn t : txns)
			if (t.company.equals(co) && t.refs.contains(id))
				for (String tok : t.tokens) { String[] mr = masterRow(tok); if (mr != null && mr[0].equals("loc")) x.put("loc", tok); }
		String[] p = masterRow(x.getOrDefault("part", "")), s = masterRow(x.getOrDefault("surface", "")), l = masterRow(x.getOrDefault("loc", ""));
		x.putIfAbsent("lot", id);
		x.put("name", p == null ? "" : p[2]);
		x.put("title", p == null ? x.getOrDefault("_title", "") : p[2] + " " + p[3]);
		x.put("surfacename", s == null ? "" : s[2]);
		x.put("locname", l == null ? "" : l[2]);
		x.putIfAbsent("surface", "");
		x.putIfAbsent("loc", "");
		return x;
	}

	private Map<String, Object> masterList(String kind, String co, Req r) {
		List<String[]> src = new ArrayList<>();
		if (kind.equals("user")) {
			for (Acc o : accounts.values()) if (!o.deleted && !LocalDate.now().isAfter(o.expires) && o.companies.contains(co)) src.add(new String[]{"user", o.id, o.name, o.phone});
		} else for (String[] x : master) if (x[0].equals(kind)) src.add(x);
		String search = r.get("searchdata").toLowerCase(), op = r.get("n_std_op"), type = r.get("dataId");
		String lot = r.get("in_lot_no");
		String[] lotItem = lot.isEmpty() ? null : item(lot);
		List<String[]> route = kind.equals("opm") && r.has("in_wo_no") ? route(r.get("in_wo_no")) : null; // pro_get_wr_route: the route of the number's order
		List<Object> rows = new ArrayList<>();
		for (String[] x : src) {
			if (!search.isEmpty() && !(x[1] + " " + x[2]).toLowerCase().contains(search)) continue;
			if (kind.equals("emp") && !op.isEmpty() && !x[3].equals(op)) continue;
			if (kind.equals("pbm") && !type.isEmpty() && !x[3].equals(type)) continue;
			if (route != null && !route.contains(x)) continue;
			if (!lot.isEmpty() && kind.equals("part") && !x[1].equals(lotItem == null ? lot : lotItem[2])) continue; // a part number or a lot's part
			String[] pj = kind.equals("pbm") ? masterRow(x[3]) : null; // a problem carries its project type, as "id,name"
			rows.add(m("dataid", x[1], "dataid2", x[1], "dataname", x[2], "dataimg", "", "datadata", x[3],
					"dataurl", pj != null ? pj[1] + "," + pj[2] : ""));
		}
		Map<String, Object> out = list(page(rows, r), "1022");
		out.put("total", String.valueOf(rows.size()));
		out.put("pagetitle", "选择" + LABEL.getOrDefault(kind, kind));
		return out;
	}

	/** Procedures that confirm the labels a print run made: each label they name keeps what it saved. */
	private static final Set<String> CONFIRMS = Set.of("pro_add_tr_mstr1_c2", "pro_add_tr_mstr3_c2");

	/** A procedure less its _1/_2 variant (D006 06's list saves an application back through _2). */
	private static String procedure(String act) { return act.replaceFirst("_\\d$", ""); }

	/**
	 * A save. Its rows are those of the first number it carries (";"-joined, in chuangli "|"; a label print's own new lot aside),
	 * each row's code checked as the lookups check it: rows refused leave the others saved, and the refusal names the kept
	 * rows' 1-based positions in sYesData, the last first, as the screens take them off their lists one at a time.
	 */
	private Txn save(String act, Acc a, String co, Req r, String mod) {
		Map<String, String> pv = new LinkedHashMap<>();
		r.p.forEach((k, v) -> { if (!NOT_DATA.contains(k)) pv.put(k, v); });
		boolean label = "usererporderchuangli".equals(mod) && act.contains("_list");
		String pk = null, refused = null, sep = "usererporderchuangli".equals(mod) ? "|" : ";";
		for (String k : NUMBER_PARAMS) if (pk == null && !r.get(k).isEmpty() && !(label && k.equals("in_lot_no"))) pk = k;
		List<String> kept = new ArrayList<>(), yes = new ArrayList<>();
		if (pk != null) {
			String[] rows = pv.get(pk).split(Pattern.quote(sep), -1);
			for (int i = 0; i < rows.length; i++)
				if (resolve(rows[i], co) != null) { kept.add(rows[i]); yes.add(0, String.valueOf(i + 1)); }
				else if (refused == null) refused = rows[i].isBlank() ? "请先扫描条码" : "条码 " + first(rows[i]) + " 不存在";
			if (kept.isEmpty()) throw new Fail("1001", refused);
			pv.put(pk, String.join(sep, kept));
			if (D006_INTO.containsKey(act)) { // its first row's fields by name
				String[] names = D006_INTO.get(act).split(","), f = (kept.get(0) + ",,,,,,,").split(",", -1);
				for (int i = 0; i < names.length; i++) pv.put(names[i], f[i].trim());
			}
		}
		List<String> toks = new ArrayList<>();
		for (String v : pv.values()) toks.addAll(tokens(v));
		List<String> refs = new ArrayList<>();
		for (String t : toks) if ((item(t) != null || txn(t, co) != null) && !refs.contains(t)) refs.add(t);
		if (refs.isEmpty()) {
			String n = principal(r);
			throw new Fail("1001", n.isEmpty() ? "请先扫描条码" : "条码 " + first(n) + " 不存在");
		}
		Txn t = label || pk == null ? null : txn(first(pv.get(pk)), co); // naming a saved number updates that save (a label print makes new ones)
		if (t != null && CONFIRMS.contains(act)) {
			for (String x : toks) {
				Txn l = txn(x, co);
				if (l != null) { pv.forEach(l.params::putIfAbsent); l.act = act; l.user = a.id; l.time = now(); }
			}
		} else {
			if (t != null && !procedure(t.act).equals(procedure(act))) t = null; // only its own procedure updates a save
			if (t == null) {
				t = new Txn();
				t.nbr = "T" + (10000 + ++txnSeq);
				t.company = co;
				t.mod = mod;
				t.params = new LinkedHashMap<>();
				t.tokens = new ArrayList<>();
				txns.add(t);
			} else {
				refs.remove(t.nbr);
				if (refs.isEmpty()) refs = t.refs;
			}
			t.params.putAll(pv); // an update adds to what the save holds
			toks.addAll(t.tokens);
			t.user = a.id; t.time = now(); t.act = act; t.tokens = toks; t.refs = refs;
			if (r.files.containsKey("picture")) keep(r, "picture", t.nbr);
		}
		if (refused != null) {
			Fail f = new Fail("1001", refused);
			f.yes = String.join(",", yes);
			throw f;
		}
		return t;
	}

	private Map<String, Object> delete(String co, Req r) {
		List<String> targets = new ArrayList<>(tokens(r.get("in_wo_no")));
		targets.addAll(tokens(r.get("in_lot_no")));
		String car = r.get("in_car_num");
		if (targets.isEmpty() && car.isEmpty()) throw new Fail("1001", "请先扫描条码");
		int n = 0;
		for (Iterator<Txn> it = txns.iterator(); it.hasNext(); ) {
			Txn t = it.next();
			if (!t.company.equals(co)) continue;
			boolean hit = targets.isEmpty() ? t.tokens.contains(car)
					: targets.contains(t.nbr) || (!Collections.disjoint(targets, t.refs) && (car.isEmpty() || t.tokens.contains(car)));
			if (hit) { it.remove(); n++; }
		}
		if (n == 0) throw new Fail("1001", "没有可删除的记录");
		return done("已删除 " + n + " 条");
	}

	/**
	 * The web pages (datahtml, zslike08, mwscen102, list taps): the records for the number asked (an order's page asked for one
	 * of its lots, in_lotno: the order, then that lot's records), as HTML; each link carries the caller's session.
	 */
	private String page(String co, Req r) {
		String n = "";
		for (String k : new String[]{"dataId", "in_wo_no", "in_lotno", "in_lot_no"}) if (n.isEmpty()) n = r.get(k);
		StringBuilder h = new StringBuilder();
		String key = n.isEmpty() ? null : resolve(n, co);
		if (!n.isEmpty() && key == null) h.append("<p class=\"msg\">条码 ").append(esc(n)).append(" 不存在</p>");
		List<Map<String, String>> recs = key != null ? records(key, co) : new ArrayList<>();
		String lot = r.get("in_lotno");
		if (key != null && !lot.isEmpty() && !lot.equals(n)) {
			boolean of = recs.stream().anyMatch(x -> x.get("_id").equals(lot));
			recs = new ArrayList<>(recs.subList(0, 1));
			if (of) recs.addAll(records(lot, co));
			else h.append("<p class=\"msg\">条码 ").append(esc(lot)).append(" 不是 ").append(esc(key)).append(" 的条码</p>");
		}
		if (n.isEmpty()) for (int i = txns.size() - 1; i >= 0; i--) if (txns.get(i).company.equals(co)) recs.add(txnRec(txns.get(i)));
		if (n.isEmpty()) for (String[] i : items) if (Set.of("wo", "so", "po").contains(i[1])) recs.add(itemRec(i)); // then the open orders
		for (Map<String, String> rec : recs) {
			String open = link("usererporderdata!page_data.do?dataId=" + rec.get("_id"), r, co); // a row opens its record's page through the app's bridge
			h.append("<h3 onclick=\"yongandroid.runOnAndroidJavaScript('").append(esc(open)).append("')\">")
					.append(esc(rec.get("_title"))).append("</h3><table>");
			rec.forEach((k, v) -> {
				if (!k.startsWith("_")) h.append("<tr><th>").append(LABEL.getOrDefault(k, k)).append("</th><td>").append(esc(v)).append("</td></tr>");
			});
			h.append("</table>");
			String id = rec.get("_id"), pic = rec.getOrDefault("pic", rec.containsKey("part") ? img("part-" + rec.get("part")) : "");
			h.append("<p>").append(call("1#" + link("usererporderdata!pro_get_scan_list.do", r, co) + "&in_lot_no=" + id + "#" + id, "列表"))
					.append(call("yonghtmlitem#" + link("usererporderdata!page_data.do?dataId=" + id, r, co), "详情"))
					.append(call("search#in_lot_no," + id + "#", "筛选")).append(call("datacopy#" + id, "复制"));
			if (!pic.isEmpty()) h.append("<img src=\"").append(esc(pic)).append("\" onclick=\"yongandroid.runOnAndroidJavaScript('bigshowimg#").append(esc(pic)).append("')\">");
			h.append("</p>");
		}
		if (recs.isEmpty() && n.isEmpty()) h.append("<p>暂无记录</p>");
		return page(n.isEmpty() ? "记录" : n, h.toString());
	}

	/** A page's link that hands its call to the app's bridge: "1#list#toast", "yonghtmlitem#url", "search#name,value#", "datacopy#text", each screen acting on those it knows. */
	private static String call(String arg, String text) {
		return "<a onclick=\"yongandroid.runOnAndroidJavaScript('" + esc(arg) + "')\">" + text + "</a> ";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	/** A small placeholder picture (banners, icons, avatars), its colour taken from its name. */
	private static byte[] png(String path) {
		BufferedImage im = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(path.hashCode() & 0xffffff);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) im.setRGB(x, y, (x + y) % 16 < 2 ? Color.WHITE.getRGB() : c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
		return out.toByteArray();
	}

	/** A tiny JSON writer (maps, lists, strings, numbers, null). */
	static final class Json {
		static String write(Object o) { StringBuilder b = new StringBuilder(); write(o, b); return b.toString(); }

		private static void write(Object o, StringBuilder b) {
			if (o == null) b.append("null");
			else if (o instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (!first) b.append(',');
					first = false;
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
				}
				b.append('}');
			} else if (o instanceof Collection) {
				b.append('[');
				boolean first = true;
				for (Object x : (Collection<?>) o) { if (!first) b.append(','); first = false; write(x, b); }
				b.append(']');
			} else if (o instanceof Number || o instanceof Boolean) b.append(o);
			else {
				b.append('"');
				for (char c : o.toString().toCharArray()) {
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
				b.append('"');
			}
		}
	}
}
