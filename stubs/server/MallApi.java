// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.CartLine;
import server.Store.Comment;
import server.Store.Good;
import server.Store.Order;
import server.Store.OrderItem;
import server.Store.Supplier;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: the mall (//shop/...): goods filtered, searched and sorted, their
 * classes, detail, pages and reviews (comments of objectType 2 on the skuId, graded 1..5), suppliers,
 * the user's cart, and the orders made from it and paid. A good costs its skuSpecial when isSpecial
 * is "1", else its salesPrice.
 */
class MallApi {

	final Store s;
	final AccountApi account;

	MallApi(Store s, AccountApi account) {
		this.s = s;
		this.account = account;
	}

	static BigDecimal price(Good g) {
		return new BigDecimal("1".equals(g.isSpecial) ? g.skuSpecial : g.salesPrice);
	}

	/** Goods of this class, supplier and word (in the name or the ad), each when not empty. */
	static List<Good> goods(Store s, String classifyId, String supplierId, String word) {
		List<Good> list = new ArrayList<>();
		for (Good g : s.goods)
			if ((classifyId.isEmpty() || classifyId.equals(g.classifyId)) && (supplierId.isEmpty() || supplierId.equals(g.supplierId))
					&& (word.isEmpty() || g.skuName.contains(word) || g.skuAd.contains(word)))
				list.add(g);
		return list;
	}

	Good good(Req r) {
		Good g = s.good(r.get("skuId"));
		if (g == null)
			throw new Refusal("商品不存在");
		return g;
	}

	/** classifyId, sortId, supplierId, searchKey, pageNum, pageSize (addressId: every good is delivered everywhere) */
	Map<String, Object> products(Req r) {
		List<Good> list = goods(s, r.get("classifyId"), r.get("supplierId"), r.get("searchKey").trim());
		String by = "";
		for (Store.Sort sort : s.goodSorts)
			if (sort.id.equals(r.get("sortId")))
				by = sort.by;
		if (by.equals("sales"))
			list.sort(Comparator.comparingInt((Good g) -> g.skuSalesVolume).reversed());
		else if (by.equals("new"))
			list.sort(Comparator.comparing((Good g) -> !"1".equals(g.isNew)));
		else if (by.equals("price"))
			list.sort(Comparator.comparing(MallApi::price));
		return ok("查询成功", ShopApi.page(list, r));
	}

	/** The product sorts (sortId, sortName). */
	Map<String, Object> sorts(Req r) {
		List<Object> list = new ArrayList<>();
		for (Store.Sort sort : s.goodSorts) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("sortId", sort.id);
			d.put("sortName", sort.name);
			list.add(d);
		}
		return ok("查询成功", list);
	}

	/** The classes of the goods (classifyId, classifyName, productCount), in the order first met. */
	Map<String, Object> classes(Req r) {
		Map<String, Map<String, Object>> classes = new LinkedHashMap<>();
		for (Good g : s.goods) {
			Map<String, Object> d = classes.computeIfAbsent(g.classifyId, id -> new LinkedHashMap<>());
			d.put("classifyId", g.classifyId);
			d.put("classifyName", g.classifyName);
			d.put("productCount", goods(s, g.classifyId, "", "").size());
		}
		return ok("查询成功", new ArrayList<>(classes.values()));
	}

	/** A comment's grade: the mean of its marks. */
	static float grade(Comment c) {
		float sum = 0;
		for (int mark : c.grades.values())
			sum += mark;
		return c.grades.isEmpty() ? 0 : sum / c.grades.size();
	}

	/** type 0 all, 1 good (4 or more), 2 general (3 up to 4), 3 bad (under 3) */
	static boolean ofType(Comment c, int type) {
		float g = grade(c);
		return type == 0 || type == 1 && g >= 4 || type == 2 && g >= 3 && g < 4 || type == 3 && g < 3;
	}

	/** The good's comments of this type, newest first. */
	List<Comment> reviews(Good g, int type) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : s.comments)
			if (c.objectType.equals("2") && c.objectId.equals(g.skuId) && ofType(c, type))
				list.add(c);
		list.sort(Comparator.comparing((Comment c) -> c.commentDate).reversed());
		return list;
	}

	/** skuId: the good as ShopDetailsInfo reads it, with the values of its product's other skus. */
	Map<String, Object> productInfo(Req r) {
		Good g = good(r);
		Supplier p = s.supplier(g.supplierId);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("productId", g.productId);
		d.put("classifyId", g.classifyId);
		d.put("classifyName", g.classifyName);
		d.put("skuId", g.skuId);
		d.put("skuAttributes", g.skuAttributes);
		d.put("skuName", g.skuName);
		d.put("skuAd", g.skuAd);
		d.put("skuPrice", g.skuPrice);
		d.put("salesPrice", price(g).toPlainString());
		d.put("skuSalesVolume", String.valueOf(g.skuSalesVolume));
		d.put("supplierId", p.supplierId);
		d.put("supplierName", p.supplierName);
		d.put("telephone", p.telephone);
		int all = reviews(g, 0).size();
		d.put("assessmentCount", String.valueOf(all));
		d.put("goodPercent", all == 0 ? "0%" : reviews(g, 1).size() * 100 / all + "%");
		d.put("imgList", List.of(Map.of("imgUrl", g.skuImg)));
		List<Object> values = new ArrayList<>();
		for (Good o : s.goods)
			if (o.productId.equals(g.productId))
				values.add(Map.of("valueId", o.skuId, "valueName", o.skuAttributes, "keyId", "1"));
		d.put("skuKeyList", List.of(Map.of("keyId", "1", "keyName", "规格", "skuValueList", values)));
		return ok("查询成功", d);
	}

	/** supplierId: the supplier with the numbers of its goods, its new goods and its goods on offer. */
	Map<String, Object> supplier(Req r) {
		Supplier p = s.supplier(r.get("supplierId"));
		if (p == null)
			throw new Refusal("商家不存在");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("supplierId", p.supplierId);
		d.put("supplierName", p.supplierName);
		d.put("supplierPhoto", p.supplierPhoto);
		d.put("address", p.address);
		int all = 0, fresh = 0, offer = 0;
		for (Good g : goods(s, "", p.supplierId, "")) {
			all++;
			fresh += "1".equals(g.isNew) ? 1 : 0;
			offer += "1".equals(g.isSpecial) ? 1 : 0;
		}
		d.put("allProdectCount", String.valueOf(all));
		d.put("newProdectCount", String.valueOf(fresh));
		d.put("preferenceProdectCount", String.valueOf(offer));
		return ok("查询成功", d);
	}

	/** skuId: the numbers of the good's comments, all and by type. */
	Map<String, Object> reviewCounts(Req r) {
		Good g = good(r);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("allCount", reviews(g, 0).size());
		d.put("goodCount", reviews(g, 1).size());
		d.put("generalCount", reviews(g, 2).size());
		d.put("badCount", reviews(g, 3).size());
		return ok("查询成功", d);
	}

	/** skuId, type (0 all, 1 good, 2 general, 3 bad), pageNum, pageSize: the comments as EvaluateBean reads them. */
	Map<String, Object> reviewList(Req r) {
		Good g = good(r);
		List<Object> list = new ArrayList<>();
		for (Comment c : reviews(g, r.num("type", 0))) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("userPhone", c.commentUser);
			d.put("commentDate", c.commentDate);
			d.put("grade", grade(c));
			d.put("commentContent", c.commentContent);
			d.put("skuAttributes", g.skuAttributes);
			list.add(d);
		}
		return ok("查询成功", ShopApi.page(list, r));
	}

	/** skuId: the good's image-and-text page (图文详情). */
	String detailPage(Req r) {
		Good g = good(r);
		return "<html><head><meta charset=\"UTF-8\"><title>" + g.skuName + "</title></head><body><h3>" + g.skuName + " " + g.skuAttributes
				+ "</h3><p>" + g.skuAd + "</p><img src=\"http://file.mall.example:7097/" + g.skuImg + "\" width=\"100%\"></body></html>";
	}

	/** skuId: the good's reviews as a page (商品评价). */
	String reviewPage(Req r) {
		Good g = good(r);
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>商品评价</title></head><body>");
		for (Comment c : reviews(g, 0))
			b.append("<p>").append(c.commentUser).append(" ").append(c.commentDate).append(" ").append(grade(c)).append("分<br>").append(c.commentContent).append("</p>");
		return b.append(reviews(g, 0).isEmpty() ? "<p>暂无评价</p>" : "").append("</body></html>").toString();
	}

	/** Whether cloudcuyId is the orderPayId of one of the user's orders: the mall's pay screen posts to the lotteries' pay call. */
	boolean isOrder(Req r) {
		for (Order o : account.auth(r).orders)
			if (o.orderPayId.equals(r.get("cloudcuyId")))
				return true;
		return false;
	}

	/**
	 * userId, userNum, cloudcuyId (the orderPayId), payType: 4 all from the balance (payBalance, payKey the
	 * pay password), 1 the balance and the rest (payMoney) through paySources, 2 all (payMoney) through
	 * paySources (0 Alipay, 1 WeChat, 2 UnionPay). The balance pays the orders at once; a payment
	 * through a provider answers what its SDK takes, and the orders stay unpaid until it confirms (see settle).
	 */
	Map<String, Object> payOrder(Req r) {
		User u = account.auth(r);
		settle(s, u);
		List<Order> orders = new ArrayList<>();
		BigDecimal due = BigDecimal.ZERO;
		for (Order o : u.orders)
			if (o.orderPayId.equals(r.get("cloudcuyId"))) {
				if (!"0".equals(o.payStatus))
					throw new Refusal("订单已支付");
				orders.add(o);
				due = due.add(new BigDecimal(o.payMoney));
			}
		if (orders.isEmpty())
			throw new Refusal("订单不存在");
		if (r.get("payType").equals("4")) {
			if (WalletApi.amount(r.get("payBalance")).compareTo(due) != 0)
				throw new Refusal("支付金额有误");
			WalletApi.pay(u, r.get("payKey"), due.toPlainString(), "商城订单");
			paid(s, orders);
			return ok("支付成功");
		}
		BigDecimal rest = due;
		String balance = null;
		if (r.get("payType").equals("1")) {
			WalletApi.checkPayPassword(u, r.get("payKey"));
			rest = due.subtract(new BigDecimal(u.money)).max(BigDecimal.ZERO);
			balance = due.subtract(rest).toPlainString();
		}
		if (WalletApi.amount(r.get("payMoney")).compareTo(rest) != 0)
			throw new Refusal("支付金额有误");
		Object data = WalletApi.order(s, r.get("paySources"), r.get("cloudcuyId"), "商城订单", rest.toPlainString());
		for (Order o : orders) {
			o.source = r.get("paySources");
			o.order = data instanceof String ? (String) data : r.get("cloudcuyId");
			o.balance = balance;
			o.key = r.get("payKey");
		}
		return ok("下单成功", data);
	}

	/** Marks the orders paid and their goods sold. */
	static void paid(Store s, List<Order> orders) {
		for (Order o : orders) {
			o.payStatus = "1";
			for (OrderItem i : o.productList)
				s.good(i.skuId).skuSalesVolume += Integer.parseInt(i.orderNumber);
		}
	}

	/**
	 * Pays the user's orders whose third-party order their channel now reports paid, with their
	 * balance part, as the channel's notice would: the orders of that payment leave 待付款.
	 */
	static void settle(Store s, User u) {
		for (Order o : u.orders)
			if ("0".equals(o.payStatus) && o.order != null && WalletApi.paid(o.source, o.order)) {
				List<Order> orders = new ArrayList<>();
				for (Order same : u.orders)
					if (same.orderPayId.equals(o.orderPayId))
						orders.add(same);
				if (o.balance != null && new BigDecimal(o.balance).signum() > 0)
					WalletApi.pay(u, o.key, o.balance, "商城订单");
				paid(s, orders);
			}
	}

	/** The lines of the cart whose ids are in ids ("5,8,"). */
	static List<CartLine> lines(User u, String ids) {
		List<String> wanted = List.of(ids.split(","));
		List<CartLine> list = new ArrayList<>();
		for (CartLine c : u.cart)
			if (wanted.contains(c.cartId))
				list.add(c);
		return list;
	}

	/** userId, userNum, deliveryAddressId, productId, skuId, number: adds number to the sku's line. */
	Map<String, Object> addToCart(Req r) {
		User u = account.auth(r);
		Good g = s.good(r.get("skuId"));
		if (g == null)
			throw new Refusal("商品不存在");
		int number = r.num("number", 0);
		if (number < 1)
			throw new Refusal("请选择购买数量");
		if (r.get("deliveryAddressId").isEmpty())
			throw new Refusal("请先选择配送小区");
		for (CartLine c : u.cart)
			if (c.skuId.equals(g.skuId)) {
				c.count += number;
				c.deliveryAddressId = r.get("deliveryAddressId");
				return ok("已加入购物车");
			}
		CartLine c = new CartLine();
		c.cartId = String.valueOf(s.nextId++);
		c.skuId = g.skuId;
		c.count = number;
		c.deliveryAddressId = r.get("deliveryAddressId");
		u.cart.add(c);
		return ok("已加入购物车");
	}

	/** userId, userNum: the cart as ShopCarBean reads it. */
	Map<String, Object> cart(Req r) {
		User u = account.auth(r);
		List<Object> list = new ArrayList<>();
		for (CartLine c : u.cart) {
			Good g = s.good(c.skuId);
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("cartId", c.cartId);
			d.put("skuImg", g.skuImg);
			d.put("skuAd", g.skuAd);
			d.put("skuAttributes", g.skuAttributes);
			d.put("skuPrice", g.salesPrice);
			d.put("isSpecial", "1".equals(g.isSpecial) ? "1" : "0");
			d.put("skuSpecial", g.skuSpecial);
			d.put("count", c.count);
			list.add(d);
		}
		return ok("查询成功", list);
	}

	/** userId, userNum, cartIds ("5,8,"), isAll ("true": the whole cart) */
	Map<String, Object> clearCart(Req r) {
		User u = account.auth(r);
		List<CartLine> lines = r.get("isAll").equals("true") ? new ArrayList<>(u.cart) : lines(u, r.get("cartIds"));
		if (lines.isEmpty())
			throw new Refusal("请选择要删除的商品");
		u.cart.removeAll(lines);
		return ok("删除成功");
	}

	/**
	 * userId, userNum, areaId, cartIds: makes one unpaid order of these cart lines (they leave the cart);
	 * data: the payment as TradeOrderBean reads it (orderPayId, payAbleMoney, orders).
	 */
	Map<String, Object> toOrder(Req r) {
		User u = account.auth(r);
		if (r.get("areaId").isEmpty())
			throw new Refusal("请先选择配送小区");
		List<CartLine> lines = lines(u, r.get("cartIds"));
		if (lines.isEmpty())
			throw new Refusal("请选择要结算的商品");
		Order o = new Order();
		o.orderId = String.valueOf(s.nextId++);
		o.orderPayId = String.valueOf(s.nextId++);
		o.createTime = System.currentTimeMillis();
		o.orderCode = "M" + o.createTime + o.orderId;
		o.areaId = r.get("areaId");
		o.payStatus = "0";
		o.outstockStatus = "0";
		o.orderType = 1;
		o.deliveryMan = u.name;
		o.deliveryPhone = u.phone;
		if (u.community != null) {
			o.deliveryArea = u.community.deliveryArea;
			o.deliveryAddress = u.community.addressName;
		}
		BigDecimal money = BigDecimal.ZERO;
		for (CartLine c : lines) {
			Good g = s.good(c.skuId);
			OrderItem i = new OrderItem();
			i.orderDetailId = String.valueOf(s.nextId++);
			i.skuImg = g.skuImg;
			i.skuName = g.skuName;
			i.productId = g.productId;
			i.skuId = g.skuId;
			i.skuAd = g.skuAd;
			i.skuAttributes = g.skuAttributes;
			i.activityType = g.activityType;
			i.orderPrice = price(g).toPlainString();
			i.orderNumber = String.valueOf(c.count);
			o.productList.add(i);
			money = money.add(price(g).multiply(BigDecimal.valueOf(c.count)));
		}
		o.orderMoney = o.payMoney = money.setScale(2).toPlainString();
		o.discountMoney = o.feeMoney = "0.00";
		u.cart.removeAll(lines);
		u.orders.add(0, o);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("orderPayId", o.orderPayId);
		d.put("payAbleMoney", o.payMoney);
		d.put("orders", List.of(o));
		return ok("下单成功", d);
	}
}
