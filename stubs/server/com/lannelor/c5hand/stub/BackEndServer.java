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

	/** A refused call: its code and text go back to the app. */
	static final class Fail extends RuntimeException {
		final String code;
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
		String nbr, company, user, time, act;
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
	private static final Map<String, String> LABEL = new HashMap<>();
	private static final String[][] PROFILE = {{"userName", "UserName"}, {"titles", "Titles"}, {"userSex", "UserSex"},
			{"demand", "Demand"}, {"experience", "Experience"}, {"interest", "Interest"}, {"industryCode", "IndustryCode"},
			{"industryName", "IndustryName"}, {"userShow", "UserShow"}, {"provide", "Provide"}, {"usercompany", "UserCompany"},
			{"userprovince", "province"}, {"usercity", "city"}, {"userarea", "area"}};
	static {
		String[] m = {"pro_get_loc_mstr", "loc", "pro_get_loc", "loc", "pro_get_emp_mstr", "emp", "pro_get_user_mstr", "user",
				"pro_get_dept_mstr", "dept", "pro_get_opm_mstr", "opm", "pro_get_wr_route", "opm", "pro_get_mch_mstr", "mch",
				"pro_get_pt_part_old", "part", "pro_get_pt_part", "part", "pro_get_pt_mstr", "part", "pro_get_colctrl_1", "ptcat",
				"pro_get_parkinglot", "parking", "pro_get_rjct_mstr", "rjct", "pro_get_abnormal_type_d4", "rjct",
				"pro_get_cost_obj", "costobj", "pro_get_pj_type", "pjtype", "pro_get_pbm_num", "pbm", "pro_get_surface_mstr", "surface"};
		for (int i = 0; i < m.length; i += 2) MASTER_ACTIONS.put(m[i], m[i + 1]);
		String[] l = {"nbr", "单号", "lot", "条码", "kind", "类型", "part", "物料", "name", "名称", "qty", "数量", "loc", "库位",
				"ref", "关联", "status", "状态", "dept", "部门", "emp", "员工", "opm", "工序", "mch", "机台", "mould", "模具",
				"parking", "车位", "rjct", "不良原因", "act", "作业", "user", "操作人", "time", "时间", "data", "内容", "pic", "图片",
				"code", "编号", "wo", "工单", "so", "销售单", "po", "采购单", "pallet", "栈板", "car", "车辆", "ptcat", "物料类别",
				"costobj", "成本对象", "pjtype", "项目类型", "pbm", "问题", "surface", "表面"};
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
	private final Set<String> qrcodes = new HashSet<>();
	private final List<Txn> txns = new ArrayList<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, List<String>> photos = new HashMap<>(); // number -> picture URLs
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
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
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
			Req r = parse(ex);
			synchronized (this) { out = dispatch(ex.getRequestURI().getPath(), r); }
		} catch (Fail f) {
			out = fail(f.code, f.getMessage());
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
				"CompanyId", c[0], "CompanyName", c[1], "CompanyList", String.join(",", validCompanies(a)),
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
		return c;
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
			case "apidata!bannerListhand": return list(banners(co), "1011");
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
			else if (!url.isEmpty()) url = baseUrl() + "/erp/" + url;
			rows.add(m("menuid", e[0], "menuname", e[3], "menuimg", img("menu-" + e[0]), "menuurl", url, "menutype", e[2]));
		}
		return rows;
	}

	private List<Object> banners(String company) {
		List<Object> rows = new ArrayList<>();
		for (String[] b : banners)
			if (b[0].equals(company))
				rows.add(m("banid", b[1], "bantitle", b[2], "banpath", img("banner-" + b[1]), "banurl", link(b[3])));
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
		if (!r.has("accesstoken")) return dict("province");
		Acc a = auth(r);
		if (r.has("qrcode")) { // confirms a web login whose page showed this code
			if (!qrcodes.remove(r.get("qrcode"))) throw new Fail("1001", "二维码已失效");
			return m("code", "0", "msg", "已确认登录");
		}
		if (r.has("category")) return messages(a, r);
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
		return changed ? m("code", "0", "msg", "修改成功") : dict("province");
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
			if (!app.isEmpty() && !app.equals("0") && !x[2].isEmpty() && !x[2].equals(app)) continue;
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
		if (act.equals("common_send_message")) {
			Acc to = find(r.get("touserid"));
			if (to == null) throw new Fail("1001", "接收人不存在");
			messages.add(new String[]{"message", to.id, "", r.get("vparameter2"), r.get("vparameter3"), "", now().substring(0, 16)});
			return done("发送成功");
		}
		String kind = MASTER_ACTIONS.get(act);
		if (kind != null) return masterList(kind, co, r);
		if (act.contains("del") || act.contains("drop")) return delete(co, r);
		boolean get = r.method.equals("GET");
		boolean query = !(R1_MODULES.contains(mod) && !act.matches("pro_(get|app_get|z003_info).*"));
		if (get && query) return lookup(principal(r), co, grouped, r);
		if (get && act.contains("check")) {
			String n = r.get("in_car_num").isEmpty() ? r.get("in_lot_no") : r.get("in_car_num");
			String key = resolve(n, co);
			if (key == null) throw new Fail("1001", n.isEmpty() ? "请输入号码" : n + " 不存在");
			return done(records(key, co).get(0).get("_title"));
		}
		boolean rows = !get && act.contains("_list");
		Txn t;
		try {
			t = save(act, a, co, r);
		} catch (Fail f) {
			if (rows && grouped) return ok(List.of(m("col", "msg", "value", f.getMessage())));
			throw f;
		}
		if (rows) return lookup(t.refs.get(0), co, grouped, r);
		Map<String, Object> out = done("保存成功 " + t.nbr);
		out.put("nbr", t.nbr);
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
		for (String x : t.tokens) if (qty.isEmpty() && x.matches("-?\\d+(\\.\\d+)?") && item(x) == null && masterRow(x) == null) qty = x;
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

	private Map<String, Object> lookup(String number, String co, boolean grouped, Req r) {
		List<Map<String, String>> recs;
		if (number.isEmpty()) { // no number: the saves of this company, then the open orders
			recs = new ArrayList<>();
			for (int i = txns.size() - 1; i >= 0; i--) if (txns.get(i).company.equals(co)) recs.add(txnRec(txns.get(i)));
			for (String[] i : items) if (Set.of("wo", "so", "po").contains(i[1])) recs.add(itemRec(i));
		} else {
			String key = resolve(number, co);
			if (key == null) {
				String msg = "条码 " + first(number) + " 不存在";
				return grouped ? ok(List.of(m("col", "msg", "value", msg))) : fail("1001", msg);
			}
			recs = records(key, co);
		}
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> rec : recs) {
			if (grouped) {
				rec.forEach((k, v) -> {
					if (!k.startsWith("_")) rows.add(m("line", rec.get("_id"), "dataid", rec.get("_id"), "col", LABEL.getOrDefault(k, k),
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
		return list(page(rows, r), "1022");
	}

	private Map<String, Object> masterList(String kind, String co, Req r) {
		List<String[]> src = new ArrayList<>();
		if (kind.equals("user")) {
			for (Acc o : accounts.values()) if (!o.deleted && !LocalDate.now().isAfter(o.expires) && o.companies.contains(co)) src.add(new String[]{"user", o.id, o.name, o.phone});
		} else for (String[] x : master) if (x[0].equals(kind)) src.add(x);
		String search = r.get("searchdata").toLowerCase(), op = r.get("n_std_op"), type = r.get("dataId");
		String[] lotItem = r.get("in_lot_no").isEmpty() ? null : item(r.get("in_lot_no"));
		List<Object> rows = new ArrayList<>();
		for (String[] x : src) {
			if (!search.isEmpty() && !(x[1] + " " + x[2]).toLowerCase().contains(search)) continue;
			if (kind.equals("emp") && !op.isEmpty() && !x[3].equals(op)) continue;
			if (kind.equals("pbm") && !type.isEmpty() && !x[3].equals(type)) continue;
			if (lotItem != null && kind.equals("part") && !x[1].equals(lotItem[2])) continue;
			rows.add(m("dataid", x[1], "dataid2", x[1], "dataname", x[2], "dataimg", "", "datadata", x[3],
					"dataurl", kind.equals("pbm") ? link("usererporderdata!page_data.do?dataId=" + x[1]) : ""));
		}
		Map<String, Object> out = list(page(rows, r), "1022");
		out.put("total", String.valueOf(rows.size()));
		out.put("pagetitle", "选择" + LABEL.getOrDefault(kind, kind));
		return out;
	}

	private Txn save(String act, Acc a, String co, Req r) {
		Map<String, String> pv = new LinkedHashMap<>();
		r.p.forEach((k, v) -> { if (!NOT_DATA.contains(k)) pv.put(k, v); });
		List<String> toks = new ArrayList<>();
		for (String v : pv.values()) toks.addAll(tokens(v));
		List<String> refs = new ArrayList<>();
		for (String t : toks) if ((item(t) != null || txn(t, co) != null) && !refs.contains(t)) refs.add(t);
		if (refs.isEmpty()) {
			String n = principal(r);
			throw new Fail("1001", n.isEmpty() ? "请先扫描条码" : "条码 " + first(n) + " 不存在");
		}
		Txn t = txn(first(principal(r)), co); // naming a saved number updates that save
		if (t == null) {
			t = new Txn();
			t.nbr = "T" + (10000 + ++txnSeq);
			t.company = co;
			txns.add(t);
		} else {
			refs.remove(t.nbr);
			if (refs.isEmpty()) refs = t.refs;
		}
		t.user = a.id; t.time = now(); t.act = act; t.params = pv; t.tokens = toks; t.refs = refs;
		if (r.files.containsKey("picture")) keep(r, "picture", t.nbr);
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

	/** The web pages (datahtml, zslike08, mwscen102, list taps): the records for the number asked, as HTML. */
	private String page(String co, Req r) {
		String n = "";
		for (String k : new String[]{"dataId", "in_wo_no", "in_lotno", "in_lot_no"}) if (n.isEmpty()) n = r.get(k);
		StringBuilder h = new StringBuilder();
		String key = n.isEmpty() ? null : resolve(n, co);
		if (!n.isEmpty() && key == null) h.append("<p class=\"msg\">条码 ").append(esc(n)).append(" 不存在</p>");
		List<Map<String, String>> recs = key != null ? records(key, co) : new ArrayList<>();
		if (n.isEmpty()) for (int i = txns.size() - 1; i >= 0; i--) if (txns.get(i).company.equals(co)) recs.add(txnRec(txns.get(i)));
		for (Map<String, String> rec : recs) {
			h.append("<h3>").append(esc(rec.get("_title"))).append("</h3><table>");
			rec.forEach((k, v) -> {
				if (!k.startsWith("_")) h.append("<tr><th>").append(LABEL.getOrDefault(k, k)).append("</th><td>").append(esc(v)).append("</td></tr>");
			});
			h.append("</table>");
		}
		if (recs.isEmpty() && n.isEmpty()) h.append("<p>暂无记录</p>");
		return page(n.isEmpty() ? "记录" : n, h.toString());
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
