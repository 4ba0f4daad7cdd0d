// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Req;
import server.Store.Payment;
import server.Store.Trade;
import server.Store.User;
import server.Store.Voucher;

import static server.Server.ok;

/**
 * Stands in for the app's server: paying at a shop. A trade is made from the amount (with a claimed
 * voucher and a discount coupon or without), paid from the balance with the pay password or through
 * Alipay, WeChat or UnionPay, verified, paid again from its bill, and rated. The user's paid trades
 * are its bills.
 */
class TradeApi {

	final Store s;
	final AccountApi a;

	TradeApi(Store s) {
		this.s = s;
		this.a = new AccountApi(s);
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
}
