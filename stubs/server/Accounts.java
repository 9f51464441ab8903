/*
 * Stand-in for the app's backend server (see StandIn): users, departments, roles and the company,
 * kept per company in the store's "user", "dept", "role" and "company" collections.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static server.Backend.arr;
import static server.Backend.err;
import static server.Backend.ids;
import static server.Backend.in;
import static server.Backend.ok;
import static server.Backend.s;
import static server.Backend.strip;

class Accounts {

	static Backend.Ans run(Ops o) {
		Backend b = o.b;
		Backend.Req q = o.q;
		String op = q.op, me = o.me;
		JsonObject u = b.find("user", me);
		if (op.equals("user")) {
			JsonObject t = b.find("user", q.t());
			if (t == null) return err(404, "404001", "用户不存在");
			JsonObject v = full(b, t, q.gid);
			JsonArray comps = new JsonArray();
			for (JsonElement g : arr(t, "_gids")) comps.add(b.companyView(b.find("company", g.getAsString())));
			v.add("comps", comps);
			return ok(v);
		}
		if (op.equals("users")) return users(o, q.o.get("f"));
		if (op.equals("tree")) {
			List<JsonObject> out = new ArrayList<JsonObject>();
			String key = q.coll.equals("dept") ? "_depts" : "_roles";
			for (JsonObject g : b.coll(q.coll)) {
				if (!q.gid.equals(s(g, "_gid"))) continue;
				JsonObject row = new JsonObject();
				JsonArray users = new JsonArray();
				for (JsonObject m : b.members(q.gid)) if (in(m, key, s(g, "id"))) users.add(full(b, m, q.gid));
				row.add(q.coll, strip(g));
				row.add("users", users);
				out.add(row);
			}
			return o.page(out);
		}
		if (op.equals("member")) {
			boolean add = "add".equals(q.p("option"));
			JsonArray pairs = new JsonArray();
			if (q.coll.equals("dept")) {
				for (JsonElement id : ids(q.p("users"))) {
					JsonObject pair = new JsonObject();
					pair.addProperty("uid", id.getAsString());
					pair.addProperty("rid", q.p("did"));
					pairs.add(pair);
				}
			} else {
				pairs = JsonParser.parseString(q.p("data").replaceAll("^'|'$", "")).getAsJsonArray();
			}
			String key = q.coll.equals("dept") ? "_depts" : "_roles";
			for (JsonElement e : pairs) {
				JsonObject m = b.find("user", s(e.getAsJsonObject(), "uid"));
				String gid = s(e.getAsJsonObject(), "rid");
				if (m == null || !in(m, "_gids", q.gid) || o.rec(q.coll, gid) == null) return err(400, "400400", "成员或部门/角色不存在");
				arr(m, key).remove(new com.google.gson.JsonPrimitive(gid));
				if (add) arr(m, key).add(gid);
				m.addProperty("updated_at", Backend.now());
			}
			return ok(new JsonObject());
		}
		JsonObject c = o.company();
		if (op.equals("company")) {
			if (!q.method.equals("GET")) {
				for (String k : new String[] { "name", "address", "telephone" }) if (!q.p(k).isEmpty()) c.addProperty(k, q.p(k));
				if (q.o.containsKey("set")) c.addProperty(q.o.get("set").split(":")[0], q.o.get("set").split(":")[1]);
				for (String[] f : q.files) {
					JsonObject logo = new JsonObject();
					logo.addProperty("img", f[1]);
					logo.addProperty("thumb_img", f[1]);
					c.add("logo_img", logo);
				}
			}
			return ok(b.companyView(c));
		}
		if (op.equals("menus")) {
			JsonArray menus = new JsonArray();
			for (JsonElement rid : arr(u, "_roles")) {
				JsonObject role = o.rec("role", rid.getAsString());
				if (role != null) for (JsonElement m : arr(role, "menus")) if (!menus.contains(m)) menus.add(m);
			}
			JsonObject a = new JsonObject();
			a.add("objects", menus);
			return ok(a);
		}
		if (op.equals("org")) {
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(esc(s(c, "name"))).append("</h3>");
			org(b, q.gid, "", h);
			Backend.Ans a = Backend.ans(200, h.append("</body></html>").toString());
			a.html = true;
			return a;
		}
		if (op.equals("invite")) {
			JsonObject a = new JsonObject();
			JsonArray exists = new JsonArray(), created = new JsonArray();
			for (JsonElement e : JsonParser.parseString(q.p("users").replaceAll("^'|'$", "")).getAsJsonArray()) {
				String phone = s(e.getAsJsonObject(), "phone").replace(" ", "").replace("-", "");
				JsonObject m = b.userByPhone(phone);
				if (m != null && in(m, "_gids", q.gid)) {
					exists.add(phone);
					continue;
				}
				if (m == null) {
					m = new JsonObject();
					m.addProperty("uid", b.nextId());
					m.addProperty("id", s(m, "uid"));
					m.addProperty("mobile_no", phone);
					m.addProperty("username", phone);
					m.addProperty("nickname", s(e.getAsJsonObject(), "nickname"));
					m.addProperty("user_type", "2");
					m.addProperty("is_valid", 1);
					b.coll("user").add(m);
				}
				arr(m, "_gids").add(q.gid);
				m.addProperty("updated_at", Backend.now());
				created.add(full(b, m, q.gid));
			}
			a.add("exists_user", exists);
			a.add("created_user", created);
			return ok(a);
		}
		if (op.equals("passwd")) {
			if (!q.p("old_pwd").equals(s(u, "_password"))) return err(400, "400002", "原密码错误");
			u.addProperty("_password", q.p("new_pwd"));
			u.addProperty("user_type", "1");
			return ok(b.session(u, q.gid));
		}
		if (op.equals("profile")) {
			JsonObject t = b.find("user", q.t());
			if (t == null || !me.equals(s(t, "uid"))) return err(403, "403001", "没有权限");
			for (String k : new String[] { "gender", "realname", "nickname", "email", "signature" }) if (q.p.containsKey(k)) t.addProperty(k, q.p(k));
			t.addProperty("updated_at", Backend.now());
			return ok(full(b, t, q.gid));
		}
		if (op.equals("avatar")) {
			for (String[] f : q.files) u.add("headimg", Ops.headimg(f[1]));
			u.addProperty("updated_at", Backend.now());
			return ok(full(b, u, q.gid));
		}
		if (op.equals("leave")) {
			for (JsonElement id : ids(q.p("users"))) {
				JsonObject m = b.find("user", id.getAsString());
				if (m == null || me.equals(id.getAsString())) return err(400, "400401", "不能移除该成员");
				arr(m, "_gids").remove(new com.google.gson.JsonPrimitive(q.gid));
			}
			return ok(new JsonObject());
		}
		return err(404, "404000", "接口不存在");
	}

	/** The user with depts[] and roles[] of company gid. */
	static JsonObject full(Backend b, JsonObject m, String gid) {
		JsonObject v = strip(m);
		for (String k : new String[] { "depts", "roles" }) {
			JsonArray a = new JsonArray();
			for (JsonElement id : arr(m, "_" + k)) {
				JsonObject g = b.find(k.equals("depts") ? "dept" : "role", id.getAsString());
				if (g != null && gid.equals(s(g, "_gid"))) a.add(strip(g));
			}
			v.add(k, a);
			if (a.size() > 0) {
				v.addProperty(k.equals("depts") ? "dep_id" : "role_id", s(a.get(0).getAsJsonObject(), "id"));
				v.addProperty(k.equals("depts") ? "dep_name" : "role_name", s(a.get(0).getAsJsonObject(), "name"));
			}
		}
		return v;
	}

	static Backend.Ans users(Ops o, String f) {
		Backend b = o.b;
		Backend.Req q = o.q;
		Set<String> subs = b.subs(o.me);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : b.members(q.gid)) {
			String uid = s(m, "uid");
			boolean keep = f.equals("all") || f.equals("nodept") && depts(b, m, "_depts", q.gid) == 0
					|| f.equals("norole") && depts(b, m, "_roles", q.gid) == 0 || f.equals("role") && in(m, "_roles", q.p("rid"))
					|| f.equals("notrole") && !in(m, "_roles", q.p("rid")) || f.equals("subs") && subs.contains(uid)
					|| f.equals("dept") && in(m, "_depts", q.p("dept__exact"));
			int count = 0;
			if (f.equals("sharers")) {
				for (JsonObject cu : b.coll("customer")) if (uid.equals(s(cu, "_creator")) && in(cu, "share_ids", o.me)) count++;
				keep = count > 0;
			}
			if (!keep || !q.p("updated").isEmpty() && s(m, "updated_at").compareTo(Backend.isoDate(q.p("updated"))) < 0) continue;
			JsonObject v = full(b, m, q.gid);
			if (f.equals("sharers")) v.addProperty("count", count);
			if (f.equals("dept")) {
				JsonObject w = new JsonObject();
				w.add("user", v);
				v = w;
			}
			out.add(v);
		}
		return o.page(out);
	}

	static int depts(Backend b, JsonObject m, String key, String gid) {
		int n = 0;
		for (JsonElement id : arr(m, key)) {
			JsonObject g = b.find(key.equals("_depts") ? "dept" : "role", id.getAsString());
			if (g != null && gid.equals(s(g, "_gid"))) n++;
		}
		return n;
	}

	/** Nested lists of the company's departments (by parent_id) and their members. */
	static void org(Backend b, String gid, String parent, StringBuilder h) {
		h.append("<ul>");
		for (JsonObject d : b.coll("dept")) {
			String pid = s(d, "parent_id").equals("0") ? "" : s(d, "parent_id");
			if (!gid.equals(s(d, "_gid")) || !parent.equals(pid)) continue;
			h.append("<li>").append(esc(s(d, "name"))).append(" (");
			for (JsonObject m : b.members(gid)) if (in(m, "_depts", s(d, "id"))) h.append(esc(s(m, "nickname"))).append(' ');
			h.append(")");
			org(b, gid, s(d, "id"), h);
			h.append("</li>");
		}
		h.append("</ul>");
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
