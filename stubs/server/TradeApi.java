// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.Claim;
import server.Store.Clause;
import server.Store.Comment;
import server.Store.Coupon;
import server.Store.Payment;
import server.Store.Shop;
import server.Store.Trade;
import server.Store.User;
import server.Store.Voucher;

import static server.Server.ok;

/**
 * Stands in for the app's server: paying at a shop. A trade is made from the amount (with a claimed
 * voucher and a discount coupon or without), paid from the balance with the pay password or through
 * Alipay, WeChat or UnionPay, verified, paid again from its bill, and rated. The user's paid trades
 * are its bills. Money leaves the balance only through {@link WalletApi#pay}. A third party's part is
 * paid when that party says so: the trade's check asks it about the order it was handed.
 */
class TradeApi {

	final Store s;
	final AccountApi a;

	TradeApi(Store s, AccountApi a) {
		this.s = s;
		this.a = a;
	}

	static String millis(String time) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean paid(Trade t) {
		for (Payment p : t.payments)
			if (p.paid)
				return true;
		return false;
	}

	/** A trade as the app's BillInfo reads it: its paid payments are the details. */
	Map<String, Object> bill(Trade t) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("tradeId", t.id);
		d.put("shopName", s.shop(t.shopId).name);
		d.put("spend", t.spend);
		d.put("discount", t.discount);
		d.put("useTime", millis(t.time));
		d.put("voucherId", t.voucherId);
		d.put("voucherCode", t.voucherCode);
		for (Voucher v : s.vouchers)
			if (v.id.equals(t.voucherId))
				d.put("voucherName", v.name);
		d.put("isDiscuss", t.discussed ? "0" : "1");
		List<Object> details = new ArrayList<>();
		for (Payment p : t.payments)
			if (p.paid) {
				Map<String, Object> detail = new LinkedHashMap<>();
				detail.put("price", p.price);
				detail.put("tradeTime", millis(p.time));
				details.add(detail);
			}
		d.put("details", details);
		return d;
	}

	/** userId, userNum, pageNum, pageSize: the user's bills, newest first. */
	Map<String, Object> bills(Req r) {
		List<Object> list = new ArrayList<>();
		for (Trade t : a.auth(r).trades)
			if (paid(t))
				list.add(bill(t));
		return ok("查询成功", ShopApi.page(list, r));
	}

	Trade trade(User u, String id) {
		for (Trade t : u.trades)
			if (t.id.equals(id))
				return t;
		throw new Refusal("订单不存在");
	}

	static BigDecimal money(String m) {
		return new BigDecimal(m).setScale(2, RoundingMode.HALF_UP);
	}

	/** Makes the user's trade at the shop: spend less the voucher's saving and the coupon (if any, usable there). */
	Trade newTrade(User u, Shop shop, BigDecimal spend, BigDecimal saved, String couponId) {
		BigDecimal discount = saved;
		Trade t = new Trade();
		if (!couponId.isEmpty()) {
			Coupon c = null;
			for (Coupon k : u.coupons)
				if (k.id.equals(couponId))
					c = k;
			if (c == null || !Store.state(c).equals("0") || c.shopId != null && !c.shopId.equals(shop.id)
					|| spend.subtract(saved).compareTo(new BigDecimal(c.useMoney)) < 0)
				throw new Refusal("该优惠券不可用");
			t.couponId = c.id;
			discount = discount.add(new BigDecimal(c.sendMoney));
		}
		t.id = s.newId();
		t.shopId = shop.id;
		t.time = Store.now();
		t.spend = spend.toPlainString();
		t.discount = discount.min(spend).setScale(2).toPlainString();
		t.saved = saved.toPlainString();
		Payment p = new Payment();
		p.price = spend.subtract(discount).max(BigDecimal.ZERO).setScale(2).toPlainString();
		t.payments.add(p);
		u.trades.add(0, t);
		return t;
	}

	static Map<String, Object> tradeId(Trade t) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("tradeId", t.id);
		return d;
	}

	/** userId, userNum, shopId, sMoney; userDiscountVoucherId (and discountMoney) with a coupon: a trade without voucher. */
	Map<String, Object> shopTrade(Req r) {
		User u = a.auth(r);
		Shop shop = s.shop(r.get("shopId"));
		if (shop == null)
			throw new Refusal("商家不存在");
		Trade t = newTrade(u, shop, WalletApi.amount(r.get("sMoney")), BigDecimal.ZERO, r.get("userDiscountVoucherId"));
		return ok("订单生成成功", tradeId(t));
	}

	/**
	 * userId, userNum, voucherId (a claimed one, unused), sMoney, noDiscountMoney (the part a discount
	 * voucher leaves alone), discountMoney, userDiscountVoucherId: a trade with the voucher; a discount
	 * voucher takes off the rest times (10 - discount) / 10, rounded down to the fen.
	 */
	Map<String, Object> voucherTrade(Req r) {
		User u = a.auth(r);
		Claim c = s.held(u, r.get("voucherId"));
		if (c == null)
			throw new Refusal("该乐赏券不可用");
		Voucher v = s.voucher(c.voucherId);
		BigDecimal spend = WalletApi.amount(r.get("sMoney")), saved = BigDecimal.ZERO.setScale(2);
		if (!v.type.equals("1")) {
			BigDecimal part = spend.subtract(r.get("noDiscountMoney").isEmpty() ? BigDecimal.ZERO : money(r.get("noDiscountMoney")));
			saved = part.subtract(part.multiply(new BigDecimal(v.discount)).divide(BigDecimal.TEN)).setScale(2, RoundingMode.DOWN);
		}
		Trade t = newTrade(u, s.shop(v.shopId), spend, saved, r.get("userDiscountVoucherId"));
		t.voucherId = v.id;
		t.voucherCode = c.id;
		return ok("订单生成成功", tradeId(t));
	}

	/** userId, userNum, userTicketId (a claim, unused): the link the shop's waiter opens to see the voucher. */
	Map<String, Object> waiterUrl(Req r) {
		User u = a.auth(r);
		for (Claim c : u.vouchers)
			if (c.id.equals(r.get("userTicketId")) && s.state(c).equals("1")) {
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("waiterUrl", "http://api.example:7090/waiter/voucher?userTicketId=" + c.id + "&userId=" + u.id);
				return ok("获取成功", d);
			}
		throw new Refusal("该乐赏券不可用");
	}

	/**
	 * userId, userNum, tradeId, then as {@link #pay(User, Trade, Payment, Req)}: pays the trade, while its
	 * voucher and coupon are still unused (another trade may have spent them).
	 */
	Map<String, Object> pay(Req r) {
		User u = a.auth(r);
		Trade t = trade(u, r.get("tradeId"));
		Payment p = t.payments.get(0);
		if (p.paid)
			throw new Refusal("该订单已支付");
		for (Claim c : u.vouchers)
			if (c.id.equals(t.voucherCode) && !s.state(c).equals("1"))
				throw new Refusal("该乐赏券不可用");
		for (Coupon c : u.coupons)
			if (c.id.equals(t.couponId) && !Store.state(c).equals("0"))
				throw new Refusal("该优惠券不可用");
		return pay(u, t, p, r);
	}

	/**
	 * userId, userNum, tradeId (a bill), then as {@link #pay(User, Trade, Payment, Req)}: a new payment
	 * at the bill's shop of payBalance and payMoney.
	 */
	Map<String, Object> payAgain(Req r) {
		User u = a.auth(r);
		Trade t = trade(u, r.get("tradeId"));
		if (!paid(t))
			throw new Refusal("订单未支付");
		BigDecimal price = BigDecimal.ZERO;
		for (String key : new String[] { "payBalance", "payMoney" })
			if (!r.get(key).isEmpty())
				price = price.add(WalletApi.amount(r.get(key)));
		Payment p = new Payment();
		p.price = WalletApi.amount(price.toPlainString()).toPlainString();
		Map<String, Object> reply = pay(u, t, p, r);
		t.payments.add(p);
		return reply;
	}

	/**
	 * payType 4: all from the balance with the pay password payKey; 1: payBalance from the balance, with
	 * payKey, the rest through paySources (0 Alipay, 1 WeChat, 2 UnionPay); 2: all through paySources.
	 * A third party gets its order (Alipay an order string, WeChat a prepay, UnionPay a tn) as data.
	 */
	Map<String, Object> pay(User u, Trade t, Payment p, Req r) {
		BigDecimal price = new BigDecimal(p.price), third = price;
		switch (r.get("payType")) {
		case "4":
			if (price.signum() > 0)
				WalletApi.pay(u, r.get("payKey"), p.price, "消费 " + s.shop(t.shopId).name);
			settle(u, t, p);
			return ok("支付成功");
		case "1":
			BigDecimal balance = WalletApi.balancePart(u, r, price);
			p.balance = balance.toPlainString();
			p.key = r.get("payKey");
			third = price.subtract(balance);
			break;
		case "2":
			break;
		default:
			throw new Refusal("请选择支付方式");
		}
		String id = s.newId();
		p.source = r.get("paySources");
		Object data = WalletApi.order(s, p.source, id, s.shop(t.shopId).name, third.toPlainString());
		p.order = data instanceof String ? (String) data : id;
		return ok("下单成功", data);
	}

	/** Marks the payment paid: the first spends the trade's voucher and coupon and gives the shop's bonus card. */
	void settle(User u, Trade t, Payment p) {
		p.paid = true;
		p.time = Store.now();
		if (p != t.payments.get(0)) {
			t.spend = new BigDecimal(t.spend).add(new BigDecimal(p.price)).toPlainString();
			return;
		}
		for (Coupon c : u.coupons)
			if (c.id.equals(t.couponId))
				c.used = true;
		for (Claim c : u.vouchers)
			if (c.id.equals(t.voucherCode)) {
				c.used = System.currentTimeMillis();
				c.saved = t.saved;
			}
		Shop shop = s.shop(t.shopId);
		if (shop.card != null) {
			Store.Card card = new Store.Card();
			card.id = t.cardId = s.newId();
			card.title = shop.name + "赏金卡";
			card.content = shop.card;
			card.date = p.time;
			u.cards.add(0, card);
		}
	}

	/** Whether the payment is paid, after asking its third party about its order and taking the balance's part. */
	boolean check(User u, Trade t, Payment p) {
		if (!p.paid && p.order != null && WalletApi.paid(p.source, p.order)) {
			if (p.balance != null)
				WalletApi.pay(u, p.key, p.balance, "消费 " + s.shop(t.shopId).name);
			settle(u, t, p);
		}
		return p.paid;
	}

	/** The payment's result as PaySuccessActivity reads it; refused while unpaid. */
	Map<String, Object> result(User u, Trade t, Payment p) {
		if (!check(u, t, p))
			throw new Refusal("订单未支付");
		Map<String, Object> d = tradeId(t);
		d.put("spend", p == t.payments.get(0) ? t.spend : p.price);
		d.put("rewardPrice", "0");
		d.put("shopName", s.shop(t.shopId).name);
		d.put("bonuscardId", p == t.payments.get(0) && t.cardId != null ? t.cardId : "");
		d.put("isDiscuss", t.discussed ? 0 : 1);
		d.put("isActivity", 0);
		d.put("discuss", s.clauses);
		return ok("支付成功", d);
	}

	/** userId, userNum, tradeId: the result of the trade's payment. */
	Map<String, Object> verify(Req r) {
		User u = a.auth(r);
		Trade t = trade(u, r.get("tradeId"));
		return result(u, t, t.payments.get(0));
	}

	/** userId, userNum, tradeId: the result of the bill's last payment. */
	Map<String, Object> verifyAgain(Req r) {
		User u = a.auth(r);
		Trade t = trade(u, r.get("tradeId"));
		return result(u, t, t.payments.get(t.payments.size() - 1));
	}

	/** orderId (a trade), userId, userNum: the points its shop is rated on, while the trade is unrated. */
	Map<String, Object> clauses(Req r) {
		Trade t = trade(a.auth(r), r.get("orderId"));
		if (t.discussed)
			throw new Refusal("该订单已评价");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("discuss", s.clauses);
		d.put("isActivity", 0);
		return ok("查询成功", d);
	}

	/** tradeId (paid, unrated), userId, userNum, content, discussJson [{itemId, gradeNo 1..5}]: a comment on its shop. */
	Map<String, Object> discuss(Req r) {
		User u = a.auth(r);
		Trade t = trade(u, r.get("tradeId"));
		if (!paid(t))
			throw new Refusal("订单未支付");
		if (t.discussed)
			throw new Refusal("该订单已评价");
		if (r.get("content").trim().isEmpty())
			throw new Refusal("请输入评价内容");
		Comment c = new Comment();
		for (JsonElement e : JsonParser.parseString(r.get("discussJson")).getAsJsonArray()) {
			int grade = e.getAsJsonObject().get("gradeNo").getAsInt();
			for (Clause k : s.clauses)
				if (k.itemId.equals(e.getAsJsonObject().get("itemId").getAsString()) && grade >= 1 && grade <= 5)
					c.grades.put(k.itemName, grade);
		}
		if (c.grades.size() != s.clauses.size())
			throw new Refusal("请评价完整");
		c.objectType = "1";
		c.objectId = t.shopId;
		c.userId = u.id;
		c.commentUser = u.name != null ? u.name : u.phone;
		c.commentContent = r.get("content").trim();
		c.commentDate = Store.now();
		s.comments.add(0, c);
		t.discussed = true;
		return ok("评价成功");
	}
}
