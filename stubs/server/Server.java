// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's server (the API hosts on port 7090 and the image hosts on port 7097).
 * The app reaches it through the JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
 * so every request carries the whole URL: the host is ignored, the path picks the handler
 * ("//a" and "/a" are the same path). Replies are JSON {"status":0,"msg":…,"data":…} computed from the
 * in-memory {@link Store}; status 0 is success, 1 a refusal with its message. An uploaded photo answers
 * its bytes, any other image one placeholder PNG, /agreement the store's agreement page and {@link #pages} theirs (HTML). Start:
 * {@link #start(int)} (tests), or main with -Dserver.port (default 7090); the seed file is -Dserver.seed
 * (default stubs/server/seed.json), the PNG -Dserver.png.
 */
public class Server {

	/** Form, query and multipart fields of a request; uploaded files by field name. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A refusal: the reply gets status 1 and this message. */
	static class Refusal extends RuntimeException {
		Refusal(String msg) {
			super(msg);
		}
	}

	interface Api {
		Map<String, Object> call(Req r);
	}

	/** A handler answering an HTML page. */
	interface Page {
		String html(Req r);
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif)$");

	final Store store;
	final byte[] png;
	final Map<String, Api> routes = new HashMap<>();
	final Map<String, Page> pages = new HashMap<>();
	HttpServer http;

	Server(Store store, byte[] png) {
		this.store = store;
		this.png = png;
		AccountApi a = new AccountApi(store);
		ShopApi s = new ShopApi(store);
		routes.put("/account/getloginReturnUserInfo", a::login);
		routes.put("/account/push", a::push);
		routes.put("/account/postSendSMSCode", a::sendCode);
		routes.put("/account/verifySendSMSCode", a::verifyCode);
		routes.put("/account/getPhoneLogin", a::phoneLogin);
		routes.put("/account/setPassword", a::setPassword);
		routes.put("/account/postNewUserPassWord", a::registerUser);
		routes.put("/account/postForgetNewPassWord", a::forgotPassword);
		routes.put("/account/postRevampPassWord", a::changePassword);
		routes.put("/account/allMessageCount", a::counts);
		routes.put("/account/uploadPhoto/request", a::uploadPhoto);
		routes.put("/account/updateLoginName", a::updateName);
		routes.put("/account/postBoundNewPhone", a::bindPhone);
		routes.put("/account/getUserMoneyMessage", a::money);
		routes.put("/account/setPayPassword", a::setPayPassword);
		routes.put("/account/postRevampPayPassWord", a::changePayPassword);
		routes.put("/account/postForgetPayPassWord", a::forgotPayPassword);
		routes.put("/account/writeSuggest", a::suggest);
		routes.put("/account/message", a::messages);
		routes.put("/account/delMessage", a::deleteMessages);
		WalletApi w = new WalletApi(store, a);
		routes.put("/account/getSpendList", w::spendList);
		routes.put("/account/recharge", w::recharge);
		routes.put("/user/commission/changeInto", w::changeInto);
		routes.put("/user/commission/withdrawals", w::withdraw);
		routes.put("/user/commission/details", w::commissionDetails);
		routes.put("/user/commission/withdrawalsDeals", w::withdrawals);
		routes.put("/user/system/bankList", w::banks);
		routes.put("/user/send/sysAddress", w::areas);
		routes.put("/user/bankcard/list", w::cards);
		routes.put("/user/bankcard/add", w::addCard);
		routes.put("/user/bankcard/setDefault", w::cardDefault);
		routes.put("/user/bankcard/remove", w::removeCards);
		routes.put("/user/purse/alipayList", w::alipays);
		routes.put("/user/purse/alipayAdd", w::addAlipay);
		routes.put("/user/purse/alipayDefault", w::alipayDefault);
		routes.put("/user/purse/alipayDel", w::removeAlipays);
		MineApi m = new MineApi(store, a);
		routes.put("/account/getMyVoucher", m::vouchers);
		routes.put("/account/delVouCher", m::deleteVouchers);
		routes.put("/account/getMyCard", m::cards);
		routes.put("/account/delCard", m::deleteCards);
		routes.put("/account/useCard", m::useCard);
		routes.put("/account/discountVoucherList", m::coupons);
		routes.put("/account/deleteDiscountVoucher", m::deleteCoupons);
		routes.put("/getVersion", s::version);
		routes.put("/pageUrl", s::pages);
		routes.put("/home/getBestChoiceOfAround", s::around);
		routes.put("/shop/getClassifyResult", s::classifyResult);
		routes.put("/shop/getAllClassifyBar", s::categories);
		routes.put("/area/getQueryCounty", s::counties);
		routes.put("/home/getQueryRegion", s::regions);
		routes.put("/shop/getSortBar", s::sorts);
		routes.put("/shop/home/recommendGoods", s::goods);
		routes.put("/shop/userDefaultCommunity", s::community);
		OrderApi o = new OrderApi(store, a);
		routes.put("/shop/delivery/getUserDeliveryAddressList", o::addresses);
		routes.put("/shop/delivery/setDefaultDeliveryAddress", o::setDefaultAddress);
		routes.put("/shop/delivery/clear", o::clearAddresses);
		routes.put("/shop/address/addressList", o::areas);
		routes.put("/shop/home/selectHistoryArea", o::historyAreas);
		routes.put("/shop/home/configArea", o::configArea);
		routes.put("/shop/order/orderListD", o::unpaidOrders);
		routes.put("/shop/order/orderList", o::orders);
		routes.put("/upload/request", o::upload);
		routes.put("/shop/returnOrder/returnOrderApply", o::apply);
		routes.put("/shop/returnOrder/returnOrderList", o::returnOrders);
		routes.put("/shop/returnOrder/returnOrderInfo", o::returnOrderInfo);
		routes.put("/shop/returnOrder/cancel", o::cancelReturn);
		routes.put("/shop/returnOrder/logisticList", o::expresses);
		routes.put("/shop/returnOrder/logisticApply", o::returnLogistics);
		routes.put("/user/comment/commentList", s::comments);
		routes.put("/shop/getDetailForShop", s::shopDetail);
		routes.put("/voucher/getVoucherDetail", s::voucherDetail);
		routes.put("/voucher/getVoucherStatus", s::voucherStatus);
		routes.put("/account/postGetVoucher", s::claim);
		routes.put("/shop/getShopTuijian", s::dishes);
		routes.put("/shop/getVoucherOfShop", s::shopVouchers);
		routes.put("/shop/addConcern", s::follow);
		routes.put("/account/deleteConcerns", s::unfollow);
		routes.put("/account/concernList", s::follows);
		routes.put("/home/getHomeSearchBar", s::search);
		routes.put("/home/getShopForMap", s::mapShops);
		routes.put("/home/getBaiDuMapList", s::places);
		routes.put("/account/set/home", s::setHome);
		routes.put("/qrCode", s::scan);
		pages.put("/shop/getShopHtml", s::shopHtml);
		pages.put("/voucher/getVoucherHtml", s::voucherHtml);
		MallApi mall = new MallApi(store, a);
		routes.put("/shop/cart/setUserCart", mall::addToCart);
		routes.put("/shop/cart/userCartList", mall::cart);
		routes.put("/shop/cart/clearUserCart", mall::clearCart);
		routes.put("/shop/cart/toOrder", mall::toOrder);
		routes.put("/shop/product/getProductList", mall::products);
		routes.put("/shop/product/productListSort", mall::sorts);
		routes.put("/shop/getClassify", mall::classes);
		routes.put("/shop/product/productInfo", mall::productInfo);
		routes.put("/shop/supplier", mall::supplier);
		routes.put("/shop/product/commentStatistic", mall::reviewCounts);
		routes.put("/shop/product/commentList", mall::reviewList);
		pages.put("/shop/product/detailPage", mall::detailPage);
		pages.put("/shop/product/commentPage", mall::reviewPage);
		TradeApi t = new TradeApi(store, a);
		routes.put("/account/getMyCheckList", t::bills);
		routes.put("/shop/noUseVoucher", t::shopTrade);
		routes.put("/account/useVoucher", t::voucherTrade);
		routes.put("/user/commission/getPayWaiterUrl", t::waiterUrl);
		routes.put("/account/payUserTrade", t::pay);
		routes.put("/account/verifyTrade", t::verify);
		routes.put("/account/againPayUserTrade", t::payAgain);
		routes.put("/account/verifyAgainTrade", t::verifyAgain);
		routes.put("/account/getDiscussClauses", t::clauses);
		routes.put("/shop/setDiscuss", t::discuss);
		CommunityApi c = new CommunityApi(store, a);
		routes.put("/getAllLink", c::links);
		routes.put("/account/shareSuccess", c::shareSuccess);
		routes.put("/community/cloudcuy/list", c::list);
		routes.put("/community/cloudcuy/detail", c::detail);
		routes.put("/community/cloudcuy/winerList", c::winners);
		routes.put("/community/draw/record", c::records);
		routes.put("/community/draw/remove", c::remove);
		routes.put("/community/draw/lmmediateUse", c::use);
		routes.put("/user/comment/commentCloudcuy", c::review);
		routes.put("/account/payCloudcuy", r -> mall.isOrder(r) ? mall.payOrder(r) : c.pay(r));
		pages.put("/lottery", c::page);
	}

	/** Starts on 127.0.0.1 (port 0: a free one) with a fresh store from the seed file. */
	public static Server start(int port) throws IOException {
		Store store = Store.load(new File(System.getProperty("server.seed", "stubs/server/seed.json")));
		byte[] png = Files.readAllBytes(new File(System.getProperty("server.png", "stubs/server/placeholder.png")).toPath());
		// Its order ids start again: no payment that the channels answered for an earlier server counts here.
		PayTask.forgetPaid();
		IWXAPI.forgetPaid();
		UPPayAssistEx.forgetPaid();
		Server s = new Server(store, png);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code "sent" to this phone, or null. */
	public String lastSmsCode(String phone) {
		return store.lastSms.get(phone);
	}

	/** The shares this user reported, by type (0 SMS, 1 QQ), oldest first. */
	public List<String> shares(String phone) {
		List<String> types = new ArrayList<>();
		for (Store.Share sh : store.shares)
			if (sh.userId.equals(store.byPhone(phone).id))
				types.add(sh.type);
		return types;
	}

	/** The bytes of the photo uploaded as this path, or null. */
	public byte[] file(String path) {
		return store.files.get(path);
	}

	public static void main(String[] args) throws Exception {
		Server s = start(Integer.getInteger("server.port", 7090));
		System.out.println("[server] listening on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 0);
		m.put("msg", msg);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> ok(String msg) {
		return ok(msg, null);
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 1);
		m.put("msg", msg);
		return m;
	}

	void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath().replaceAll("/+", "/");
			if (IMAGE.matcher(path).matches() || port(ex) == 7097) {
				byte[] file = store.files.get(path.substring(1));
				send(ex, 200, "image/png", file != null ? file : png);
				return;
			}
			if (path.equals("/agreement")) {
				send(ex, 200, "text/html; charset=UTF-8", store.agreement.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = read(ex);
			if (pages.containsKey(path)) {
				String html;
				try {
					synchronized (store) {
						html = pages.get(path).html(r);
					}
				} catch (Refusal e) {
					html = "<html><body><p>" + e.getMessage() + "</p></body></html>";
				}
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Api api = routes.get(path);
			Map<String, Object> reply;
			if (api == null) {
				reply = fail("接口不存在");
			} else {
				try {
					synchronized (store) {
						reply = api.call(r);
					}
				} catch (Refusal e) {
					reply = fail(e.getMessage());
				}
			}
			System.out.println("[server] " + path + " -> " + reply.get("status") + " " + reply.get("msg"));
			send(ex, api == null ? 404 : 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The port of the URL asked for: from the proxy's absolute URL, else the Host header. */
	static int port(HttpExchange ex) {
		URI uri = ex.getRequestURI();
		if (uri.getHost() != null)
			return uri.getPort();
		String host = ex.getRequestHeaders().getFirst("Host");
		int colon = host == null ? -1 : host.lastIndexOf(':');
		return colon < 0 ? -1 : Integer.parseInt(host.substring(colon + 1));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && b.find())
			multipart(body, b.group(1), r);
		else
			form(new String(body, StandardCharsets.UTF_8), r);
		return r;
	}

	static void form(String s, Req r) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				r.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts become fields; a file part is kept in files, its file name as the field. */
	static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find())
				continue;
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			if (file.find()) {
				r.files.put(name.group(1), bytes);
				r.p.put(name.group(1), file.group(1));
			} else {
				r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
