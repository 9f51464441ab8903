/*
 * Stand-in for the app's backend server (see StandIn): the operations the route table in Backend
 * names. Lists answer {"objects":[...],"meta":{...}}, details the bare record, errors a 4xx with
 * error_code and error_msg.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Backend.arr;
import static server.Backend.err;
import static server.Backend.ids;
import static server.Backend.in;
import static server.Backend.ok;
import static server.Backend.s;
import static server.Backend.strip;

class Ops {

	final Backend b;
	final Backend.Req q;
	final String me;

	Ops(Backend b, Backend.Req q) {
		this.b = b;
		this.q = q;
		this.me = q.me;
	}

	static Backend.Ans run(Backend b, Backend.Req q) {
		return new Ops(b, q).run();
	}

	Backend.Ans run() {
		String op = q.op, c = q.coll;
		if (op.equals("list")) return page(select(c, q.o.get("who")));
		if (op.equals("add")) return add(c);
		if (op.equals("punch")) return punch();
		JsonObject rec = null;
		if (op.matches("detail|update|delete|appr|review|comment|bump") && (rec = rec(c, q.p(q.o.get("id")))) == null) return err(404, "404001", "记录不存在");
		if (op.equals("detail")) {
			if (!in(rec, "_viewers", me)) arr(rec, "_viewers").add(me);
			return ok(view(rec, c, true));
		}
		if (op.equals("update")) return update(rec, c);
		if (op.equals("delete")) {
			if (!me.equals(s(rec, "_creator")) && !me.equals(s(company(), "_owner"))) return err(403, "403001", "没有权限");
			if (rec.has("is_valid")) {
				rec.addProperty("is_valid", 0);
				rec.addProperty("updated_at", Backend.now());
			} else b.coll(c).remove(rec);
			return ok(new JsonObject());
		}
		if (op.equals("appr")) return appr(rec, c);
		if (op.equals("review")) return review(rec, c);
		if (op.equals("comment")) return comment(rec, c);
		if (op.equals("bump")) {
			bump(rec, q.o.get("f"));
			return ok(view(rec, c, false));
		}
		if (op.equals("care")) {
			if (care(q.p("pk"), q.p("model")) == null) return add(c);
			return ok(view(care(q.p("pk"), q.p("model")), c, false));
		}
		if (op.equals("uncare")) {
			b.coll(c).remove(care(q.p("pk"), q.p("model")));
			return ok(new JsonObject());
		}
		if (op.equals("read")) return read();
		if (op.equals("count")) {
			JsonObject counts = counts(q.o, me, range());
			if (q.o.containsKey("top")) return ok(counts);
			JsonObject a = new JsonObject();
			a.add("objects", counts);
			return ok(a);
		}
		if (op.equals("model")) return model();
		if (op.equals("allmodel")) {
			JsonObject a = new JsonObject();
			String[] parts = { "erpt", "ereport", "schdle", "schedule", "vac", "vac", "aply", "aply", "atdcexc", "atdcexpt", "rmbs", "rmbs" };
			for (int i = 0; i < parts.length; i += 2) a.add(parts[i], buckets(select(parts[i + 1], q.o.get("who")), parts[i + 1]));
			return ok(a);
		}
		if (op.equals("week")) return week(c);
		if (op.equals("rank") || op.equals("brief") || op.equals("top")) return rank(op);
		if (op.equals("feed")) return feed();
		if (op.equals("latest")) return latest(c);
		if (op.equals("calendar")) return calendar();
		if (op.equals("check")) return check();
		if (op.equals("timetable")) {
			JsonObject a = new JsonObject(), meta = new JsonObject();
			JsonArray rows = arr(company(), "_wkcomp");
			meta.addProperty("types", "company_week");
			meta.addProperty("page_count", 1);
			meta.addProperty("total_count", rows.size());
			a.add("objects", rows.deepCopy());
			a.add("meta", meta);
			return ok(a);
		}
		if (op.equals("wkcomp")) {
			company().add("_wkcomp", JsonParser.parseString(q.p("data")).getAsJsonArray());
			return ok(new JsonObject());
		}
		return Accounts.run(this);
	}

	// ---------------------------------------------------------------- records

	JsonObject rec(String c, String id) {
		JsonObject r = b.find(c, id);
		return r != null && (q.gid.equals(s(r, "_gid")) || !r.has("_gid")) ? r : null;
	}

	JsonObject company() {
		return b.find("company", q.gid);
	}

	/** Records of collection c in this company that the who-rule keeps, as views, newest first. */
	List<JsonObject> select(String c, String who) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject r : b.coll(c)) {
			if (r.has("_gid") && !q.gid.equals(s(r, "_gid")) || !who(who == null ? "all" : who, r, c)) continue;
			if ("0".equals(s(r, "is_valid")) && q.p("updated").isEmpty()) continue;
			JsonObject v = view(r, c, false);
			if (matches(v)) l.add(v);
		}
		Collections.reverse(l);
		return l;
	}

	boolean who(String w, JsonObject r, String c) {
		String t = q.t(), cr = s(r, "_creator");
		if (w.equals("mine")) return t.equals(cr);
		if (w.equals("exec")) return t.equals(r.has("tuid") ? s(r, "tuid") : cr);
		if (w.equals("send")) return me.equals(cr) && r.has("tuid") && !me.equals(s(r, "tuid"));
		if (w.equals("apprs")) return in(r, "_approvers", me);
		if (w.equals("todo")) return me.equals(s(r, "_approval"));
		if (w.equals("done")) return in(r, "_approvers", me) && !me.equals(s(r, "_approval"));
		if (w.equals("copies")) return in(r, "cc_ids", me);
		if (w.equals("share")) return in(r, "share_ids", me) || in(b.find("customer", s(r, "cid")), "share_ids", me);
		if (w.equals("join")) return in(r, "join_ids", me);
		if (w.equals("take")) return me.equals(s(r, "tuid"));
		if (w.equals("rels")) return t.equals(s(r, "tuid")) || in(r, "join_ids", t);
		if (w.equals("involved")) return t.equals(cr) || t.equals(s(r, "tuid")) || in(r, "join_ids", t);
		if (w.equals("care")) return care(s(r, "id"), Backend.model(c)) != null;
		if (w.equals("views")) return in(r, "_viewers", me);
		if (w.equals("undering")) return b.subs(me).contains(cr) && (q.p("tuid").isEmpty() || q.p("tuid").equals(cr));
		if (w.equals("perms")) return me.equals(cr) || b.subs(me).contains(cr) || me.equals(s(r, "tuid"))
				|| in(r, "share_ids", me) || in(r, "join_ids", me) || in(r, "cc_ids", me);
		if (w.equals("to")) return !r.has("touid") || in(r, "touid", me);
		if (w.equals("unread")) return who("to", r, c) && !me.equals(cr) && !in(r, "_readers", me);
		if (w.equals("from")) return t.equals(cr) && (in(r, "_approvers", me) || in(r, "cc_ids", me));
		if (w.equals("seen")) return me.equals(cr) || !r.has("share_ids") || in(r, "share_ids", me);
		if (w.equals("concern")) return !me.equals(cr) && (me.equals(s(r, "tuid")) || in(r, "cc_ids", me) || in(r, "share_ids", me) || in(r, "join_ids", me));
		if (w.equals("onmine") || w.equals("tomine")) {
			JsonObject target = w.equals("onmine") ? target(r) : b.find(q.o.get("tgt").split(":")[0], s(r, q.o.get("tgt").split(":")[1]));
			return target != null && (me.equals(s(target, "_creator")) || me.equals(s(target, "tuid"))) && !me.equals(cr)
					&& (w.equals("tomine") || !in(r, "_readers", me));
		}
		return true;
	}

	/** The record a comment is on. */
	JsonObject target(JsonObject comment) {
		String[] t = s(comment, "_target").split(":");
		return t.length == 2 ? b.find(t[0], t[1]) : null;
	}

	JsonObject care(String pk, String model) {
		for (JsonObject r : b.coll("care")) if (me.equals(s(r, "_creator")) && pk.equals(s(r, "pk")) && model.equals(s(r, "model"))) return r;
		return null;
	}

	/** The request's filters on a view: field equality, dates, name search, updated-since. */
	boolean matches(JsonObject v) {
		String rel = q.o.containsKey("rel") ? q.o.get("rel").split(":")[0] : "";
		for (Map.Entry<String, String> e : q.p.entrySet()) {
			String k = e.getKey(), val = e.getValue();
			if (val == null || val.isEmpty() || Backend.NOT_FILTERS.contains(k) || ("," + q.o.get("skip") + ",").contains("," + k + ",")) continue;
			if (k.equals(rel)) {
				if (!in(v, q.o.get("rel").split(":")[1], val)) return false;
			} else if (!in(v, k.replace("status2", "status").replace("__exact", ""), val)) return false;
		}
		if (q.o.containsKey("f")) {
			String[] f = q.o.get("f").split(":");
			if (!in(v, f[0], f[1])) return false;
		}
		String[] range = range();
		String d = s(v, q.o.containsKey("date") ? q.o.get("date") : "created_at");
		d = d.length() >= 10 ? d.substring(0, 10) : d;
		if (range != null && (d.compareTo(range[0]) < 0 || d.compareTo(range[1]) > 0)) return false;
		if (!q.p("updated").isEmpty() && s(v, "updated_at").compareTo(Backend.isoDate(q.p("updated"))) < 0) return false;
		String name = q.p("name__icontains") + q.p("name_like");
		if (!name.isEmpty() && !(s(v, "name") + "\n" + s(v, "title") + "\n" + s(v, "summary")).contains(name)) return false;
		return q.p("username").isEmpty() || s(v.getAsJsonObject("user"), "nickname").contains(q.p("username"));
	}

	/** Date range from start_date/end_date, date, scope or option=month. */
	String[] range() {
		if (!q.p("date").isEmpty()) return new String[] { q.p("date"), q.p("date") };
		if (!q.p("start_date").isEmpty() || !q.p("end_date").isEmpty())
			return new String[] { cut(q.p("start_date"), "0000-00-00"), cut(q.p("end_date"), "9999-99-99") };
		return Backend.scope(q.p("scope").isEmpty() ? q.p("option") : q.p("scope"));
	}

	static String cut(String d, String dflt) {
		return d.isEmpty() ? dflt : d.length() > 10 ? d.substring(0, 10) : d;
	}

	Backend.Ans page(List<JsonObject> rows) {
		if (q.o.containsKey("group")) {
			Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
			for (JsonObject v : rows) {
				String k = s(v, "tuid");
				if (!groups.containsKey(k)) {
					JsonObject g = new JsonObject();
					g.add("user", b.uview(k));
					groups.put(k, g);
				}
				arr(groups.get(k), q.o.get("group")).add(v);
			}
			rows = new ArrayList<JsonObject>(groups.values());
		}
		int limit = Math.max(1, num(q.p("limit"), 20)), cur = Math.max(1, num(q.p("current_page"), 1));
		JsonArray objs = new JsonArray();
		for (int i = (cur - 1) * limit; i < Math.min(rows.size(), cur * limit); i++) objs.add(rows.get(i));
		JsonObject a = new JsonObject(), meta = new JsonObject();
		meta.addProperty("total_count", rows.size());
		meta.addProperty("page_count", (rows.size() + limit - 1) / limit);
		meta.addProperty("current_page", cur);
		meta.addProperty("limit", limit);
		a.add("objects", objs);
		a.add("meta", meta);
		return ok(a);
	}

	static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** The record as the app reads it: ids expanded into users and objects, internal fields left out. */
	JsonObject view(JsonObject r, String c, boolean detail) {
		JsonObject v = strip(r);
		for (Map.Entry<String, JsonElement> e : r.entrySet()) {
			String k = e.getKey(), val = s(r, k);
			if (k.equals("_creator")) {
				v.add("user", b.uview(c.equals("plan_item") && r.has("tuid") ? s(r, "tuid") : val));
				String as = c.equals("plan_item") ? "from_user" : c.equals("comment") ? "author" : c.matches("notice|scrip") ? "sender" : null;
				if (as != null) v.add(as, b.uview(val));
			} else if (k.equals("_user")) v.add("user", b.uview(val));
			else if (k.equals("_approval")) v.add("approval", b.uview(val));
			else if (k.equals("_approvaled")) v.add("approvaled", b.uview(val));
			else if (k.equals("tuid") && !c.equals("plan_item")) v.add("tuser", b.uview(val));
			else if (k.equals("sign_uid")) v.add("sign_user", b.uview(val));
			else if (k.equals("cid") && !c.equals("customer")) {
				v.add("obj", summary("customer", val));
				v.add("cus_obj", summary("customer", val));
			} else if (k.equals("scid") && !c.equals("schance")) v.add("chance_obj", summary("schance", val));
			else if (k.equals("stid")) v.add("contact", summary("contact", val));
			else if (k.equals("parent_id")) v.add("parent", summary(c, val));
			else if (k.equals("tag_ids")) v.add("tags", list(e.getValue(), "tag", null));
			else if (Backend.ID_LISTS.contains(k) && e.getValue().isJsonArray())
				v.add(k.equals("cc_ids") ? "copies" : k.equals("share_ids") ? "shares" : k.equals("join_ids") ? "relusers" : k + "_users",
						list(e.getValue(), "user", c.equals("ereport") ? null : "user"));
			else if (e.getValue().isJsonArray() && !k.startsWith("_")) {
				JsonArray a = new JsonArray();
				for (JsonElement x : e.getValue().getAsJsonArray()) a.add(x.isJsonObject() ? view(x.getAsJsonObject(), "", false) : x);
				v.add(k.equals("related_objs") ? "relobjs" : k, a);
			}
		}
		String m = s(r, "model"), oc = Backend.collOf(m);
		if (oc != null && r.has("pk") && !v.has("obj") && !c.equals("comment") && !c.equals("care")) {
			JsonObject obj = summary(oc, s(r, "pk"));
			v.add("obj", obj);
			v.addProperty("object_id", s(r, "pk"));
			for (String k : new String[] { "name", "phone", "cid", "ctid", "scid" }) if (obj != null && obj.has(k) && !v.has(k)) v.add(k, obj.get(k));
		}
		if (c.equals("schedule") && r.has("end_time"))
			v.addProperty("days", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(cut(s(r, "end_time"), ""))));
		if (c.isEmpty()) return v;
		if (r.has("_approval") && r.has("approvals")) {
			JsonObject pending = new JsonObject();
			pending.add("user", b.uview(s(r, "_approval")));
			pending.addProperty("result", "pending");
			v.getAsJsonArray("approvals").add(pending);
		}
		if (c.equals("notice") || c.equals("scrip")) {
			v.addProperty("status", in(r, "_readers", me) ? "read" : "init");
			v.addProperty("is_read", in(r, "_readers", me) ? 1 : 0);
			v.addProperty("is_can_appr", "1".equals(s(r, "receive_flag")) && who("unread", r, c) ? 1 : 0);
		}
		if (c.equals("ereport")) v.addProperty("is_can_appr", me.equals(s(r, "_approval")) ? 1 : 0);
		v.addProperty("is_remark", r.has("_readers") && !in(r, "_readers", me) ? 1 : 0);
		if (!Backend.model(c).equals(c) || c.equals("customer")) v.addProperty("is_care", care(s(r, "id"), Backend.model(c)) != null ? 1 : 0);
		if (detail && q.o.containsKey("cnt")) {
			for (String spec : q.o.get("cnt").split(",")) {
				String[] w = spec.split(":");
				double n = 0;
				for (JsonObject x : b.coll(w[1])) if (in(x, w[2], s(r, "id"))) n += w.length > 3 ? dbl(s(x, w[3])) : 1;
				if (w.length > 3) v.addProperty(w[0], n);
				else v.addProperty(w[0], (int) n);
			}
		}
		return v;
	}

	/** A referenced record's own fields (no further expansion). */
	JsonObject summary(String c, String id) {
		JsonObject r = b.find(c, id), v = r == null ? null : strip(r);
		if (v != null) v.addProperty("pk", id);
		return v;
	}

	JsonArray list(JsonElement idList, String c, String wrap) {
		JsonArray a = new JsonArray();
		for (JsonElement id : idList.getAsJsonArray()) {
			JsonObject x = c.equals("user") ? b.uview(id.getAsString()) : summary(c, id.getAsString());
			if (x == null) continue;
			if (wrap == null) a.add(x);
			else {
				JsonObject w = new JsonObject();
				w.add(wrap, x);
				a.add(w);
			}
		}
		return a;
	}

	static double dbl(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- changes

	Backend.Ans add(String c) {
		if (q.o.containsKey("tgt") && target(c) == null) return err(404, "404001", "记录不存在");
		List<String[]> files = q.files;
		if (c.equals("doc") && !files.isEmpty()) {
			JsonObject last = null;
			for (String[] f : files) {
				last = newRecord(c);
				last.addProperty("types", fileType(f[2]));
				last.addProperty("summary", f[2]);
				last.addProperty("img", f[1]);
				last.addProperty("thumb_img", f[1]);
				last.addProperty("html_url", f[1]);
				last.addProperty("space", new java.io.File(StandIn.media.toFile(), f[1].substring(7)).length() / 1024);
			}
			return created(view(last, c, false));
		}
		JsonObject r = newRecord(c);
		if (c.equals("doc")) r.addProperty("types", 0);
		if (r.has("approval_id")) {
			r.addProperty("_approval", s(r, "approval_id"));
			arr(r, "_approvers").add(s(r, "approval_id"));
		}
		if (q.o.containsKey("set")) {
			for (String kv : q.o.get("set").split(";")) if (!r.has(kv.split(":")[0])) r.addProperty(kv.split(":")[0], kv.split(":")[1]);
		}
		if ("1".equals(q.p("is_end")) && q.o.containsKey("end")) {
			String[] e = q.o.get("end").split(":");
			target(c).addProperty(e[0], e[1]);
		}
		if (q.o.containsKey("tgt")) bump(target(c), "comment_count");
		return created(view(r, c, false));
	}

	JsonObject target(String c) {
		String[] t = q.o.get("tgt").split(":");
		return rec(t[0], q.p(t[1]));
	}

	JsonObject newRecord(String c) {
		JsonObject r = new JsonObject();
		String id = b.nextId();
		r.addProperty("id", id);
		String alias = c.equals("customer") ? "cid" : c.equals("contact") ? "ctid" : c.equals("schance") ? "scid" : c.equals("dept") ? "did" : null;
		if (alias != null) r.addProperty(alias, id);
		r.addProperty("_gid", q.gid);
		r.addProperty("_creator", me);
		r.addProperty("created_at", Backend.now());
		merge(r, "");
		b.coll(c).add(r);
		return r;
	}

	/** Puts the request's non-empty parameters (not the id one) and uploads on the record. */
	void merge(JsonObject r, String idParam) {
		for (Map.Entry<String, String> e : q.p.entrySet()) {
			String k = e.getKey(), v = e.getValue();
			if (v == null || v.isEmpty() || k.equals(idParam) || Backend.NOT_STORED.contains(k) || k.equals("del_img_ids")) continue;
			if (Backend.ID_LISTS.contains(k)) r.add(k, ids(v));
			else if (v.startsWith("[{") || v.startsWith("'[{")) r.add(k, JsonParser.parseString(v.replaceAll("^'|'$", "")));
			else r.addProperty(k, Backend.isoDate(v));
		}
		for (String id : q.p("del_img_ids").isEmpty() ? new String[0] : ids(q.p("del_img_ids")).toString().replaceAll("[\\[\\]\"]", "").split(",")) {
			for (String k : new String[] { "images", "docs" }) {
				for (Iterator<JsonElement> it = arr(r, k).iterator(); it.hasNext();) if (id.equals(s(it.next().getAsJsonObject(), "id"))) it.remove();
			}
		}
		for (String[] f : q.files) {
			if (q.o.containsKey("head")) {
				r.add("headimg", headimg(f[1]));
				continue;
			}
			JsonObject img = new JsonObject();
			img.addProperty("id", b.nextId());
			img.addProperty("img", f[1]);
			img.addProperty("thumb_img", f[1]);
			img.addProperty("summary", f[2]);
			img.addProperty("created_at", Backend.now());
			int type = fileType(f[2]);
			img.addProperty("types", type);
			if (type != 1) img.addProperty("html_url", f[1]);
			arr(r, type == 1 ? "images" : "docs").add(img);
		}
		r.addProperty("updated_at", Backend.now());
	}

	static JsonObject headimg(String path) {
		JsonObject h = new JsonObject();
		h.addProperty("headimg", path);
		h.addProperty("original", path);
		h.addProperty("thumbs", path);
		return h;
	}

	/** 1 picture, 2 word, 3 excel, 4 ppt (GlobalConfig.FILETYPE_*), 0 anything else. */
	static int fileType(String name) {
		String n = name.toLowerCase();
		if (n.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) return 1;
		if (n.matches(".*\\.docx?")) return 2;
		if (n.matches(".*\\.xlsx?")) return 3;
		if (n.matches(".*\\.pptx?")) return 4;
		return 0;
	}

	Backend.Ans created(JsonObject v) {
		Backend.Ans a = ok(v);
		a.code = 201;
		return a;
	}

	Backend.Ans update(JsonObject r, String c) {
		merge(r, q.o.get("id"));
		if (!q.p("approval_id").isEmpty()) {
			r.addProperty("_approval", q.p("approval_id"));
			if (!in(r, "_approvers", q.p("approval_id"))) arr(r, "_approvers").add(q.p("approval_id"));
			if (q.o.containsKey("set")) r.addProperty("status", q.o.get("set").split(":")[1]);
		}
		r.remove("_readers");
		return ok(view(r, c, false));
	}

	/** Approve (ok), return or forward (previous) an application; next_id names the next approver. */
	Backend.Ans appr(JsonObject r, String c) {
		if (!me.equals(s(r, "_approval"))) return err(403, "403002", "当前审批人不是你");
		String result = q.p("result"), next = q.p("next_id");
		if (result.equals("previous") && next.isEmpty()) return err(400, "400300", "请选择转交人");
		record(r, result);
		if (!q.p("cc_ids").isEmpty()) for (JsonElement id : ids(q.p("cc_ids"))) if (!in(r, "cc_ids", id.getAsString())) arr(r, "cc_ids").add(id);
		if (result.equals("return")) {
			r.addProperty("status", "1");
			r.remove("_approval");
		} else if (!next.isEmpty()) {
			r.addProperty("status", "6");
			r.addProperty("_approval", next);
			if (!in(r, "_approvers", next)) arr(r, "_approvers").add(next);
		} else {
			r.addProperty("status", "5");
			r.remove("_approval");
		}
		return ok(view(r, c, false));
	}

	/** A report read (ereport/appr) or scored (ereport/list/remark) by its reviewer. */
	Backend.Ans review(JsonObject r, String c) {
		if (!in(r, "_approvers", me)) return err(403, "403002", "你不是该报告的点评人");
		record(r, q.p("result").isEmpty() ? "ok" : q.p("result"));
		if (!q.p("score").isEmpty()) r.addProperty("score", q.p("score"));
		r.addProperty("status", "read");
		r.remove("_approval");
		if (!q.p("next_id").isEmpty()) {
			r.addProperty("_approval", q.p("next_id"));
			arr(r, "_approvers").add(q.p("next_id"));
			r.addProperty("status", "init");
		}
		return ok(view(r, c, false));
	}

	void record(JsonObject r, String result) {
		JsonObject a = new JsonObject();
		a.addProperty("_user", me);
		a.addProperty("result", result);
		a.addProperty("remark", q.p("remark").isEmpty() ? q.p("content") : q.p("remark"));
		a.addProperty("created_at", Backend.now());
		if (!q.p("score").isEmpty()) a.addProperty("score", q.p("score"));
		if (!q.p("types").isEmpty()) a.addProperty("appr_types", q.p("types"));
		arr(r, "approvals").add(a);
		r.addProperty("_approvaled", me);
		r.addProperty("updated_at", Backend.now());
		r.add("_readers", new JsonArray());
		arr(r, "_readers").add(me);
	}

	/** A comment or like on a record: stored in "comment" and counted on the record. */
	Backend.Ans comment(JsonObject r, String c) {
		JsonObject cm = newRecord("comment");
		cm.addProperty("_target", c + ":" + s(r, "id"));
		bump(r, "love".equals(q.p("types")) ? "love_count" : "comment_count");
		if (!q.o.containsKey("read")) r.add("_readers", new JsonArray());
		if (!in(r, "_readers", me)) arr(r, "_readers").add(me);
		return created(view(cm, "comment", false));
	}

	void bump(JsonObject r, String field) {
		r.addProperty(field, num(s(r, field), 0) + 1);
		r.addProperty("updated_at", Backend.now());
	}

	/** Marks records read for the caller: data='[1,2]', pk_list or pk (with model). */
	Backend.Ans read() {
		String c = q.coll.equals("-") ? Backend.collOf(q.p("model")) : q.coll;
		JsonArray list = ids(q.p("data") + q.p("pk_list") + q.p("pk"));
		for (JsonElement id : list) {
			JsonObject r = c == null ? null : rec(c, id.getAsString());
			if (r != null && !in(r, "_readers", me)) arr(r, "_readers").add(me);
		}
		return ok(new JsonObject());
	}

	// ---------------------------------------------------------------- statistics

	/** Each option name=coll:who[:sum=f|avg=f][:field=value] counted for user t; name=+a,b adds earlier ones. */
	JsonObject counts(Map<String, String> specs, String t, String[] range) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : specs.entrySet()) {
			String[] w = e.getValue().split(":");
			if (w.length < 2 || e.getValue().startsWith("+")) continue;
			double n = 0, k = 0;
			for (JsonObject r : b.coll(w[0])) {
				if (r.has("_gid") && !q.gid.equals(s(r, "_gid")) || !whoFor(w[1], r, w[0], t)) continue;
				String d = cut(s(r, "created_at"), "");
				if (range != null && (d.compareTo(range[0]) < 0 || d.compareTo(range[1]) > 0)) continue;
				boolean keep = true;
				String agg = null;
				for (int i = 2; i < w.length; i++) {
					String[] kv = w[i].split("=");
					if (kv[0].equals("sum") || kv[0].equals("avg")) agg = w[i];
					else keep &= in(r, kv[0], kv[1]);
				}
				if (!keep) continue;
				k++;
				n += agg == null ? 1 : dbl(s(r, agg.split("=")[1]));
			}
			boolean avg = e.getValue().contains(":avg=");
			if (e.getValue().contains(":sum=") || avg) o.addProperty(e.getKey(), avg ? (k == 0 ? 0 : n / k) : n);
			else o.addProperty(e.getKey(), (int) n);
		}
		for (Map.Entry<String, String> e : specs.entrySet()) {
			if (!e.getValue().startsWith("+")) continue;
			int n = 0;
			for (String part : e.getValue().substring(1).split(",")) n += o.has(part) ? o.get(part).getAsInt() : 0;
			o.addProperty(e.getKey(), n);
		}
		return o;
	}

	boolean whoFor(String w, JsonObject r, String c, String t) {
		Map<String, String> saved = q.p;
		q.p = new LinkedHashMap<String, String>(saved);
		q.p.put("tuid", t);
		try {
			return who(w, r, c);
		} finally {
			q.p = saved;
		}
	}

	JsonObject buckets(List<JsonObject> rows, String c) {
		JsonObject o = new JsonObject();
		String map = " " + Backend.BUCKETS.get(c) + " ";
		for (String name : map.trim().split(" ")) o.addProperty(name.split("=")[1], 0);
		for (JsonObject v : rows) {
			int i = map.indexOf(" " + s(v, "status") + "=");
			if (i < 0) continue;
			String name = map.substring(map.indexOf('=', i) + 1, map.indexOf(' ', i + 1));
			o.addProperty(name, o.get(name).getAsInt() + 1);
		}
		int total = rows.size();
		o.addProperty("percent", total == 0 ? 0 : (o.has("passed") ? o.get("passed").getAsInt() : 0) * 100 / total);
		return o;
	}

	/** system/model/X/: mine -> my counts by status; apprs -> counts per applicant, totals in meta. */
	Backend.Ans model() {
		List<JsonObject> rows = select(q.coll, q.o.get("who"));
		if (q.o.get("who").equals("mine")) {
			JsonObject a = new JsonObject();
			JsonArray objs = new JsonArray();
			objs.add(buckets(rows, q.coll));
			a.add("objects", objs);
			return ok(a);
		}
		Map<String, List<JsonObject>> by = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject v : rows) {
			String u = s(v.getAsJsonObject("user"), "uid");
			if (!by.containsKey(u)) by.put(u, new ArrayList<JsonObject>());
			by.get(u).add(v);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map.Entry<String, List<JsonObject>> e : by.entrySet()) {
			JsonObject o = buckets(e.getValue(), q.coll);
			o.add("user", b.uview(e.getKey()));
			out.add(o);
		}
		Backend.Ans a = page(out);
		JsonObject body = JsonParser.parseString(a.body).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : buckets(rows, q.coll).entrySet()) body.getAsJsonObject("meta").add(e.getKey(), e.getValue());
		return ok(body);
	}

	/** Seven days from start_date: per user (me and my subordinates) the count of records each day. */
	Backend.Ans week(String c) {
		LocalDate start = q.p("start_date").isEmpty() ? LocalDate.now().with(java.time.DayOfWeek.MONDAY) : LocalDate.parse(cut(q.p("start_date"), ""));
		List<String> users = new ArrayList<String>();
		users.add(me);
		users.addAll(b.subs(me));
		List<JsonObject> out = new ArrayList<JsonObject>();
		String df = q.o.containsKey("date") ? q.o.get("date") : "created_at";
		for (String u : users) {
			JsonObject row = new JsonObject();
			row.add("user", b.uview(u));
			JsonArray items = new JsonArray();
			for (int i = 0; i < 7; i++) {
				String day = start.plusDays(i).toString();
				int n = 0;
				for (JsonObject r : b.coll(c)) if (q.gid.equals(s(r, "_gid")) && whoFor("exec", r, c, u) && s(r, df).startsWith(day)) n++;
				JsonObject it = new JsonObject();
				it.addProperty("date", day);
				it.addProperty("count", n);
				items.add(it);
			}
			row.add("items", items);
			out.add(row);
		}
		return page(out);
	}

	/** Company users ranked by the counts the route names (rank), or the caller's place per item (brief). */
	Backend.Ans rank(String op) {
		Map<String, String> specs = new LinkedHashMap<String, String>(q.o);
		String[] range = range();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : b.members(q.gid)) {
			JsonObject o = counts(specs, s(u, "uid"), range);
			o.add("user", strip(u));
			rows.add(o);
		}
		if (op.equals("rank")) {
			final String first = specs.keySet().iterator().next();
			final int dir = q.p("order_by").startsWith("-") ? 1 : -1;
			Collections.sort(rows, (x, y) -> dir * Double.compare(x.get(first).getAsDouble(), y.get(first).getAsDouble()));
			return page(rows);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (final String name : specs.keySet()) {
			Collections.sort(rows, (x, y) -> Double.compare(y.get(name).getAsDouble(), x.get(name).getAsDouble()));
			JsonObject item = new JsonObject();
			item.addProperty("name", name);
			for (int i = 0; i < rows.size(); i++) {
				if (op.equals("brief") && !s(rows.get(i).getAsJsonObject("user"), "uid").equals(me)) continue;
				item.add("count", rows.get(i).get(name));
				item.addProperty("rank", i + 1);
				item.add("user", rows.get(i).get("user"));
				break;
			}
			out.add(item);
		}
		return page(out);
	}

	/** Records of several collections as one list of {app_label, model, pk, title, from_user, obj...}. */
	Backend.Ans feed() {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String c : q.coll.split(",")) {
			for (JsonObject v : select(c, q.o.get("who"))) {
				String m = Backend.model(c);
				v.addProperty("pk", s(v, "id"));
				v.addProperty("model", m);
				v.addProperty("app_label", c.matches("customer|schance|contact|contract") ? "crm" : m);
				v.add("from_user", v.get("user"));
				v.add("obj", v.deepCopy());
				if (!v.has("title")) v.addProperty("title", s(v, "name").isEmpty() ? s(v, "remark") + s(v, "reason") : s(v, "name"));
				if (!v.has("is_read")) v.addProperty("is_read", v.get("is_remark").getAsInt() == 1 ? 0 : 1);
				rows.add(v);
			}
		}
		Collections.sort(rows, (x, y) -> s(y, "created_at").compareTo(s(x, "created_at")));
		if (!q.p("is_read").isEmpty()) rows.removeIf(v -> !s(v, "is_read").equals(q.p("is_read")));
		return page(rows);
	}

	/** Each company user's newest record (name filter: username). */
	Backend.Ans latest(String c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : b.members(q.gid)) {
			JsonObject newest = null;
			for (JsonObject r : b.coll(c)) if (q.gid.equals(s(r, "_gid")) && s(u, "uid").equals(s(r, "_creator"))) newest = r;
			if (newest == null) continue;
			JsonObject v = view(newest, c, false);
			if (matches(v)) out.add(v);
		}
		return page(out);
	}

	/** Attendance punch: status and diff against the company's stored week timetable. */
	Backend.Ans punch() {
		JsonObject row = today();
		String cat = q.p("category");
		String std = row == null ? "" : s(row, new String[] { "", "am_start_time", "am_end_time", "pm_start_time", "pm_end_time" }[Math.min(4, Math.max(0, num(cat, 0)))]);
		String chk = q.p("chk_time").isEmpty() ? Backend.now() : Backend.isoDate(q.p("chk_time"));
		LocalTime s = time(std), t = time(chk.substring(11));
		Backend.Ans a = add("attend");
		JsonObject r = b.find("attend", JsonParser.parseString(a.body).getAsJsonObject().get("id").getAsString());
		r.addProperty("chk_time", chk);
		r.addProperty("chk_date", chk.substring(0, 10));
		if (s != null && t != null) {
			long diff = ChronoUnit.SECONDS.between(s, t);
			boolean in = cat.equals("1") || cat.equals("3");
			r.addProperty("std_time", std);
			r.addProperty("diff", Math.abs(diff));
			r.addProperty("status", in ? (diff > 0 ? 4 : 2) : (diff < 0 ? 5 : 2));
		}
		return created(view(r, "attend", false));
	}

	static LocalTime time(String v) {
		return Backend.time(v);
	}

	/** Today's row of the company's week timetable (week 0 = Monday), or null. */
	JsonObject today() {
		int w = LocalDate.now().getDayOfWeek().getValue() - 1;
		for (JsonElement e : arr(company(), "_wkcomp")) if (String.valueOf(w).equals(s(e.getAsJsonObject(), "week"))) return e.getAsJsonObject();
		return null;
	}

	/** attend/check: 0 no timetable, 6 no work today, 1-4 the next punch due, 5 done for today. */
	Backend.Ans check() {
		JsonObject row = today(), a = new JsonObject();
		int types;
		if (arr(company(), "_wkcomp").size() == 0) types = 0;
		else if (row == null || !"1".equals(s(row, "is_valid"))) types = 6;
		else {
			int[] seq = s(row, "am_end_time").isEmpty() ? new int[] { 1, 4 } : new int[] { 1, 2, 3, 4 };
			int n = 0;
			for (JsonObject r : b.coll("attend")) if (me.equals(s(r, "_creator")) && s(r, "chk_date").equals(LocalDate.now().toString())) n++;
			types = n < seq.length ? seq[n] : 5;
		}
		a.addProperty("types", types);
		return ok(a);
	}

	/** Per day from start_date to end_date: the user's late, early and missed punches. */
	Backend.Ans calendar() {
		JsonArray days = new JsonArray();
		LocalDate d = LocalDate.parse(cut(q.p("start_date"), "")), end = LocalDate.parse(cut(q.p("end_date"), ""));
		for (; !d.isAfter(end); d = d.plusDays(1)) {
			int[] n = new int[8];
			for (JsonObject r : b.coll("attend"))
				if (q.t().equals(s(r, "_creator")) && s(r, "chk_date").equals(d.toString())) n[Math.min(7, num(s(r, "status"), 0))]++;
			JsonObject o = new JsonObject();
			o.addProperty("date", d.toString());
			o.addProperty("late_count", n[4]);
			o.addProperty("early_count", n[5]);
			o.addProperty("forget_count", n[7]);
			days.add(o);
		}
		JsonObject a = new JsonObject();
		a.add("objects", days);
		return ok(a);
	}
}
