// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.CartLine;
import server.Store.Good;
import server.Store.Order;
import server.Store.OrderItem;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: the mall (//shop/...): the user's cart, and the orders made from
 * it and paid. A good costs its skuSpecial when isSpecial is "1", else its salesPrice.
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
