// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's server: its data. An in-memory store, seeded at start from seed.json
 * (accounts, shops, vouchers, categories, regions, sorts, banner pages, goods, the app version,
 * the agreement page),
 * then changed by the requests. Field names of Page, Good, Version, Community and Message are the
 * JSON keys the app reads, so those objects go out as they are.
 */
public class Store {

	static class User {
		String id, token, phone, password, payPassword, name, img, pushToken;
		String money = "0.00", commission = "0.00";
		Home home;
		Community community;
		List<Message> messages = new ArrayList<>();
		List<String> concerns = new ArrayList<>();
		List<String> vouchers = new ArrayList<>();
		/** The balance's fund entries, newest first. */
		List<Fund> funds = new ArrayList<>();
	}

	/** One entry of the balance (资金明细): type 1 recharge, 2 commission moved in, 3 spending; money signed. */
	static class Fund {
		String title, money, createTime;
		int type;
	}

	static class Home {
		String address, longitude, latitude;
	}

	static class Community {
		String deliveryAddressId, addressId, addressName, deliveryArea;
	}

	static class Message {
		String mTitle, mContent, mCreatetime;
	}

	/** A category or a region, with its children. */
	static class Node {
		String id, name, icon;
		List<Node> children = new ArrayList<>();
	}

	/** by: distance, popular or spend. */
	static class Sort {
		String id, name, by;
	}

	static class Shop {
		String id, name, msg, add, phone, img, spend, classifyId, regionId, longitude, latitude, refined, brand;
	}

	/** type "1" gives the original price, other types a discount. */
	static class Voucher {
		String id, shopId, name, info, prompt, date, img, type, price, discount;
		int total, getNum;
	}

	static class Page {
		String pageCode, pageImg, pageShow, pageUrl;
	}

	static class Good {
		String productId, classifyId, classifyName, skuId, skuAttributes, skuName, skuImg, skuAd, skuPrice, salesPrice;
		int skuSalesVolume, activityType;
		String skuSpecial, isSpecial;
	}

	static class Version {
		String versionCode, version_load;
	}

	static class Suggestion {
		String userId, content, contact, time;
	}

	static class Code {
		String code;
		long expires;
	}

	List<User> users = new ArrayList<>();
	List<Node> categories = new ArrayList<>(), regions = new ArrayList<>();
	List<Sort> sorts = new ArrayList<>();
	List<Shop> shops = new ArrayList<>();
	List<Voucher> vouchers = new ArrayList<>();
	List<Page> pages = new ArrayList<>();
	List<Good> goods = new ArrayList<>();
	Version version;
	/** The user agreement page (HTML). */
	String agreement;
	transient List<Suggestion> suggestions = new ArrayList<>();
	transient Map<String, Code> codes = new HashMap<>();
	transient Map<String, String> lastSms = new ConcurrentHashMap<>();
	/** Uploaded photos by their path (the userImg the app is given). */
	transient Map<String, byte[]> files = new ConcurrentHashMap<>();
	transient Random random = new Random();
	transient int nextId = 10001;

	static Store load(File seed) throws IOException {
		Store s = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), Store.class);
		for (User u : s.users)
			s.register(u);
		return s;
	}

	/** Gives a new or seeded user its id and token (the app's userID and userNum). */
	User register(User u) {
		u.id = String.valueOf(nextId++);
		u.token = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
		if (!users.contains(u))
			users.add(u);
		return u;
	}

	User newUser(String phone, String password) {
		User u = new User();
		u.phone = phone;
		u.password = password;
		register(u);
		tell(u, "注册成功", "欢迎加入本平台，快去领取附近的乐赏券吧！");
		return u;
	}

	void tell(User u, String title, String content) {
		Message m = new Message();
		m.mTitle = title;
		m.mContent = content;
		m.mCreatetime = now();
		u.messages.add(0, m);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users)
			if (phone.equals(u.phone))
				return u;
		return null;
	}

	/** The sign-in account: a phone number or a login name. */
	User byAccount(String account) {
		User u = byPhone(account);
		if (u != null)
			return u;
		for (User v : users)
			if (account.equals(v.name))
				return v;
		return null;
	}

	Shop shop(String id) {
		for (Shop s : shops)
			if (s.id.equals(id))
				return s;
		return null;
	}

	/** The id of the top node holding the node with this id (itself when it is a top node). */
	static String top(List<Node> tree, String id) {
		for (Node n : tree) {
			if (n.id.equals(id))
				return n.id;
			for (Node c : n.children)
				if (c.id.equals(id))
					return n.id;
		}
		return null;
	}

	/** Makes and keeps a 6-digit code for this phone and purpose (the app's SMS type). */
	String newCode(String phone, String type) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
		codes.put(phone + "/" + type, c);
		lastSms.put(phone, c.code);
		return c.code;
	}
}
