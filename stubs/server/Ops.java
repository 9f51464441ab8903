/*
 * Stand-in for the app's backend server (see StandIn): the operations the route table in Backend
 * names, run for one request. Lists answer {"objects":[...],"meta":{...}}, details the bare record,
 * errors a 4xx with error_code and error_msg.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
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
import static server.Backend.now;
import static server.Backend.obj;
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

	Backend.Ans run() {
		String op = q.op, c = q.coll, who = q.o.get("who");
		if (op.equals("list") && "tomine".equals(who)) { // follow-up feedback names its task or schedule item (app_label, model, pk) and itself (*2)
			String[] t = q.o.get("tgt").split(":");
			List<JsonObject> rows = select(c, who);
			for (JsonObject v : rows) {
				String label = t[0].equals("schedule") ? "schedule" : "plan";
				JsonObject of = b.find(t[0], s(v, t[1]));
				if (s(v, "title").isEmpty()) v.addProperty("title", s(of, "name") + s(of, "title"));
				for (String[] kv : new String[][] { { "app_label", label }, { "model", Backend.model(t[0]) }, { "pk", s(v, t[1]) },
						{ "app_label2", label }, { "model2", Backend.model(c) } }) v.addProperty(kv[0], kv[1]);
			}
			return page(rows);
		}
		if (op.equals("list")) return page(select(c, who));
		if (op.equals("add")) return add(c);
		if (op.equals("punch")) return punch();
		JsonObject rec = null;
		if (op.matches("detail|update|delete|appr|review|comment|bump|signs") && (rec = rec(c, q.p(q.o.get("id")))) == null) return err(404, "404001", "记录不存在");
		if (op.equals("detail")) {
			if (c.matches("customer|schance|contact|contract") && !who("perms", rec, c) && !who("share", rec, c))
				return err(403, "403001", "没有权限查看"); // a CRM item outside the caller's own, subordinates' and shared ones
			if (!in(rec, "_viewers", me)) arr(rec, "_viewers").add(me);
			return ok(view(rec, c, true));
		}
		if (op.equals("update")) return update(rec, c);
		if (op.equals("delete")) {
			if (!me.equals(s(rec, "_creator")) && !me.equals(s(company(), "_owner"))) return err(403, "403001", "没有权限");
			if (!rec.has("is_valid")) b.coll(c).remove(rec);
			else touch(rec).addProperty("is_valid", 0);
			return ok(new JsonObject());
		}
		if (op.equals("appr")) return appr(rec, c);
		if (op.equals("review")) return review(rec, c);
		if (op.equals("comment")) return comment(rec, c);
		if (op.equals("signs")) return signs(rec);
		if (op.equals("bump")) return ok(view(bump(rec, q.o.get("f")), c, false));
		JsonObject care = care(q.p("pk"), q.p("model"));
		if (op.equals("care")) return care == null ? add(c) : ok(view(care, c, false));
		if (op.equals("uncare")) {
			b.coll(c).remove(care);
			return ok(new JsonObject());
		}
		if (op.equals("read")) return read();
		if (op.equals("count")) {
			JsonObject counts = counts(q.o, me, range());
			return ok(q.o.containsKey("top") ? counts : obj("objects", counts));
		}
		if (op.equals("model")) return model(select(c, who), who);
		if (op.equals("allmodel")) {
			JsonObject a = new JsonObject();
			String[] parts = "erpt ereport schdle schedule vac vac aply aply atdcexc atdcexpt rmbs rmbs".split(" ");
			for (int i = 0; i < parts.length; i += 2) a.add(parts[i], buckets(select(parts[i + 1], who), parts[i + 1]));
			return ok(a);
		}
		if (op.equals("week")) return week(c);
		if (op.matches("rank|brief|top|total")) return rank(op);
		if (op.equals("feed")) return feed();
		if (op.equals("latest")) return latest(c);
		if (op.equals("calendar")) return calendar();
		if (op.equals("check")) return check();
		if (op.equals("timetable")) {
			JsonArray rows = arr(company(), "_wkcomp");
			return ok(obj("objects", rows.deepCopy(), "meta", obj("types", "company_week", "page_count", 1, "total_count", rows.size())));
		}
		if (op.equals("wkcomp")) {
			company().add("_wkcomp", JsonParser.parseString(q.p("data").replaceAll("^'|'$", "")).getAsJsonArray());
			return ok(new JsonObject());
		}
		return Accounts.run(this);
	}

	// ---------------------------------------------------------------- reading

	JsonObject rec(String c, String id) {
		JsonObject r = b.find(c, id);
		return r != null && (q.gid.equals(s(r, "_gid")) || !r.has("_gid")) ? r : null;
	}

	JsonObject company() {
		return b.find("company", q.gid);
	}

	/** Records of collection c in this company that the who-rule and the request's filters keep, as views, newest first. */
	List<JsonObject> select(String c, String who) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject r : b.coll(c)) {
			if (r.has("_gid") && !q.gid.equals(s(r, "_gid")) || !who(who == null ? "all" : who, r, c)) continue;
			if ("0".equals(s(r, "is_valid")) && q.p("updated").isEmpty()) continue;
			JsonObject v = view(r, c, q.o.containsKey("cnt")); // a list route's counts (cnt) go on each row
			if (matches(v)) l.add(v);
		}
		Collections.reverse(l);
		return l;
	}

	/** Who a list is for: t = the request's tuid, else the caller. */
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
		if (w.equals("seen")) return (me.equals(cr) || !r.has("share_ids") || in(r, "share_ids", me))
				&& (s(r, "parent_id").isEmpty() ? "0" : s(r, "parent_id")).equals(q.p("parent_id").isEmpty() ? "0" : q.p("parent_id")); // none: top level
		if (w.equals("concern")) return !me.equals(cr) && (me.equals(s(r, "tuid")) || in(r, "cc_ids", me) || in(r, "share_ids", me) || in(r, "join_ids", me));
		if (w.equals("onmine") || w.equals("tomine")) {
			String[] tg = (w.equals("onmine") ? s(r, "_target") : q.o.get("tgt").split(":")[0] + ":" + s(r, q.o.get("tgt").split(":")[1])).split(":");
			JsonObject target = tg.length == 2 ? b.find(tg[0], tg[1]) : null;
			return target != null && (me.equals(s(target, "_creator")) || me.equals(s(target, "tuid"))) && !me.equals(cr)
					&& (w.equals("tomine") || !in(r, "_readers", me));
		}
		return true;
	}

	JsonObject care(String pk, String model) {
		for (JsonObject r : b.coll("care")) if (me.equals(s(r, "_creator")) && pk.equals(s(r, "pk")) && model.equals(s(r, "model"))) return r;
		return null;
	}

	/** The request's filters on a view: equal fields (status2 = status), dates (option date: the field, or followed), name, user name, updated since, not updated since upgrade_date. */
	boolean matches(JsonObject v) {
		String[] rel = (q.o.containsKey("rel") ? q.o.get("rel") : "-:-").split(":"), f = (q.o.containsKey("f") ? q.o.get("f") : "").split(":");
		for (Map.Entry<String, String> e : q.p.entrySet()) {
			String k = e.getKey(), val = e.getValue();
			if (val == null || val.isEmpty() || Backend.NOT_FILTERS.contains(k) || ("," + q.o.get("skip") + ",").contains("," + k + ",")) continue;
			if (!in(v, k.equals(rel[0]) ? rel[1] : k.replace("status2", "status").replace("__exact", ""), val) && !(k.matches("pk|model") && related(v))) return false;
		}
		String[] range = range();
		String d = "followed".equals(q.o.get("date")) ? followed(s(v, "id")) : cut(s(v, q.o.containsKey("date") ? q.o.get("date") : "created_at"), ""),
				name = q.p("name__icontains") + q.p("name_like");
		return (f.length < 2 || in(v, f[0], f[1])) && (range == null || d.compareTo(range[0]) >= 0 && d.compareTo(range[1]) <= 0)
				&& s(v, "updated_at").compareTo(Backend.isoDate(q.p("updated"))) >= 0
				&& (q.p("upgrade_date").isEmpty() || s(v, "updated_at").compareTo(q.p("upgrade_date")) < 0)
				&& (s(v, "name") + "\n" + s(v, "title") + "\n" + s(v, "summary")).contains(name)
				&& s(user(v), "nickname").contains(q.p("username"));
	}

	/** Whether v is on an item of a kind named in related (contact;saleschance;contract) that belongs to the asked item (pk, model), e.g. a customer's contact. */
	boolean related(JsonObject v) {
		String key = q.p("model").equals("customer") ? "cid" : q.p("model").equals("saleschance") ? "scid" : q.p("model").equals("contact") ? "ctid" : null;
		return key != null && (";" + q.p("related") + ";").contains(";" + s(v, "model") + ";") && (in(v, key, q.p("pk")) || key.equals("scid") && joined(v, q.p("pk")));
	}

	/** Whether v is on a contact that a ccontact row joins to the chance scid. */
	boolean joined(JsonObject v, String scid) {
		for (JsonObject j : b.coll("ccontact")) if (s(v, "model").equals("contact") && s(v, "pk").equals(s(j, "stid")) && scid.equals(s(j, "scid"))) return true;
		return false;
	}

	/** The day of a customer's last follow-up (a record on it or on its contacts, chances, contracts), or "0" for none. */
	String followed(String cid) {
		String last = "0";
		for (JsonObject r : b.coll("crm_visit")) {
			String c = Backend.collOf(s(r, "model")), d = cut(s(r, "created_at"), "");
			if (c != null && in(b.find(c, s(r, "pk")), "cid", cid) && d.compareTo(last) > 0) last = d;
		}
		return last;
	}

	/** Date range from date, start_date/end_date, scope, or option (e.g. month). */
	String[] range() {
		if (!q.p("date").isEmpty()) return new String[] { q.p("date"), q.p("date") };
		if (!(q.p("start_date") + q.p("end_date")).isEmpty()) return new String[] { cut(q.p("start_date"), "0"), cut(q.p("end_date"), "9") };
		return Backend.scope(q.p("scope").isEmpty() ? q.p("option") : q.p("scope"));
	}

	/** The yyyy-MM-dd day of a date (the app's y-M-d, padded or not) or date-time; dflt for none. */
	static String cut(String d, String dflt) {
		if (d.matches("\\d{4}-\\d\\d?-\\d\\d?([ T].*)?")) return LocalDate.parse(d.split("[ T]")[0], DateTimeFormatter.ofPattern("y-M-d")).toString();
		return d.isEmpty() ? dflt : d.length() > 10 ? d.substring(0, 10) : d;
	}

	/** One page (current_page, limit) of rows; option group=key gathers rows under their tuid user. */
	Backend.Ans page(List<JsonObject> rows) {
		if (q.o.containsKey("group")) {
			Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
			for (JsonObject v : rows) {
				if (!groups.containsKey(s(v, "tuid"))) groups.put(s(v, "tuid"), obj("user", b.uview(s(v, "tuid"))));
				arr(groups.get(s(v, "tuid")), q.o.get("group")).add(v);
			}
			rows = new ArrayList<JsonObject>(groups.values());
		}
		int limit = Math.max(1, num(q.p("limit"), 20)), cur = Math.max(1, num(q.p("current_page"), 1));
		JsonArray objs = new JsonArray();
		for (int i = (cur - 1) * limit; i < Math.min(rows.size(), cur * limit); i++) objs.add(rows.get(i));
		return ok(obj("objects", objs, "meta", obj("total_count", rows.size(), "page_count", (rows.size() + limit - 1) / limit, "current_page", cur, "limit", limit)));
	}

	static JsonObject user(JsonObject v) {
		return v.get("user") instanceof JsonObject ? v.getAsJsonObject("user") : null;
	}

	static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static double dbl(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The record as the app reads it: ids expanded into users and objects, computed states, no internal fields. */
	JsonObject view(JsonObject r, String c, boolean detail) {
		JsonObject v = strip(r);
		for (Map.Entry<String, JsonElement> e : r.entrySet()) {
			String k = e.getKey(), val = s(r, k);
			JsonElement x = e.getValue();
			if (k.equals("_creator")) {
				v.add("user", b.uview(c.equals("plan_item") && r.has("tuid") ? s(r, "tuid") : val));
				String as = c.equals("plan_item") ? "from_user" : c.equals("comment") ? "author" : c.matches("notice|scrip") ? "sender" : null;
				if (as != null) v.add(as, b.uview(val));
			} else if (k.matches("_user|_approval|_approvaled|sign_uid") || k.equals("tuid") && !c.equals("plan_item"))
				v.add(k.equals("tuid") ? "tuser" : k.equals("sign_uid") ? "sign_user" : k.substring(1), b.uview(val));
			else if (k.equals("cid") && !c.equals("customer")) {
				v.add("obj", summary("customer", val));
				v.add("cus_obj", summary("customer", val));
			} else if (k.equals("scid") && !c.equals("schance")) v.add("chance_obj", summary("schance", val));
			else if (k.equals("stid")) v.add("contact", summary("contact", val));
			else if (k.equals("parent_id")) v.add("parent", summary(c, val));
			else if (k.equals("tag_ids")) v.add("tags", list(x, "tag", null));
			else if (Backend.ID_LISTS.contains(k) && x.isJsonArray())
				v.add(k.equals("cc_ids") ? "copies" : k.equals("share_ids") ? "shares" : k.equals("join_ids") ? "relusers" : k + "_users",
						list(x, "user", c.equals("ereport") ? null : "user"));
			else if (x.isJsonArray() && !k.startsWith("_")) {
				JsonArray a = new JsonArray();
				for (JsonElement y : x.getAsJsonArray()) a.add(y.isJsonObject() ? view(y.getAsJsonObject(), "", false) : y);
				v.add(k.equals("related_objs") ? "relobjs" : k, a);
			}
		}
		String oc = Backend.collOf(s(r, "model"));
		JsonObject o = oc == null || !r.has("pk") || c.matches("comment|care") ? null : summary(oc, s(r, "pk"));
		if (o != null && !v.has("obj")) {
			v.add("obj", o);
			v.addProperty("object_id", s(r, "pk"));
			for (String k : "name phone cid ctid scid".split(" ")) if (o.has(k) && !v.has(k)) v.add(k, o.get(k));
			for (String k : "cid ctid scid".split(" ")) if (!s(o, k).equals(s(r, "pk"))) o.remove(k); // obj keeps the id of its own kind
		}
		if (c.equals("schedule") && s(r, "end_time").matches("\\d{4}-\\d\\d-\\d\\d.*"))
			v.addProperty("days", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(cut(s(r, "end_time"), ""))));
		if (c.isEmpty()) return v;
		if (c.matches("customer|contract") && !v.has("shares")) v.add("shares", new JsonArray());
		if (c.equals("rmbs")) for (String k : "images docs".split(" ")) if (!v.has(k)) v.add(k, new JsonArray()); // the edit form (ApplyBXAddActivity) reads both
		if (r.has("_approval") && !c.equals("ereport") && !v.has("approvals")) v.add("approvals", new JsonArray()); // the app adds the pending approver's row itself
		if (c.matches("notice|scrip")) {
			v.addProperty("status", in(r, "_readers", me) ? "read" : "init");
			v.addProperty("is_read", in(r, "_readers", me) ? 1 : 0);
			v.addProperty("is_can_appr", "1".equals(s(r, "receive_flag")) && who("unread", r, c) ? 1 : 0);
		}
		if (c.equals("ereport")) v.addProperty("is_can_appr", me.equals(s(r, "_approval")) ? 1 : 0);
		v.addProperty("is_remark", r.has("_readers") && !in(r, "_readers", me) ? 1 : 0);
		if (!Backend.model(c).equals(c) || c.equals("customer")) v.addProperty("is_care", care(s(r, "id"), Backend.model(c)) != null ? 1 : 0);
		for (String spec : detail && q.o.containsKey("cnt") ? q.o.get("cnt").split(",") : new String[0]) {
			String[] w = spec.split(":");
			double n = 0; // records (crm_visit) by their view, which names their item's customer (cid) or chance (scid) as the records list matches it, or a contact joined to the chance
			for (JsonObject y : b.coll(w[1])) {
				JsonObject x = w[1].equals("crm_visit") ? view(y, w[1], false) : y;
				if (in(x, w[2], s(r, "id")) || w[2].equals("scid") && joined(x, s(r, "id"))) n += w.length > 3 ? dbl(s(y, w[3])) : 1;
			}
			v.addProperty(w[0], w.length > 3 ? (Number) n : (Number) (int) n);
		}
		return v;
	}

	/** A referenced record's own fields (no further expansion), with pk. */
	JsonObject summary(String c, String id) {
		JsonObject r = b.find(c, id), v = r == null ? null : strip(r);
		if (v != null) v.addProperty("pk", id);
		return v;
	}

	JsonArray list(JsonElement idList, String c, String wrap) {
		JsonArray a = new JsonArray();
		for (JsonElement id : idList.getAsJsonArray()) {
			JsonObject x = c.equals("user") ? b.uview(id.getAsString()) : summary(c, id.getAsString());
			if (x != null) a.add(wrap == null ? x : obj(wrap, x));
		}
		return a;
	}

	// ---------------------------------------------------------------- changes

	/** A new record from the request; option set=k:v gives defaults, tgt=coll:param a parent whose count it raises. */
	Backend.Ans add(String c) {
		JsonObject parent = q.o.containsKey("tgt") ? target() : null;
		if (q.o.containsKey("tgt") && parent == null) return err(404, "404001", "记录不存在");
		JsonObject r = null;
		for (String[] f : c.equals("doc") ? q.files : new ArrayList<String[]>()) {
			r = newRecord(c, false);
			for (String k : "img thumb_img html_url".split(" ")) r.addProperty(k, f[1]);
			r.addProperty("types", fileType(f[2]));
			r.addProperty("summary", f[2]);
			r.addProperty("space", new java.io.File(StandIn.media.toFile(), f[1].substring(7)).length() / 1024);
		}
		if (r != null) return created(view(r, c, false));
		r = newRecord(c, true);
		if (c.equals("doc")) r.addProperty("types", 0);
		if (r.has("approval_id")) {
			r.addProperty("_approval", s(r, "approval_id"));
			arr(r, "_approvers").add(s(r, "approval_id"));
		}
		for (String kv : q.o.containsKey("set") ? q.o.get("set").split(";") : new String[0])
			if (!r.has(kv.split(":")[0])) r.addProperty(kv.split(":")[0], kv.split(":")[1]);
		if ("1".equals(q.p("is_end")) && q.o.containsKey("end")) parent.addProperty(q.o.get("end").split(":")[0], q.o.get("end").split(":")[1]);
		if (parent != null) bump(parent, "comment_count");
		return created(view(r, c, false));
	}

	JsonObject target() {
		String[] t = q.o.get("tgt").split(":");
		return rec(t[0], q.p(t[1]));
	}

	JsonObject newRecord(String c, boolean withFiles) {
		String id = b.nextId(), alias = c.equals("customer") ? "cid" : c.equals("contact") ? "ctid" : c.equals("schance") ? "scid" : c.equals("dept") ? "did" : "id";
		JsonObject r = obj("id", id, alias, id, "_gid", q.gid, "_creator", me, "created_at", now());
		merge(r, "", withFiles);
		b.coll(c).add(r);
		return r;
	}

	/**
	 * Puts the request's non-empty parameters (not idParam) on the record (a date-only end_time as that day's
	 * 00:00, since the app reads end_time back as a date-time); uploads become images/docs (or headimg).
	 */
	void merge(JsonObject r, String idParam, boolean withFiles) {
		for (Map.Entry<String, String> e : q.p.entrySet()) {
			String k = e.getKey(), v = e.getValue();
			if (v == null || v.isEmpty() || k.equals(idParam) || Backend.NOT_STORED.contains(k)) continue;
			if (Backend.ID_LISTS.contains(k)) r.add(k, ids(v));
			else if (v.matches("'?\\[\\{.*")) r.add(k, JsonParser.parseString(v.replaceAll("^'|'$", "")));
			else r.addProperty(k, stored(k, v));
		}
		for (JsonElement id : q.p("del_img_ids").isEmpty() ? new JsonArray() : ids(q.p("del_img_ids")))
			for (String k : "images docs".split(" "))
				for (Iterator<JsonElement> it = arr(r, k).iterator(); it.hasNext();) if (id.getAsString().equals(s(it.next().getAsJsonObject(), "id"))) it.remove();
		for (String[] f : withFiles ? q.files : new ArrayList<String[]>()) {
			int type = fileType(f[2]);
			if (q.o.containsKey("head")) r.add("headimg", headimg(f[1]));
			else arr(r, type == 1 ? "images" : "docs").add(obj("id", b.nextId(), "img", f[1], "thumb_img", f[1], "summary", f[2],
					"created_at", now(), "types", type, "html_url", type == 1 ? null : f[1]));
		}
		touch(r);
	}

	/** A request value as merge keeps it, in text form: id lists as arrays, a date-only end_time as that day's 00:00. */
	static String stored(String k, String v) {
		if (Backend.ID_LISTS.contains(k)) return ids(v).toString();
		return Backend.isoDate(k.equals("end_time") && v.matches("\\d{4}-\\d\\d-\\d\\d") ? v + " 00:00" : v);
	}

	static JsonObject touch(JsonObject r) {
		r.addProperty("updated_at", now());
		return r;
	}

	static JsonObject headimg(String path) {
		return obj("headimg", path, "original", path, "thumbs", path);
	}

	/** 1 picture, 2 word, 3 excel, 4 ppt (GlobalConfig.FILETYPE_*), 0 anything else. */
	static int fileType(String name) {
		String n = name.toLowerCase();
		return n.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)") ? 1 : n.matches(".*\\.docx?") ? 2 : n.matches(".*\\.xlsx?") ? 3 : n.matches(".*\\.pptx?") ? 4 : 0;
	}

	static Backend.Ans created(JsonObject v) {
		Backend.Ans a = ok(v);
		a.code = 201;
		return a;
	}

	/**
	 * Merges the request; a new approval_id makes it pending again (option set=status:X). A task's or CRM
	 * item's changed fields are kept in its change log ("log", by sid, or by pk and model) as "field: old → new".
	 */
	Backend.Ans update(JsonObject r, String c) {
		StringBuilder changes = new StringBuilder();
		for (Map.Entry<String, String> e : q.p.entrySet())
			if (!e.getValue().isEmpty() && !Backend.NOT_STORED.contains(e.getKey()) && !e.getKey().matches("source|" + q.o.get("id"))
					&& !s(r, e.getKey()).equals(stored(e.getKey(), e.getValue())))
				changes.append(changes.length() == 0 ? "修改了 " : "；").append(e.getKey()).append(": ").append(s(r, e.getKey())).append(" → ")
						.append(stored(e.getKey(), e.getValue()));
		merge(r, q.o.get("id"), true);
		if (c.equals("schedule") && changes.length() > 0) // task change log, by sid
			b.coll("log").add(obj("id", b.nextId(), "_gid", q.gid, "_creator", me, "created_at", now(), "source", q.p("source"),
					"sid", s(r, "id"), "content", changes.toString()));
		if (c.matches("customer|schance|contact|contract") && changes.length() > 0) // CRM change log, by pk, model and app_label
			b.coll("log").add(obj("id", b.nextId(), "_gid", q.gid, "_creator", me, "created_at", now(), "source", q.p("source"),
					"pk", s(r, "id"), "model", Backend.model(c), "app_label", "crm", "content", changes.toString()));
		String next = q.p("approval_id");
		if (!next.isEmpty()) {
			r.addProperty("_approval", next);
			if (!in(r, "_approvers", next)) arr(r, "_approvers").add(next);
			if (q.o.containsKey("set")) r.addProperty("status", q.o.get("set").split(":")[1]);
		}
		r.remove("_readers");
		return ok(view(r, c, false));
	}

	/**
	 * The current approver agrees (ok: status 5, or 6 with next_id as the next approver), returns (1) or hands it back
	 * (previous): to the approver before, or from the first approver to the applicant (8, 复议中), who edits it (update).
	 */
	Backend.Ans appr(JsonObject r, String c) {
		if (!me.equals(s(r, "_approval"))) return err(403, "403002", "当前审批人不是你");
		String result = q.p("result"), next = q.p("next_id");
		if (result.equals("previous") && next.isEmpty()) { // back to the approver before me, whom the app doesn't name
			JsonArray chain = arr(r, "_approvers");
			for (int i = 1; i < chain.size(); i++) if (chain.get(i).getAsString().equals(me)) next = chain.get(i - 1).getAsString();
		}
		record(r, result);
		for (JsonElement id : q.p("cc_ids").isEmpty() ? new JsonArray() : ids(q.p("cc_ids"))) if (!in(r, "cc_ids", id.getAsString())) arr(r, "cc_ids").add(id);
		r.remove("_approval");
		r.addProperty("status", result.equals("return") ? "1" : !next.isEmpty() ? "6" : result.equals("previous") ? "8" : "5");
		if (!result.equals("return") && !next.isEmpty()) {
			r.addProperty("_approval", next);
			if (!in(r, "_approvers", next)) arr(r, "_approvers").add(next);
		}
		return ok(view(r, c, false));
	}

	/** A report read (ereport/appr) or scored (ereport/list/remark) by a reviewer; next_id passes it on. */
	Backend.Ans review(JsonObject r, String c) {
		if (!in(r, "_approvers", me)) return err(403, "403002", "你不是该报告的点评人");
		record(r, q.p("result").isEmpty() ? "ok" : q.p("result"));
		if (!q.p("score").isEmpty()) r.addProperty("score", q.p("score"));
		r.remove("_approval");
		r.addProperty("status", q.p("next_id").isEmpty() ? "read" : "init");
		if (!q.p("next_id").isEmpty()) {
			r.addProperty("_approval", q.p("next_id"));
			arr(r, "_approvers").add(q.p("next_id"));
		}
		return ok(view(r, c, false));
	}

	void record(JsonObject r, String result) {
		arr(r, "approvals").add(obj("_user", me, "result", result, "remark", q.p("remark").isEmpty() ? q.p("content") : q.p("remark"),
				"created_at", now(), "score", q.p("score").isEmpty() ? null : q.p("score"), "appr_types", q.p("types").isEmpty() ? "approval" : q.p("types")));
		r.addProperty("_approvaled", me);
		touch(r).add("_readers", new JsonArray());
		arr(r, "_readers").add(me);
	}

	/** A comment or like (types=love) stored in "comment" and counted on the record; option read marks it read (signed). */
	Backend.Ans comment(JsonObject r, String c) {
		JsonObject cm = newRecord("comment", true);
		cm.addProperty("_target", c + ":" + s(r, "id"));
		if (!cm.has("pk")) { // named as the callers that send app_label, model, pk name theirs; *2 names the comment itself
			cm.addProperty("app_label", c);
			cm.addProperty("model", Backend.model(c));
			cm.addProperty("pk", s(r, "id"));
		}
		cm.addProperty("app_label2", "comment");
		cm.addProperty("model2", "comment");
		arr(cm, "_readers").add(me);
		bump(r, "love".equals(q.p("types")) ? "love_count" : "comment_count");
		if (!q.o.containsKey("read")) r.add("_readers", new JsonArray());
		if (!in(r, "_readers", me)) arr(r, "_readers").add(me);
		return created(view(cm, "comment", false));
	}

	/** A notice's recipients (touid, else the company but the sender), each as author with is_read and, once signed, the sign's content and time. */
	Backend.Ans signs(JsonObject r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : b.members(q.gid)) {
			String uid = s(u, "uid");
			if (uid.equals(s(r, "_creator")) || r.has("touid") && !in(r, "touid", uid)) continue;
			JsonObject row = obj("author", b.uview(uid), "is_read", in(r, "_readers", uid) ? "1" : "0");
			for (JsonObject cm : b.coll("comment"))
				if (("notice:" + s(r, "id")).equals(s(cm, "_target")) && uid.equals(s(cm, "_creator")))
					for (String k : "content created_at source".split(" ")) if (cm.has(k)) row.add(k, cm.get(k));
			if (q.p("is_read").isEmpty() || q.p("is_read").equals(s(row, "is_read"))) rows.add(row);
		}
		return page(rows);
	}

	JsonObject bump(JsonObject r, String field) {
		r.addProperty(field, num(s(r, field), 0) + 1);
		return touch(r);
	}

	/** Marks records read for the caller: data='[1,2]', pk_list or pk (collection from model when the route has none; with no model, the company's record of that id in any collection, as todo/rm/mark/ sends feed ids); force=1 also takes them off the caller's feeds. */
	Backend.Ans read() {
		String c = q.coll.equals("-") ? Backend.collOf(q.p("model")) : q.coll;
		for (JsonElement id : ids(q.p("data") + q.p("pk_list") + q.p("pk"))) {
			JsonObject r = c == null ? null : rec(c, id.getAsString());
			for (String k : c == null && q.p("model").isEmpty() ? new ArrayList<String>(b.store.keySet()) : new ArrayList<String>())
				if (r == null && b.find(k, id.getAsString()) != null && b.find(k, id.getAsString()).has("_gid")) r = rec(k, id.getAsString());
			if (r != null && !in(r, "_readers", me)) arr(r, "_readers").add(me);
			if (r != null && "1".equals(q.p("force")) && !in(r, "_hidden", me)) arr(r, "_hidden").add(me);
		}
		return ok(new JsonObject());
	}

	// ---------------------------------------------------------------- statistics

	/** Each spec name=coll:who[:sum=f|:avg=f][:field=value] counted for user t in range; name=+a,b adds earlier ones. */
	JsonObject counts(Map<String, String> specs, String t, String[] range) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : specs.entrySet()) {
			String[] w = e.getValue().split(":");
			if (w.length < 2 || e.getValue().startsWith("+")) continue;
			String agg = null;
			double n = 0, k = 0;
			for (JsonObject r : b.coll(w[0])) {
				String d = cut(s(r, "created_at"), "");
				boolean keep = (!r.has("_gid") || q.gid.equals(s(r, "_gid"))) && whoFor(w[1], r, w[0], t)
						&& (range == null || d.compareTo(range[0]) >= 0 && d.compareTo(range[1]) <= 0);
				for (int i = 2; i < w.length; i++) {
					String[] kv = w[i].split("=");
					if (kv[0].matches("sum|avg")) agg = w[i];
					else if (kv[0].equals("unit")) continue;
					else keep &= in(r, kv[0], kv[1]);
				}
				if (!keep) continue;
				k++;
				n += agg == null ? 1 : dbl(s(r, agg.substring(4)));
			}
			o.addProperty(e.getKey(), agg == null ? (Number) (int) n : agg.startsWith("avg") ? (Number) (k == 0 ? 0 : n / k) : (Number) n);
		}
		for (Map.Entry<String, String> e : specs.entrySet()) {
			int n = 0;
			if (!e.getValue().startsWith("+")) continue;
			for (String part : e.getValue().substring(1).split(",")) n += o.has(part) ? o.get(part).getAsInt() : 0;
			o.addProperty(e.getKey(), n);
		}
		return o;
	}

	/** who() as seen for user t. */
	boolean whoFor(String w, JsonObject r, String c, String t) {
		Map<String, String> saved = q.p;
		q.p = new LinkedHashMap<String, String>(saved);
		q.p.put("tuid", t);
		boolean keep = who(w, r, c);
		q.p = saved;
		return keep;
	}

	/** Counts of rows by status bucket (Backend.BUCKETS; reimbursements: amounts), and percent passed. */
	JsonObject buckets(List<JsonObject> rows, String c) {
		JsonObject o = new JsonObject();
		String map = " " + Backend.BUCKETS.get(c) + " ";
		for (String name : map.trim().split(" ")) o.addProperty(name.split("=")[1], 0);
		for (JsonObject v : rows) {
			int i = map.indexOf(" " + s(v, "status") + "=");
			String name = i < 0 ? null : map.substring(map.indexOf('=', i) + 1, map.indexOf(' ', i + 1));
			if (name != null) o.addProperty(name, c.equals("rmbs") ? (Number) (o.get(name).getAsDouble() + dbl(s(v, "amount"))) : (Number) (o.get(name).getAsInt() + 1));
		}
		double all = 0; // percent: the share passed (read, done) as a fraction 0..1; reimbursements in amounts
		for (Map.Entry<String, JsonElement> e : o.entrySet()) all += e.getValue().getAsDouble();
		String pass = o.has("passed") ? "passed" : o.has("read") ? "read" : "done";
		o.addProperty("percent", all == 0 ? 0 : o.get(pass).getAsDouble() / all);
		return o;
	}

	/** system/model/X/: mine -> my counts by status; apprs -> counts per applicant, totals in meta. */
	Backend.Ans model(List<JsonObject> rows, String who) {
		if (who.equals("mine")) return page(Collections.singletonList(buckets(rows, q.coll)));
		Map<String, List<JsonObject>> by = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject v : rows) {
			String u = s(user(v), "uid");
			if (!by.containsKey(u)) by.put(u, new ArrayList<JsonObject>());
			by.get(u).add(v);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map.Entry<String, List<JsonObject>> e : by.entrySet()) out.add(buckets(e.getValue(), q.coll));
		int i = 0;
		for (String u : by.keySet()) out.get(i++).add("user", b.uview(u));
		JsonObject body = JsonParser.parseString(page(out).body).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : buckets(rows, q.coll).entrySet()) body.getAsJsonObject("meta").add(e.getKey(), e.getValue());
		return ok(body);
	}

	/** Seven days from start_date: for me and my subordinates, the records per day. */
	Backend.Ans week(String c) {
		LocalDate start = q.p("start_date").isEmpty() ? LocalDate.now().with(java.time.DayOfWeek.MONDAY) : LocalDate.parse(cut(q.p("start_date"), ""));
		List<String> users = new ArrayList<String>(b.subs(me));
		users.add(0, me);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String u : users) {
			JsonArray items = new JsonArray();
			for (int i = 0; i < 7; i++) {
				String day = start.plusDays(i).toString();
				int n = 0;
				for (JsonObject r : b.coll(c)) if (q.gid.equals(s(r, "_gid")) && whoFor("exec", r, c, u) && s(r, q.o.containsKey("date") ? q.o.get("date") : "created_at").startsWith(day)) n++;
				items.add(obj("date", day, "count", n));
			}
			out.add(obj("user", b.uview(u), "items", items));
		}
		return page(out);
	}

	/** rank: company users ordered by the route's counts; brief: my count and place per item; top: the first per item; total: the company's sum per item. */
	Backend.Ans rank(String op) {
		Map<String, String> specs = q.o;
		String[] range = range();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : b.members(q.gid)) {
			JsonObject o = counts(specs, s(u, "uid"), range);
			o.add("user", strip(u));
			rows.add(o);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		String[] names = specs.keySet().toArray(new String[0]);
		for (int n = 0; n < names.length; n++) {
			// rank: order_by is the column (1 = first count) and its sign the direction (1 ascending, -1 descending)
			final String name = op.equals("rank") ? names[Math.min(names.length, Math.max(1, Math.abs(num(q.p("order_by"), -1)))) - 1] : names[n];
			final int dir = op.equals("rank") && !q.p("order_by").startsWith("-") && !q.p("order_by").isEmpty() ? -1 : 1;
			Collections.sort(rows, (x, y) -> dir * Double.compare(y.get(name).getAsDouble(), x.get(name).getAsDouble()));
			if (op.equals("rank")) return page(rows);
			String unit = specs.get(name).replaceAll(".*:unit=", "");
			if (op.equals("total")) {
				java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
				for (JsonObject row : rows) sum = sum.add(row.get(name).getAsBigDecimal());
				out.add(obj("name", name, "count", sum, "rank_unit", unit));
				continue;
			}
			JsonObject item = obj("name", name, "rank_unit", unit, "url", "/api/v2/system/rank/mine/?item=" + n);
			for (int i = 0; i < rows.size(); i++) {
				if (!q.p("item").isEmpty()) { // one item's ranking (the url of a brief item)
					if (q.p("item").equals(String.valueOf(n))) out.add(obj("count", rows.get(i).get(name), "rank", i + 1, "rank_unit", unit, "user", rows.get(i).get("user")));
					continue;
				}
				if (op.equals("brief") && !s(user(rows.get(i)), "uid").equals(me)) continue;
				item = obj("name", name, "count", rows.get(i).get(name), "rank", i + 1, "rank_unit", unit, "url", s(item, "url"), "user", rows.get(i).get("user"));
				break;
			}
			if (q.p("item").isEmpty()) out.add(item);
		}
		return page(out);
	}

	/** Several collections as one list of {pk, model, app_label, title, from_user, is_read, obj} items, newest first, of the app_label and model asked for; none the caller removed (todo/rm/mark/ force=1). */
	Backend.Ans feed() {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String c : q.coll.split(",")) {
			String m = Backend.model(c), label = c.matches("customer|schance|contact|contract") ? "crm" : c.equals("atdcexpt") ? "attendance"
					: c.equals("plan_item") ? "plan" : c.equals("ereport") ? c : m; // the app's type filters and readers name these
			if (!q.p("app_label").isEmpty() && !q.p("app_label").equals(label) || !q.p("model").isEmpty() && !q.p("model").equals(m)) continue;
			for (JsonObject v : select(c, q.o.get("who"))) {
				v.add("obj", v.deepCopy());
				v.add("from_user", v.get("user"));
				v.addProperty("pk", s(v, "id"));
				v.addProperty("model", m);
				v.addProperty("app_label", label);
				if (!v.has("title")) v.addProperty("title", s(v, "name").isEmpty() ? s(v, "remark") + s(v, "reason") : s(v, "name"));
				if (!v.has("is_read")) v.addProperty("is_read", 1 - v.get("is_remark").getAsInt());
				if ((q.p("is_read").isEmpty() || s(v, "is_read").equals(q.p("is_read"))) && !in(b.find(c, s(v, "id")), "_hidden", me)) rows.add(v);
			}
		}
		Collections.sort(rows, (x, y) -> s(y, "created_at").compareTo(s(x, "created_at")));
		return page(rows);
	}

	/** Each company user's newest record (name filter: username). */
	Backend.Ans latest(String c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : b.members(q.gid)) {
			JsonObject newest = null;
			for (JsonObject r : b.coll(c)) if (q.gid.equals(s(r, "_gid")) && s(u, "uid").equals(s(r, "_creator"))) newest = r;
			JsonObject v = newest == null ? null : view(newest, c, false);
			if (v != null && matches(v)) out.add(v);
		}
		return page(out);
	}

	/** Attendance punch: status (2 on time, 4 late, 5 left early) and diff against the company's week timetable. */
	Backend.Ans punch() {
		JsonObject row = today();
		String cat = q.p("category"), chk = q.p("chk_time").isEmpty() ? now() : Backend.isoDate(q.p("chk_time"));
		String std = row == null ? "" : s(row, "- am_start_time am_end_time pm_start_time pm_end_time".split(" ")[Math.min(4, Math.max(0, num(cat, 0)))]);
		JsonObject r = newRecord("attend", true);
		r.addProperty("chk_time", chk);
		r.addProperty("chk_date", chk.substring(0, 10) + "T00:00:00"); // date-times, as SignListDataAdpater parses them
		LocalTime st = time(std), t = time(chk.substring(11));
		if (st != null && t != null) {
			long diff = ChronoUnit.SECONDS.between(st, t);
			r.addProperty("std_time", st.atDate(LocalDate.parse(chk.substring(0, 10))).format(Backend.ISO));
			r.addProperty("diff", Math.abs(diff));
			r.addProperty("status", cat.matches("[13]") ? (diff > 0 ? 4 : 2) : (diff < 0 ? 5 : 2));
		}
		return created(view(r, "attend", false));
	}

	static LocalTime time(String v) {
		try {
			return LocalTime.parse(v.length() == 5 ? v + ":00" : v);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Today's row of the company's week timetable (week 0 = Monday), or null. */
	JsonObject today() {
		for (JsonElement e : arr(company(), "_wkcomp"))
			if (String.valueOf(LocalDate.now().getDayOfWeek().getValue() - 1).equals(s(e.getAsJsonObject(), "week"))) return e.getAsJsonObject();
		return null;
	}

	/** attend/check types: 0 no timetable, 6 no work today, 1-4 the punch due next, 5 done for today. */
	Backend.Ans check() {
		JsonObject row = today();
		int types = arr(company(), "_wkcomp").size() == 0 ? 0 : row == null || !"1".equals(s(row, "is_valid")) ? 6 : -1;
		if (types < 0) {
			int[] seq = s(row, "am_end_time").isEmpty() ? new int[] { 1, 4 } : new int[] { 1, 2, 3, 4 };
			int n = 0;
			for (JsonObject r : b.coll("attend")) if (me.equals(s(r, "_creator")) && cut(s(r, "chk_date"), "").equals(LocalDate.now().toString())) n++;
			types = n < seq.length ? seq[n] : 5;
		}
		return ok(obj("types", types));
	}

	/** Per day from start_date to end_date: the user's late (4), early (5) and missed (7) punches. */
	Backend.Ans calendar() {
		JsonArray days = new JsonArray();
		for (LocalDate d = LocalDate.parse(cut(q.p("start_date"), "")); !d.isAfter(LocalDate.parse(cut(q.p("end_date"), ""))); d = d.plusDays(1)) {
			int[] n = new int[8];
			for (JsonObject r : b.coll("attend"))
				if (q.t().equals(s(r, "_creator")) && cut(s(r, "chk_date"), "").equals(d.toString())) n[Math.min(7, num(s(r, "status"), 0))]++;
			days.add(obj("date", d.toString(), "late_count", n[4], "early_count", n[5], "forget_count", n[7]));
		}
		return ok(obj("objects", days));
	}
}
