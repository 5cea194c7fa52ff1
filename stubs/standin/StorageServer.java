package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (http://host:port/WanFuJinAn/*.action and the image paths), which cannot
 * be had. Serves every path the app calls from state in memory: the catalogue comes from
 * stubs/standin/seed.json (read relative to the working directory), everything users create comes from
 * the calls themselves. SMS codes are printed on the console and readable through {@link #codeFor};
 * pay calls ask {@link Billing}, so an order is paid only after a test called Billing.markPaid(orderNo).
 */
public final class StorageServer
{
	static class User
	{
		long id;
		String userName, mobile, idCard = "", headPhoto = "";
		int integral;
		transient String password, cid;
		transient double balance;
	}

	static class Address
	{
		long id;
		String contact, mobile, detailAddress, province, city, district;
		boolean idDefault;
		transient long userId;
	}

	static class Msg
	{
		long userId;
		String messageType, content;
		boolean read;
	}

	static class Packet
	{
		long userId;
		String money, validityPeriod, status = "1", packetCode;
	}

	/** A payable record: every order, relet, conversion, return, pick-up and postponement. */
	static class Pay
	{
		long id, userId;
		String orderNo, kind, body;
		double fee;
		boolean paid;
		Runnable onPaid;
	}

	/** A rented storage unit (paid storage order). */
	static class Rent
	{
		long id, detailId, userId, unitId;
		LocalDate start, end;
		double deposit;
	}

	/** One owned box (detail row) of a paid JaCase ("jinan") or WfBox ("wanfu") order. */
	static class Box
	{
		String kind, name, label, picture, orderNo, address;
		long detailId, orderId, boxId, userId;
		double price, deposit;
		int month;
		LocalDate start, end;
	}

	private static StorageServer instance;

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final JsonObject seed;
	private final byte[] placeholder;
	private long userSeq, seq = 1000;
	private Pay lastPay;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<Long, Address> addresses = new LinkedHashMap<Long, Address>();
	private final List<Msg> messages = new ArrayList<Msg>();
	private final List<Packet> packets = new ArrayList<Packet>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final Map<Long, Pay> pays = new LinkedHashMap<Long, Pay>();
	private final Map<Long, Rent> rents = new LinkedHashMap<Long, Rent>();
	private final Map<Long, Box> boxes = new LinkedHashMap<Long, Box>();
	private final Set<Long> occupied = new TreeSet<Long>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** The running server when it was started by a copy of this class from another class loader. */
	private final Object other;

	private StorageServer(Object other)
	{
		this.other = other;
		seed = null;
		placeholder = null;
	}

	private StorageServer(int port) throws IOException
	{
		other = null;
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/seed.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				image.setRGB(x, y, 0x4A90D9);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		placeholder = png.toByteArray();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		System.out.println("[standin] server listening on 127.0.0.1:" + port);
	}

	/**
	 * Starts the server once per JVM (later calls return the running one). Robolectric may load this class
	 * once per sandbox: the running server is kept in the system properties, and a later copy of the class
	 * hands the test calls to it.
	 */
	public static StorageServer start(int port) throws IOException
	{
		synchronized (System.getProperties())
		{
			if (instance == null)
			{
				Object running = System.getProperties().get("standin.server");
				instance = running != null ? new StorageServer(running) : new StorageServer(port);
				if (running == null)
					System.getProperties().put("standin.server", instance);
			}
			return instance;
		}
	}

	private Object ask(String method, Object... args)
	{
		try
		{
			for (java.lang.reflect.Method m : other.getClass().getMethods())
				if (m.getName().equals(method))
					return m.invoke(other, args);
			throw new IllegalStateException(method);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("service.port", 8080));
	}

	/** The SMS code last sent to this mobile, or null. */
	public synchronized String codeFor(String mobile)
	{
		if (other != null)
			return (String) ask("codeFor", mobile);
		return codes.get(mobile);
	}

	/** The order number of the last payable record created (what Billing.markPaid takes). */
	public synchronized String lastOrderNo()
	{
		if (other != null)
			return (String) ask("lastOrderNo");
		return lastPay == null ? null : lastPay.orderNo;
	}

	/** Whether the record with this order number has been paid (or settled as a refund). */
	public synchronized boolean isOrderPaid(String orderNo)
	{
		if (other != null)
			return (Boolean) ask("isOrderPaid", orderNo);
		for (Pay pay : pays.values())
			if (pay.orderNo.equals(orderNo))
				return pay.paid;
		return false;
	}

	// ------------------------------------------------------------------ transport

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (!path.endsWith(".action"))
			{
				byte[] image = uploads.get(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1));
				reply(ex, 200, "image/png", image != null ? image : placeholder);
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
			JsonObject r;
			try
			{
				r = call(name, params(ex, body));
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				r = st(500);
			}
			if (r == null)
			{
				reply(ex, 404, "text/plain", new byte[0]);
				return;
			}
			reply(ex, 200, "application/json;charset=UTF-8", ascii(r.toString()).getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Non-ASCII characters as \\uXXXX, so the reply reads the same whatever charset the client decodes with. */
	private static String ascii(String json)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray())
			if (c < 128)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		return sb.toString();
	}

	/** Query string, form, JSON or multipart body as one JSON object (form values as strings). */
	private JsonObject params(HttpExchange ex, byte[] body) throws IOException
	{
		JsonObject p = new JsonObject();
		form(p, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.startsWith("application/json"))
		{
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			if (e.isJsonObject())
				for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet())
					p.add(entry.getKey(), entry.getValue());
		}
		else if (type.startsWith("multipart/form-data"))
		{
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(java.util.regex.Pattern.quote(boundary)))
			{
				int split = part.indexOf("\r\n\r\n");
				int n = part.indexOf("name=\"");
				if (split < 0 || n < 0 || n > split)
					continue;
				String name = part.substring(n + 6, part.indexOf('"', n + 6));
				String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				if (part.substring(0, split).contains("filename="))
					p.addProperty(name + "#bytes", value);
				else
					p.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		else
			form(p, new String(body, StandardCharsets.UTF_8));
		return p;
	}

	private static void form(JsonObject p, String text) throws IOException
	{
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	// ------------------------------------------------------------------ helpers

	private static String s(JsonObject o, String k)
	{
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static double d(JsonObject o, String k)
	{
		String v = s(o, k).trim();
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static long l(JsonObject o, String k)
	{
		return (long) d(o, k);
	}

	private static JsonObject obj(JsonObject o, String k)
	{
		JsonElement e = o.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static JsonArray arr(JsonObject o, String k)
	{
		JsonElement e = o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static double r2(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	private static JsonObject st(int status)
	{
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		return r;
	}

	private static JsonObject list(String key, JsonArray items)
	{
		JsonObject r = st(100);
		r.add(key, items);
		return r;
	}

	/** One page (1-based) of a list; no page size means all. */
	private static JsonArray page(JsonArray all, JsonObject p, String pageKey, String sizeKey)
	{
		int n = Math.max(1, (int) l(p, pageKey)), size = (int) l(p, sizeKey);
		if (size <= 0)
			size = Math.max(1, all.size());
		JsonArray a = new JsonArray();
		for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++)
			a.add(all.get(i));
		return a;
	}

	private JsonArray seedArr(String key)
	{
		return arr(seed, key);
	}

	private double fee(String key)
	{
		return d(obj(seed, "fees"), key);
	}

	private JsonObject byId(String seedKey, long id)
	{
		for (JsonElement e : seedArr(seedKey))
			if (l(e.getAsJsonObject(), "id") == id)
				return e.getAsJsonObject();
		return null;
	}

	private static String city(String name)
	{
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** Client dates are "yyyy-M-d" (unpadded, month may be 0); ours are yyyy-MM-dd. */
	private static LocalDate date(String text)
	{
		String[] f = text.trim().split("-");
		if (f.length != 3)
			return LocalDate.now();
		return LocalDate.of(Integer.parseInt(f[0]), 1, 1).plusMonths(Integer.parseInt(f[1]) - 1)
				.plusDays(Integer.parseInt(f[2]) - 1);
	}

	private User userByMobile(String mobile)
	{
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	private void message(long userId, String type, String content)
	{
		Msg m = new Msg();
		m.userId = userId;
		m.messageType = type;
		m.content = content;
		messages.add(m);
	}

	private Packet packet(String code)
	{
		for (Packet k : packets)
			if (k.packetCode.equals(code))
				return k;
		return null;
	}

	/** Money of a usable packet; -1 for a code given but unknown or used; 0 for no code. */
	private double coupon(String code)
	{
		if (code.isEmpty())
			return 0;
		Packet k = packet(code);
		return k == null || !"1".equals(k.status) ? -1 : Double.parseDouble(k.money);
	}

	private void usePacket(String code)
	{
		Packet k = packet(code);
		if (k != null)
			k.status = "2";
	}

	private Pay newPay(String kind, long userId, double fee, String body)
	{
		Pay o = new Pay();
		o.id = ++seq;
		o.kind = kind;
		o.userId = userId;
		o.fee = r2(fee);
		o.body = body;
		o.orderNo = "NO" + LocalDate.now().toString().replace("-", "") + o.id;
		pays.put(o.id, o);
		lastPay = o;
		return o;
	}

	private static JsonObject payOrder(Pay o)
	{
		JsonObject r = st(100);
		r.addProperty("orderId", o.id);
		r.addProperty("orderNo", o.orderNo);
		r.addProperty("orderFee", o.fee);
		r.addProperty("orderBody", o.body);
		return r;
	}

	/** A pay call: the record must be of one of the kinds; paid only when Billing says so. */
	private JsonObject pay(JsonObject p, String key, String... kinds)
	{
		Pay o = pays.get(l(p, key));
		if (o == null || !java.util.Arrays.asList(kinds).contains(o.kind))
			return st(400);
		if (o.paid)
			return st(100);
		if (!Billing.isPaid(o.orderNo))
			return st(200);
		o.paid = true;
		if (o.onPaid != null)
			o.onPaid.run();
		message(o.userId, "订单通知", "您的订单" + o.orderNo + "已支付成功");
		return st(100);
	}

	/** Status 1 on time / 2 overdue / 3 early, and the rent owed (negative) or refunded (positive). */
	private static double[] back(LocalDate end, double monthly)
	{
		long days = ChronoUnit.DAYS.between(LocalDate.now(), end);
		return new double[] {days == 0 ? 1 : days < 0 ? 2 : 3, r2(days * monthly / 30)};
	}

	private JsonObject unit(long id)
	{
		return byId("units", id);
	}

	/** Conversion to another unit: rent difference for the rest of the period, and that plus the deposit difference. */
	private double[] convert(Rent r, JsonObject unit)
	{
		long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), r.end));
		double payAmount = r2((d(unit, "price") - d(unit(r.unitId), "price")) * days / 30);
		return new double[] {payAmount, r2(d(unit, "deposit") - r.deposit + payAmount)};
	}

	private JsonObject storageJson(Rent r)
	{
		JsonObject u = unit(r.unitId);
		JsonObject o = new JsonObject();
		o.addProperty("storageId", r.unitId);
		o.addProperty("storageOrderId", r.id);
		o.addProperty("storageOrderDetailId", r.detailId);
		o.addProperty("shopId", l(u, "shopId"));
		o.addProperty("name", s(byId("shops", l(u, "shopId")), "name"));
		o.addProperty("picture", s(u, "picture"));
		o.addProperty("size", d(u, "size"));
		o.addProperty("storageNumber", l(u, "storageNumber"));
		o.addProperty("price", d(u, "price"));
		o.addProperty("rentStartDate", r.start.toString());
		o.addProperty("rentEndDate", r.end.toString());
		o.addProperty("deposit", r.deposit);
		return o;
	}

	/** Box order counts (JaCase and WfBox, quoted and placed): payAccount, manageFee, deposit, twiceLogisticsFee, couponFee, totalPrice. */
	private static JsonObject count(double payAccount, double manageFee, double deposit, double twice, double coupon)
	{
		JsonObject r = st(coupon < 0 ? 200 : 100);
		coupon = Math.max(0, coupon);
		r.addProperty("payAccount", r2(payAccount));
		r.addProperty("manageFee", manageFee);
		r.addProperty("deposit", r2(deposit));
		r.addProperty("twiceLogisticsFee", twice);
		r.addProperty("couponFee", coupon);
		r.addProperty("totalPrice", r2(Math.max(0, payAccount + manageFee + deposit + twice - coupon)));
		return r;
	}

	private JsonObject jinanCount(JsonArray items, String idKey, int month, String couponCode)
	{
		double rent = 0, quantity = 0;
		for (JsonElement e : items)
		{
			JsonObject item = e.getAsJsonObject();
			JsonObject box = byId("jinanBoxs", l(item, idKey));
			rent += (box != null ? d(box, "price") : d(item, "price")) * l(item, "quantity") * month;
			quantity += l(item, "quantity");
		}
		return count(rent, fee("jinanManageFee"), fee("jinanDeposit") * quantity, 0, coupon(couponCode));
	}

	private JsonObject wanfuCount(long quantity, int month, String pickupMode, String couponCode)
	{
		JsonObject product = seedArr("wanfuBox").get(0).getAsJsonObject();
		return count(d(product, "price") * quantity * month, fee("wanfuManageFee"), fee("wanfuDeposit") * quantity,
				"1".equals(pickupMode) ? 0 : fee("twiceLogisticsFee"), coupon(couponCode));
	}

	private Box box(String kind, long detailId)
	{
		Box b = boxes.get(detailId);
		return b != null && b.kind.equals(kind) ? b : null;
	}

	private void addBoxes(String kind, Pay o, JsonObject product, long quantity, int month, LocalDate start,
			double deposit, String address)
	{
		for (int i = 0; i < quantity; i++)
		{
			Box b = new Box();
			b.kind = kind;
			b.detailId = ++seq;
			b.orderId = o.id;
			b.orderNo = o.orderNo;
			b.userId = o.userId;
			b.boxId = l(product, "id");
			b.name = b.label = s(product, "name");
			b.picture = s(product, "picture");
			b.price = d(product, "price");
			b.deposit = deposit;
			b.month = month;
			b.start = start;
			b.end = start.plusMonths(month);
			b.address = address;
			boxes.put(b.detailId, b);
		}
	}

	/** Pick-up and postpone info of an owned box. */
	private JsonObject boxInfo(Box b)
	{
		if (b == null)
			return st(500);
		double[] back = back(b.end, b.price);
		JsonObject r = st(100);
		r.addProperty("orderNo", b.orderNo);
		r.addProperty("name", b.label);
		r.addProperty("startTime", b.start.toString());
		r.addProperty("month", b.month);
		r.addProperty("price", b.price);
		r.addProperty("address", b.address);
		r.addProperty("backStatus", (int) back[0]);
		r.addProperty("backStatusMoney", back[1]);
		r.addProperty("deposit", b.deposit);
		r.addProperty("logisticsFee", fee("logisticsFee"));
		return r;
	}

	/**
	 * Pick-up of an owned box. Rent owed (backStatusMoney < 0): a payable record of that rent plus
	 * the logistics fee; once paid the box is gone and its deposit is credited. Otherwise the box goes now and
	 * the refund (unused rent + deposit) is credited to the balance.
	 */
	private JsonObject pickUp(final Box b, String kind, double logisticsFee)
	{
		if (b == null)
			return st(500);
		double money = back(b.end, b.price)[1];
		final User u = users.get(b.userId);
		if (money < 0)
		{
			Pay o = newPay(kind, b.userId, -money + logisticsFee, "取件");
			o.onPaid = () -> {
				boxes.remove(b.detailId);
				u.balance += b.deposit;
			};
			return payOrder(o);
		}
		boxes.remove(b.detailId);
		u.balance += money + b.deposit;
		Pay o = newPay(kind, b.userId, money + b.deposit, "取件退款");
		o.paid = true;
		return payOrder(o);
	}

	private JsonObject postpone(final Box b, String kind, final int months)
	{
		if (b == null || months <= 0)
			return st(500);
		Pay o = newPay(kind, b.userId, months * b.price, "续期");
		o.onPaid = () -> {
			b.end = b.end.plusMonths(months);
			b.month += months;
		};
		return payOrder(o);
	}

	private JsonArray ownedBoxes(String kind, long userId)
	{
		JsonArray a = new JsonArray();
		for (Box b : boxes.values())
		{
			if (!b.kind.equals(kind) || b.userId != userId)
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", b.boxId);
			o.addProperty("picture", b.picture);
			o.addProperty("price", b.price);
			o.addProperty("rentStartDate", b.start.toString());
			o.addProperty("rentEndDate", b.end.toString());
			if (kind.equals("jinan"))
			{
				o.addProperty("jinanBoxOrderId", b.orderId);
				o.addProperty("jinanBoxOrderdetailId", b.detailId);
				o.addProperty("jinanBoxName", b.label);
				o.addProperty("name", b.name);
			}
			else
			{
				o.addProperty("orderId", b.orderId);
				o.addProperty("wanfuBoxOrderDetailId", b.detailId);
				o.addProperty("name", b.label);
			}
			a.add(o);
		}
		return a;
	}

	private List<Address> addressesOf(long userId)
	{
		List<Address> list = new ArrayList<Address>();
		for (Address a : addresses.values())
			if (a.userId == userId)
			{
				if (a.idDefault)
					list.add(0, a);
				else
					list.add(a);
			}
		return list;
	}

	private void setAddress(Address a, JsonObject p)
	{
		a.contact = s(p, "contact");
		a.mobile = s(p, "mobile");
		a.detailAddress = s(p, "detailAddress");
		a.province = s(p, "province");
		a.city = s(p, "city");
		a.district = s(p, "district");
	}

	// ------------------------------------------------------------------ the paths

	private synchronized JsonObject call(String name, JsonObject p)
	{
		switch (name)
		{
		// ---- login, register, password, profile
		case "getSMS":
		{
			String mobile = s(p, "mobile");
			if (mobile.isEmpty())
				return st(500);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("[standin] SMS code for " + mobile + ": " + code);
			return st(100);
		}
		case "userRegister":
		{
			String mobile = s(p, "mobile");
			if (userByMobile(mobile) != null)
				return st(300);
			if (!s(p, "code").equals(codes.get(mobile)))
				return st(400);
			codes.remove(mobile);
			User u = new User();
			u.id = ++userSeq;
			u.mobile = mobile;
			u.userName = s(p, "userName");
			u.password = s(p, "password");
			users.put(u.id, u);
			message(u.id, "系统通知", "欢迎注册,新人红包已放入您的钱包");
			for (JsonElement e : seedArr("welcomePackets"))
			{
				Packet k = new Packet();
				k.userId = u.id;
				k.money = s(e.getAsJsonObject(), "money");
				k.validityPeriod = s(e.getAsJsonObject(), "validityPeriod");
				k.packetCode = "RP" + (++seq);
				packets.add(k);
			}
			return st(100);
		}
		case "userLogin":
		{
			User u = userByMobile(s(p, "mobile"));
			if (u == null)
				return st(300);
			if (!u.password.equalsIgnoreCase(s(p, "password")))
				return st(400);
			if (p.has("cid"))
				u.cid = s(p, "cid");
			JsonObject r = gson.toJsonTree(u).getAsJsonObject();
			r.addProperty("status", 100);
			return r;
		}
		case "updatePassword":
		{
			String mobile = s(p, "mobile");
			User u = userByMobile(mobile);
			if (u == null)
				return st(400);
			if (!s(p, "code").equals(codes.get(mobile)))
				return st(300);
			codes.remove(mobile);
			u.password = s(p, "password");
			return st(100);
		}
		case "modifyPassword":
		{
			User u = users.get(l(p, "userId"));
			if (u == null)
				return st(500);
			if (!u.password.equalsIgnoreCase(s(p, "oldPass")))
				return st(300);
			u.password = s(p, "newPass");
			return st(100);
		}
		case "modifyUserDetail":
		{
			User u = users.get(l(p, "userId"));
			if (u == null)
				return st(500);
			User owner = userByMobile(s(p, "mobile"));
			if (owner != null && owner != u)
				return st(200);
			u.userName = s(p, "userName");
			u.mobile = s(p, "mobile");
			u.idCard = s(p, "idCard");
			return st(100);
		}
		case "modifyUser":
		{
			User u = users.get(l(p, "userId"));
			if (u == null || !p.has("file#bytes"))
				return st(500);
			u.headPhoto = "head/" + u.id + "_" + System.currentTimeMillis() + ".jpg";
			uploads.put(u.headPhoto, s(p, "file#bytes").getBytes(StandardCharsets.ISO_8859_1));
			JsonObject r = st(100);
			r.addProperty("headPhoto", u.headPhoto);
			return r;
		}

		// ---- addresses
		case "getAddress":
		{
			JsonArray a = new JsonArray();
			for (Address x : addressesOf(l(p, "userId")))
				a.add(gson.toJsonTree(x));
			return a.size() == 0 ? st(200) : list("addresses", a);
		}
		case "addAddress":
		{
			long userId = l(p, "userId");
			if (!users.containsKey(userId))
				return st(500);
			Address a = new Address();
			a.id = ++seq;
			a.userId = userId;
			setAddress(a, p);
			a.idDefault = addressesOf(userId).isEmpty();
			addresses.put(a.id, a);
			return st(100);
		}
		case "modifyAddress":
		{
			Address a = addresses.get(l(p, "id"));
			if (a == null)
				return st(500);
			setAddress(a, p);
			return st(100);
		}
		case "removeAddress":
		{
			Address a = addresses.remove(l(p, "id"));
			if (a == null)
				return st(200);
			List<Address> rest = addressesOf(a.userId);
			if (a.idDefault && !rest.isEmpty())
				rest.get(0).idDefault = true;
			return st(100);
		}
		case "modifyDefaultAdd":
		{
			Address a = addresses.get(l(p, "id"));
			if (a == null || a.userId != l(p, "userId"))
				return st(200);
			for (Address x : addressesOf(a.userId))
				x.idDefault = x == a;
			return st(100);
		}
		case "getDefaultAdd":
		{
			JsonObject r = st(100);
			for (Address x : addressesOf(l(p, "userId")))
				if (x.idDefault)
					r.add("address", gson.toJsonTree(x));
			return r;
		}

		// ---- home, messages
		case "banner":
			return list("banners", seedArr("banners"));
		case "bannerService":
			return list("banners", seedArr("goHomeBanners"));
		case "announce":
			return list("announces", seedArr("announces"));
		case "faq":
			return list("faqs", seedArr("faqs"));
		case "getAllMessage":
		{
			JsonArray a = new JsonArray();
			for (int i = messages.size() - 1; i >= 0; i--)
				if (messages.get(i).userId == l(p, "userId"))
				{
					JsonObject o = new JsonObject();
					o.addProperty("messageType", messages.get(i).messageType);
					o.addProperty("content", messages.get(i).content);
					a.add(o);
				}
			return list("messages", a);
		}
		case "message":
		{
			if (!users.containsKey(l(p, "userId")))
				return st(200);
			boolean readed = true;
			for (Msg m : messages)
				if (m.userId == l(p, "userId") && !m.read)
					readed = false;
			JsonObject r = st(100);
			r.addProperty("readed", readed);
			return r;
		}
		case "messageModify":
		{
			for (Msg m : messages)
				if (m.userId == l(p, "userId"))
					m.read = true;
			return st(100);
		}

		// ---- cities and stores
		case "shopCities":
		{
			JsonArray all = new JsonArray(), hot = new JsonArray();
			for (JsonElement e : seedArr("cities"))
			{
				all.add(s(e.getAsJsonObject(), "name"));
				if (e.getAsJsonObject().get("hot").getAsBoolean())
					hot.add(s(e.getAsJsonObject(), "name"));
			}
			JsonObject r = list("allCities", all);
			r.add("hotCities", hot);
			return r;
		}
		case "getShopCity":
		{
			JsonArray a = new JsonArray();
			for (JsonElement e : seedArr("shops"))
				if (!a.contains(e.getAsJsonObject().get("city")))
					a.add(e.getAsJsonObject().get("city"));
			return list("cities", a);
		}
		case "getShopDistrict":
		{
			JsonArray a = new JsonArray();
			for (JsonElement e : seedArr("shops"))
				if (city(s(e.getAsJsonObject(), "city")).equals(city(s(p, "city")))
						&& !a.contains(e.getAsJsonObject().get("district")))
					a.add(e.getAsJsonObject().get("district"));
			return a.size() == 0 ? st(200) : list("districts", a);
		}
		case "getShopDetail":
		{
			JsonArray a = new JsonArray();
			for (JsonElement e : seedArr("shops"))
			{
				JsonObject shop = e.getAsJsonObject();
				if (city(s(shop, "city")).equals(city(s(p, "city"))) && s(shop, "district").equals(s(p, "district")))
					a.add(shop);
			}
			return list("shops", page(a, p, "pageNumber", "pageSize"));
		}

		// ---- storage units
		case "spaceGoods":
			return list("spaceEstimations", seedArr("spaceEstimations"));
		case "shopByCity":
		{
			JsonArray a = new JsonArray();
			for (JsonElement e : seedArr("shops"))
			{
				JsonObject shop = e.getAsJsonObject();
				if (city(s(shop, "city")).equals(city(s(p, "cityName"))))
				{
					JsonObject o = new JsonObject();
					o.add("id", shop.get("id"));
					o.add("name", shop.get("name"));
					o.add("city", shop.get("city"));
					a.add(o);
				}
			}
			return a.size() == 0 ? st(200) : list("shops", a);
		}
		case "storage":
		{
			List<JsonObject> free = new ArrayList<JsonObject>();
			for (JsonElement e : seedArr("units"))
			{
				JsonObject u = e.getAsJsonObject();
				if (l(u, "shopId") == l(p, "shopId") && d(u, "size") >= d(p, "requireSize") && !occupied.contains(l(u, "id")))
					free.add(u);
			}
			free.sort((a, b) -> Double.compare(d(a, "size"), d(b, "size")));
			JsonArray a = new JsonArray();
			for (JsonObject u : free.subList(0, Math.min(3, free.size())))
			{
				JsonObject o = new JsonObject();
				for (String k : new String[] {"id", "size", "price", "deposit", "manageFee", "picture"})
					o.add(k, u.get(k));
				a.add(o);
			}
			return a.size() == 0 ? st(200) : list("storages", a);
		}
		case "addStorageOrder":
		{
			JsonObject so = obj(p, "storageorder");
			User u = users.get(l(so, "userid"));
			final JsonObject unit = unit(l(p, "storageId"));
			if (u == null || unit == null)
				return st(500);
			if (occupied.contains(l(unit, "id")))
				return st(200);
			occupied.add(l(unit, "id"));
			usePacket(s(so, "couponcode"));
			final LocalDate start = date(s(so, "rentstartdate")), end = date(s(so, "rentenddate"));
			final Pay o = newPay("storage", u.id, d(so, "totalprice"), "仓储订单");
			o.onPaid = () -> {
				Rent r = new Rent();
				r.id = o.id;
				r.detailId = ++seq;
				r.userId = o.userId;
				r.unitId = l(unit, "id");
				r.start = start;
				r.end = end;
				r.deposit = d(unit, "deposit");
				rents.put(r.id, r);
			};
			return payOrder(o);
		}
		case "payStorageOrder":
			return pay(p, "storageOrderId", "storage");
		case "userStorage":
		{
			JsonArray a = new JsonArray();
			for (Rent r : rents.values())
				if (r.userId == l(p, "userId"))
					a.add(storageJson(r));
			return list("userStorages", page(a, p, "pageNumber", "pageSize"));
		}
		case "continueStorageOrder":
		{
			final Rent r = rents.get(l(p, "storageOrderId"));
			if (r == null)
				return st(500);
			final LocalDate end = date(s(p, "rentEndDate"));
			Pay o = newPay("relet", r.userId, d(p, "totalprice"), "续租");
			o.onPaid = () -> r.end = end;
			return payOrder(o);
		}
		case "showModifyStorageOrder":
		{
			Rent r = rents.get(l(p, "storageOrderId"));
			if (r == null)
				return st(500);
			JsonObject old = unit(r.unitId), best = null;
			for (JsonElement e : seedArr("units"))
			{
				JsonObject u = e.getAsJsonObject();
				if (l(u, "shopId") == l(old, "shopId") && d(u, "size") >= d(p, "size") && !occupied.contains(l(u, "id"))
						&& (best == null || d(u, "size") < d(best, "size")))
					best = u;
			}
			if (best == null)
				return st(200);
			double[] convert = convert(r, best);
			JsonObject res = st(100);
			res.addProperty("newDeposit", d(best, "deposit"));
			res.addProperty("oldDeposit", r.deposit);
			res.addProperty("payAmount", convert[0]);
			res.addProperty("totalPrice", convert[1]);
			res.addProperty("newStorageId", l(best, "id"));
			return res;
		}
		case "modifyStorageOrder":
		{
			final Rent r = rents.get(l(p, "storageOrderId"));
			final JsonObject unit = unit(l(p, "storageId"));
			if (r == null || unit == null || occupied.contains(l(unit, "id")))
				return st(500);
			double total = convert(r, unit)[1];
			Runnable convert = () -> {
				occupied.remove(r.unitId);
				r.unitId = l(unit, "id");
				occupied.add(r.unitId);
				r.deposit = d(unit, "deposit");
			};
			Pay o = newPay("convert", r.userId, Math.abs(total), "转仓");
			if (total < 0)
			{
				convert.run();
				users.get(r.userId).balance += -total;
				o.paid = true;
			}
			else
				o.onPaid = convert;
			return payOrder(o);
		}
		case "payModifyStorageOrder":
			return pay(p, "storageOrderId", "relet", "convert", "back");
		case "showDeleteStorageOrder":
		{
			Rent r = rents.get(l(p, "storageOrderId"));
			if (r == null)
				return st(500);
			double[] back = back(r.end, d(unit(r.unitId), "price"));
			JsonObject res = storageJson(r);
			res.addProperty("status", 100);
			res.addProperty("backStatus", (int) back[0]);
			res.addProperty("backStatusMoney", back[1]);
			res.addProperty("totalPrice", r2(r.deposit + back[1]));
			return res;
		}
		case "deleteStorageOrder":
		{
			Rent r = rents.remove(l(p, "storageOrderId"));
			if (r == null)
				return st(500);
			occupied.remove(r.unitId);
			double total = r2(r.deposit + back(r.end, d(unit(r.unitId), "price"))[1]);
			Pay o = newPay("back", r.userId, Math.abs(total), "退仓");
			if (total >= 0)
			{
				users.get(r.userId).balance += total;
				o.paid = true;
			}
			return payOrder(o);
		}

		// ---- JaCase (金安箱)
		case "getJinanBox":
			return list("jinanBoxs", page(seedArr("jinanBoxs"), p, "pageNumber", "pageSize"));
		case "jinanOrder":
			return jinanCount(arr(p, "jinanBox"), "id", (int) l(p, "month"), s(p, "couponCode"));
		case "addJinanBoxorder":
		{
			JsonObject jo = obj(p, "jinanboxorder");
			User u = users.get(l(jo, "userid"));
			final JsonArray items = arr(p, "jbod");
			final int month = (int) l(jo, "month");
			if (u == null || items.size() == 0 || month <= 0)
				return st(500);
			JsonObject count = jinanCount(items, "jinanboxid", month, s(jo, "couponcode"));
			usePacket(s(jo, "couponcode"));
			final LocalDate start = jo.has("deliveryDate") ? date(s(jo, "deliveryDate")) : LocalDate.now();
			final Pay o = newPay("jinan", u.id, d(count, "totalPrice"), "金安箱订单");
			o.onPaid = () -> {
				for (JsonElement e : items)
				{
					JsonObject box = byId("jinanBoxs", l(e.getAsJsonObject(), "jinanboxid"));
					if (box != null)
						addBoxes("jinan", o, box, l(e.getAsJsonObject(), "quantity"), month, start,
								fee("jinanDeposit"), s(seed, "jinanAddress"));
				}
			};
			return payOrder(o);
		}
		case "payJinanBoxOrder":
			return pay(p, "jinanBoxOrderId", "jinan");
		case "jinanBoxOrderPaging":
			return list("jinanBoxOrderVo", page(ownedBoxes("jinan", l(p, "userId")), p, "page", "size"));
		case "modifyJinanBoxName":
		{
			Box b = box("jinan", l(p, "jinanDetailId"));
			if (b == null || s(p, "name").isEmpty())
				return st(200);
			b.label = s(p, "name");
			return st(100);
		}
		case "showJinanBoxDetail":
		case "showJinanBoxPostpone":
			return boxInfo(box("jinan", l(p, "jinanOrderDetailId")));
		case "addJinanBoxDetail":
			return pickUp(box("jinan", l(p, "id")), "jpick", fee("logisticsFee"));
		case "addJinanboxpostpone":
			return postpone(box("jinan", l(p, "jinanBoxOrderDetailId")), "jpost", (int) l(p, "postMonth"));
		case "payOrderPostpone":
			return pay(p, "orderDetailId", "jpick", "jpost", "wpick", "wpost");

		// ---- WfBox (万福盒子)
		case "ishowWanfuBox":
			return list("wanfuBox", seedArr("wanfuBox"));
		case "wanfuOrder":
			return wanfuCount(l(p, "quantity"), (int) l(p, "month"), s(p, "pickupMode"), s(p, "couponcode"));
		case "addWanfuboxorder":
		{
			JsonObject wo = obj(p, "wanfuBoxOrder");
			User u = users.get(l(wo, "userId"));
			final long quantity = l(wo, "quantity");
			final int month = (int) l(wo, "month");
			final JsonObject product = byId("wanfuBox", l(wo, "wanfuBoxId"));
			if (u == null || product == null || quantity <= 0 || month <= 0)
				return st(500);
			JsonObject count = wanfuCount(quantity, month, s(wo, "pickupMode"), s(wo, "couponCode"));
			usePacket(s(wo, "couponCode"));
			JsonObject shop = byId("shops", l(wo, "shopId"));
			final String address = shop == null ? "" : s(shop, "city") + s(shop, "district") + s(shop, "street") + s(shop, "name");
			final LocalDate start = wo.has("deliveryDate") ? date(s(wo, "deliveryDate")) : LocalDate.now();
			final Pay o = newPay("wanfu", u.id, d(count, "totalPrice"), "万福盒子订单");
			o.onPaid = () -> addBoxes("wanfu", o, product, quantity, month, start,
					fee("wanfuDeposit"), address);
			return payOrder(o);
		}
		case "payWanfuBoxOrder":
			return pay(p, "wanfuBoxOrderId", "wanfu");
		case "ishowWanfuboxorder":
			return list("wanfuBox", page(ownedBoxes("wanfu", l(p, "id")), p, "page", "size"));
		case "modifyWanfuBoxName":
		{
			Box b = box("wanfu", l(p, "wanfuDetailId"));
			if (b == null || s(p, "name").isEmpty())
				return st(200);
			b.label = s(p, "name");
			return st(100);
		}
		case "showWanfuBoxDetail":
		case "showWanfuBoxPostpone":
			return boxInfo(box("wanfu", l(p, "wanfuBoxOrderDetailId")));
		case "addWanfuBoxDetail":
			return pickUp(box("wanfu", l(p, "id")), "wpick", d(p, "logisticsFee"));
		case "addWanfuboxpostpone":
			return postpone(box("wanfu", l(p, "wanfuOrderDetailId")), "wpost", (int) l(p, "postMonth"));

		// ---- packing goods
		case "getProductType":
			return list("productTypes", seedArr("productTypes"));
		case "getByProductType":
		{
			JsonArray a = new JsonArray();
			for (JsonElement e : seedArr("products"))
				if (s(e.getAsJsonObject(), "productType").equals(s(p, "productType")))
					a.add(e);
			return list("products", page(a, p, "pageNumber", "pageSize"));
		}
		case "addProductOrder":
		{
			JsonObject po = obj(p, "productOrder");
			User u = users.get(l(po, "userId"));
			JsonArray items = arr(p, "productOrderDatail");
			if (u == null || items.size() == 0)
				return st(500);
			double total = 0;
			for (JsonElement e : items)
			{
				JsonObject item = e.getAsJsonObject();
				JsonObject product = byId("products", l(item, "productId"));
				total += product == null ? d(item, "subTotalPrice") : d(product, "price") * l(item, "quantity");
			}
			return payOrder(newPay("product", u.id, total, "打包收纳商品"));
		}
		case "payProductOrder":
			return pay(p, "productOrderId", "product");

		// ---- account, red packets, feedback, chat
		case "userAccount":
		{
			User u = users.get(l(p, "userId"));
			if (u == null)
				return st(500);
			JsonObject r = st(100);
			r.addProperty("accountBalance", r2(u.balance));
			return r;
		}
		case "showRedpacket":
		{
			JsonArray a = new JsonArray();
			for (Packet k : packets)
				if (k.userId == l(p, "userId"))
				{
					JsonObject o = gson.toJsonTree(k).getAsJsonObject();
					o.remove("userId");
					a.add(o);
				}
			return a.size() == 0 ? st(200) : list("redpacket", a);
		}
		case "addFeedback":
		{
			if (!users.containsKey(l(p, "userId")) || s(p, "content").isEmpty())
				return st(500);
			feedback.add(new String[] {s(p, "userId"), s(p, "content")});
			return st(100);
		}
		case "customerService":
		{
			JsonObject r = st(100);
			r.addProperty("account", s(seed, "serviceAccount"));
			return r;
		}
		default:
			return null;
		}
	}
}
