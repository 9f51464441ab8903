/*
 * Stand-in for the app's backend server (see StandIn): the in-memory store, accounts, and one route
 * table from each API path to a collection and an operation (run by Ops). Every answer is computed
 * from the store and the request. Records keep internal fields under a leading "_" (_gid, _creator,
 * _approval, _approvers, _readers, _viewers, _password, _gids, _depts, _roles, _leader), never sent.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend {

	/**
	 * Route table, "|"-separated: "#coll prefix [options]" starts a group (prefix - for none; options
	 * apply to each route in it), then "[2:]path op [options]" (2: = API v2, else v1).
	 */
	static final String ROUTES = ""
		+ "#- users/|login/ login|register/ register|invite/ invite|passwd/ passwd|init/ user|profile/ profile"
		+ "|detail/user_detail/ user|avatar/ avatar|ucomp/ leave|detail/all_user/ users f=all|detail/updated_user/ users f=all"
		+ "|profile/no_dept/ users f=nodept|profile/no_role/ users f=norole|profile/has_this_role/ users f=role"
		+ "|profile/has_not_this_role/ users f=notrole|profile/underling/ users f=subs"
		+ "|#- -|crm/cus/users/ users f=sharers|comp/userdept/users/ users f=dept|comp/detail/ company|comp/list/ company"
		+ "|comp/rperms/ company set=rperms:1|comp/ufunc/ menus|2:comp/depts/group/ org"
		+ "|#dept comp/|dutree/ tree|2:depts/list/ list|depts/ opt id=did|userdept/ member"
		+ "|#role comp/|rutree/ tree|roles/ list|userrole/ member"
		+ "|#feedback system/|feedback/ add"
		+ "|#appversion system/|appversion/latest/ newest"
		+ "|#help system/|content/ list"
		+ "|#vac vac/ id=vid|list/ add set=status:6|2:list/update/ update set=status:6|detail/ detail|appr/ appr|2:list/delete/ delete"
		+ "|2:list/mine/ list who=mine|2:list/apprs/ list who=apprs|2:list/copies/ list who=copies|list/all_read/ list who=mine"
		+ "|list/all_no_read/ list who=mine|list/my_read/ list who=done|list/my_no_read/ list who=todo"
		+ "|#rmbs rmbs/ id=rid|list/ add set=status:6|list/update/ update set=status:6|detail/ detail|appr/ appr|2:list/delete/ delete"
		+ "|2:list/mine/ list who=mine|2:list/apprs/ list who=apprs|2:list/copies/ list who=copies|list/all_read/ list who=mine"
		+ "|list/all_no_read/ list who=mine|list/my_read/ list who=done|list/my_no_read/ list who=todo"
		+ "|#aply aply/ id=aid|list/ add set=status:6|detail/ detail|appr/ appr|2:list/delete/ delete|2:list/mine/ list who=mine"
		+ "|2:list/apprs/ list who=apprs|list/all_read/ list who=mine|list/all_no_read/ list who=mine|list/my_read/ list who=done"
		+ "|list/my_no_read/ list who=todo"
		+ "|#atdcexpt attend/ id=eid|atedance/ add set=status:6|atedetail/ detail|eappr/ appr|2:atedance/mine/ list who=mine"
		+ "|2:atedance/apprs/ list who=apprs|2:atedance/copies/ list who=copies|atedance/all_read/ list who=mine"
		+ "|atedance/all_no_read/ list who=mine|atedance/my_read/ list who=done|atedance/my_no_read/ list who=todo"
		+ "|#ereport ereport/ id=rid|list/ add set=status:init;score:0;comment_count:0;love_count:0|detail/ detail|2:detail/ detail|appr/ review|2:list/remark/ review"
		+ "|2:list/delete/ delete|list/all_read/ list who=mine|list/all_no_read/ list who=mine|list/my_read/ list who=done"
		+ "|list/my_no_read/ list who=todo|list/from_user/ list who=from|2:list/copies/ list who=copies|2:list/mine/ list who=mine"
		+ "|2:list/apprs/ list who=apprs|list/statistic_week/ week|comment/add/ comment"
		+ "|#comment - id=cmid|ereport/comment/delete/ delete|ereport/comment/item/ list|plan/comment/item/ list"
		+ "|schedule/comment/item/ list|crm/comment/delete/ delete|crm/comment/item/ list"
		+ "|system/todo/comment/reply/ list who=onmine f=types:comment|system/todo/love/list/ list who=onmine f=types:love"
		+ "|#attend attend/|list/ punch|list/detail/ detail id=aid|list/emp_atd/ list who=mine date=chk_date|list/comp_atd/ latest"
		+ "|list/calendar/ calendar|check/ check|wkcomp/ wkcomp|2:timetable/personal/ timetable|2:timetable/comp/ timetable"
		+ "|#wkgroup attend/ id=wid|wkgroup/ opt|wkgdetail/detail/ detail"
		+ "|#track attend/track/| add|multi/ add|2:add/ add|comp_latest/ latest|2:comp_latest/ latest|emp_all/ list who=mine"
		+ "|2:emp_all/ list who=mine|statistic_week/ week"
		+ "|#schedule schedule/ id=sid|base/add/ add set=status:1|base/update/ update|base/delete/ delete|detail/ detail"
		+ "|base/mine/ list who=mine|base/take/ list who=take|base/join/ list who=join|base/rels/ list who=rels"
		+ "|base/undering/ list who=undering|base/care/ list who=care|base/perms/ list who=perms"
		+ "|base/projects/ list rel=pk:related_objs skip=app_label,model|base/mall/ list who=involved rel=cid:related_objs skip=app_label,model"
		+ "|base/setuser/ update|urge/add/ bump f=urge_count"
		+ "|#schedule_visit schedule/ id=pk|visit/add/ add tgt=schedule:sid end=status:2|visit/delete/ delete id=vid"
		+ "|visit/list/ list|visit/detail/ detail|visit/badge/ list who=tomine tgt=schedule:sid|comment/add/ comment"
		+ "|#project schedule/projs/ id=pid|add/ add|update/ update|delete/ delete|mine/ list who=mine"
		+ "|#tag schedule/tags/ id=tid|add/ add|update/ update|delete/ delete|mine/ list who=mine"
		+ "|#log -|schedule/log/list/ list|crm/log/ list|crm/log/list/ list"
		+ "|#plan plan/ id=pid|base/add/ add|base/update/ update|base/delete/ delete|detail/ detail|base/mine/ list who=exec"
		+ "|base/send/ list who=send|base/perms/ list who=perms|base/tuser/ list who=exec|base/statistic_week/ week"
		+ "|#plan_item task/ id=tid|base/add/ add set=status:2|2:base/add/ add set=status:2|base/update/ update|base/delete/ delete"
		+ "|detail/ detail|2:base/item/ list who=exec date=start_time|2:base/send/ list who=send date=start_time group=tasks"
		+ "|2:base/statistic_week/ week date=start_time"
		+ "|#plan_visit - id=pk|task/visit/add/ add tgt=plan_item:tid end=status:3|task/visit/delete/ delete id=vid"
		+ "|task/visit/list/ list|task/visit/detail/ detail|task/visit/badge/ list who=tomine tgt=plan_item:tid|plan/comment/add/ comment"
		+ "|#customer crm/ id=cid|cus/add/ add head set=is_valid:1|cus/update/ update head|cus/delete/ delete|cus/mine/ list who=mine date=followed"
		+ "|cus/share/ list who=share|cus/select/ list who=mine|cus/care/ list who=care|cus/views/ list who=views"
		+ "|cus/undering/ list who=undering|cus/all/ list|cus/perms/ list who=perms"
		+ "|2:customer/detail/ detail cnt=visit_count:crm_visit:cid,contact_count:contact:cid,schance_count:schance:cid,contract_count:contract:cid,schedule_count:schedule:related_objs"
		+ "|#care crm/care/|add/ care|delete/ uncare"
		+ "|#schance crm/ id=scid|schance/add/ add|schance/update/ update|schance/delete/ delete|schance/related/ list who=perms"
		+ "|schance/customer/ list|schance/contact/ list rel=ctid:ct_ids|2:schance/mine/ list who=mine|2:schance/care/ list who=care"
		+ "|2:schance/views/ list who=views|schance/undering/ list who=undering|schance/perms/ list who=perms"
		+ "|2:salechance/detail/ detail cnt=visit_count:crm_visit:scid,contact_count:ccontact:scid,contract_count:contract:scid,schedule_count:schedule:related_objs"
		+ "|#contact crm/ id=ctid|contact/add/ add head set=is_valid:1|contact/update/ update head|contact/delete/ delete"
		+ "|contact/mine/ list who=mine|contact/share/ list who=share|contact/customer/ list|contact/select/ list who=mine"
		+ "|contact/care/ list who=care|contact/views/ list who=views|contact/undering/ list who=undering|contact/perms/ list who=perms"
		+ "|2:cont/detail/ detail cnt=visit_count:crm_visit:pk,schance_count:schance:ct_ids,schedule_count:schedule:related_objs"
		+ "|#ccontact crm/ccontact/ id=sccid|schance/ list|mark/ update|delete/ delete|add/ add"
		+ "|#crm_visit crm/ id=pk|visit/add/ add|visit/delete/ delete id=vid|visit/mine/ list who=mine|visit/list/ list"
		+ "|visit/all/ list|visit/undering/ list who=undering|visit/detail/ detail|comment/add/ comment"
		+ "|#contract contract/ id=pk cnt=proceed_amount:proceed:pk:amount|base/add/ add|base/update/ update|base/delete/ delete|list/mine/ list who=mine"
		+ "|list/care/ list who=care|list/undering/ list who=undering|list/views/ list who=views|list/cus/ list|list/schance/ list"
		+ "|list/perms/ list who=perms"
		+ "|detail/ detail cnt=visit_count:crm_visit:pk,plan_count:contract_plan:pk,proceed_count:proceed:pk,proceed_amount:proceed:pk:amount,schedule_count:schedule:related_objs"
		+ "|#contract_plan contract/plan/ id=pk|list/ list cnt=proceeds:proceed:pid:amount|add/ add|update/ update|delete/ delete"
		+ "|#proceed contract/proceed/ id=pk|list/ list|add/ add|update/ update|delete/ delete"
		+ "|#doc doc/base/ id=did|add/ add set=parent_id:0|item/ list who=seen|delete/ delete|rename/ update"
		+ "|#notice notice/ id=nid|sends/ add|2:detail/ detail|comment/ comment read|comment/glist/ signs|sends/all_read/ list who=to"
		+ "|sends/all_no_read/ list who=to|sends/mine/ list who=mine|2:sends/mine/ list who=mine|2:sends/apprs/ list who=to"
		+ "|2:sends/delete/ delete"
		+ "|#scrip scrip/sends/|receive_list/ list who=to|read/ read"
		+ "|#- system/|todo/rm/mark/ read"
		+ "|#ereport,rmbs,vac,aply,atdcexpt system/|wkflow/target_all/ feed who=mine|wkflow/target_between/ feed who=mine"
		+ "|#vac,rmbs,aply,atdcexpt,ereport system/|todo/work/ feed who=todo skip=types,app_label,model"
		+ "|#vac,rmbs,aply,atdcexpt,ereport,schedule,plan_item,customer,schance,contract system/|todo/notice/ feed who=concern skip=types,app_label,model"
		+ "|#vac system/model/vac/|mine/ model who=mine|apprs/ model who=apprs"
		+ "|#rmbs system/model/rmbs/|mine/ model who=mine|apprs/ model who=apprs"
		+ "|#aply system/model/aply/|mine/ model who=mine|apprs/ model who=apprs"
		+ "|#atdcexpt system/model/atdcexpt/|mine/ model who=mine|apprs/ model who=apprs"
		+ "|#ereport system/model/erpt/|mine/ model who=mine|apprs/ model who=apprs"
		+ "|#schedule system/model/schle/|mine/ model who=mine|apprs/ model who=involved"
		+ "|#- system/model/all/|mine/ allmodel who=mine|apprs/ allmodel who=apprs"
		+ "|#- system/|statistics/ count erpt_count=ereport:mine vac_count=vac:mine rmbs_count=rmbs:mine rmbs_amount=rmbs:mine:sum=amount aply_count=aply:mine aply_amount=aply:mine:sum=amount ex_atdc_count=atdcexpt:mine schle_count=schedule:mine"
		+ "|count/ count vac_count=vac:todo rmbs_count=rmbs:todo aply_count=aply:todo ex_atdc_count=atdcexpt:todo appr_ereport=ereport:todo notice=notice:unread scrip=scrip:unread schdle_count=schedule:rels:status=1 task_count=plan_item:exec:status=2 reply_count=comment:onmine:types=comment love_count=comment:onmine:types=love todo_work=+vac_count,rmbs_count,aply_count,ex_atdc_count,appr_ereport notice_work=+reply_count,love_count"
		+ "|#- crm/|schance/statistics/ count top cbjq_count=schance:mine:step=10 xqqd_count=schance:mine:step=30 fabj_count=schance:mine:step=60 tpsh_count=schance:mine:step=80"
		+ "|#- -|attend/rank/ rank late_count=attend:mine:status=4 early_count=attend:mine:status=5 forget_count=attend:mine:status=7"
		+ "|#- system/rank/|atdc/ rank late_count=attend:mine:status=4 early_count=attend:mine:status=5 forget_count=attend:mine:status=7"
		+ "|erpt/ rank erpt_count=ereport:mine score_avg=ereport:mine:avg=score"
		+ "|schle/ rank done_count=schedule:involved:status=2 doing_count=schedule:involved:status=1"
		+ "|task/ rank done_count=plan_item:exec:status=3 doing_count=plan_item:exec:status=2"
		+ "|cus/increase/ rank new_count=customer:mine|cus/visit/ rank visit_count=crm_visit:mine:model=customer"
		+ "|schance/increase/ rank new_count=schance:mine new_amount=schance:mine:sum=amount"
		+ "|schance/visit/ rank visit_count=crm_visit:mine:model=saleschance|contact/increase/ rank new_count=contact:mine"
		+ "|contact/visit/ rank visit_count=crm_visit:mine:model=contact"
		+ "|contract/increase/ rank new_count=contract:mine new_amount=contract:mine:sum=amount"
		+ "|contract/visit/ rank visit_count=crm_visit:mine:model=contract|contract/amount/ rank proceeds_amount=proceed:mine:sum=amount"
		+ "|#- system/rank/ 工作报告=ereport:mine:unit=篇 新增客户=customer:mine:unit=个 客户跟进=crm_visit:mine:unit=次 完成任务=schedule:involved:status=2:unit=个"
		+ "|2:mine/ brief|2:comp/ total|2:honor/ top";

	/** collection <-> the model name the app sends as model / app_label. */
	static final String[] MODELS = ("vac vacation rmbs reimburse aply autoapply atdcexpt exceptreport ereport report notice notice"
		+ " customer customer schance saleschance contact contact contract contract schedule schedule schedule_visit schedulevisits"
		+ " plan_item tasks plan_visit taskvisits crm_visit visits plan plan project projects attend attendance comment comment").split(" ");
	/** status -> statistics bucket, per collection. */
	static final Map<String, String> BUCKETS = new HashMap<String, String>();
	static {
		for (String c : "vac rmbs aply atdcexpt".split(" ")) BUCKETS.put(c, "5=passed 6=pending 8=pending 1=unpassed");
		BUCKETS.put("ereport", "read=read init=pending");
		BUCKETS.put("schedule", "1=doing 2=done");
	}
	static final Set<String> NOT_STORED = set("token uid gid option current_page limit del_img_ids");
	static final Set<String> NOT_FILTERS = set("token uid gid source option current_page limit tuid updated start_date end_date date"
		+ " scope name__icontains name_like username appr_types menu_no code upgrade_date order_by platform version company__exact"
		+ " related last_count last_rank is_read");
	static final Set<String> ID_LISTS = set("cc_ids share_ids join_ids tag_ids ct_ids touid");
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	final Map<String, List<JsonObject>> store = new LinkedHashMap<String, List<JsonObject>>();
	final Map<String, String[]> routes = new HashMap<String, String[]>();
	final Map<String, String> tokens = new HashMap<String, String>(), tokenGid = new HashMap<String, String>();
	long seq;

	static class Ans {
		int code;
		String body;
		boolean html;
	}

	/** One request: parameters, uploads {field, /media/path, file name, type}, route options, caller and company. */
	static class Req {
		String method, op, coll, me, gid;
		Map<String, String> p, o = new LinkedHashMap<String, String>();
		List<String[]> files;

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		/** The user a request is about: tuid, else the caller. */
		String t() {
			return p("tuid").isEmpty() ? me : p("tuid");
		}
	}

	/** seed: the store's first content, {"seq": last id, "<collection>": [records...]}. */
	public Backend(JsonObject seed) {
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getKey().equals("seq")) seq = e.getValue().getAsLong();
			else for (JsonElement r : e.getValue().getAsJsonArray()) coll(e.getKey()).add(r.getAsJsonObject());
		}
		String coll = "-", pre = "", dflt = "";
		for (String item : ROUTES.split("\\|")) {
			String[] w = item.split(" ", 3);
			if (item.startsWith("#")) {
				coll = w[0].substring(1);
				pre = w[1].equals("-") ? "" : w[1];
				dflt = w.length > 2 ? w[2] : "";
			} else {
				boolean v2 = w[0].startsWith("2:");
				routes.put((v2 ? "2:" : "1:") + pre + w[0].substring(v2 ? 2 : 0), new String[] { w[1], coll, dflt + " " + (w.length > 2 ? w[2] : "") });
			}
		}
	}

	public synchronized List<JsonObject> coll(String name) {
		List<JsonObject> l = store.get(name);
		if (l == null) store.put(name, l = new ArrayList<JsonObject>());
		return l;
	}

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	/** key: "1:" or "2:" (API version) and the path after /api/vN/. */
	synchronized Ans handle(String method, String key, Map<String, String> p, List<String[]> files) {
		String[] r = routes.get(key);
		if (r == null) return err(404, "404000", "接口不存在: " + key);
		Req q = new Req();
		q.method = method;
		q.op = r[0];
		q.coll = r[1];
		q.p = p;
		q.files = files;
		for (String opt : r[2].trim().split(" +")) {
			int i = opt.indexOf('=');
			if (!opt.isEmpty()) q.o.put(i < 0 ? opt : opt.substring(0, i), i < 0 ? "" : opt.substring(i + 1));
		}
		if (q.op.equals("opt")) q.op = method.equals("GET") ? "list" : q.p("option");
		if (q.op.equals("login")) return login(q);
		if (q.op.equals("register")) return register(q);
		List<JsonObject> l = coll(q.coll);
		if (q.op.equals("newest")) return ok(l.isEmpty() ? new JsonObject() : strip(l.get(l.size() - 1)));
		q.me = tokens.get(q.p("token"));
		if (q.me == null) return err(400, "400200", "登录已失效，请重新登录");
		q.gid = in(find("user", q.me), "_gids", q.p("gid")) ? q.p("gid") : tokenGid.get(q.p("token"));
		return new Ops(this, q).run();
	}

	// ---------------------------------------------------------------- accounts

	/** Phone and password; gid (when given) picks one company. Answers token, uid, user_type, comps. */
	Ans login(Req q) {
		JsonObject u = userByPhone(q.p("username"));
		if (u == null) return err(400, "400001", "用户不存在");
		if (!q.p("password").equals(s(u, "_password"))) return err(400, "400002", "密码错误");
		JsonArray comps = new JsonArray();
		for (JsonElement g : arr(u, "_gids"))
			if (q.p("gid").isEmpty() || q.p("gid").equals(g.getAsString())) comps.add(companyView(find("company", g.getAsString())));
		JsonObject a = session(u, comps.size() > 0 ? s(comps.get(0).getAsJsonObject(), "gid") : "");
		a.addProperty("user_type", s(u, "user_type"));
		a.add("comps", comps);
		return ok(a);
	}

	/**
	 * A new company (gid) owned by the phone's user, created with it when new. A known phone without
	 * option=sure gets its companies and no gid; with it, a given email is kept as the user's. The company ends
	 * on the day it is registered (is_valid 0).
	 */
	Ans register(Req q) {
		JsonObject u = userByPhone(q.p("phone"));
		JsonArray comps = new JsonArray();
		if (u != null) {
			if (!q.p("password").equals(s(u, "_password"))) return err(400, "400002", "该手机号已注册，密码错误");
			for (JsonElement g : arr(u, "_gids")) comps.add(companyView(find("company", g.getAsString())));
			if (!"sure".equals(q.p("option"))) {
				JsonObject a = session(u, "");
				a.add("comps", comps);
				return ok(a);
			}
			if (!q.p("email").isEmpty()) u.addProperty("email", q.p("email"));
		} else {
			String uid = nextId();
			u = obj("id", uid, "uid", uid, "mobile_no", q.p("phone"), "username", q.p("phone"), "nickname", q.p("nickname"),
					"realname", q.p("nickname"), "email", q.p("email"), "user_type", "1", "is_valid", 1, "_password", q.p("password"));
			coll("user").add(u);
		}
		String gid = nextId();
		JsonObject c = obj("id", gid, "gid", gid, "name", q.p("name"), "industry", q.p("industry"), "created", now(),
				"end_time", LocalDate.now().toString(), "is_valid", 0, "_owner", s(u, "uid"));
		coll("company").add(c);
		arr(u, "_gids").add(gid);
		for (JsonObject tpl : coll("new_company_role")) {
			JsonObject role = tpl.deepCopy();
			role.addProperty("id", nextId());
			role.addProperty("_gid", gid);
			coll("role").add(role);
			if (in(tpl, "_owner_gets", "1")) arr(u, "_roles").add(s(role, "id"));
		}
		JsonObject a = session(u, gid);
		a.addProperty("gid", gid);
		a.add("comps", new JsonArray());
		a.getAsJsonArray("comps").add(companyView(c));
		return ok(a);
	}

	JsonObject session(JsonObject u, String gid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, s(u, "uid"));
		tokenGid.put(token, gid);
		return obj("token", token, "uid", s(u, "uid"));
	}

	JsonObject userByPhone(String phone) {
		for (JsonObject u : coll("user")) if (phone.equals(s(u, "mobile_no"))) return u;
		return null;
	}

	/** The company as CompanyModel reads it; limit_days from the stored end_time and today. */
	JsonObject companyView(JsonObject c) {
		JsonObject v = strip(c);
		v.addProperty("limit_days", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(c, "end_time").substring(0, 10))));
		return v;
	}

	// ---------------------------------------------------------------- store helpers

	JsonObject find(String coll, String id) {
		for (JsonObject r : coll(coll)) if (id != null && (id.equals(s(r, "id")) || coll.equals("user") && id.equals(s(r, "uid")))) return r;
		return null;
	}

	/** Users of company gid. */
	List<JsonObject> members(String gid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject u : coll("user")) if (in(u, "_gids", gid)) l.add(u);
		return l;
	}

	/** Everyone whose _leader chain reaches uid. */
	Set<String> subs(String uid) {
		Set<String> subIds = new HashSet<String>();
		for (boolean grew = true; grew;) {
			grew = false;
			for (JsonObject u : coll("user")) if ((uid.equals(s(u, "_leader")) || subIds.contains(s(u, "_leader"))) && subIds.add(s(u, "uid"))) grew = true;
		}
		subIds.remove(uid);
		return subIds;
	}

	JsonObject uview(String uid) {
		JsonObject u = find("user", uid);
		return u == null ? null : strip(u);
	}

	/** A JSON object from key, value pairs (JsonElement, Number, Boolean or text; null left out). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v != null) o.addProperty((String) kv[i], v.toString());
		}
		return o;
	}

	static JsonObject strip(JsonObject r) {
		JsonObject v = new JsonObject();
		for (Map.Entry<String, JsonElement> e : r.entrySet()) if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue().deepCopy());
		return v;
	}

	static String s(JsonObject r, String k) {
		JsonElement e = r == null ? null : r.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonArray arr(JsonObject r, String k) {
		if (!(r.get(k) instanceof JsonArray)) r.add(k, new JsonArray());
		return r.getAsJsonArray(k);
	}

	/** Whether field k holds v: equal text, or an array holding v or an object whose pk/id/uid is v. */
	static boolean in(JsonObject r, String k, String v) {
		JsonElement e = r == null ? null : r.get(k);
		if (e == null || v == null) return false;
		if (!e.isJsonArray()) return v.equals(e.isJsonPrimitive() ? e.getAsString() : s(e.getAsJsonObject(), "id"));
		for (JsonElement x : e.getAsJsonArray()) {
			JsonObject o = x.isJsonObject() ? x.getAsJsonObject() : null;
			if (o == null ? v.equals(x.getAsString()) : v.equals(s(o, "pk")) || v.equals(s(o, "id")) || v.equals(s(o, "uid"))) return true;
		}
		return false;
	}

	/** An id list as the app sends it: '["1","2"]' (quotes included), [1,2] or 1,2. */
	static JsonArray ids(String v) {
		JsonArray a = new JsonArray();
		v = v.trim().replaceAll("^'|'$", "");
		if (v.startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) a.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		} else {
			for (String x : v.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
		}
		return a;
	}

	static Set<String> set(String words) {
		return new HashSet<String>(Arrays.asList(words.split(" ")));
	}

	static String now() {
		return LocalDateTime.now().withNano(0).format(ISO);
	}

	/** "yyyy-MM-dd HH:mm[:ss]" as the app sends it -> "yyyy-MM-ddTHH:mm:ss" as the app parses it. */
	static String isoDate(String v) {
		if (!v.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(:\\d\\d)?")) return v;
		return v.replace(' ', 'T') + (v.length() == 16 ? ":00" : "");
	}

	static String model(String coll) {
		for (int i = 0; i < MODELS.length; i += 2) if (MODELS[i].equals(coll)) return MODELS[i + 1];
		return coll;
	}

	static String collOf(String model) {
		for (int i = 0; i < MODELS.length; i += 2) if (MODELS[i + 1].equals(model)) return MODELS[i];
		return null;
	}

	/** [from, to] (yyyy-MM-dd) for a scope: [this_|last_]day/week/month, quarter, year or yyyyMM; else null. */
	static String[] scope(String sc) {
		LocalDate d = LocalDate.now(), a, b;
		int back = sc.startsWith("last") ? 1 : 0;
		if (sc.matches("\\d{6}")) a = LocalDate.of(Integer.parseInt(sc.substring(0, 4)), Integer.parseInt(sc.substring(4)), 1);
		else if (sc.endsWith("week")) a = d.with(DayOfWeek.MONDAY).minusWeeks(back);
		else if (sc.endsWith("month")) a = d.withDayOfMonth(1).minusMonths(back);
		else if (sc.equals("quarter")) a = d.withMonth((d.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
		else if (sc.equals("year")) a = d.withDayOfYear(1);
		else if (sc.endsWith("day")) a = d;
		else return null;
		b = sc.endsWith("day") ? a : sc.endsWith("week") ? a.plusDays(6) : sc.equals("quarter") ? a.plusMonths(3).minusDays(1)
				: sc.equals("year") ? a.plusYears(1).minusDays(1) : a.with(TemporalAdjusters.lastDayOfMonth());
		return new String[] { a.toString(), b.toString() };
	}

	static Ans ok(JsonElement body) {
		return ans(200, body.toString());
	}

	static Ans err(int code, String errorCode, String msg) {
		return ans(code, obj("error_code", errorCode, "error_msg", msg).toString());
	}

	static Ans ans(int code, String body) {
		Ans a = new Ans();
		a.code = code;
		a.body = body;
		return a;
	}
}
