// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.Fund;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: the wallet calls: the balance's fund entries (/account/getSpendList),
 * recharge, commission, bank cards and Alipay accounts. {@link #pay} is the one way money leaves the
 * balance (other calls pay through it); {@link #record} notes every change of the balance.
 */
class WalletApi {

	final Store s;

	WalletApi(Store s) {
		this.s = s;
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
		User u = new AccountApi(s).auth(r);
		int type = r.num("type", 10);
		List<Fund> all = new ArrayList<>();
		for (Fund f : u.funds)
			if (type == 10 || f.type == type)
				all.add(f);
		List<Fund> page = ShopApi.page(all, r);
		return ok("查询成功", page.isEmpty() ? null : page);
	}
}
