// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.Comment;
import server.Store.Node;
import server.Store.Shop;
import server.Store.User;
import server.Store.Voucher;

import static server.Server.ok;

/**
 * Stands in for the app's server: what the start screens list (banner pages, shops and vouchers
 * near a position, filtered by category, region and sort; mall goods; the user's community;
 * the app version), the shop and voucher details and pages, comments, claiming a voucher, following
 * a shop, search, the map's shops, home places and the user's home, scanned QR codes.
 * Distances (length, metres) come from the longitude/latitude sent.
 */
class ShopApi {

	final Store s;

	ShopApi(Store s) {
		this.s = s;
	}

	/** pageNum (from 1), pageSize (default 10) */
	static <T> List<T> page(List<T> all, Req r) {
		int size = Math.max(1, r.num("pageSize", 10)), from = (Math.max(1, r.num("pageNum", 1)) - 1) * size;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** The position sent, or null when none (empty or 0,0). */
	static double[] position(Req r) {
		try {
			double lon = Double.parseDouble(r.get("longitude")), lat = Double.parseDouble(r.get("latitude"));
			return lon == 0 && lat == 0 ? null : new double[] { lon, lat };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double metres(double[] at, Shop shop) {
		double la1 = Math.toRadians(at[1]), la2 = Math.toRadians(Double.parseDouble(shop.latitude));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(shop.longitude) - at[0]);
		double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	List<Voucher> vouchersOf(Shop shop) {
		List<Voucher> list = new ArrayList<>();
		for (Voucher v : s.vouchers)
			if (v.shopId.equals(shop.id))
				list.add(v);
		return list;
	}

	int popularity(Shop shop) {
		int n = 0;
		for (Voucher v : vouchersOf(shop))
			n += v.getNum;
		return n;
	}

	/** A shop as MerchantsInfo reads it. */
	static Map<String, Object> shop(Shop shop, double[] at) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("shopId", shop.id);
		d.put("shopName", shop.name);
		d.put("shopMsg", shop.msg);
		d.put("shopAdd", shop.add);
		d.put("shopPhone", shop.phone);
		d.put("shopImg", shop.img);
		d.put("spend", shop.spend);
		d.put("isRefined", shop.refined);
		d.put("isBrand", shop.brand);
		if (at != null)
			d.put("length", String.valueOf(Math.round(metres(at, shop))));
		return d;
	}

	/** A voucher as QuanItemInfo reads it, isGet for this user. */
	Map<String, Object> voucher(Voucher v, User u) {
		Shop shop = s.shop(v.shopId);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("voucherId", v.id);
		d.put("voucherName", v.name);
		d.put("voucherInfo", v.info);
		d.put("prompt", v.prompt);
		d.put("voucherDate", v.date);
		d.put("voucherImg", v.img);
		d.put("voucherType", v.type);
		d.put("price", v.price);
		d.put("discount", v.discount);
		d.put("getNum", String.valueOf(v.getNum));
		d.put("isGet", String.valueOf(isGet(v, u)));
		d.put("shopId", shop.id);
		d.put("shopName", shop.name);
		d.put("shopAdd", shop.add);
		d.put("isRefined", shop.refined);
		return d;
	}

	/** 1 held unused by this user, 2 used by this user, 5 past its date, 4 none left, 3 free to claim. */
	int isGet(Voucher v, User u) {
		return u != null && s.held(u, v.id) != null ? 1 : u != null && s.used(u, v.id) ? 2 : v.date.compareTo(Store.today()) < 0 ? 5 : v.getNum >= v.total ? 4 : 3;
	}

	/** The signed-in user: refused unless userId and userNum match. */
	User user(Req r) {
		return new AccountApi(s).auth(r);
	}

	Shop shop(Req r) {
		Shop shop = s.shop(r.get("shopId"));
		if (shop == null)
			throw new Refusal("商家不存在");
		return shop;
	}

	Voucher voucher(Req r) {
		Voucher v = s.voucher(r.get("voucherId"));
		if (v == null)
			throw new Refusal("乐赏券不存在");
		return v;
	}

	List<Comment> commentsOf(String objectType, String objectId) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : s.comments)
			if (c.objectType.equals(objectType) && c.objectId.equals(objectId))
				list.add(c);
		return list;
	}

	static Map<String, Object> comment(Comment c) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("commentUser", c.commentUser);
		d.put("commentContent", c.commentContent);
		d.put("commentDate", c.commentDate);
		return d;
	}

	/** A shop's latest comment (comment) and the average of each grade over its comments (discuss), into d. */
	void reviews(Shop shop, Map<String, Object> d) {
		List<Comment> comments = commentsOf("1", shop.id);
		Map<String, int[]> sums = new LinkedHashMap<>();
		for (Comment c : comments)
			for (Map.Entry<String, Integer> g : c.grades.entrySet()) {
				int[] sum = sums.computeIfAbsent(g.getKey(), k -> new int[2]);
				sum[0] += g.getValue();
				sum[1]++;
			}
		List<Object> discuss = new ArrayList<>();
		for (Map.Entry<String, int[]> e : sums.entrySet()) {
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("gradeName", e.getKey());
			g.put("gradeNo", String.valueOf(Math.round((float) e.getValue()[0] / e.getValue()[1])));
			discuss.add(g);
		}
		d.put("comment", comments.isEmpty() ? List.of() : List.of(comment(comments.get(0))));
		d.put("discuss", discuss);
	}

	/** The signed-in user when userId and userNum match, else null (these lists need no sign-in). */
	User viewer(Req r) {
		User u = s.user(r.get("userId"));
		return u != null && u.token.equals(r.get("userNum")) ? u : null;
	}

	/** Shops matching the category (or its parent) and the region (or its county), sorted. */
	List<Shop> shops(String classifyId, String regionId, String sortId, double[] at) {
		List<Shop> list = new ArrayList<>();
		for (Shop shop : s.shops)
			if ((classifyId.isEmpty() || classifyId.equals(shop.classifyId) || classifyId.equals(Store.top(s.categories, shop.classifyId)))
					&& (regionId.isEmpty() || regionId.equals(shop.regionId) || regionId.equals(Store.top(s.regions, shop.regionId))))
				list.add(shop);
		String by = at == null ? "" : "distance";
		for (Store.Sort sort : s.sorts)
			if (sort.id.equals(sortId))
				by = sort.by;
		if (by.equals("distance") && at != null)
			list.sort(Comparator.comparingDouble(shop -> metres(at, shop)));
		else if (by.equals("popular"))
			list.sort(Comparator.comparingInt(this::popularity).reversed());
		else if (by.equals("spend"))
			list.sort(Comparator.comparingDouble(shop -> Double.parseDouble(shop.spend)));
		return list;
	}

	/** appType, equipmentCode */
	Map<String, Object> version(Req r) {
		return ok("查询成功", s.version);
	}

	/** The banner pages (pageCode, pageImg, pageShow, pageUrl). */
	Map<String, Object> pages(Req r) {
		return ok("查询成功", s.pages);
	}

	/** type 0: vouchers, 1: shops, nearest first; longitude, latitude, pageNum, pageSize, userId, userNum */
	Map<String, Object> around(Req r) {
		double[] at = position(r);
		User u = viewer(r);
		List<Object> list = new ArrayList<>();
		for (Shop shop : shops("", "", "", at))
			if (r.get("type").equals("1"))
				list.add(shop(shop, at));
			else
				for (Voucher v : vouchersOf(shop))
					list.add(voucher(v, u));
		return ok("查询成功", page(list, r));
	}

	/** classifyId, or classifyParentId alone for a first-level category without children. */
	static String category(Req r) {
		return r.get("classifyId").isEmpty() ? r.get("classifyParentId") : r.get("classifyId");
	}

	/** type 0: shops, 1: shops with their vouchers; classifyId (classifyParentId), regionId, sortId, longitude, latitude, pageNum, pageSize */
	Map<String, Object> classifyResult(Req r) {
		double[] at = position(r);
		User u = viewer(r);
		List<Object> list = new ArrayList<>();
		for (Shop shop : shops(category(r), r.get("regionId"), r.get("sortId"), at)) {
			Map<String, Object> d = shop(shop, at);
			if (r.get("type").equals("1")) {
				List<Object> vouchers = new ArrayList<>();
				for (Voucher v : vouchersOf(shop))
					vouchers.add(voucher(v, u));
				if (vouchers.isEmpty())
					continue;
				d.put("voucher", vouchers);
			}
			list.add(d);
		}
		return ok("查询成功", page(list, r));
	}

	/** The categories: first "全部分类" (id "", no children: no filter), then each with its sonList. */
	Map<String, Object> categories(Req r) {
		List<Object> list = new ArrayList<>();
		Map<String, Object> all = new LinkedHashMap<>();
		all.put("classifyID", "");
		all.put("classifyName", "全部分类");
		list.add(all);
		for (Node n : s.categories) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("classifyID", n.id);
			d.put("classifyName", n.name);
			d.put("classifyIcon", n.icon);
			List<Object> sons = new ArrayList<>();
			for (Node c : n.children) {
				Map<String, Object> son = new LinkedHashMap<>();
				son.put("classifyID", c.id);
				son.put("classifyName", c.name);
				son.put("classifyIcon", c.icon);
				son.put("classifyParentId", n.id);
				sons.add(son);
			}
			if (!sons.isEmpty())
				d.put("sonList", sons);
			list.add(d);
		}
		return ok("查询成功", list);
	}

	Map<String, Object> local(String id, String name, int count) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("localId", id);
		d.put("localName", name);
		d.put("a_count", String.valueOf(count));
		return d;
	}

	/** The counties, after "全城" (no localId), each with its number of shops. */
	Map<String, Object> counties(Req r) {
		List<Object> list = new ArrayList<>();
		list.add(local(null, "全城", s.shops.size()));
		for (Node n : s.regions)
			list.add(local(n.id, n.name, shops("", n.id, "", null).size()));
		return ok("查询成功", list);
	}

	/** localId (a county), classifyId (classifyParentId): its regions, each with its number of shops in that category. */
	Map<String, Object> regions(Req r) {
		List<Object> list = new ArrayList<>();
		for (Node n : s.regions)
			if (n.id.equals(r.get("localId")))
				for (Node c : n.children)
					list.add(local(c.id, c.name, shops(category(r), c.id, "", null).size()));
		return ok("查询成功", list);
	}

	Map<String, Object> sorts(Req r) {
		List<Object> list = new ArrayList<>();
		for (Store.Sort sort : s.sorts) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("sortID", sort.id);
			d.put("sortName", sort.name);
			list.add(d);
		}
		return ok("查询成功", list);
	}

	/** The mall's recommended goods: classifyId (those of one class, when sent), pageNum, pageSize */
	Map<String, Object> goods(Req r) {
		return ok("查询成功", page(MallApi.goods(s, r.get("classifyId"), "", ""), r));
	}

	/** userId, userNum: the user's delivery community; none (no data) when signed out or unset. */
	Map<String, Object> community(Req r) {
		User u = viewer(r);
		return ok(u == null || u.community == null ? "暂无社区" : "查询成功", u == null ? null : u.community);
	}

	/** objectType (1 shop, 3 community activity), objectId, pageNum, pageSize: the comments, newest first. */
	Map<String, Object> comments(Req r) {
		if (r.get("objectType").isEmpty() || r.get("objectId").isEmpty())
			throw new Refusal("评价对象不能为空");
		List<Comment> all = commentsOf(r.get("objectType"), r.get("objectId"));
		List<Object> list = new ArrayList<>();
		for (Comment c : page(all, r))
			list.add(comment(c));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("commentCount", String.valueOf(all.size()));
		d.put("comment", list);
		return ok("查询成功", d);
	}

	/** shopId, longitude, latitude, userId, userNum: the shop with its vouchers, latest comment and grades. */
	Map<String, Object> shopDetail(Req r) {
		Shop shop = shop(r);
		User u = viewer(r);
		Map<String, Object> d = shop(shop, position(r));
		d.put("time", shop.time);
		d.put("beMapX", shop.longitude);
		d.put("beMapY", shop.latitude);
		boolean concern = u != null && u.concerns.contains(shop.id);
		d.put("isConcern", concern ? "1" : "0");
		if (concern)
			d.put("concernId", shop.id);
		d.put("isNote", shop.html == null ? "0" : "1");
		List<Object> vouchers = new ArrayList<>();
		for (Voucher v : vouchersOf(shop))
			vouchers.add(voucher(v, u));
		d.put("shopVoucher", vouchers);
		reviews(shop, d);
		return ok("查询成功", d);
	}

	/** voucherId, userId, userNum: the voucher with its shop; isGet for this user. */
	Map<String, Object> voucherDetail(Req r) {
		Voucher v = voucher(r);
		User u = viewer(r);
		Shop shop = s.shop(v.shopId);
		Map<String, Object> d = voucher(v, u);
		d.put("remainNum", String.valueOf(v.total - v.getNum));
		d.put("shopPhone", shop.phone);
		d.put("time", shop.time);
		d.put("longitude", shop.longitude);
		d.put("latitude", shop.latitude);
		d.put("isNote", v.html == null ? "0" : "1");
		d.put("consumerUrl", "http://api.example:7090/qrCode?voucherId=" + v.id + (u == null ? "" : "&userId=" + u.id));
		if (u != null && s.held(u, v.id) != null)
			d.put("userTicketId", s.held(u, v.id).id);
		reviews(shop, d);
		return ok("查询成功", d);
	}

	/** voucherId, userId, userNum */
	Map<String, Object> voucherStatus(Req r) {
		Voucher v = voucher(r);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("isGet", isGet(v, user(r)));
		return ok("查询成功", d);
	}

	/** userId, userNum, voucherId: one of each voucher a user has not used, while any is left and not past its date. */
	Map<String, Object> claim(Req r) {
		User u = user(r);
		Voucher v = voucher(r);
		switch (isGet(v, u)) {
		case 1:
			throw new Refusal("您已领取过该券");
		case 2:
			throw new Refusal("该券已使用，不能再次领取");
		case 5:
			throw new Refusal("该券已过期");
		case 4:
			throw new Refusal("该券已被抢完");
		}
		s.claim(u, v);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("isGet", String.valueOf(isGet(v, u)));
		return ok("领取成功", d);
	}

	/** shopId: the dishes the shop recommends. */
	Map<String, Object> dishes(Req r) {
		return ok("查询成功", shop(r).dishes);
	}

	/** shopId, userId, userNum: the shop's vouchers. */
	Map<String, Object> shopVouchers(Req r) {
		User u = viewer(r);
		List<Object> list = new ArrayList<>();
		for (Voucher v : vouchersOf(shop(r)))
			list.add(voucher(v, u));
		return ok("查询成功", list);
	}

	/** shopId, userId, userNum: follows the shop; its concernId is the shop's id. */
	Map<String, Object> follow(Req r) {
		User u = user(r);
		Shop shop = shop(r);
		if (u.concerns.contains(shop.id))
			throw new Refusal("您已关注该商家");
		u.concerns.add(0, shop.id);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("concernId", shop.id);
		return ok("关注成功", d);
	}

	/** userId, userNum, concernIds (comma-joined) */
	Map<String, Object> unfollow(Req r) {
		User u = user(r);
		List<String> ids = MineApi.ids(r, "concernIds", "商家");
		if (!u.concerns.containsAll(ids))
			throw new Refusal("未关注该商家");
		u.concerns.removeAll(ids);
		return ok("取消关注成功");
	}

	/** userId, userNum, pageNum, pageSize: the followed shops, last followed first, with their vouchers. */
	Map<String, Object> follows(Req r) {
		User u = user(r);
		List<Object> list = new ArrayList<>();
		for (String id : page(u.concerns, r)) {
			Shop shop = s.shop(id);
			Map<String, Object> d = shop(shop, null);
			d.put("concernId", shop.id);
			List<Object> vouchers = new ArrayList<>();
			for (Voucher v : vouchersOf(shop)) {
				Map<String, Object> row = voucher(v, u);
				row.put("commissionUrl", "http://api.example:7090/qrCode?shopId=" + shop.id + "&userId=" + u.id);
				vouchers.add(row);
			}
			d.put("voucher", vouchers);
			list.add(d);
		}
		return ok("查询成功", list);
	}

	static String html(String body) {
		return "<html><body>" + (body == null ? "<p>暂无图文详情</p>" : body) + "</body></html>";
	}

	/** shopId: the shop's image-and-text page. */
	String shopHtml(Req r) {
		return html(shop(r).html);
	}

	/** voucherId: the voucher's image-and-text page. */
	String voucherHtml(Req r) {
		return html(voucher(r).html);
	}

	/** searchKey, type 0: vouchers whose name holds it, under their shops; 1: shops whose name holds it; nearest first. */
	Map<String, Object> search(Req r) {
		String key = r.get("searchKey").trim();
		if (key.isEmpty())
			throw new Refusal("请输入关键词");
		double[] at = position(r);
		User u = viewer(r);
		List<Object> list = new ArrayList<>();
		for (Shop shop : shops("", "", "", at)) {
			Map<String, Object> d = shop(shop, at);
			if (r.get("type").equals("1")) {
				if (shop.name.contains(key))
					list.add(d);
				continue;
			}
			List<Object> vouchers = new ArrayList<>();
			for (Voucher v : vouchersOf(shop))
				if (v.name.contains(key))
					vouchers.add(voucher(v, u));
			if (!vouchers.isEmpty()) {
				d.put("voucher", vouchers);
				list.add(d);
			}
		}
		return ok("查询成功", page(list, r));
	}

	/** longitude, latitude: the shops within 5 km, for the map's markers. */
	Map<String, Object> mapShops(Req r) {
		double[] at = position(r);
		if (at == null)
			throw new Refusal("获取位置信息失败");
		List<Object> list = new ArrayList<>();
		for (Shop shop : shops("", "", "", at))
			if (metres(at, shop) <= 5000) {
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("shopID", shop.id);
				d.put("shopName", shop.name);
				d.put("shopAdd", shop.add);
				d.put("longitude", shop.longitude);
				d.put("latitude", shop.latitude);
				list.add(d);
			}
		return ok("查询成功", list);
	}

	/** searchKey: the places (name, longitude, latitude) whose name holds it. */
	Map<String, Object> places(Req r) {
		String key = r.get("searchKey").trim();
		if (key.isEmpty())
			throw new Refusal("请输入地址");
		List<Store.Place> list = new ArrayList<>();
		for (Store.Place p : s.places)
			if (p.name.contains(key))
				list.add(p);
		return ok("查询成功", list);
	}

	/** userId, userNum, longitude, latitude, address: the user's home. */
	Map<String, Object> setHome(Req r) {
		User u = user(r);
		if (r.get("address").trim().isEmpty() || position(r) == null)
			throw new Refusal("请选择家的位置");
		u.home = new Store.Home();
		u.home.address = r.get("address").trim();
		u.home.longitude = r.get("longitude");
		u.home.latitude = r.get("latitude");
		return ok("设置成功");
	}

	/**
	 * accountId, accountNum, url (a scanned code): this server's qrCode links name a shop (type 2),
	 * a voucher (3) or a member (1); any other link answers status 2 (the app opens it in the browser).
	 */
	Map<String, Object> scan(Req r) {
		new AccountApi(s).auth(r.get("accountId"), r.get("accountNum"));
		Req q = new Req();
		URI uri;
		try {
			uri = URI.create(r.get("url").trim());
		} catch (IllegalArgumentException e) {
			uri = null;
		}
		if (uri != null && uri.getPath() != null && uri.getPath().replaceAll("/+", "/").equals("/qrCode"))
			Server.form(uri.getRawQuery(), q);
		Map<String, Object> d = new LinkedHashMap<>();
		if (s.shop(q.get("shopId")) != null) {
			d.put("type", "2");
			d.put("shopId", q.get("shopId"));
			return ok("扫描成功", d);
		}
		if (s.voucher(q.get("voucherId")) != null) {
			d.put("type", "3");
			return ok("乐赏券二维码，请出示给商家扫描", d);
		}
		if (s.user(q.get("userId")) != null) {
			d.put("type", "1");
			return ok("会员二维码", d);
		}
		Map<String, Object> other = ok("非本平台二维码");
		other.put("status", 2);
		return other;
	}
}
