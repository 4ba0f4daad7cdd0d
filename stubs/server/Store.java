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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's server: its data. An in-memory store, seeded at start from seed.json
 * (accounts, shops, vouchers, comments, categories, regions, sorts, banner pages, goods, the app version,
 * the agreement page, the mall's delivery areas and delivery companies, the shops' lotteries and their
 * entries, the share links),
 * then changed by the requests. Field names of Page, Good, Version, Community, Message, Address,
 * Area, Track, Express and Links are the JSON keys the app reads, so those objects go out as they are.
 */
public class Store {

	static class User {
		String id, token, phone, password, payPassword, name, img, pushToken;
		String money = "0.00", commission = "0.00";
		Home home;
		Community community;
		List<Address> addresses = new ArrayList<>();
		/** The communities chosen before, latest first. */
		List<Area> areas = new ArrayList<>();
		/** After-sale requests, newest first. */
		List<ReturnOrder> returnOrders = new ArrayList<>();
		List<Message> messages = new ArrayList<>();
		List<String> concerns = new ArrayList<>();
		List<Claim> vouchers = new ArrayList<>();
		List<Card> cards = new ArrayList<>();
		List<Coupon> coupons = new ArrayList<>();
		/** The user's trades, newest first: the bills once paid. */
		List<Trade> trades = new ArrayList<>();
		/** The mall cart, and the orders made from it (newest first). */
		List<CartLine> cart = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
		/** The balance's fund entries, newest first. */
		List<Fund> funds = new ArrayList<>();
		/** The commission's entries (收支明细), withdrawals, recharges awaiting payment: newest first. */
		List<Income> incomes = new ArrayList<>();
		List<Withdrawal> withdrawals = new ArrayList<>();
		List<Recharge> recharges = new ArrayList<>();
		/** Bound bank cards and Alipay accounts, in the order bound. */
		List<BankCard> bankcards = new ArrayList<>();
		List<Alipay> alipays = new ArrayList<>();
	}

	/** A voucher the user claimed (id: the app's userTicketId); used: when (ms), saved: the amount it took off. */
	static class Claim {
		String id, voucherId, saved;
		Long used;
	}

	/** A bonus card (赏金卡) the user got, with the date got; used once used or scratched. */
	static class Card {
		String id, title, content, date;
		boolean used;
	}

	/**
	 * A discount coupon (优惠券): sendMoney off a spend of useMoney or more, at shopId (any shop when
	 * none), from start to end (yyyy-MM-dd). type 1 shows img, 3 the shop and the amounts.
	 */
	static class Coupon {
		String id, type, img, title, content, shopId, useMoney, sendMoney, start, end;
		boolean used;
	}

	/**
	 * A trade at a shop, with or without a claimed voucher (voucherCode: the claim's id) and a discount
	 * coupon: a bill once paid. cardId: the bonus card its payment gave.
	 */
	static class Trade {
		String id, shopId, voucherId, voucherCode, couponId, cardId, time;
		/** The amount spent, its discount (saved: the voucher's part of it). */
		String spend, discount, saved;
		boolean discussed;
		/** The first payment, then one for each "pay again". */
		List<Payment> payments = new ArrayList<>();
	}

	/**
	 * A payment of a trade: from the balance (balance, with the pay password key) and through a third
	 * party (source 0 Alipay, 1 WeChat, 2 UnionPay; order: the order it was handed), paid once both are.
	 */
	static class Payment {
		String price, time, balance, key, source, order;
		boolean paid;
	}

	/** A point a paid trade is rated on. */
	static class Clause {
		String itemId, itemName;
	}

	/** One entry of the balance (资金明细): type 1 recharge, 2 commission moved in, 3 spending; money signed. */
	static class Fund {
		String title, money, createTime;
		int type;
	}

	/** One entry of the commission: type 1 earned, 2 moved into the balance, 3 withdrawn; money signed. */
	static class Income {
		String type, title, money, createTime;
	}

	/** A withdrawal of commission: withType 0 Alipay, 1 bank card; withdrawalStatus 0 processing, 1 done, 2 rejected. */
	static class Withdrawal {
		String withdrawalId, money, withType, bankName, bankNo, bankType, alipayNo, applicantTime, handleTime,
				withdrawalStatus, remark, note;
	}

	/**
	 * A recharge ordered and handed to a payment channel (paySources 0 Alipay with its order text, 1 WeChat,
	 * 2 UnionPay), unpaid until the channel reports it paid.
	 */
	static class Recharge {
		String id, money, paySources, time, order;
	}

	/** A bank the cards may belong to; themeCode ends with the card's RGB colour. */
	static class Bank {
		String bankId, bankName, bankCode, bankImg, themeCode, bankStatus, createTime;
	}

	/** A bound card: bankcardType 0 debit, 1 credit (with its expiry date); province and city are area ids. */
	static class BankCard {
		String bankcardId, bankId, bankcardNo, bankcardUName, bankcardPhone, bankcardType, bankcardDate, province, city,
				isDefault, createTime;
	}

	/** A bound Alipay account: codeNo a phone or an e-mail. */
	static class Alipay {
		String alipayId, codeNo, userName, isDefault;
	}

	static class Home {
		String address, longitude, latitude;
	}

	static class Community {
		String deliveryAddressId, addressId, addressName, deliveryArea;
	}

	/** A delivery address as AddressBean reads it; isDefault "1" marks the default one. */
	static class Address {
		String deliveryAddressId, deliveryMan, deliveryPhone, deliveryArea, deliveryAddress, isDefault = "0";
	}

	/** A community with its district, as AreaAdressBean reads it. */
	static class Area {
		String areaId, areaName, parentId, parentName;
	}

	/**
	 * An after-sale request for one good (orderDetailId) of an order. Codes as ReturnOrderDetailsAty
	 * reads them: returnOrderType 0 return and refund, 1 exchange, 2 refund, 3 replenish;
	 * handleType 0 to the balance, 1 the way paid, 2 exchange or replenish;
	 * returnOrderStatus 0 waiting, 1 agreed, 2 refused, -1 ended.
	 */
	static class ReturnOrder {
		String returnOrderId, orderId, orderDetailId, returnAmount, returnMoney, remarks, expressId, logisticName, logisticNo;
		int returnOrderType, handleType, aftersaleType, returnOrderStatus;
		long createTime;
		List<String> imgs = new ArrayList<>();
		List<Track> returnOrderTrackList = new ArrayList<>();
	}

	static class Track {
		String time, remarks;
	}

	/** A delivery company, as LogisticList reads it. */
	static class Express {
		String expressId, code, name, status;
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

	/** time: opening hours; html: the image-and-text page (none when null); dishes: the recommended ones. */
	static class Shop {
		String id, name, msg, add, phone, img, spend, classifyId, regionId, longitude, latitude, refined, brand, time, html;
		List<Dish> dishes = new ArrayList<>();
		/** What the bonus card a payment here gives says; none: no card. */
		String card;
	}

	/** A place the home search finds (field names are the app's HomeAddInfo keys). */
	static class Place {
		String name, longitude, latitude;
	}

	static class Dish {
		String goodsName, goodsSpend, goodsThumb;
	}

	/** type "1" gives the original price, other types a discount; html: the image-and-text page. */
	static class Voucher {
		String id, shopId, name, info, prompt, date, img, type, price, discount, html;
		int total, getNum;
	}

	/**
	 * A comment on a shop (objectType 1, objectId the shop's id), a mall good (2, its skuId) or a community activity (3, its id);
	 * grades: the marks given, gradeName to 1..5 (a shop's detail shows their averages).
	 */
	static class Comment {
		String objectType, objectId, userId, commentUser, commentContent, commentDate;
		Map<String, Integer> grades = new LinkedHashMap<>();
	}

	static class Page {
		String pageCode, pageImg, pageShow, pageUrl;
	}

	/** A sku of a mall product (skus of one product share productId); isNew "1": a new product (新品). */
	static class Good {
		String productId, classifyId, classifyName, skuId, skuAttributes, skuName, skuImg, skuAd, skuPrice, salesPrice;
		int skuSalesVolume, activityType;
		String skuSpecial, isSpecial, supplierId, isNew;
	}

	/** A mall supplier (商家), its fields the keys SupplierBean reads. */
	static class Supplier {
		String supplierId, supplierName, supplierPhoto, address, telephone;
	}

	/** A line of the mall cart: a number of one sku, for the delivery address it was added with. */
	static class CartLine {
		String cartId, skuId, deliveryAddressId;
		int count;
	}

	/**
	 * A mall order, made from cart lines by //shop/cart/toOrder. Its field names are the keys OrderBean
	 * reads, so it goes out as it is. Orders made together share orderPayId (one payment);
	 * payStatus "0" unpaid, "1" paid; outstockStatus "0" not shipped yet.
	 */
	static class Order {
		String orderId, orderPayId, orderCode, orderMoney, payMoney, discountMoney, feeMoney, areaId, payStatus;
		String deliveryPhone, deliveryAddress, deliveryArea, deliveryMan, signCode, outstockStatus;
		long createTime;
		int isComment, orderType;
		List<OrderItem> productList = new ArrayList<>();
		/** Its payment through a third party (source: paySources; order: the order it was handed), with the balance part and pay password key; never sent. */
		transient String source, order, balance, key;
	}

	/** One good of an order, as OrderBean.Product reads it. */
	static class OrderItem {
		String skuImg, skuName, productId, skuId, orderPrice, orderNumber, skuAd, skuAttributes, orderDetailId;
		int activityType;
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

	/** The share links of getAllLink: invite a friend, show a paid bill, share a voucher (field names are the app's keys). */
	static class Links {
		String inviteUrl, sunUrl, shareUrl;
		Text inviteUrls, sunUrls, shareUrls;
	}

	static class Text {
		String title, content;
	}

	/**
	 * A shop's community lottery (云购): each paid entry takes one of its places; when the last place
	 * is taken, the draw picks winCount winners among the entries. A won prize is used by validityDate.
	 */
	static class Cloudcuy {
		String id, shopId, name, remark, img, money, rules, validityDate, drawTime;
		int places, winCount;
	}

	/** One entry of a lottery: takeStatus -1 draw pending, 0 not won, 1 won, 2 used, 3 expired. */
	static class Entry {
		String id, cloudcuyId, userId, phone, createTime;
		int takeStatus = -1;
		boolean commented, removed;
	}

	/** A lottery place ordered through a third party (source: paySources), taken once the channel reports its order paid. */
	static class Pending {
		String userId, cloudcuyId, source, order, balance, key;
	}

	/** A share the app reported: type 0 SMS, 1 QQ. */
	static class Share {
		String userId, type, time;
	}

	List<User> users = new ArrayList<>();
	List<Node> categories = new ArrayList<>(), regions = new ArrayList<>();
	/** The mall's delivery areas: cities, their districts, the districts' communities. */
	List<Node> cities = new ArrayList<>();
	/** Provinces with their cities, where bank cards are opened; and the banks. */
	List<Node> provinces = new ArrayList<>();
	List<Bank> banks = new ArrayList<>();
	List<Express> expresses = new ArrayList<>();
	List<Sort> sorts = new ArrayList<>();
	List<Shop> shops = new ArrayList<>();
	List<Voucher> vouchers = new ArrayList<>();
	List<Clause> clauses = new ArrayList<>();
	List<Page> pages = new ArrayList<>();
	List<Good> goods = new ArrayList<>();
	List<Supplier> suppliers = new ArrayList<>();
	/** The mall's product sorts, by: sales, new or price. */
	List<Sort> goodSorts = new ArrayList<>();
	/** Newest first. */
	List<Comment> comments = new ArrayList<>();
	List<Place> places = new ArrayList<>();
	Version version;
	Links links;
	List<Cloudcuy> cloudcuys = new ArrayList<>();
	/** Entries of the lotteries, oldest first; a seeded entry names its user by phone. */
	List<Entry> entries = new ArrayList<>();
	/** The user agreement page (HTML). */
	String agreement;
	transient List<Suggestion> suggestions = new ArrayList<>();
	transient Map<String, Code> codes = new HashMap<>();
	transient List<Share> shares = new ArrayList<>();
	transient List<Pending> pending = new ArrayList<>();
	transient Map<String, String> lastSms = new ConcurrentHashMap<>();
	/** Uploaded photos by their path (the userImg the app is given). */
	transient Map<String, byte[]> files = new ConcurrentHashMap<>();
	transient Random random = new Random();
	transient int nextId = 10001;

	static Store load(File seed) throws IOException {
		Store s = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), Store.class);
		for (User u : s.users) {
			s.register(u);
			for (Claim c : u.vouchers)
				c.id = s.newId();
			for (Card c : u.cards)
				c.id = s.newId();
			for (Coupon c : u.coupons)
				c.id = s.newId();
			for (Trade t : u.trades)
				t.id = s.newId();
			for (BankCard c : u.bankcards)
				c.bankcardId = s.newId();
			for (Alipay a : u.alipays)
				a.alipayId = s.newId();
			for (Withdrawal w : u.withdrawals)
				w.withdrawalId = s.newId();
		}
		for (Entry e : s.entries)
			if (s.byPhone(e.phone) != null)
				e.userId = s.byPhone(e.phone).id;
		return s;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	/** Gives a new or seeded user its id and token (the app's userID and userNum). */
	User register(User u) {
		u.id = String.valueOf(nextId++);
		u.token = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
		if (!users.contains(u))
			users.add(u);
		return u;
	}

	Voucher voucher(String id) {
		for (Voucher v : vouchers)
			if (v.id.equals(id))
				return v;
		return null;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A claim's state as the app's isGet codes: 1 unused, 6 used, 5 expired (unused past its voucher's date). */
	String state(Claim c) {
		return c.used != null ? "6" : voucher(c.voucherId).date.compareTo(today()) < 0 ? "5" : "1";
	}

	/** The user's unused claim of this voucher, or null. */
	Claim held(User u, String voucherId) {
		for (Claim c : u.vouchers)
			if (c.voucherId.equals(voucherId) && state(c).equals("1"))
				return c;
		return null;
	}

	/** Whether the user has used one of this voucher's: the app then shows it can't be claimed again. */
	boolean used(User u, String voucherId) {
		for (Claim c : u.vouchers)
			if (c.voucherId.equals(voucherId) && c.used != null)
				return true;
		return false;
	}

	/** The vouchers of the shops the user follows that it may claim: none held unused or used, some left, not past their date. */
	List<Voucher> claimable(User u) {
		List<Voucher> list = new ArrayList<>();
		for (Voucher v : vouchers)
			if (u.concerns.contains(v.shopId) && held(u, v.id) == null && !used(u, v.id) && v.getNum < v.total && v.date.compareTo(today()) >= 0)
				list.add(v);
		return list;
	}

	/** Gives the user one of this voucher's (newest first). */
	Claim claim(User u, Voucher v) {
		Claim c = new Claim();
		c.id = newId();
		c.voucherId = v.id;
		v.getNum++;
		u.vouchers.add(0, c);
		return c;
	}

	/** A coupon's state as the app reads it: 0 usable, 1 used, 2 expired. */
	static String state(Coupon c) {
		return c.used ? "1" : c.end.compareTo(today()) < 0 ? "2" : "0";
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

	Supplier supplier(String id) {
		for (Supplier p : suppliers)
			if (p.supplierId.equals(id))
				return p;
		return null;
	}

	Good good(String skuId) {
		for (Good g : goods)
			if (g.skuId.equals(skuId))
				return g;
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
