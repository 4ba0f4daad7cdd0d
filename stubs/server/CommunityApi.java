// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.Cloudcuy;
import server.Store.Comment;
import server.Store.Entry;
import server.Store.Pending;
import server.Store.Share;
import server.Store.Shop;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: sharing (the share links, a reported share) and the community
 * lotteries (云购): the shops' lotteries, joining one (paid from the balance, or through a third party
 * that reports its order paid), the draw when the last place is taken, the user's entries (records),
 * using a won prize, reviewing it, and the lottery page.
 */
class CommunityApi {

	final Store s;
	final AccountApi a;

	CommunityApi(Store s, AccountApi a) {
		this.s = s;
		this.a = a;
	}

	/** The share links: inviteUrl(s), sunUrl(s), shareUrl(s). */
	Map<String, Object> links(Req r) {
		return ok("获取成功", s.links);
	}

	/** userId, userNum, type (0 SMS, 1 QQ): a share the user made. */
	Map<String, Object> shareSuccess(Req r) {
		User u = a.auth(r);
		Share sh = new Share();
		sh.userId = u.id;
		sh.type = r.get("type");
		sh.time = Store.now();
		s.shares.add(sh);
		return ok("分享成功");
	}

	Cloudcuy cloudcuy(String id) {
		for (Cloudcuy c : s.cloudcuys)
			if (c.id.equals(id))
				return c;
		throw new Refusal("活动不存在");
	}

	/** Whether the lottery's date has passed. */
	static boolean over(Cloudcuy c) {
		return (c.validityDate + " 23:59:59").compareTo(Store.now()) < 0;
	}

	/** How many won prizes the user has to use. */
	static int prizes(Store s, User u) {
		CommunityApi c = new CommunityApi(s, null);
		int n = 0;
		for (Entry e : s.entries)
			if (u.id.equals(e.userId) && !e.removed && c.entry(u, e.id).takeStatus == 1)
				n++;
		return n;
	}

	/** The entries of a lottery, newest first; a won prize past its date is expired first. */
	List<Entry> entries(Cloudcuy c) {
		List<Entry> list = new ArrayList<>();
		for (Entry e : s.entries)
			if (e.cloudcuyId.equals(c.id)) {
				if (e.takeStatus == 1 && over(c))
					e.takeStatus = 3;
				list.add(0, e);
			}
		return list;
	}

	/** The user's entry with this id. */
	Entry entry(User u, String id) {
		for (Entry e : s.entries)
			if (e.id.equals(id) && u.id.equals(e.userId) && !e.removed) {
				entries(cloudcuy(e.cloudcuyId));
				return e;
			}
		throw new Refusal("记录不存在");
	}

	/** A lottery as CloudCuy reads it; istake "1" while places are left and its date has not passed. */
	Map<String, Object> summary(Cloudcuy c) {
		Map<String, Object> d = new LinkedHashMap<>();
		int taken = entries(c).size();
		d.put("cloudcuyId", c.id);
		d.put("cloudcuySmallImgUrl", c.img);
		d.put("cloudcuyName", c.name);
		d.put("cloudcuyMoney", c.money);
		d.put("cloudcuyRules", c.rules);
		d.put("cloudcuyRemark", c.remark);
		d.put("istake", taken < c.places && !over(c) ? "1" : "0");
		d.put("userDynamicCount", String.valueOf(taken));
		return d;
	}

	/** An entry as DrawInfo reads it; isComment "1" while a used prize may still be reviewed. */
	Map<String, Object> draw(Entry e) {
		Cloudcuy c = cloudcuy(e.cloudcuyId);
		Map<String, Object> d = summary(c);
		d.put("userPhone", e.phone);
		d.put("createTime", e.createTime);
		d.put("takeStatus", String.valueOf(e.takeStatus));
		d.put("cloudcuyValidityDate", c.validityDate);
		d.put("recordId", e.id);
		d.put("isComment", e.takeStatus == 2 && !e.commented ? "1" : "0");
		return d;
	}

	/** longitude, latitude, pageNum, pageSize: the shops with lotteries (nearest first) and their lotteries. */
	Map<String, Object> list(Req r) {
		settle();
		double[] at = ShopApi.position(r);
		List<Shop> shops = new ArrayList<>();
		for (Shop shop : s.shops)
			for (Cloudcuy c : s.cloudcuys)
				if (c.shopId.equals(shop.id) && !shops.contains(shop))
					shops.add(shop);
		if (at != null)
			shops.sort(Comparator.comparingDouble(shop -> ShopApi.metres(at, shop)));
		List<Object> data = new ArrayList<>();
		for (Shop shop : ShopApi.page(shops, r)) {
			Map<String, Object> d = ShopApi.shop(shop, at);
			List<Object> items = new ArrayList<>();
			for (Cloudcuy c : s.cloudcuys)
				if (c.shopId.equals(shop.id))
					items.add(summary(c));
			d.put("cloudcuys", items);
			data.add(d);
		}
		return ok("查询成功", data);
	}

	/**
	 * cloudcuyId, and with userId, userNum, recordId the state of that entry: the lottery with its
	 * shop, latest entries (userDynamic), reviews and other open lotteries (recommend).
	 */
	Map<String, Object> detail(Req r) {
		settle();
		Cloudcuy c = cloudcuy(r.get("cloudcuyId"));
		Shop shop = s.shop(c.shopId);
		Map<String, Object> d = summary(c);
		List<Entry> entries = entries(c);
		d.put("vaildTime", c.drawTime != null ? c.drawTime : "满" + c.places + "人后开奖");
		d.put("cloudcuyValidityDate", c.validityDate);
		d.put("winCount", String.valueOf(c.winCount));
		d.put("shopId", shop.id);
		d.put("shopName", shop.name);
		d.put("shopAddress", shop.add);
		if (!r.get("recordId").isEmpty()) {
			Entry e = entry(a.auth(r), r.get("recordId"));
			d.put("recordId", e.id);
			d.put("takeStatus", String.valueOf(e.takeStatus));
		}
		List<Object> dynamics = new ArrayList<>();
		for (Entry e : entries.subList(0, Math.min(10, entries.size()))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("userPhone", e.phone);
			m.put("createTime", e.createTime);
			m.put("couponName", c.name);
			dynamics.add(m);
		}
		d.put("userDynamic", dynamics);
		List<Object> comments = new ArrayList<>();
		for (Comment m : new ShopApi(s).commentsOf("3", c.id))
			if (comments.size() < 3)
				comments.add(ShopApi.comment(m));
		d.put("comment", comments);
		List<Object> recommend = new ArrayList<>();
		for (Cloudcuy o : s.cloudcuys)
			if (o != c && "1".equals(summary(o).get("istake")) && recommend.size() < 3)
				recommend.add(summary(o));
		d.put("recommend", recommend);
		return ok("查询成功", d);
	}

	/** cloudcuyId, pageNum, pageSize: the winners' entries, newest first. */
	Map<String, Object> winners(Req r) {
		settle();
		List<Entry> won = new ArrayList<>();
		for (Entry e : entries(cloudcuy(r.get("cloudcuyId"))))
			if (e.takeStatus > 0)
				won.add(e);
		List<Object> data = new ArrayList<>();
		for (Entry e : ShopApi.page(won, r))
			data.add(draw(e));
		return ok("查询成功", data);
	}

	/** userId, userNum, pageNum, pageSize: the user's entries, newest first. */
	Map<String, Object> records(Req r) {
		settle();
		User u = a.auth(r);
		List<Entry> mine = new ArrayList<>();
		for (Entry e : s.entries)
			if (u.id.equals(e.userId) && !e.removed)
				mine.add(0, e);
		List<Object> data = new ArrayList<>();
		for (Entry e : ShopApi.page(mine, r))
			data.add(draw(e));
		return ok("查询成功", data);
	}

	/** userId, userNum, recordId (ids joined by commas): deletes entries that are over (not won, used, expired). */
	Map<String, Object> remove(Req r) {
		User u = a.auth(r);
		List<Entry> gone = new ArrayList<>();
		for (String id : r.get("recordId").split(","))
			gone.add(entry(u, id.trim()));
		for (Entry e : gone)
			if (e.takeStatus == -1 || e.takeStatus == 1)
				throw new Refusal("待开奖或未使用的记录不能删除");
		for (Entry e : gone)
			e.removed = true;
		return ok("删除成功");
	}

	/** userId, userNum, recordId: uses a won prize. */
	Map<String, Object> use(Req r) {
		Entry e = entry(a.auth(r), r.get("recordId"));
		if (e.takeStatus == 2)
			throw new Refusal("奖品已使用");
		if (e.takeStatus == 3)
			throw new Refusal("奖品已过期");
		if (e.takeStatus != 1)
			throw new Refusal("未中奖，不能使用");
		e.takeStatus = 2;
		return ok("使用成功");
	}

	/** userId, userNum, cloudcuyId, content: a review of the lottery by a user who used its prize. */
	Map<String, Object> review(Req r) {
		User u = a.auth(r);
		Cloudcuy c = cloudcuy(r.get("cloudcuyId"));
		if (r.get("content").trim().isEmpty())
			throw new Refusal("请输入评价内容");
		for (Entry e : entries(c))
			if (u.id.equals(e.userId) && e.takeStatus == 2 && !e.commented) {
				e.commented = true;
				Comment m = new Comment();
				m.objectType = "3";
				m.objectId = c.id;
				m.userId = u.id;
				m.commentUser = u.name != null ? u.name : u.phone;
				m.commentContent = r.get("content").trim();
				m.commentDate = Store.now();
				s.comments.add(0, m);
				return ok("评价成功");
			}
		throw new Refusal("使用奖品后才能评价");
	}

	/**
	 * userId, userNum, cloudcuyId, payType 4: the price from the balance with the pay password payKey,
	 * and the user takes a place; 1: payBalance from the balance (payKey checked) and the rest through
	 * paySources (0 Alipay, 1 WeChat, 2 UnionPay); 2: all through paySources. A third party gets its
	 * order as data (Alipay an order string, WeChat a prepay, UnionPay a tn); the place is taken once
	 * the channel reports the order paid (see settle).
	 */
	Map<String, Object> pay(Req r) {
		User u = a.auth(r);
		Cloudcuy c = cloudcuy(r.get("cloudcuyId"));
		if ("0".equals(summary(c).get("istake")))
			throw new Refusal("活动已结束");
		Pending p = new Pending();
		p.userId = u.id;
		p.cloudcuyId = c.id;
		BigDecimal third = new BigDecimal(c.money);
		switch (r.get("payType")) {
		case "4":
			WalletApi.pay(u, r.get("payKey"), c.money, "参与活动：" + c.name);
			join(u, c);
			return ok("支付成功");
		case "1":
			BigDecimal balance = WalletApi.balancePart(u, r, third);
			p.balance = balance.toPlainString();
			p.key = r.get("payKey");
			third = third.subtract(balance);
			break;
		case "2":
			break;
		default:
			throw new Refusal("请选择支付方式");
		}
		String id = "C" + s.newId();
		p.source = r.get("paySources");
		Object data = WalletApi.order(s, p.source, id, c.name, third.setScale(2).toPlainString());
		p.order = data instanceof String ? (String) data : id;
		s.pending.add(p);
		return ok("下单成功", data);
	}

	/** Takes the places whose third-party orders their channel now reports paid, with their balance part, as the channel's notice would. */
	void settle() {
		// No channel notifies this server, so a paid order takes its place only when list, detail,
		// winners, records or page next calls settle.
		for (Iterator<Pending> i = s.pending.iterator(); i.hasNext();) {
			Pending p = i.next();
			if (WalletApi.paid(p.source, p.order)) {
				i.remove();
				User u = s.user(p.userId);
				Cloudcuy c = cloudcuy(p.cloudcuyId);
				if (p.balance != null && new BigDecimal(p.balance).signum() > 0)
					WalletApi.pay(u, p.key, p.balance, "参与活动：" + c.name);
				join(u, c);
			}
		}
	}

	/** userId, userNum: the lottery page (the P-01 page): the open lotteries, and how many times the user joined each. */
	String page(Req r) {
		settle();
		User u = a.auth(r);
		StringBuilder b = new StringBuilder("<h3>抽奖活动</h3>");
		for (Cloudcuy c : s.cloudcuys)
			if ("1".equals(summary(c).get("istake"))) {
				int mine = 0;
				for (Entry e : entries(c))
					mine += u.id.equals(e.userId) ? 1 : 0;
				b.append("<p>").append(s.shop(c.shopId).name).append("：").append(c.name).append(" ￥").append(c.money)
						.append("，剩余").append(c.places - entries(c).size()).append("个名额，您已参与").append(mine).append("次</p>");
			}
		return ShopApi.html(b.toString());
	}

	/** The user takes a place; the last place draws the winners among the entries. */
	Entry join(User u, Cloudcuy c) {
		Entry e = new Entry();
		e.id = s.newId();
		e.cloudcuyId = c.id;
		e.userId = u.id;
		e.phone = u.phone;
		e.createTime = Store.now();
		s.entries.add(e);
		List<Entry> all = entries(c);
		if (all.size() == c.places) {
			Collections.shuffle(all, s.random);
			for (int i = 0; i < all.size(); i++)
				all.get(i).takeStatus = i < c.winCount ? 1 : 0;
			c.drawTime = Store.now();
		}
		return e;
	}
}
