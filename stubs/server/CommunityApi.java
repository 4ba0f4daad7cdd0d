// Server replacement: stands in for the app's server, which can't be had here (see the class comment below).
package server;

import java.util.Map;

import server.Server.Req;
import server.Store.Share;
import server.Store.User;

import static server.Server.ok;

/**
 * Stands in for the app's server: sharing (the share links, a reported share) and the community
 * lotteries.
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
}
