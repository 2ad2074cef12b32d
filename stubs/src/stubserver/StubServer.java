/*
 * StubServer: the small working replacement for the app's trading server (port 8055) and quote
 * server (port 8041), listening on 127.0.0.1 only. All state is in memory, seeded from the data
 * file named by the system property stub.data (default stubs/data.json); replies are the JSON of
 * the app's bean classes. README.md says how to start it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final ZoneId Z = ZoneId.systemDefault();
	static HttpServer trade, quote;
	static Data d;
	static long t0, mid; // when the state was loaded and the start of that day, Unix seconds
	static int seq;

	static class Data { List<Acct> accounts; List<Inst> items; List<Notice> notices; transient List<Order> orders = new ArrayList<>(); }
	static class Notice { int id; String title, add_time, remark; }
	static class Hold { String code; int amount, frozen; double cost; }
	static class Rec { String code, at, method, address, consignee; int dir, amount, ago, status; double price, cash; }
	static class Acct {
		int id; String username, passwd, name, account, mobile, email; double cash, frozen;
		List<Hold> holdings = new ArrayList<>();
		List<Rec> trades = new ArrayList<>(), cashlog = new ArrayList<>(), deliveries = new ArrayList<>();
		transient List<Map<String, Object>> deals = new ArrayList<>(), cashs = new ArrayList<>(), jiaoge = new ArrayList<>();
	}
	static class Inst {
		String code, name, intro; double pre, last; long shares; double[][] bid, ask;
		transient double last0; transient List<Fill> fills = new ArrayList<>();
	}
	static class Fill { long t; double p; int v, dir; }
	static class Order { int id, dir, amount, left, state; long t; double price; Acct a; Inst in; }
	/** A refusal: its message becomes the reply's msg. */
	static class No extends RuntimeException { No(String msg) { super(msg); } }

	public static void main(String[] args) {
		start();
		System.out.println("StubServer: trading http://127.0.0.1:8055/, quotes http://127.0.0.1:8041/");
	}

	/** Starts both servers the first time; every call reloads the state from the seed data. */
	public static synchronized void start() {
		try {
			if (trade == null) {
				trade = HttpServer.create(new InetSocketAddress("127.0.0.1", 8055), 0);
				trade.createContext("/", x -> serve(x, true));
				quote = HttpServer.create(new InetSocketAddress("127.0.0.1", 8041), 0);
				quote.createContext("/", x -> serve(x, false));
				trade.start();
				quote.start();
			}
			try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/data.json")), StandardCharsets.UTF_8)) {
				d = GSON.fromJson(r, Data.class);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		t0 = now();
		mid = day(LocalDate.now());
		seq = 100;
		for (Inst in : d.items) in.last0 = in.last;
		for (Acct a : d.accounts) {
			for (Rec r : a.trades) a.deals.add(deal(inst(r.code), r.dir, r.price, r.amount, ++seq, r.price, r.amount, ago(r)));
			for (Rec r : a.cashlog) a.cashs.add(cashRec(a, r.dir, r.cash, ago(r)));
			for (Rec r : a.deliveries) a.jiaoge.add(m("stock_id", r.code, "amount", r.amount, "method", r.method, "add_date", ago(r),
					"address", r.address, "consignee", r.consignee, "status", r.status));
		}
	}

	static void serve(HttpExchange x, boolean trading) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(p, x.getRequestURI().getRawQuery());
		form(p, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
		Object r;
		synchronized (StubServer.class) {
			try {
				r = trading ? trade(path, p) : hq(path, host == null ? "127.0.0.1:8041" : host);
			} catch (No e) {
				r = fail(e.getMessage());
			} catch (RuntimeException e) {
				r = fail("参数错误");
			}
		}
		int code = r == null ? 404 : 200;
		if (r == null) r = fail("接口不存在");
		byte[] b = (r instanceof String ? (String) r : GSON.toJson(r)).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", (r instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
		x.sendResponseHeaders(code, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- trading, port 8055

	static Object trade(String path, Map<String, String> p) {
		long now = now(), today = day(LocalDate.now());
		switch (path) {
			case "/api/v1/stock/up-to-the-minute": {
				List<Object> l = new ArrayList<>();
				for (Inst in : d.items) l.add(dapan(in));
				return ok("", l);
			}
			case "/api/v1/ad":
				return ok("", d.notices);
			case "/api/v1/user/login": {
				Acct a = null;
				for (Acct x : d.accounts) if (x.username.equals(p.get("username"))) a = x;
				no(a == null, "用户不存在");
				no(!a.passwd.equalsIgnoreCase(p.get("passwd")), "密码错误");
				return ok("登录成功", m("id", a.id, "cate_id", 1, "name", a.name, "account", a.account, "mobile", a.mobile,
						"email", a.email, "loginTime", now, "is_update", 0));
			}
			case "/api/v1/order/repeal": {
				Acct a = acct(p.get("stockholder_id"));
				Order o = null;
				for (Order x : d.orders) if (String.valueOf(x.id).equals(p.get("id")) && x.a == a) o = x;
				no(o == null, "委托不存在");
				no(o.state != 0, "该委托不能撤单");
				if (o.dir == 0) a.frozen = r2(a.frozen - o.left * o.price);
				else hold(a, o.in.code, false).frozen -= o.left;
				o.state = 1;
				return ok("撤单成功", null);
			}
		}
		Acct a = p.get("id") == null ? null : acct(p.get("id"));
		switch (path) {
			case "/api/v1/user/update_passwd":
				no(!a.passwd.equalsIgnoreCase(p.get("old_passwd")), "原密码错误");
				no(p.get("new_passwd") == null || p.get("new_passwd").isEmpty(), "新密码不能为空");
				a.passwd = p.get("new_passwd");
				return ok("密码修改成功", null);
			case "/api/v1/customer/item": {
				double mv = 0;
				List<Object> l = new ArrayList<>();
				for (Hold h : a.holdings) {
					Inst in = inst(h.code);
					mv += h.amount * in.last;
					l.add(m("stock_id", h.code, "name", in.name, "profits_per", f2((in.last - h.cost) / h.cost * 100), "costprice", r2(h.cost),
							"latest", in.last, "total", "" + h.amount, "amount_usable", "" + (h.amount - h.frozen),
							"amount_freeze", "" + h.frozen, "stock_value", r2(h.amount * in.last)));
				}
				return ok("", m("cash", m("bankroll", r2(a.cash), "bankroll_usable", r2(a.cash - a.frozen), "stock_fee", r2(mv),
						"total", r2(a.cash + mv)), "stock", l));
			}
			case "/api/v1/item/buy":
			case "/api/v1/item/sell": {
				boolean buy = path.endsWith("buy");
				String k = buy ? "buy_" : "sell_";
				Inst in = inst(p.get("item_id"));
				int n = Integer.parseInt(p.get(k + "amount"));
				double pr = Double.parseDouble(p.get(k + "price"));
				no(n <= 0, "委托数量必须大于0");
				no(pr <= 0, "委托价格必须大于0");
				no(pr > up(in) + 1e-9 || pr < down(in) - 1e-9, "价格必须在涨停和跌停价之间");
				Hold h = hold(a, in.code, false);
				if (buy) {
					no(n * pr > a.cash - a.frozen + 1e-9, "可用资金不足");
					a.frozen = r2(a.frozen + n * pr);
				} else {
					no(h == null || h.amount - h.frozen < n, "可用持仓不足");
					h.frozen += n;
				}
				Order o = new Order();
				o.id = ++seq; o.dir = buy ? 0 : 1; o.amount = o.left = n; o.t = now; o.price = pr; o.a = a; o.in = in;
				d.orders.add(o);
				double best = (buy ? in.ask : in.bid)[0][0];
				if (buy ? pr < best : pr > best) return ok("委托成功，等待成交", null);
				fill(o, best, now);
				return ok("委托成功，已成交", null);
			}
			case "/api/v1/order/today":
			case "/api/v1/order/repeal_list": {
				List<Object> l = new ArrayList<>();
				for (int i = d.orders.size() - 1; i >= 0; i--) {
					Order o = d.orders.get(i);
					if (o.a == a && (path.endsWith("today") ? o.t >= today : o.state == 0))
						l.add(m("id", "" + o.id, "stock_id", o.in.code, "direction", o.dir, "remain", "" + o.left,
								"commission_price", f2(o.price), "commission_amount", "" + o.amount, "add_time", o.t, "state", o.state, "name", o.in.name));
				}
				return ok("", l);
			}
			case "/api/v1/trade/today":
				return ok("", range(a.deals, "trade_time", today, day(LocalDate.now().plusDays(1))));
			case "/api/v1/trade/history":
				return ok("", range(a.deals, "trade_time", day(p.get("start_date")), day(LocalDate.parse(p.get("end_date")).plusDays(1))));
			case "/api/v2/cash/history":
				return ok("", range(a.cashs, "add_time", day(p.get("start_date")), day(LocalDate.parse(p.get("end_date")).plusDays(1))));
			case "/api/v1/delivery/history":
				return ok("", range(a.jiaoge, "add_date", Long.MIN_VALUE, Long.MAX_VALUE));
			case "/api/v2/account/transfer": {
				double c = Double.parseDouble(p.get("cash"));
				no(c <= 0, "出金金额必须大于0");
				no(c > a.cash - a.frozen + 1e-9, "可用资金不足");
				a.cash = r2(a.cash - c);
				a.cashs.add(cashRec(a, 1, c, now));
				return ok("出金申请成功", null);
			}
			case "/api/v1/stock/delivery": {
				Inst in = inst(p.get("stock_id"));
				int n = Integer.parseInt(p.get("amount"));
				no(n <= 0 || n % 20 != 0, "交割数量必须是20的整数倍");
				Hold h = hold(a, in.code, false);
				no(h == null || h.amount - h.frozen < n, "可用持仓不足");
				h.frozen += n;
				a.jiaoge.add(m("stock_id", in.code, "amount", n, "method", p.get("method"), "add_date", day(p.get("add_date")),
						"address", p.get("address"), "consignee", p.get("consignee"), "status", 0));
				return ok("交割申请成功", null);
			}
		}
		return null;
	}

	/** Fills what is left of the order at price pr: cash, holding, last price, fills and trades change. */
	static void fill(Order o, double pr, long t) {
		Acct a = o.a;
		Inst in = o.in;
		int n = o.left;
		Hold h = hold(a, in.code, true);
		if (o.dir == 0) {
			a.frozen = r2(a.frozen - n * o.price);
			a.cash = r2(a.cash - n * pr);
			h.cost = (h.cost * h.amount + n * pr) / (h.amount + n);
			h.amount += n;
		} else {
			h.frozen -= n;
			h.amount -= n;
			a.cash = r2(a.cash + n * pr);
			if (h.amount == 0) a.holdings.remove(h);
		}
		o.left = 0;
		o.state = 2;
		in.last = pr;
		Fill f = new Fill();
		f.t = t; f.p = pr; f.v = n; f.dir = o.dir;
		in.fills.add(f);
		a.deals.add(deal(in, o.dir, pr, n, o.id, o.price, o.amount, t));
	}

	static Map<String, Object> deal(Inst in, int dir, double pr, int n, int order, double orderPrice, int orderAmount, long t) {
		return m("trade_time", "" + t, "deal_price", pr, "dealed_value", r2(pr * n), "name", in.name, "commission", "" + order,
				"dealed_amount", "" + n, "order_amount", "" + orderAmount, "order_price", f2(orderPrice), "trade_no", "" + (++seq),
				"stock_id", in.code, "direction", dir);
	}

	static Map<String, Object> cashRec(Acct a, int dir, double c, long t) {
		return m("id", ++seq, "direction", dir, "cash", r2(c), "account", a.account, "add_time", t, "status", 1, "is_offline", 0);
	}

	/** The records whose time field k lies in [from, to), newest first. */
	static List<Map<String, Object>> range(List<Map<String, Object>> l, String k, long from, long to) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (int i = l.size() - 1; i >= 0; i--) {
			Map<String, Object> e = l.get(i);
			long t = Long.parseLong(e.get(k).toString());
			if (t >= from && t < to) r.add(e);
		}
		r.sort(Comparator.comparingLong(e -> -Long.parseLong(e.get(k).toString())));
		return r;
	}

	// ---------------------------------------------------------------- quotes, port 8041

	static Object hq(String path, String host) {
		String[] s = path.split("/");
		if (s.length == 3 && s[1].equals("page")) {
			Inst in = inst(s[2]);
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + in.name + "</title></head><body><h3>" + in.name + "（" + in.code
					+ "）</h3><p>昨收 " + f2(in.pre) + "，最新 " + f2(in.last) + "，涨停 " + f2(up(in)) + "，跌停 " + f2(down(in)) + "</p><p>" + in.intro
					+ "</p></body></html>";
		}
		if (s.length < 4 || !s[1].equals("api")) return null;
		Inst in = inst(s[3]);
		switch (s[2]) {
			case "timeline": return ok("", timeline(in, LocalDate.parse(s[4])));
			case "histogram": return ok("", bars(in, Integer.parseInt(s[4])));
			case "dealdetail": return ok("", detail(in, s.length > 4 ? Math.min(100, Integer.parseInt(s[4])) : 20));
			case "stockinfo": return ok("", "http://" + host + "/page/" + in.code);
		}
		return null;
	}

	/** The up-to-the-minute row (DapanInfo) of one instrument, from today's series and fills. */
	static Map<String, Object> dapan(Inst in) {
		List<Map<String, Object>> tl = timeline(in, LocalDate.now());
		double open = tl.isEmpty() ? in.last : (Double) tl.get(0).get("price"), hi = in.last, lo = in.last, vol = 0, amt = 0, fv = 0, sells = 0;
		for (Map<String, Object> e : tl) {
			double pr = (Double) e.get("price");
			int v = (Integer) e.get("vol");
			hi = Math.max(hi, pr);
			lo = Math.min(lo, pr);
			vol += v;
			amt += pr * v;
		}
		for (Fill f : in.fills) {
			fv += f.v;
			if (f.dir == 1) sells += f.v;
		}
		double bids = 0, asks = 0, nei = Math.round((vol - fv) / 2) + sells;
		Map<String, Object> r = m("main_1", 1, "main_3", in.code, "main_4", in.name, "main_5", in.pre, "main_6", open, "main_7", hi,
				"main_8", lo, "main_9", in.last, "main_10", vol, "main_11", r2(amt), "main_18", nei, "main_19", vol - nei,
				"main_22", r2(in.last - in.pre), "main_23", r2((hi - lo) / in.pre * 100), "main_24", r2((in.last - in.pre) / in.pre * 100));
		for (int i = 0; i < 5; i++) {
			r.put("extend_" + (i + 1), in.bid[i][0]);
			r.put("extend_" + (i + 6), in.bid[i][1]);
			r.put("extend_" + (i + 11), in.ask[i][0]);
			r.put("extend_" + (i + 16), in.ask[i][1]);
			bids += in.bid[i][1];
			asks += in.ask[i][1];
		}
		r.putAll(m("main_25", r2((bids - asks) / (bids + asks) * 100), "main_26", bids - asks,
				"main_27", r2(vol / Math.max(1, (now() - day(LocalDate.now())) / 60.0) / 110), "extend_22", up(in), "extend_23", down(in),
				"extend_24", r2(vol / in.shares * 100), "extend_27", in.shares, "index_6", r2(amt)));
		return r;
	}

	/** The day's points (TimeInfo), one every 4 minutes, the last one at the current time. */
	static List<Map<String, Object>> timeline(Inst in, LocalDate date) {
		List<Map<String, Object>> l = new ArrayList<>();
		long now = now(), s = day(date);
		double vol = 0, amt = 0;
		for (int k = 1; k <= 360 && s + 240L * (k - 1) < now; k++) {
			long e = s + 240L * k, t = Math.min(e, now);
			int v = 0;
			for (long mm = (e - 240) / 60; mm < t / 60; mm++) if (mm * 60 + 60 <= t0) v += vm(in, mm);
			for (Fill f : in.fills) if (f.t > e - 240 && f.t <= t) v += f.v;
			double pr = px(in, t);
			vol += v;
			amt += pr * v;
			l.add(m("time", DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond(e).atZone(Z)), "price", pr,
					"averagePrice", vol > 0 ? r2(amt / vol) : pr, "vol", v));
		}
		return l;
	}

	/** 100 K-line bars (KLineInfo) of the period, newest first: 2-6 minute bars, 8 day, 9 week, 10 month. */
	static List<Object> bars(Inst in, int period) {
		no(period < 2 || period > 10 || period == 7, "周期错误");
		List<Object> l = new ArrayList<>();
		long now = now();
		LocalDate td = LocalDate.now();
		for (int i = 0; i < 100; i++) {
			long s, e;
			if (period <= 6) {
				long len = new int[]{1, 5, 15, 30, 60}[period - 2] * 60L;
				s = Math.floorDiv(now, len) * len - i * len;
				e = s + len;
			} else {
				LocalDate a = period == 8 ? td.minusDays(i) : period == 9 ? td.with(DayOfWeek.MONDAY).minusWeeks(i) : td.withDayOfMonth(1).minusMonths(i);
				s = day(a);
				e = day(period == 8 ? a.plusDays(1) : period == 9 ? a.plusWeeks(1) : a.plusMonths(1));
			}
			long end = Math.min(e, now);
			double o = px(in, s), c = px(in, end), hi = Math.max(o, c), lo = Math.min(o, c), v = 0;
			for (int j = 1; j < 24; j++) {
				long t = s + (end - s) * j / 24;
				double x = px(in, t);
				hi = Math.max(hi, x);
				lo = Math.min(lo, x);
				if (t < t0) v += vm(in, t / 60) * (end - s) / 60.0 / 23;
			}
			for (Fill f : in.fills) {
				if (f.t < s || f.t >= e) continue;
				hi = Math.max(hi, f.p);
				lo = Math.min(lo, f.p);
				v += f.v;
			}
			l.add(m("time", s, "open", o, "high", hi, "low", lo, "close", c, "vol", Math.round(v)));
		}
		return l;
	}

	/** The last n fills (MingxiInfo), newest first: the session's real fills, then the series' ticks before it. */
	static List<Object> detail(Inst in, int n) {
		List<Object> l = new ArrayList<>();
		for (int i = in.fills.size() - 1; i >= 0 && l.size() < n; i--) {
			Fill f = in.fills.get(i);
			l.add(m("price", f.p, "vol", f.v, "direction", f.dir, "time", f.t));
		}
		long s = in.code.hashCode();
		for (long k = t0 / 60 - 1; l.size() < n; k--) {
			long t = k * 60 + (long) (h(k, s + 3) * 60);
			l.add(m("price", px(in, t), "vol", 1 + (int) (h(k, s + 5) * 99), "direction", h(k, s + 9) < .5 ? 0 : 1, "time", t));
		}
		return l;
	}

	/**
	 * The price at time t. Before the load it is a deterministic series of the instrument that
	 * closes the previous day at the previous close and reaches the seeded last price at the load;
	 * from then on it is the price of the latest fill.
	 */
	static double px(Inst in, long t) {
		if (t >= t0) {
			double p = in.last0;
			for (Fill f : in.fills) if (f.t <= t) p = f.p;
			return p;
		}
		double r = t <= mid ? 0 : (double) (t - mid) / Math.max(1, t0 - mid), am = a(in, mid);
		return r2(in.pre * (1 + a(in, t) - am - (a(in, t0) - am) * r) + (in.last0 - in.pre) * r);
	}

	/** The series' relative move: slow waves plus a little smooth noise, from a seed per instrument. */
	static double a(Inst in, long t) {
		long s = in.code.hashCode(), k = Math.floorDiv(t, 60);
		double f = (t - k * 60) / 60.0;
		return .12 * Math.sin(2 * Math.PI * t / (86400 * 61.0) + s % 7) + .04 * Math.sin(2 * Math.PI * t / (86400 * 9.0) + s % 5)
				+ .01 * Math.sin(2 * Math.PI * t / 18000.0 + s % 3) + .008 * (h(k, s) * (1 - f) + h(k + 1, s) * f - .5);
	}

	/** The series' volume in one minute. */
	static int vm(Inst in, long minute) {
		return 20 + (int) (h(minute, in.code.hashCode() + 7) * 180);
	}

	/** A hash of (k, s) in [0, 1). */
	static double h(long k, long s) {
		long x = k * 0x9E3779B97F4A7C15L + s;
		x = (x ^ (x >>> 33)) * 0xff51afd7ed558ccdL;
		x = (x ^ (x >>> 33)) * 0xc4ceb9fe1a85ec53L;
		return ((x ^ (x >>> 33)) >>> 11) * 0x1.0p-53;
	}

	// ---------------------------------------------------------------- helpers

	static Acct acct(String id) {
		for (Acct a : d.accounts) if (String.valueOf(a.id).equals(id)) return a;
		throw new No("用户不存在");
	}

	static Inst inst(String code) {
		for (Inst in : d.items) if (in.code.equals(code)) return in;
		throw new No("产品不存在");
	}

	static Hold hold(Acct a, String code, boolean create) {
		for (Hold h : a.holdings) if (h.code.equals(code)) return h;
		if (!create) return null;
		Hold h = new Hold();
		h.code = code;
		a.holdings.add(h);
		return h;
	}

	static double up(Inst in) { return r2(in.pre * 1.1); }
	static double down(Inst in) { return r2(in.pre * 0.9); }
	static void no(boolean refused, String msg) { if (refused) throw new No(msg); }
	static long now() { return System.currentTimeMillis() / 1000; }
	static long day(LocalDate date) { return date.atStartOfDay(Z).toEpochSecond(); }
	static long day(String date) { return day(LocalDate.parse(date)); }
	static long ago(Rec r) { return LocalDate.now().minusDays(r.ago).atTime(LocalTime.parse(r.at == null ? "00:00" : r.at)).atZone(Z).toEpochSecond(); }
	static double r2(double x) { return Math.round(x * 100) / 100.0; }
	static String f2(double x) { return String.format(Locale.ROOT, "%.2f", x); }
	static Map<String, Object> ok(String msg, Object infor) { return m("success", true, "msg", msg, "infor", infor); }
	static Map<String, Object> fail(String msg) { return m("success", false, "msg", msg); }

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}
}
