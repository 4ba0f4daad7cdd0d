// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: the account calls (/account/…): sign-in by password or SMS code,
 * SMS codes, register, login and pay passwords, profile, balance, messages, suggestions.
 * A signed-in call carries userId and userNum (the user's token from the sign-in reply).
 * SMS types: 0 register, 1 forgotten login password, 2 new phone, 4 quick sign-in,
 * 5 forgotten pay password, 6 old phone, 7 bank card, 8 Alipay.
 */
class AccountApi {

	final Store s;

	AccountApi(Store s) {
		this.s = s;
	}

	User auth(String id, String token) {
		User u = s.user(id);
		if (u == null || !u.token.equals(token))
			throw new Refusal("登录已失效，请重新登录");
		WalletApi.settle(u);
		return u;
	}

	User auth(Req r) {
		return auth(r.get("userId"), r.get("userNum"));
	}

	static String phone(Req r, String key) {
		String phone = r.get(key).trim();
		if (!phone.matches("1\\d{10}"))
			throw new Refusal("请输入正确的手机号");
		return phone;
	}

	static String password(Req r, String key) {
		String pw = r.get(key);
		if (pw.length() < 6 || pw.length() > 16)
			throw new Refusal("密码长度为6~16位");
		return pw;
	}

	static String payPassword(Req r, String key) {
		String pw = r.get(key);
		if (!pw.matches("\\d{6}"))
			throw new Refusal("支付密码为6位数字");
		return pw;
	}

	/** Checks the code sent to this phone for this purpose; use: the code then is spent. */
	void code(String phone, String type, String code, boolean use) {
		Store.Code c = s.codes.get(phone + "/" + type);
		if (c == null || !c.code.equals(code.trim()))
			throw new Refusal("验证码错误");
		if (c.expires < System.currentTimeMillis())
			throw new Refusal("验证码已过期，请重新获取");
		if (use)
			s.codes.remove(phone + "/" + type);
	}

	/** The user as the app's UserInfo reads it. */
	Map<String, Object> data(User u) {
		WalletApi.settle(u);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("userID", u.id);
		d.put("userNum", u.token);
		d.put("userName", u.name);
		d.put("userImg", u.img);
		d.put("money", u.money);
		d.put("commission", u.commission);
		d.put("isShowCommission", new BigDecimal(u.commission).signum() > 0 ? "1" : "0");
		if (u.home != null) {
			d.put("address", u.home.address);
			d.put("longitude", u.home.longitude);
			d.put("latitude", u.home.latitude);
		}
		d.put("qrCode", "http://api.example:7090/qrCode?userId=" + u.id);
		d.putAll(MineApi.counts(s, u));
		d.put("concernCount", String.valueOf(u.concerns.size()));
		d.put("myMsg", String.valueOf(u.messages.size()));
		Map<String, Object> approve = new LinkedHashMap<>();
		approve.put("isPassWord", u.payPassword != null);
		approve.put("isPwd", u.password != null);
		approve.put("isTel", u.phone != null);
		approve.put("isTrade", u.funds.stream().noneMatch(f -> f.type == 3));
		d.put("approve", approve);
		return d;
	}

	/** account (phone or login name), passWord */
	Map<String, Object> login(Req r) {
		User u = s.byAccount(r.get("account").trim());
		if (u == null)
			throw new Refusal("该账号未注册");
		if (u.password == null || !u.password.equals(r.get("passWord")))
			throw new Refusal("账号或密码错误");
		return ok("登录成功", data(u));
	}

	/** userId, type, tokenId: the push token of the device. */
	Map<String, Object> push(Req r) {
		User u = s.user(r.get("userId"));
		if (u == null)
			throw new Refusal("用户不存在");
		u.pushToken = r.get("tokenId");
		return ok("推送设置成功");
	}

	/** phoneNum, type */
	Map<String, Object> sendCode(Req r) {
		String phone = phone(r, "phoneNum"), type = r.get("type");
		User u = s.byPhone(phone);
		switch (type) {
		case "0":
			if (u != null)
				throw new Refusal("该手机号已注册");
			break;
		case "2":
			if (u != null)
				throw new Refusal("该手机号已被绑定");
			break;
		case "1": case "5": case "6":
			if (u == null)
				throw new Refusal("该手机号未注册");
			break;
		case "4": case "7": case "8":
			break;
		default:
			throw new Refusal("验证码类型错误");
		}
		String code = s.newCode(phone, type);
		// No SMS goes out: the code is only printed to standard output, where the real server
		// texts it to the phone.
		System.out.println("[SMS] " + phone + " 验证码 " + code + " (type " + type + ")");
		return ok("验证码已发送");
	}

	/** phoneNum, type, phoneCode: checks without spending the code (the next step sends it again). */
	Map<String, Object> verifyCode(Req r) {
		code(phone(r, "phoneNum"), r.get("type"), r.get("phoneCode"), false);
		return ok("验证成功");
	}

	/** phoneNum, phoneCode, type 4: a new phone becomes a user without login password. */
	Map<String, Object> phoneLogin(Req r) {
		String phone = phone(r, "phoneNum");
		code(phone, "4", r.get("phoneCode"), true);
		User u = s.byPhone(phone);
		if (u == null)
			u = s.newUser(phone, null);
		return ok("登录成功", data(u));
	}

	/** userId, userNum, passWord: the login password after a quick sign-in. */
	Map<String, Object> setPassword(Req r) {
		User u = auth(r);
		u.password = password(r, "passWord");
		return ok("密码设置成功");
	}

	/** phoneNum, phoneCode (type 0), passWord */
	Map<String, Object> registerUser(Req r) {
		String phone = phone(r, "phoneNum");
		if (s.byPhone(phone) != null)
			throw new Refusal("该手机号已注册");
		String pw = password(r, "passWord");
		code(phone, "0", r.get("phoneCode"), true);
		s.newUser(phone, pw);
		return ok("注册成功");
	}

	/** phoneNum, phoneCode (type 1), modifyPwd */
	Map<String, Object> forgotPassword(Req r) {
		User u = s.byPhone(phone(r, "phoneNum"));
		if (u == null)
			throw new Refusal("该手机号未注册");
		String pw = password(r, "modifyPwd");
		code(u.phone, "1", r.get("phoneCode"), true);
		u.password = pw;
		return ok("密码重置成功");
	}

	/** userId, userNum, passWord (old), modifyPwd */
	Map<String, Object> changePassword(Req r) {
		User u = auth(r);
		if (u.password == null || !u.password.equals(r.get("passWord")))
			throw new Refusal("原密码错误");
		u.password = password(r, "modifyPwd");
		return ok("密码修改成功");
	}

	/** userId, userNum: the user with its counts. */
	Map<String, Object> counts(Req r) {
		return ok("查询成功", data(auth(r)));
	}

	/** multipart: file, userId, userNum */
	Map<String, Object> uploadPhoto(Req r) {
		User u = auth(r);
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0)
			throw new Refusal("请选择图片");
		String name = r.get("file");
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
		u.img = "upload/photo/" + u.id + "_" + System.currentTimeMillis() + ext;
		s.files.put(u.img, file);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("dataUrl", u.img);
		return ok("头像上传成功", d);
	}

	/** userId, userNum, loginName */
	Map<String, Object> updateName(Req r) {
		User u = auth(r);
		String name = r.get("loginName").trim();
		if (name.isEmpty())
			throw new Refusal("用户名不能为空");
		User other = s.byAccount(name);
		if (other != null && other != u)
			throw new Refusal("该用户名已被使用");
		u.name = name;
		return ok("修改成功");
	}

	/** modifyPhoneNum, userId, userNum, phoneCode (type 2, sent to the new phone) */
	Map<String, Object> bindPhone(Req r) {
		User u = auth(r);
		String phone = phone(r, "modifyPhoneNum");
		if (s.byPhone(phone) != null)
			throw new Refusal("该手机号已被绑定");
		code(phone, "2", r.get("phoneCode"), true);
		u.phone = phone;
		s.tell(u, "手机号已更换", "您的账号已绑定新手机号" + phone + "。");
		return ok("手机号绑定成功");
	}

	/** userId, userNum */
	Map<String, Object> money(Req r) {
		Map<String, Object> d = data(auth(r));
		d.keySet().retainAll(List.of("money", "commission", "isShowCommission"));
		return ok("查询成功", d);
	}

	/** userId, userNum, payKey: sets a first pay password. */
	Map<String, Object> setPayPassword(Req r) {
		User u = auth(r);
		if (u.payPassword != null)
			throw new Refusal("支付密码已设置");
		u.payPassword = payPassword(r, "payKey");
		s.tell(u, "支付密码已设置", "您已成功设置支付密码，请妥善保管。");
		return ok("支付密码设置成功");
	}

	/** userId, userNum, payKey (old pay password), modifyPwd */
	Map<String, Object> changePayPassword(Req r) {
		User u = auth(r);
		if (u.payPassword == null)
			throw new Refusal("尚未设置支付密码");
		if (!u.payPassword.equals(r.get("payKey")))
			throw new Refusal("原支付密码错误");
		u.payPassword = payPassword(r, "modifyPwd");
		s.tell(u, "支付密码已修改", "您的支付密码已修改，如非本人操作请及时联系客服。");
		return ok("支付密码修改成功");
	}

	/** userId, userNum, phoneNum, phoneCode (type 5, sent to the user's phone), modifyPwd */
	Map<String, Object> forgotPayPassword(Req r) {
		User u = auth(r);
		String pw = payPassword(r, "modifyPwd");
		code(u.phone, "5", r.get("phoneCode"), true);
		u.payPassword = pw;
		s.tell(u, "支付密码已重置", "您的支付密码已通过短信验证重置。");
		return ok("支付密码重置成功");
	}

	/** roleType, roleId, roleNum, content, contact */
	Map<String, Object> suggest(Req r) {
		User u = auth(r.get("roleId"), r.get("roleNum"));
		if (r.get("content").trim().isEmpty())
			throw new Refusal("请输入你的意见");
		Store.Suggestion g = new Store.Suggestion();
		g.userId = u.id;
		g.content = r.get("content");
		g.contact = r.get("contact");
		g.time = Store.now();
		s.suggestions.add(g);
		return ok("提交成功，感谢您的反馈");
	}

	/** userId, userNum, pageNum, pageSize: newest first. */
	Map<String, Object> messages(Req r) {
		return ok("查询成功", ShopApi.page(auth(r).messages, r));
	}

	/** userId, userNum: deletes all the user's messages. */
	Map<String, Object> deleteMessages(Req r) {
		auth(r).messages.clear();
		return ok("删除成功");
	}
}
