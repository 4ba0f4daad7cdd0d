// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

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
import server.Store.Node;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: the mall calls after shopping (/shop/…): the user's delivery
 * addresses and default address, the delivery areas (city, district, community) and the community
 * chosen for delivery (the user's community, which /shop/userDefaultCommunity answers).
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

	/** userId, userNum, areaId (a community), isdefault "1": it becomes the user's community. */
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
			u.community.deliveryAddressId = def == null ? "" : def.deliveryAddressId;
			u.community.addressId = area.areaId;
			u.community.addressName = area.areaName;
			u.community.deliveryArea = area.parentName;
		}
		return ok("设置成功");
	}
}
