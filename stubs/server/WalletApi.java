// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.Alipay;
import server.Store.Bank;
import server.Store.BankCard;
import server.Store.Fund;
import server.Store.Income;
import server.Store.Node;
import server.Store.Recharge;
import server.Store.User;
import server.Store.Withdrawal;

import static server.Server.ok;

/**
 * Stands in for the app's server: the wallet calls: the balance's fund entries (/account/getSpendList),
 * recharge, commission, bank cards and Alipay accounts. {@link #pay} is the one way money leaves the
 * balance (other calls pay through it); {@link #record} notes every change of the balance.
 */
class WalletApi {

	final Store s;
	final AccountApi a;

	WalletApi(Store s, AccountApi a) {
		this.s = s;
		this.a = a;
	}

	/** A positive amount of money, two decimals; else a refusal. */
	static BigDecimal amount(String money) {
		try {
			BigDecimal m = new BigDecimal(money.trim());
			if (m.signum() > 0 && m.scale() <= 2)
				return m.setScale(2);
		} catch (NumberFormatException e) {
		}
		throw new Refusal("请输入正确的金额");
	}

	/** Checks the user's pay password. */
	static void checkPayPassword(User u, String payPassword) {
		if (u.payPassword == null)
			throw new Refusal("尚未设置支付密码");
		if (!u.payPassword.equals(payPassword))
			throw new Refusal("支付密码错误");
	}

	/**
	 * Pays from the balance: checks the pay password, takes the amount (a refusal when it is wrong or
	 * more than the balance) and records the spending under this title. Returns the amount taken.
	 */
	static BigDecimal pay(User u, String payPassword, String money, String title) {
		checkPayPassword(u, payPassword);
		BigDecimal m = amount(money), balance = new BigDecimal(u.money);
		if (balance.compareTo(m) < 0)
			throw new Refusal("余额不足");
		u.money = balance.subtract(m).setScale(2, RoundingMode.HALF_UP).toPlainString();
		record(u, 3, title, m.negate());
		return m;
	}

	/**
	 * Orders amount through a third party (source 0 Alipay, 1 WeChat, 2 UnionPay) and answers what its
	 * SDK takes: Alipay an order string, WeChat a prepay, UnionPay a tn. {@link #paid} asks about the
	 * order by the Alipay order string, else by the id.
	 */
	static Object order(Store s, String source, String id, String subject, String amount) {
		switch (source) {
		case "0":
			// The order string holds only the order number, subject and total fee, with no partner
			// or sign, unlike the one Alipay's order API expects, which carries the merchant's
			// partner id and a signature over its fields.
			return "out_trade_no=\"" + id + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"";
		case "1":
			Map<String, Object> wx = new LinkedHashMap<>();
			// The appid and partnerid here are the same fixed word, unlike WeChat Pay, where they
			// are the app id and merchant id registered with WeChat.
			wx.put("appid", "member");
			wx.put("partnerid", "member");
			wx.put("prepayid", id);
			wx.put("noncestr", Long.toHexString(s.random.nextLong()));
			wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("package", "Sign=WXPay");
			// The sign is only the hex hash code of id and amount, unlike WeChat Pay, where it is
			// a digest of the sorted request fields made with the merchant's key.
			wx.put("sign", Integer.toHexString((id + amount).hashCode()));
			return wx;
		case "2":
			// The tn is the app's own order id, unlike UnionPay, whose backend issues the tn when
			// the merchant places the order.
			return Map.of("tn", id);
		default:
			throw new Refusal("请选择支付方式");
		}
	}

	/** Whether the third party reports paid the order it was handed (see {@link #order}). */
	static boolean paid(String source, String order) {
		return source.equals("0") ? PayTask.paid(order) : source.equals("1") ? IWXAPI.paid(order) : UPPayAssistEx.paid(order);
	}

	/** payBalance, payKey: the part of price a payment takes from the balance, after checking the pay password. */
	static BigDecimal balancePart(User u, Req r, BigDecimal price) {
		checkPayPassword(u, r.get("payKey"));
		BigDecimal balance = amount(r.get("payBalance")).min(price);
		if (balance.compareTo(new BigDecimal(u.money)) > 0)
			throw new Refusal("余额不足");
		return balance;
	}

	/** Notes a change of the balance already made: type 1 recharge, 2 commission moved in, 3 spending. */
	static void record(User u, int type, String title, BigDecimal money) {
		Fund f = new Fund();
		f.type = type;
		f.title = title;
		f.money = (money.signum() > 0 ? "+" : "") + money.setScale(2, RoundingMode.HALF_UP).toPlainString();
		f.createTime = Store.now();
		u.funds.add(0, f);
	}

	/** userId, userNum, pageNum, pageSize, type (10 all, else one type): no data past the last page. */
	Map<String, Object> spendList(Req r) {
		User u = a.auth(r);
		int type = r.num("type", 10);
		List<Fund> all = new ArrayList<>();
		for (Fund f : u.funds)
			if (type == 10 || f.type == type)
				all.add(f);
		List<Fund> page = ShopApi.page(all, r);
		return ok("查询成功", page.isEmpty() ? null : page);
	}

	static String yuan(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * accountId, accountNum, money, paySources (0 Alipay, 1 WeChat, 2 UnionPay): orders a recharge and
	 * answers what that channel's SDK takes. The balance grows only once the channel reports it paid.
	 */
	Map<String, Object> recharge(Req r) {
		User u = a.auth(r.get("accountId"), r.get("accountNum"));
		Recharge c = new Recharge();
		c.money = yuan(amount(r.get("money")));
		c.paySources = r.get("paySources");
		c.id = "R" + s.newId();
		c.time = Store.now();
		Object data = order(s, c.paySources, c.id, "乐赏币充值", c.money);
		c.order = data instanceof String ? (String) data : c.id;
		u.recharges.add(0, c);
		return ok("订单已生成", data);
	}

	/**
	 * Credits the recharges that their channel now reports paid, as its notice to the server would,
	 * noting each among the fund entries.
	 */
	static void settle(User u) {
		for (Iterator<Recharge> i = u.recharges.iterator(); i.hasNext();) {
			Recharge c = i.next();
			if (paid(c.paySources, c.order)) {
				u.money = yuan(new BigDecimal(u.money).add(new BigDecimal(c.money)));
				record(u, 1, "充值 " + (c.paySources.equals("0") ? "支付宝" : c.paySources.equals("1") ? "微信" : "银联"), new BigDecimal(c.money));
				i.remove();
			}
		}
	}

	/** userId, userNum, paykey, balance: moves that much commission into the balance. */
	Map<String, Object> changeInto(Req r) {
		User u = a.auth(r);
		checkPayPassword(u, r.get("paykey"));
		BigDecimal m = takeCommission(u, r.get("balance"), "2", "转入乐赏币");
		u.money = yuan(new BigDecimal(u.money).add(m));
		record(u, 2, "佣金转入", m);
		return ok("转入成功");
	}

	/** Takes an amount from the commission, noting it among its entries; a refusal when more than there is. */
	static BigDecimal takeCommission(User u, String money, String type, String title) {
		BigDecimal m = amount(money), c = new BigDecimal(u.commission);
		if (c.compareTo(m) < 0)
			throw new Refusal("可用佣金不足");
		u.commission = yuan(c.subtract(m));
		Income i = new Income();
		i.type = type;
		i.title = title;
		i.money = "-" + yuan(m);
		i.createTime = Store.now();
		u.incomes.add(0, i);
		return m;
	}

	/** userId, userNum, paykey, balance, withType (0 Alipay with alipayId, 1 bank card with bankcardId). */
	Map<String, Object> withdraw(Req r) {
		User u = a.auth(r);
		checkPayPassword(u, r.get("paykey"));
		Withdrawal w = new Withdrawal();
		w.withType = r.get("withType");
		if (w.withType.equals("0")) {
			w.alipayNo = alipay(u, r.get("alipayId")).codeNo;
		} else if (w.withType.equals("1")) {
			BankCard c = card(u, r.get("bankcardId"));
			w.bankName = bank(c.bankId).bankName;
			w.bankNo = c.bankcardNo;
			w.bankType = c.bankcardType;
		} else {
			throw new Refusal("请选择提现方式");
		}
		w.money = yuan(takeCommission(u, r.get("balance"), "3", w.withType.equals("0") ? "提现到支付宝" : "提现到" + w.bankName));
		w.withdrawalId = s.newId();
		w.withdrawalStatus = "0";
		w.applicantTime = Store.now();
		w.note = "提现申请已提交，1~2个工作日内处理";
		u.withdrawals.add(0, w);
		return ok("提现申请已提交");
	}

	/** userId, userNum, pageNum, pageSize: the commission's entries. */
	Map<String, Object> commissionDetails(Req r) {
		return ok("查询成功", ShopApi.page(a.auth(r).incomes, r));
	}

	/** userId, userNum, pageNum, pageSize: the withdrawals. */
	Map<String, Object> withdrawals(Req r) {
		return ok("查询成功", ShopApi.page(a.auth(r).withdrawals, r));
	}

	Bank bank(String id) {
		for (Bank b : s.banks)
			if (b.bankId.equals(id))
				return b;
		throw new Refusal("请选择银行");
	}

	static BankCard card(User u, String id) {
		for (BankCard c : u.bankcards)
			if (c.bankcardId.equals(id))
				return c;
		throw new Refusal("银行卡不存在");
	}

	static Alipay alipay(User u, String id) {
		for (Alipay z : u.alipays)
			if (z.alipayId.equals(id))
				return z;
		throw new Refusal("支付宝账户不存在");
	}

	/** userId, userNum: the banks a card may be bound at. */
	Map<String, Object> banks(Req r) {
		a.auth(r);
		return ok("查询成功", s.banks);
	}

	/** addressId: empty for the provinces, else a province's cities. */
	Map<String, Object> areas(Req r) {
		List<Node> nodes = null;
		if (r.get("addressId").isEmpty())
			nodes = s.provinces;
		for (Node n : s.provinces)
			if (n.id.equals(r.get("addressId")))
				nodes = n.children;
		if (nodes == null)
			throw new Refusal("请先选择开户省");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Node n : nodes) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("addressId", n.id);
			m.put("name", n.name);
			list.add(m);
		}
		return ok("查询成功", list);
	}

	/** userId, userNum, bankcardType (9 all, else 0 debit or 1 credit): the cards as BankCardInfo reads them. */
	Map<String, Object> cards(Req r) {
		User u = a.auth(r);
		List<Map<String, Object>> list = new ArrayList<>();
		for (BankCard c : u.bankcards) {
			if (!r.get("bankcardType").equals("9") && !r.get("bankcardType").equals(c.bankcardType))
				continue;
			Bank b = bank(c.bankId);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("bankcardId", c.bankcardId);
			m.put("bankcardNo", c.bankcardNo);
			m.put("bankcardUName", c.bankcardUName);
			m.put("bankcardPhone", c.bankcardPhone);
			m.put("bankcardType", c.bankcardType);
			m.put("isDefault", c.isDefault);
			m.put("createTime", c.createTime);
			m.put("bankId", b.bankId);
			m.put("bankName", b.bankName);
			m.put("bankCode", b.bankCode);
			m.put("bankImg", b.bankImg);
			m.put("themeCode", b.themeCode);
			m.put("bankStatus", b.bankStatus);
			list.add(m);
		}
		return ok("查询成功", list);
	}

	/**
	 * userId, userNum, bankcardUName, bankId, province, city, bankcardPhone, bankcardNo, vercode (type 7,
	 * sent to bankcardPhone), bankcardType (1 credit, with bankcardDate and safetyCode; else debit).
	 */
	Map<String, Object> addCard(Req r) {
		User u = a.auth(r);
		BankCard c = new BankCard();
		c.bankId = bank(r.get("bankId")).bankId;
		c.bankcardNo = r.get("bankcardNo").replace(" ", "");
		if (!c.bankcardNo.matches("\\d{12,19}"))
			throw new Refusal("请输入正确的银行卡号");
		for (BankCard b : u.bankcards)
			if (b.bankcardNo.equals(c.bankcardNo))
				throw new Refusal("该银行卡已绑定");
		c.bankcardUName = r.get("bankcardUName").trim();
		c.province = r.get("province");
		c.city = city(c.province, r.get("city"));
		if (c.city == null)
			throw new Refusal("请选择开户市");
		c.bankcardType = r.get("bankcardType").equals("1") ? "1" : "0";
		if (c.bankcardType.equals("1") && !(r.get("bankcardDate").matches("\\d{2}/?\\d{2}") && r.get("safetyCode").matches("\\d{3}")))
			throw new Refusal("请输入正确的有效期和安全码");
		c.bankcardDate = c.bankcardType.equals("1") ? r.get("bankcardDate") : null;
		c.bankcardPhone = AccountApi.phone(r, "bankcardPhone");
		a.code(c.bankcardPhone, "7", r.get("vercode"), true);
		c.bankcardId = s.newId();
		c.isDefault = u.bankcards.isEmpty() ? "1" : "0";
		c.createTime = Store.now();
		u.bankcards.add(c);
		return ok("绑定成功");
	}

	/** The city id sent when it lies in the province sent, else null. */
	String city(String province, String city) {
		for (Node p : s.provinces)
			if (p.id.equals(province))
				for (Node c : p.children)
					if (c.id.equals(city))
						return city;
		return null;
	}

	/** userId, userNum, bankcardId */
	Map<String, Object> cardDefault(Req r) {
		User u = a.auth(r);
		BankCard d = card(u, r.get("bankcardId"));
		for (BankCard c : u.bankcards)
			c.isDefault = c == d ? "1" : "0";
		return ok("设置成功");
	}

	/** userId, userNum, bankcardId: ids each followed by a comma. */
	Map<String, Object> removeCards(Req r) {
		User u = a.auth(r);
		List<BankCard> gone = new ArrayList<>();
		for (String id : r.get("bankcardId").split(","))
			if (!id.isEmpty())
				gone.add(card(u, id));
		u.bankcards.removeAll(gone);
		if (!u.bankcards.isEmpty() && !u.bankcards.stream().anyMatch(c -> c.isDefault.equals("1")))
			u.bankcards.get(0).isDefault = "1";
		return ok("删除成功");
	}

	/** userId, userNum */
	Map<String, Object> alipays(Req r) {
		return ok("查询成功", a.auth(r).alipays);
	}

	/** userId, userNum, codeNo (a phone or an e-mail), userName, vercode (type 8, sent to phone: the user's). */
	Map<String, Object> addAlipay(Req r) {
		User u = a.auth(r);
		Alipay z = new Alipay();
		z.codeNo = r.get("codeNo").trim();
		if (!z.codeNo.matches("1\\d{10}|[\\w.-]+@[\\w-]+(\\.[\\w-]+)+"))
			throw new Refusal("支付宝账号不合法");
		for (Alipay b : u.alipays)
			if (b.codeNo.equals(z.codeNo))
				throw new Refusal("该支付宝账户已绑定");
		z.userName = r.get("userName").trim();
		if (z.userName.length() < 2)
			throw new Refusal("请填写您的真实姓名");
		a.code(u.phone, "8", r.get("vercode"), true);
		z.alipayId = s.newId();
		z.isDefault = u.alipays.isEmpty() ? "1" : "0";
		u.alipays.add(z);
		return ok("绑定成功");
	}

	/** userId, userNum, alipayId */
	Map<String, Object> alipayDefault(Req r) {
		User u = a.auth(r);
		Alipay d = alipay(u, r.get("alipayId"));
		for (Alipay z : u.alipays)
			z.isDefault = z == d ? "1" : "0";
		return ok("设置成功");
	}

	/** userId, userNum, alipayId: ids each followed by a comma. */
	Map<String, Object> removeAlipays(Req r) {
		User u = a.auth(r);
		List<Alipay> gone = new ArrayList<>();
		for (String id : r.get("alipayId").split(","))
			if (!id.isEmpty())
				gone.add(alipay(u, id));
		u.alipays.removeAll(gone);
		if (!u.alipays.isEmpty() && !u.alipays.stream().anyMatch(z -> z.isDefault.equals("1")))
			u.alipays.get(0).isDefault = "1";
		return ok("删除成功");
	}
}
