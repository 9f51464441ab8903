/*
 * Stand-in for the app's backend server (see StandIn): users, departments, roles and the company,
 * kept per company in the store's "user", "dept", "role" and "company" collections.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static server.Backend.arr;
import static server.Backend.err;
import static server.Backend.ids;
import static server.Backend.in;
import static server.Backend.obj;
import static server.Backend.ok;
import static server.Backend.s;
import static server.Backend.strip;

class Accounts {

	static Backend.Ans run(Ops o) {
		Backend b = o.b;
		Backend.Req q = o.q;
		String op = q.op, me = o.me;
		JsonObject u = b.find("user", me), c = o.company(), t = b.find("user", q.t());
		if (op.equals("user")) {
			if (t == null) return err(404, "404001", "用户不存在");
			JsonArray comps = new JsonArray();
			for (JsonElement g : arr(t, "_gids")) comps.add(b.companyView(b.find("company", g.getAsString())));
			JsonObject v = full(b, t, q.gid);
			v.add("comps", comps);
			return ok(v);
		}
		if (op.equals("users")) return users(o, q.o.get("f"));
		String key = q.coll.equals("dept") ? "_depts" : "_roles";
		if (op.equals("tree")) {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject g : b.coll(q.coll)) {
				JsonArray users = new JsonArray();
				for (JsonObject m : b.members(q.gid)) if (in(m, key, s(g, "id"))) users.add(full(b, m, q.gid));
				if (q.gid.equals(s(g, "_gid"))) out.add(obj(q.coll, strip(g), "users", users));
			}
			return o.page(out);
		}
		if (op.equals("member")) {
			JsonArray pairs = new JsonArray();
			for (JsonElement id : q.coll.equals("dept") ? ids(q.p("users")) : new JsonArray()) pairs.add(obj("uid", id.getAsString(), "rid", q.p("did")));
			if (!q.coll.equals("dept")) pairs = JsonParser.parseString(q.p("data").replaceAll("^'|'$", "")).getAsJsonArray();
			for (JsonElement e : pairs) {
				JsonObject m = b.find("user", s(e.getAsJsonObject(), "uid"));
				String gid = s(e.getAsJsonObject(), "rid");
				if (m == null || !in(m, "_gids", q.gid) || o.rec(q.coll, gid) == null) return err(400, "400400", "成员或部门/角色不存在");
				arr(m, key).remove(new JsonPrimitive(gid));
				if ("add".equals(q.p("option"))) arr(m, key).add(gid);
				Ops.touch(m);
			}
			return ok(new JsonObject());
		}
		if (op.equals("company")) {
			for (String k : q.method.equals("GET") ? new String[0] : new String[] { "name", "address", "telephone" }) if (q.p.containsKey(k) && !(k.equals("name") && q.p(k).isEmpty())) c.addProperty(k, q.p(k));
			if (q.o.containsKey("set")) c.addProperty(q.o.get("set").split(":")[0], q.o.get("set").split(":")[1]);
			for (String[] f : q.files) c.add("logo_img", obj("img", f[1], "thumb_img", f[1]));
			return ok(b.companyView(c));
		}
		if (op.equals("menus")) {
			JsonArray menus = new JsonArray();
			for (JsonElement rid : arr(u, "_roles")) {
				JsonObject role = o.rec("role", rid.getAsString());
				for (JsonElement m : role == null ? new JsonArray() : arr(role, "menus")) if (!menus.contains(m)) menus.add(m);
			}
			return ok(obj("objects", menus));
		}
		if (op.equals("org")) {
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(esc(s(c, "name"))).append("</h3>");
			org(b, q.gid, "", h);
			Backend.Ans a = Backend.ans(200, h.append("</body></html>").toString());
			a.html = true;
			return a;
		}
		if (op.equals("invite")) {
			JsonArray exists = new JsonArray(), created = new JsonArray();
			for (JsonElement e : JsonParser.parseString(q.p("users").replaceAll("^'|'$", "")).getAsJsonArray()) {
				String phone = s(e.getAsJsonObject(), "phone").replace(" ", "").replace("-", ""), uid = b.nextId();
				JsonObject m = b.userByPhone(phone);
				if (m != null && in(m, "_gids", q.gid)) {
					exists.add(phone);
					continue;
				}
				if (m == null) b.coll("user").add(m = obj("id", uid, "uid", uid, "mobile_no", phone, "username", phone,
						"nickname", s(e.getAsJsonObject(), "nickname"), "user_type", "2", "is_valid", 1));
				arr(m, "_gids").add(q.gid);
				created.add(full(b, Ops.touch(m), q.gid));
			}
			return ok(obj("exists_user", exists, "created_user", created));
		}
		if (op.equals("passwd")) {
			if (!q.p("old_pwd").equals(s(u, "_password"))) return err(400, "400002", "原密码错误");
			u.addProperty("_password", q.p("new_pwd"));
			u.addProperty("user_type", "1");
			return ok(b.session(u, q.gid));
		}
		if (op.equals("profile") || op.equals("avatar")) {
			if (t != u) return err(403, "403001", "没有权限");
			for (String k : "gender realname nickname email signature".split(" ")) if (q.p.containsKey(k)) u.addProperty(k, q.p(k));
			for (String[] f : q.files) u.add("headimg", Ops.headimg(f[1]));
			return ok(full(b, Ops.touch(u), q.gid));
		}
		if (op.equals("leave")) {
			for (JsonElement id : ids(q.p("users"))) {
				JsonObject m = b.find("user", id.getAsString());
				if (m == null || me.equals(id.getAsString())) return err(400, "400401", "不能移除该成员");
				arr(Ops.touch(m), "_gids").remove(new JsonPrimitive(q.gid));
				arr(m, "_left").add(q.gid);
			}
			return ok(new JsonObject());
		}
		return err(404, "404000", "接口不存在");
	}

	/** The user with depts[] and roles[] (and the first one's dep_id/dep_name, role_id/role_name) in company gid. */
	static JsonObject full(Backend b, JsonObject m, String gid) {
		JsonObject v = strip(m);
		for (String k : "dept role".split(" ")) {
			JsonArray a = new JsonArray();
			for (JsonElement id : arr(m, "_" + k + "s")) {
				JsonObject g = b.find(k, id.getAsString());
				if (g != null && gid.equals(s(g, "_gid"))) a.add(strip(g));
			}
			v.add(k + "s", a);
			String p = k.equals("dept") ? "dep" : "role";
			if (a.size() > 0) v.addProperty(p + "_id", s(a.get(0).getAsJsonObject(), "id"));
			if (a.size() > 0) v.addProperty(p + "_name", s(a.get(0).getAsJsonObject(), "name"));
		}
		return v;
	}

	/** Company users (with updated: also those who left, is_valid 0): f = all, nodept, norole, role/notrole (rid), subs, dept (dept__exact, as {user}), sharers (with count). */
	static Backend.Ans users(Ops o, String f) {
		Backend b = o.b;
		Backend.Req q = o.q;
		Set<String> subs = b.subs(o.me);
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> left = new ArrayList<JsonObject>();
		for (JsonObject m : b.coll("user")) if (in(m, "_left", q.gid) && !in(m, "_gids", q.gid) && !q.p("updated").isEmpty()) left.add(m);
		left.addAll(0, b.members(q.gid));
		for (JsonObject m : left) {
			JsonObject v = full(b, m, q.gid);
			if (!in(m, "_gids", q.gid)) v.addProperty("is_valid", 0);
			int count = 0;
			for (JsonObject cu : f.equals("sharers") ? b.coll("customer") : new ArrayList<JsonObject>()) if (s(m, "uid").equals(s(cu, "_creator")) && in(cu, "share_ids", o.me)) count++;
			boolean keep = f.equals("all") || f.equals("nodept") && v.getAsJsonArray("depts").size() == 0 || f.equals("norole") && v.getAsJsonArray("roles").size() == 0
					|| f.equals("role") && in(m, "_roles", q.p("rid")) || f.equals("notrole") && !in(m, "_roles", q.p("rid"))
					|| f.equals("subs") && subs.contains(s(m, "uid")) || f.equals("dept") && in(m, "_depts", q.p("dept__exact")) || count > 0;
			if (!keep || s(m, "updated_at").compareTo(Backend.isoDate(q.p("updated"))) < 0) continue;
			if (count > 0) v.addProperty("count", count);
			out.add(f.equals("dept") ? obj("user", v) : v);
		}
		return o.page(out);
	}

	/** Nested lists of the company's departments (by parent_id) and their members. */
	static void org(Backend b, String gid, String parent, StringBuilder h) {
		h.append("<ul>");
		for (JsonObject d : b.coll("dept")) {
			if (!gid.equals(s(d, "_gid")) || !parent.equals(s(d, "parent_id").replaceAll("^0$", ""))) continue;
			h.append("<li>").append(esc(s(d, "name"))).append(" (");
			for (JsonObject m : b.members(gid)) if (in(m, "_depts", s(d, "id"))) h.append(esc(s(m, "nickname"))).append(' ');
			org(b, gid, s(d, "id"), h.append(")"));
			h.append("</li>");
		}
		h.append("</ul>");
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
