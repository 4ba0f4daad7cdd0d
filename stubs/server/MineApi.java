// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.Card;
import server.Store.Claim;
import server.Store.Coupon;
import server.Store.User;
import server.Store.Voucher;

import static server.Server.ok;

/**
 * Stands in for the app's server: the mine tab's own lists (/account/…): the vouchers the user may
 * claim, holds, used or let expire; its bonus cards; its discount coupons; and their counts.
 */
class MineApi {

	final Store s;
	final AccountApi a;

	MineApi(Store s, AccountApi a) {
		this.s = s;
		this.a = a;
	}

	/** The mine tab's counts, as UserInfo reads them. */
	static Map<String, Object> counts(Store s, User u) {
		int cardsUnused = 0, held = 0, coupons = 0;
		for (Card c : u.cards)
			cardsUnused += c.used ? 0 : 1;
		for (Claim c : u.vouchers)
			held += s.state(c).equals("1") ? 1 : 0;
		for (Coupon c : u.coupons)
			coupons += Store.state(c).equals("0") ? 1 : 0;
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("cardCount", String.valueOf(u.cards.size()));
		d.put("cardNoUseCount", String.valueOf(cardsUnused));
		d.put("vouCherNoGetCount", String.valueOf(s.claimable(u).size()));
		d.put("vouCherNoUseCount", String.valueOf(held));
		d.put("myDiscountVoucherCount", String.valueOf(coupons));
		d.put("winningCount", String.valueOf(CommunityApi.prizes(s, u)));
		return d;
	}

	/** The ids sent comma-joined under key; none is refused with what. */
	static List<String> ids(Req r, String key, String what) {
		List<String> ids = new ArrayList<>(Arrays.asList(r.get(key).split(",")));
		ids.removeIf(String::isEmpty);
		if (ids.isEmpty())
			throw new Refusal("请选择要删除的" + what);
		return ids;
	}

	static long millis(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A voucher as MyQuanInfo reads it, with the user's claim (null for one to claim). */
	Map<String, Object> row(Voucher v, Claim c) {
		Store.Shop shop = s.shop(v.shopId);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("voucherId", v.id);
		d.put("shopId", v.shopId);
		d.put("voucherType", v.type);
		d.put("voucherName", v.name);
		d.put("voucherThumb", v.img);
		d.put("voucherImg", v.img);
		d.put("voucherDate", v.date);
		d.put("prompt", v.prompt);
		d.put("price", v.price);
		d.put("discount", v.discount);
		d.put("shopName", shop.name);
		d.put("shopPhone", shop.phone);
		d.put("isGet", c == null ? 3 : Integer.parseInt(s.state(c)));
		if (c != null) {
			d.put("userTicketId", c.id);
			d.put("discountMoney", c.saved);
			d.put("endTime", String.valueOf(c.used != null ? c.used : millis(v.date)));
		}
		return d;
	}

	/** userId, userNum, pageNum, pageSize, type: 1 to claim, 2 unused, 3 used or expired. */
	Map<String, Object> vouchers(Req r) {
		User u = a.auth(r);
		String type = r.get("type");
		List<Object> list = new ArrayList<>();
		if (type.equals("1"))
			for (Voucher v : s.claimable(u))
				list.add(row(v, null));
		else
			for (Claim c : u.vouchers)
				if (s.state(c).equals("1") == type.equals("2"))
					list.add(row(s.voucher(c.voucherId), c));
		return ok("查询成功", ShopApi.page(list, r));
	}

	/** userId, userNum, vouCherIds: the claims (userTicketId) to delete. */
	Map<String, Object> deleteVouchers(Req r) {
		User u = a.auth(r);
		List<String> ids = ids(r, "vouCherIds", "乐赏券");
		if (!u.vouchers.removeIf(c -> ids.contains(c.id)))
			throw new Refusal("乐赏券不存在");
		return ok("删除成功");
	}

	/** A card as ShangJinCardInfo reads it: status 1 used, 2 unused. */
	static Map<String, Object> row(Card c) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("userCardId", c.id);
		d.put("cardTitle", c.title);
		d.put("cardContext", c.content);
		d.put("cardTime", c.date);
		d.put("status", c.used ? "1" : "2");
		return d;
	}

	/** userId, userNum, pageNum, pageSize, type: 1 used, 2 unused. */
	Map<String, Object> cards(Req r) {
		User u = a.auth(r);
		List<Object> list = new ArrayList<>();
		for (Card c : u.cards)
			if (c.used == r.get("type").equals("1"))
				list.add(row(c));
		return ok("查询成功", ShopApi.page(list, r));
	}

	/** userId, userNum, cardIds */
	Map<String, Object> deleteCards(Req r) {
		User u = a.auth(r);
		List<String> ids = ids(r, "cardIds", "赏金卡");
		if (!u.cards.removeIf(c -> ids.contains(c.id)))
			throw new Refusal("赏金卡不存在");
		return ok("删除成功");
	}

	/** userId, userNum, cardId (userCardId): uses an unused card; answers its title and content. */
	Map<String, Object> useCard(Req r) {
		User u = a.auth(r);
		for (Card c : u.cards)
			if (c.id.equals(r.get("cardId"))) {
				if (c.used)
					throw new Refusal("该赏金卡已使用");
				c.used = true;
				return ok("使用成功", row(c));
			}
		throw new Refusal("赏金卡不存在");
	}

	/**
	 * userId, userNum, pageNum, pageSize; type 1 with shopId: only those usable now at that shop
	 * (the pay screens), else all the user's coupons, as PrivilegeInfo reads them.
	 */
	Map<String, Object> coupons(Req r) {
		User u = a.auth(r);
		boolean usable = r.get("type").equals("1");
		List<Object> list = new ArrayList<>();
		for (Coupon c : u.coupons) {
			if (usable && (!Store.state(c).equals("0") || c.shopId != null && !c.shopId.equals(r.get("shopId"))))
				continue;
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("userDiscountVoucherId", c.id);
			d.put("type", c.type);
			d.put("imgPath", c.img);
			d.put("title", c.title);
			d.put("content", c.content);
			d.put("startTime", String.valueOf(millis(c.start)));
			d.put("endTime", String.valueOf(millis(c.end)));
			d.put("useMoney", c.useMoney);
			d.put("sendMoney", c.sendMoney);
			d.put("status", Store.state(c));
			d.put("shopName", c.shopId == null ? "全部商家" : s.shop(c.shopId).name);
			list.add(d);
		}
		return ok("查询成功", ShopApi.page(list, r));
	}

	/** userId, userNum, userDiscountVoucherIds */
	Map<String, Object> deleteCoupons(Req r) {
		User u = a.auth(r);
		List<String> ids = ids(r, "userDiscountVoucherIds", "优惠券");
		if (!u.coupons.removeIf(c -> ids.contains(c.id)))
			throw new Refusal("优惠券不存在");
		return ok("删除成功");
	}
}
