// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Refusal;
import server.Server.Req;
import server.Store.Address;
import server.Store.Area;
import server.Store.Community;
import server.Store.Express;
import server.Store.Node;
import server.Store.Order;
import server.Store.OrderItem;
import server.Store.ReturnOrder;
import server.Store.Track;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: the mall calls after shopping (/shop/…): the user's delivery
 * addresses and default address, the delivery areas (city, district, community) and the community
 * chosen for delivery (the user's community, which /shop/userDefaultCommunity answers); the order
 * lists by state; after-sale requests (apply, list, detail, cancel, return logistics) and the
 * upload host's photos.
 * Order states as OrderAdapter reads them: payStatus "0" waits for payment; once paid,
 * outstockStatus "0" waits for shipping, "1" is shipped; orderType 2 marks an open after-sale request.
 */
class OrderApi {

	final Store s;
	final AccountApi account;

	OrderApi(Store s, AccountApi account) {
		this.s = s;
		this.account = account;
	}

	/** userId, userNum */
	Map<String, Object> addresses(Req r) {
		return ok("查询成功", account.auth(r).addresses);
	}

	/** userId, userNum, deliveryAddressId: the default address; the user's community delivers to it. */
	Map<String, Object> setDefaultAddress(Req r) {
		User u = account.auth(r);
		Address a = address(u, r.get("deliveryAddressId"));
		if (a == null)
			throw new Refusal("地址不存在");
		setDefault(u, a);
		return ok("设置成功");
	}

	/** userId, userNum, deliveryAddressIds "id1,id2,": deleted; without the default the first left is. */
	Map<String, Object> clearAddresses(Req r) {
		User u = account.auth(r);
		List<String> ids = new ArrayList<>(Arrays.asList(r.get("deliveryAddressIds").split(",")));
		ids.remove("");
		if (ids.isEmpty())
			throw new Refusal("请选择要删除的地址");
		if (!u.addresses.removeIf(a -> ids.contains(a.deliveryAddressId)))
			throw new Refusal("地址不存在");
		if (!u.addresses.isEmpty() && defaultAddress(u) == null)
			setDefault(u, u.addresses.get(0));
		return ok("删除成功");
	}

	static Address address(User u, String id) {
		for (Address a : u.addresses)
			if (a.deliveryAddressId.equals(id))
				return a;
		return null;
	}

	static Address defaultAddress(User u) {
		for (Address a : u.addresses)
			if ("1".equals(a.isDefault))
				return a;
		return null;
	}

	static void setDefault(User u, Address def) {
		for (Address a : u.addresses)
			a.isDefault = a == def ? "1" : "0";
		if (u.community != null)
			u.community.deliveryAddressId = def.deliveryAddressId;
	}

	/** cityId: its districts; parentId: a district's communities. Each as {addressId, addressName}. */
	Map<String, Object> areas(Req r) {
		Node n = node(s.cities, r.get(r.p.containsKey("cityId") ? "cityId" : "parentId"), null)[0];
		if (n == null)
			throw new Refusal("地区不存在");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Node c : n.children) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("addressId", c.id);
			d.put("addressName", c.name);
			list.add(d);
		}
		return ok("查询成功", list);
	}

	/** The node with this id in the tree and its parent: {node, parent}, {null, null} when none. */
	static Node[] node(List<Node> tree, String id, Node parent) {
		for (Node n : tree) {
			if (n.id.equals(id))
				return new Node[] { n, parent };
			Node[] found = node(n.children, id, n);
			if (found[0] != null)
				return found;
		}
		return new Node[2];
	}

	/** userId, userNum: the communities the user chose before. */
	Map<String, Object> historyAreas(Req r) {
		return ok("查询成功", account.auth(r).areas);
	}

	/**
	 * userId, userNum, areaId (a community), isdefault "1": it becomes the user's community, delivering
	 * to the default address, or to the community itself while the user has none.
	 */
	Map<String, Object> configArea(Req r) {
		User u = account.auth(r);
		Node[] found = node(s.cities, r.get("areaId"), null);
		if (found[0] == null || !found[0].children.isEmpty())
			throw new Refusal("请选择小区");
		Area area = new Area();
		area.areaId = found[0].id;
		area.areaName = found[0].name;
		area.parentId = found[1].id;
		area.parentName = found[1].name;
		u.areas.removeIf(a -> a.areaId.equals(area.areaId));
		u.areas.add(0, area);
		if (r.get("isdefault").equals("1")) {
			Address def = defaultAddress(u);
			u.community = new Community();
			u.community.deliveryAddressId = def == null ? area.areaId : def.deliveryAddressId;
			u.community.addressId = area.areaId;
			u.community.addressName = area.areaName;
			u.community.deliveryArea = area.parentName;
		}
		return ok("设置成功");
	}

	/** userId, userNum, pageNum, pageSize: the unpaid orders, by payment, as TradeOrderBean reads them. */
	Map<String, Object> unpaidOrders(Req r) {
		User u = account.auth(r);
		MallApi.settle(s, u);
		Map<String, Map<String, Object>> trades = new LinkedHashMap<>();
		for (Order o : u.orders) {
			if (!"0".equals(o.payStatus))
				continue;
			Map<String, Object> t = trades.computeIfAbsent(o.orderPayId, id -> {
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("orderPayId", id);
				d.put("payno", id);
				d.put("payAbleMoney", "0.00");
				d.put("orders", new ArrayList<Order>());
				return d;
			});
			t.put("payAbleMoney", new BigDecimal((String) t.get("payAbleMoney")).add(new BigDecimal(o.payMoney)).toPlainString());
			((List<Order>) t.get("orders")).add(o);
		}
		return ok("查询成功", ShopApi.page(new ArrayList<>(trades.values()), r));
	}

	/** userId, userNum, type (1 paid and waiting for shipping, 2 shipped), pageNum, pageSize */
	Map<String, Object> orders(Req r) {
		User u = account.auth(r);
		MallApi.settle(s, u);
		String stock = r.get("type").equals("1") ? "0" : r.get("type").equals("2") ? "1" : null;
		if (stock == null)
			throw new Refusal("订单类型有误");
		List<Order> list = new ArrayList<>();
		for (Order o : u.orders)
			if ("1".equals(o.payStatus) && stock.equals(o.outstockStatus))
				list.add(o);
		return ok("查询成功", ShopApi.page(list, r));
	}

	/** The upload host: multipart file; data.dataUrl: its path on the image host. */
	Map<String, Object> upload(Req r) {
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0)
			throw new Refusal("请选择图片");
		String name = r.get("file");
		String path = "upload/" + s.nextId++ + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg");
		s.files.put(path, file);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("dataUrl", path);
		return ok("上传成功", d);
	}

	static Order order(User u, String id) {
		for (Order o : u.orders)
			if (o.orderId.equals(id))
				return o;
		return null;
	}

	static OrderItem item(Order o, String id) {
		for (OrderItem i : o.productList)
			if (i.orderDetailId.equals(id))
				return i;
		return null;
	}

	/**
	 * userId, userNum, orderId, orderDetailId, returnOrderType, handleType, aftersaleType,
	 * returnAmount (not for a refund), returnMoney (for a return or a refund), remark, imgUrls
	 * (uploaded paths, comma separated): a request for a paid good with none open.
	 */
	Map<String, Object> apply(Req r) {
		User u = account.auth(r);
		Order o = order(u, r.get("orderId"));
		if (o == null || !"1".equals(o.payStatus))
			throw new Refusal("订单不存在");
		OrderItem i = item(o, r.get("orderDetailId"));
		if (i == null)
			throw new Refusal("商品不存在");
		int type = r.num("returnOrderType", -1), count = r.num("returnAmount", 0);
		if (type < 0 || type > 3)
			throw new Refusal("请选择售后类型");
		if (type != 2 && (count < 1 || count > Integer.parseInt(i.orderNumber)))
			throw new Refusal("退货数量有误");
		if (type == 0 || type == 2) {
			BigDecimal most = new BigDecimal(i.orderPrice).multiply(new BigDecimal(i.orderNumber));
			try {
				BigDecimal money = new BigDecimal(r.get("returnMoney").trim());
				if (money.signum() <= 0 || money.compareTo(most) > 0)
					throw new NumberFormatException();
			} catch (NumberFormatException e) {
				throw new Refusal("退款金额有误");
			}
		}
		if (r.get("remark").trim().isEmpty())
			throw new Refusal("请填写问题描述");
		for (ReturnOrder ro : u.returnOrders)
			if (ro.orderDetailId.equals(i.orderDetailId) && ro.returnOrderStatus != -1)
				throw new Refusal("该商品已在售后中");
		ReturnOrder ro = new ReturnOrder();
		ro.returnOrderId = String.valueOf(s.nextId++);
		ro.orderId = o.orderId;
		ro.orderDetailId = i.orderDetailId;
		ro.returnOrderType = type;
		ro.handleType = r.num("handleType", 0);
		ro.aftersaleType = r.num("aftersaleType", 0);
		ro.returnAmount = type == 2 ? "" : String.valueOf(count);
		ro.returnMoney = type == 0 || type == 2 ? r.get("returnMoney").trim() : "";
		ro.remarks = r.get("remark").trim();
		for (String img : r.get("imgUrls").split(","))
			if (s.files.containsKey(img))
				ro.imgs.add(img);
		ro.createTime = System.currentTimeMillis();
		track(ro, "提交售后申请，等待商家审核");
		u.returnOrders.add(0, ro);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("returnOrderId", ro.returnOrderId);
		return ok("申请成功", d);
	}

	static void track(ReturnOrder ro, String remarks) {
		Track t = new Track();
		t.time = Store.now();
		t.remarks = remarks;
		ro.returnOrderTrackList.add(t);
	}

	/** A request with its order and good, as ReturnOrderList, ReturnOrderDetails and OrderBean read it. */
	static Map<String, Object> row(User u, ReturnOrder ro) {
		Order o = order(u, ro.orderId);
		OrderItem i = item(o, ro.orderDetailId);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("returnOrderId", ro.returnOrderId);
		d.put("orderCode", o.orderCode);
		d.put("createTime", o.createTime);
		d.put("orderMoney", o.orderMoney);
		d.put("signCode", o.signCode);
		d.put("outstockStatus", o.outstockStatus);
		d.put("orderType", ro.returnOrderStatus == -1 ? o.orderType : 2);
		d.put("orderDetailId", i.orderDetailId);
		d.put("productId", i.productId);
		d.put("skuId", i.skuId);
		d.put("skuImg", i.skuImg);
		d.put("skuName", i.skuName);
		d.put("skuAd", i.skuAd);
		d.put("skuAttributes", i.skuAttributes);
		d.put("orderPrice", i.orderPrice);
		d.put("orderNumber", i.orderNumber);
		d.put("productList", List.of(i));
		d.put("returnOrderType", ro.returnOrderType);
		d.put("handleType", ro.handleType);
		d.put("aftersaleType", ro.aftersaleType);
		d.put("returnOrderStatus", ro.returnOrderStatus);
		d.put("amount", ro.returnAmount);
		d.put("totalMoney", ro.returnMoney);
		d.put("remarks", ro.remarks);
		d.put("imgList", String.join(",", ro.imgs));
		d.put("expressId", ro.expressId);
		d.put("logisticNo", ro.logisticNo);
		return d;
	}

	ReturnOrder returnOrder(User u, Req r) {
		for (ReturnOrder ro : u.returnOrders)
			if (ro.returnOrderId.equals(r.get("returnOrderId")))
				return ro;
		throw new Refusal("售后单不存在");
	}

	/** userId, userNum, pageNum, pageSize: the open requests. */
	Map<String, Object> returnOrders(Req r) {
		User u = account.auth(r);
		List<Map<String, Object>> list = new ArrayList<>();
		for (ReturnOrder ro : u.returnOrders)
			if (ro.returnOrderStatus != -1)
				list.add(row(u, ro));
		return ok("查询成功", ShopApi.page(list, r));
	}

	/** userId, userNum, returnOrderId: the request with its track. */
	Map<String, Object> returnOrderInfo(Req r) {
		User u = account.auth(r);
		ReturnOrder ro = returnOrder(u, r);
		Map<String, Object> d = row(u, ro);
		d.put("returnOrderTrackList", ro.returnOrderTrackList);
		return ok("查询成功", d);
	}

	ReturnOrder open(Req r) {
		ReturnOrder ro = returnOrder(account.auth(r), r);
		if (ro.returnOrderStatus == -1)
			throw new Refusal("售后已结束");
		return ro;
	}

	/** userId, userNum, returnOrderId: the request ends. */
	Map<String, Object> cancelReturn(Req r) {
		ReturnOrder ro = open(r);
		ro.returnOrderStatus = -1;
		track(ro, "买家取消售后申请");
		return ok("售后申请已取消");
	}

	/** userId, userNum: the delivery companies. */
	Map<String, Object> expresses(Req r) {
		account.auth(r);
		return ok("查询成功", s.expresses);
	}

	/** userId, userNum, returnOrderId, logisticId or logisticName, logisticNo: the goods sent back. */
	Map<String, Object> returnLogistics(Req r) {
		ReturnOrder ro = open(r);
		if (ro.returnOrderStatus != 1)
			throw new Refusal("售后申请尚未通过审核");
		String name = r.get("logisticName").trim(), no = r.get("logisticNo").trim();
		Express e = null;
		for (Express x : s.expresses)
			if (x.expressId.equals(r.get("logisticId")))
				e = x;
		if (e == null && name.isEmpty())
			throw new Refusal("请选择快递公司");
		if (no.isEmpty())
			throw new Refusal("请输入快递单号");
		ro.expressId = e == null ? null : e.expressId;
		ro.logisticName = e == null ? name : e.name;
		ro.logisticNo = no;
		track(ro, "买家已寄回商品：" + ro.logisticName + " " + no);
		return ok("提交成功");
	}
}
