/*
 * Stand-in for the app's backend server (see StandIn): the in-memory store and one route table
 * from each API path to a collection and an operation. Every answer is computed from the store and
 * the request. Records keep internal fields under a leading "_" (_gid, _creator, _approval,
 * _approvers, _readers, _viewers, _password, _gids, _depts, _roles, _leader), never sent out.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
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

	/** Route table: "#coll prefix [options]" starts a group; then "[2:]path op [options]" (2: = API v2, else v1), "|"-separated. */
	static final String ROUTES = ""
		+ "#- -|users/login/ login|users/register/ register|users/invite/ invite|users/passwd/ passwd"
		+ "|users/init/ user|users/profile/ profile|users/detail/user_detail/ user|users/avatar/ avatar"
		+ "|users/ucomp/ leave|users/detail/all_user/ users f=all|users/detail/updated_user/ users f=all"
		+ "|users/profile/no_dept/ users f=nodept|users/profile/no_role/ users f=norole"
		+ "|users/profile/has_this_role/ users f=role|users/profile/has_not_this_role/ users f=notrole"
		+ "|users/profile/underling/ users f=subs|crm/cus/users/ users f=sharers|comp/userdept/users/ users f=dept"
		+ "|comp/detail/ company|comp/list/ company|comp/rperms/ company set=rperms:1|comp/ufunc/ menus"
		+ "|2:comp/depts/group/ org|attend/wkcomp/ wkcomp|2:attend/timetable/personal/ timetable"
		+ "|2:attend/timetable/comp/ timetable"
		+ "|attend/rank/ rank late_count=attend:mine:status=4 early_count=attend:mine:status=5 forget_count=attend:mine:status=7"
		+ "|system/statistics/ count erpt_count=ereport:mine vac_count=vac:mine rmbs_count=rmbs:mine rmbs_amount=rmbs:mine:sum=amount aply_count=aply:mine aply_amount=aply:mine:sum=amount ex_atdc_count=atdcexpt:mine schle_count=schedule:mine"
		+ "|system/model/all/mine/ allmodel who=mine|system/model/all/apprs/ allmodel who=apprs"
		+ "|crm/schance/statistics/ count top cbjq_count=schance:mine:step=10 xqqd_count=schance:mine:step=30 fabj_count=schance:mine:step=60 tpsh_count=schance:mine:step=80"
		+ "|system/count/ count vac_count=vac:todo rmbs_count=rmbs:todo aply_count=aply:todo ex_atdc_count=atdcexpt:todo appr_ereport=ereport:todo notice=notice:unread scrip=scrip:unread schdle_count=schedule:rels:status=1 task_count=plan_item:exec:status=2 reply_count=comment:onmine:types=comment love_count=comment:onmine:types=love todo_work=+vac_count,rmbs_count,aply_count,ex_atdc_count,appr_ereport notice_work=+reply_count,love_count"
		+ "|system/todo/rm/mark/ read"
		+ "|system/rank/atdc/ rank late_count=attend:mine:status=4 early_count=attend:mine:status=5 forget_count=attend:mine:status=7"
		+ "|system/rank/erpt/ rank erpt_count=ereport:mine score_avg=ereport:mine:avg=score"
		+ "|system/rank/schle/ rank done_count=schedule:involved:status=2 doing_count=schedule:involved:status=1"
		+ "|system/rank/task/ rank done_count=plan_item:exec:status=3 doing_count=plan_item:exec:status=2"
		+ "|system/rank/cus/increase/ rank new_count=customer:mine"
		+ "|system/rank/cus/visit/ rank visit_count=crm_visit:mine:model=customer"
		+ "|system/rank/schance/increase/ rank new_count=schance:mine new_amount=schance:mine:sum=amount"
		+ "|system/rank/schance/visit/ rank visit_count=crm_visit:mine:model=saleschance"
		+ "|system/rank/contact/increase/ rank new_count=contact:mine"
		+ "|system/rank/contact/visit/ rank visit_count=crm_visit:mine:model=contact"
		+ "|system/rank/contract/increase/ rank new_count=contract:mine new_amount=contract:mine:sum=amount"
		+ "|system/rank/contract/visit/ rank visit_count=crm_visit:mine:model=contract"
		+ "|system/rank/contract/amount/ rank proceeds_amount=proceed:mine:sum=amount"
		+ "|2:system/rank/mine/ brief 工作报告=ereport:mine 新增客户=customer:mine 客户跟进=crm_visit:mine 完成任务=schedule:involved:status=2"
		+ "|2:system/rank/comp/ top 工作报告=ereport:mine 新增客户=customer:mine 客户跟进=crm_visit:mine 完成任务=schedule:involved:status=2"
		+ "|2:system/rank/honor/ top 工作报告=ereport:mine 新增客户=customer:mine 客户跟进=crm_visit:mine 完成任务=schedule:involved:status=2"
		+ "|#dept comp/|dutree/ tree|2:depts/list/ list|depts/ opt id=did|userdept/ member"
		+ "|#role comp/|rutree/ tree|roles/ list|userrole/ member"
		+ "|#feedback -|system/feedback/ add"
		+ "|#appversion -|system/appversion/latest/ newest"
		+ "|#help -|system/content/ list"
		+ "|#vac - id=vid|vac/list/ add set=status:6|2:vac/list/update/ update set=status:6|vac/detail/ detail"
		+ "|vac/appr/ appr|2:vac/list/delete/ delete|2:vac/list/mine/ list who=mine|2:vac/list/apprs/ list who=apprs"
		+ "|2:vac/list/copies/ list who=copies|vac/list/all_read/ list who=mine|vac/list/all_no_read/ list who=mine"
		+ "|vac/list/my_read/ list who=done|vac/list/my_no_read/ list who=todo|system/model/vac/mine/ model who=mine"
		+ "|system/model/vac/apprs/ model who=apprs"
		+ "|#rmbs - id=rid|rmbs/list/ add set=status:6|rmbs/list/update/ update set=status:6|rmbs/detail/ detail"
		+ "|rmbs/appr/ appr|2:rmbs/list/delete/ delete|2:rmbs/list/mine/ list who=mine"
		+ "|2:rmbs/list/apprs/ list who=apprs|2:rmbs/list/copies/ list who=copies|rmbs/list/all_read/ list who=mine"
		+ "|rmbs/list/all_no_read/ list who=mine|rmbs/list/my_read/ list who=done"
		+ "|rmbs/list/my_no_read/ list who=todo|system/model/rmbs/mine/ model who=mine"
		+ "|system/model/rmbs/apprs/ model who=apprs"
		+ "|#aply - id=aid|aply/list/ add set=status:6|aply/detail/ detail|aply/appr/ appr"
		+ "|2:aply/list/delete/ delete|2:aply/list/mine/ list who=mine|2:aply/list/apprs/ list who=apprs"
		+ "|aply/list/all_read/ list who=mine|aply/list/all_no_read/ list who=mine|aply/list/my_read/ list who=done"
		+ "|aply/list/my_no_read/ list who=todo|system/model/aply/mine/ model who=mine"
		+ "|system/model/aply/apprs/ model who=apprs"
		+ "|#atdcexpt - id=eid|attend/atedance/ add set=status:6|attend/atedetail/ detail|attend/eappr/ appr"
		+ "|2:attend/atedance/mine/ list who=mine|2:attend/atedance/apprs/ list who=apprs"
		+ "|2:attend/atedance/copies/ list who=copies|attend/atedance/all_read/ list who=mine"
		+ "|attend/atedance/all_no_read/ list who=mine|attend/atedance/my_read/ list who=done"
		+ "|attend/atedance/my_no_read/ list who=todo|system/model/atdcexpt/mine/ model who=mine"
		+ "|system/model/atdcexpt/apprs/ model who=apprs"
		+ "|#ereport - id=rid|ereport/list/ add set=status:init|ereport/detail/ detail|2:ereport/detail/ detail"
		+ "|ereport/appr/ review|2:ereport/list/remark/ review|2:ereport/list/delete/ delete"
		+ "|ereport/list/all_read/ list who=mine|ereport/list/all_no_read/ list who=mine"
		+ "|ereport/list/my_read/ list who=done|ereport/list/my_no_read/ list who=todo"
		+ "|ereport/list/from_user/ list who=from|2:ereport/list/copies/ list who=copies"
		+ "|2:ereport/list/mine/ list who=mine|2:ereport/list/apprs/ list who=apprs"
		+ "|ereport/list/statistic_week/ week|ereport/comment/add/ comment|system/model/erpt/mine/ model who=mine"
		+ "|system/model/erpt/apprs/ model who=apprs"
		+ "|#comment - id=cmid|ereport/comment/delete/ delete|ereport/comment/item/ list|plan/comment/item/ list"
		+ "|schedule/comment/item/ list|crm/comment/delete/ delete|crm/comment/item/ list|notice/comment/glist/ list"
		+ "|system/todo/comment/reply/ list who=onmine f=types:comment"
		+ "|system/todo/love/list/ list who=onmine f=types:love"
		+ "|#attend attend/|list/ punch|list/detail/ detail id=aid|list/emp_atd/ list who=mine|list/comp_atd/ latest"
		+ "|list/calendar/ calendar|check/ check"
		+ "|#wkgroup attend/ id=wid|wkgroup/ opt|wkgdetail/detail/ detail"
		+ "|#track attend/track/| add|multi/ add|2:add/ add|comp_latest/ latest|2:comp_latest/ latest"
		+ "|emp_all/ list who=mine|2:emp_all/ list who=mine|statistic_week/ week"
		+ "|#schedule - id=sid|system/model/schle/mine/ model who=mine|system/model/schle/apprs/ model who=involved"
		+ "|schedule/base/add/ add set=status:1|schedule/base/update/ update|schedule/base/delete/ delete"
		+ "|schedule/detail/ detail|schedule/base/mine/ list who=mine|schedule/base/take/ list who=take"
		+ "|schedule/base/join/ list who=join|schedule/base/rels/ list who=rels"
		+ "|schedule/base/undering/ list who=undering"
		+ "|schedule/base/projects/ list rel=pk:related_objs skip=app_label,model|schedule/base/care/ list who=care"
		+ "|schedule/base/mall/ list who=involved rel=cid:related_objs skip=app_label,model"
		+ "|schedule/base/perms/ list who=perms|schedule/base/setuser/ update|schedule/urge/add/ bump f=urge_count"
		+ "|#plan plan/ id=pid|base/add/ add|base/update/ update|base/delete/ delete|detail/ detail"
		+ "|base/mine/ list who=exec|base/send/ list who=send|base/perms/ list who=perms|base/tuser/ list who=exec"
		+ "|base/statistic_week/ week"
		+ "|#plan_item task/ id=tid|base/add/ add set=status:2|2:base/add/ add set=status:2|base/update/ update"
		+ "|base/delete/ delete|detail/ detail|2:base/item/ list who=exec date=start_time"
		+ "|2:base/send/ list who=send date=start_time group=tasks|2:base/statistic_week/ week date=start_time"
		+ "|#plan_visit - id=pk|task/visit/add/ add tgt=plan_item:tid end=status:3|task/visit/delete/ delete id=vid"
		+ "|task/visit/list/ list|task/visit/detail/ detail|task/visit/badge/ list who=tomine tgt=plan_item:tid"
		+ "|plan/comment/add/ comment"
		+ "|#log -|schedule/log/list/ list|crm/log/ list|crm/log/list/ list"
		+ "|#schedule_visit - id=pk|schedule/visit/add/ add tgt=schedule:sid end=status:2"
		+ "|schedule/visit/delete/ delete id=vid|schedule/visit/list/ list|schedule/visit/detail/ detail"
		+ "|schedule/visit/badge/ list who=tomine tgt=schedule:sid|schedule/comment/add/ comment"
		+ "|#project schedule/projs/ id=pid|add/ add|update/ update|delete/ delete|mine/ list who=mine"
		+ "|#tag schedule/tags/ id=tid|add/ add|update/ update|delete/ delete|mine/ list who=mine"
		+ "|#customer - id=cid|crm/cus/add/ add head set=is_valid:1|crm/cus/update/ update head|crm/cus/delete/ delete"
		+ "|crm/cus/mine/ list who=mine|crm/cus/share/ list who=share|crm/cus/select/ list who=mine"
		+ "|2:crm/customer/detail/ detail cnt=visit_count:crm_visit:pk,contact_count:contact:cid,schance_count:schance:cid,contract_count:contract:cid,schedule_count:schedule:related_objs"
		+ "|crm/cus/care/ list who=care|crm/cus/views/ list who=views|crm/cus/undering/ list who=undering"
		+ "|crm/cus/all/ list|crm/cus/perms/ list who=perms"
		+ "|#care crm/care/|add/ care|delete/ uncare"
		+ "|#schance - id=scid|crm/schance/add/ add|crm/schance/update/ update|crm/schance/delete/ delete"
		+ "|crm/schance/related/ list who=perms"
		+ "|2:crm/salechance/detail/ detail cnt=visit_count:crm_visit:pk,contact_count:ccontact:scid,contract_count:contract:scid,schedule_count:schedule:related_objs"
		+ "|crm/schance/customer/ list|crm/schance/contact/ list rel=ctid:ct_ids|2:crm/schance/mine/ list who=mine"
		+ "|2:crm/schance/care/ list who=care|2:crm/schance/views/ list who=views"
		+ "|crm/schance/undering/ list who=undering|crm/schance/perms/ list who=perms"
		+ "|#contact crm/ id=ctid|contact/add/ add head set=is_valid:1|contact/update/ update head|contact/delete/ delete"
		+ "|contact/mine/ list who=mine|contact/share/ list who=share"
		+ "|2:cont/detail/ detail cnt=visit_count:crm_visit:pk,schance_count:schance:ct_ids,schedule_count:schedule:related_objs"
		+ "|contact/customer/ list|contact/select/ list who=mine|contact/care/ list who=care"
		+ "|contact/views/ list who=views|contact/undering/ list who=undering|contact/perms/ list who=perms"
		+ "|#ccontact - id=sccid|crm/ccontact/schance/ list|crm/ccontact/mark/ update|crm/ccontact/delete/ delete"
		+ "|crm/ccontact/add/ add"
		+ "|#crm_visit crm/ id=pk|visit/add/ add|visit/delete/ delete id=vid|visit/mine/ list who=mine"
		+ "|visit/list/ list|visit/all/ list|visit/undering/ list who=undering|visit/detail/ detail"
		+ "|comment/add/ comment"
		+ "|#contract contract/ id=pk|base/add/ add|base/update/ update|base/delete/ delete"
		+ "|detail/ detail cnt=visit_count:crm_visit:pk,plan_count:contract_plan:pk,proceed_count:proceed:pk,proceed_amount:proceed:pk:amount,schedule_count:schedule:related_objs"
		+ "|list/mine/ list who=mine|list/care/ list who=care|list/undering/ list who=undering"
		+ "|list/views/ list who=views|list/cus/ list|list/schance/ list|list/perms/ list who=perms"
		+ "|#contract_plan contract/plan/ id=pk|list/ list|add/ add|update/ update|delete/ delete"
		+ "|#proceed contract/proceed/ id=pk|list/ list|add/ add|update/ update|delete/ delete"
		+ "|#doc doc/base/ id=did|add/ add set=parent_id:0|item/ list who=seen|delete/ delete|rename/ update"
		+ "|#notice notice/ id=nid|sends/ add|2:detail/ detail|comment/ comment read|sends/all_read/ list who=to"
		+ "|sends/all_no_read/ list who=to|sends/mine/ list who=mine|2:sends/mine/ list who=mine"
		+ "|2:sends/apprs/ list who=to|2:sends/delete/ delete"
		+ "|#ereport,rmbs,vac,aply,atdcexpt,attend -|system/wkflow/target_all/ feed who=mine"
		+ "|system/wkflow/target_between/ feed who=mine"
		+ "|#vac,rmbs,aply,atdcexpt,ereport -|system/todo/work/ feed who=todo skip=types"
		+ "|#vac,rmbs,aply,atdcexpt,ereport,schedule,plan_item,customer,schance,contract -"
		+ "|system/todo/notice/ feed who=concern skip=types"
		+ "|#scrip scrip/sends/|receive_list/ list who=to|read/ read";

	/** collection <-> the model name the app sends as model / app_label. */
	static final String[] MODELS = { "vac", "vacation", "rmbs", "reimburse", "aply", "autoapply", "atdcexpt", "exceptreport",
		"ereport", "report", "notice", "notice", "customer", "customer", "schance", "saleschance", "contact", "contact",
		"contract", "contract", "schedule", "schedule", "schedule_visit", "schedulevisits", "plan_item", "tasks",
		"plan_visit", "taskvisits", "crm_visit", "visits", "plan", "plan", "project", "projects", "attend", "attendance" };
	/** status value -> statistics bucket per collection. */
	static final Map<String, String> BUCKETS = new HashMap<String, String>();
	static {
		for (String c : new String[] { "vac", "rmbs", "aply", "atdcexpt" }) BUCKETS.put(c, "5=passed 6=pending 8=pending 1=unpassed");
		BUCKETS.put("ereport", "read=read init=pending");
		BUCKETS.put("schedule", "1=doing 2=done");
	}
	static final Set<String> NOT_STORED = new HashSet<String>(Arrays.asList("token", "uid", "gid", "option", "current_page", "limit"));
	static final Set<String> NOT_FILTERS = new HashSet<String>(Arrays.asList("token", "uid", "gid", "source", "option",
		"current_page", "limit", "tuid", "updated", "start_date", "end_date", "date", "scope", "name__icontains", "name_like",
		"username", "appr_types", "menu_no", "code", "upgrade_date", "order_by", "platform", "version", "company__exact",
		"related", "last_count", "last_rank", "is_read"));
	static final Set<String> ID_LISTS = new HashSet<String>(Arrays.asList("cc_ids", "share_ids", "join_ids", "tag_ids", "ct_ids", "touid"));
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	final Map<String, List<JsonObject>> store = new LinkedHashMap<String, List<JsonObject>>();
	final Map<String, String[]> routes = new HashMap<String, String[]>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String> tokenGid = new HashMap<String, String>();
	long seq;

	static class Ans {
		int code;
		String body;
		boolean html;
	}

	/** One request: its parameters, uploaded files, route options and the caller. */
	class Req {
		String method, op, coll, me, gid;
		Map<String, String> p, o = new LinkedHashMap<String, String>();
		List<String[]> files;

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		String t() {
			return p("tuid").isEmpty() ? me : p("tuid");
		}
	}

	public Backend(JsonObject seed) {
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getKey().equals("seq")) {
				seq = e.getValue().getAsLong();
				continue;
			}
			for (JsonElement r : e.getValue().getAsJsonArray()) coll(e.getKey()).add(r.getAsJsonObject());
		}
		String coll = "-", pre = "", dflt = "";
		for (String item : ROUTES.split("\\|")) {
			String[] w = item.split(" ", 3);
			if (item.startsWith("#")) {
				coll = w[0].substring(1);
				pre = w[1].equals("-") ? "" : w[1];
				dflt = w.length > 2 ? w[2] : "";
				continue;
			}
			String v = w[0].startsWith("2:") ? "2:" : "1:";
			routes.put(v + pre + w[0].substring(w[0].startsWith("2:") ? 2 : 0), new String[] { w[1], coll, (dflt + " " + (w.length > 2 ? w[2] : "")).trim() });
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

	synchronized Ans handle(String method, String key, Map<String, String> p, List<String[]> files) {
		String[] r = routes.get(key);
		if (r == null) return err(404, "404000", "接口不存在: " + key);
		Req q = new Req();
		q.method = method;
		q.op = r[0];
		q.coll = r[1];
		q.p = p;
		q.files = files;
		for (String opt : r[2].split(" ")) {
			int i = opt.indexOf('=');
			if (!opt.isEmpty()) q.o.put(i < 0 ? opt : opt.substring(0, i), i < 0 ? "" : opt.substring(i + 1));
		}
		if (q.op.equals("opt")) q.op = method.equals("GET") ? "list" : p.get("option");
		if (q.op.equals("login")) return login(q);
		if (q.op.equals("register")) return register(q);
		if (q.op.equals("newest")) return ok(coll(q.coll).isEmpty() ? new JsonObject() : strip(coll(q.coll).get(coll(q.coll).size() - 1)));
		q.me = tokens.get(q.p("token"));
		if (q.me == null) return err(400, "400200", "登录已失效，请重新登录");
		JsonObject u = find("user", q.me);
		q.gid = in(u, "_gids", q.p("gid")) ? q.p("gid") : tokenGid.get(q.p("token"));
		return Ops.run(this, q);
	}

	// ---------------------------------------------------------------- accounts

	Ans login(Req q) {
		JsonObject u = userByPhone(q.p("username"));
		if (u == null) return err(400, "400001", "用户不存在");
		if (!q.p("password").equals(s(u, "_password"))) return err(400, "400002", "密码错误");
		JsonArray comps = new JsonArray();
		for (JsonElement g : arr(u, "_gids"))
			if (q.p("gid").isEmpty() || q.p("gid").equals(g.getAsString())) comps.add(companyView(find("company", g.getAsString())));
		JsonObject a = session(u, comps.size() > 0 ? comps.get(0).getAsJsonObject().get("gid").getAsString() : "");
		a.addProperty("user_type", s(u, "user_type"));
		a.add("comps", comps);
		return ok(a);
	}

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
		} else {
			u = new JsonObject();
			u.addProperty("uid", nextId());
			u.addProperty("id", s(u, "uid"));
			u.addProperty("mobile_no", q.p("phone"));
			u.addProperty("username", q.p("phone"));
			u.addProperty("nickname", q.p("nickname"));
			u.addProperty("realname", q.p("nickname"));
			u.addProperty("email", q.p("email"));
			u.addProperty("user_type", "1");
			u.addProperty("is_valid", 1);
			u.addProperty("_password", q.p("password"));
			u.add("_gids", new JsonArray());
			coll("user").add(u);
		}
		JsonObject c = new JsonObject();
		String gid = nextId();
		c.addProperty("id", gid);
		c.addProperty("gid", gid);
		c.addProperty("name", q.p("name"));
		c.addProperty("industry", q.p("industry"));
		c.addProperty("created", now());
		c.addProperty("end_time", LocalDate.now().toString());
		c.addProperty("is_valid", 0);
		c.addProperty("_owner", s(u, "uid"));
		coll("company").add(c);
		arr(u, "_gids").add(gid);
		for (JsonObject tpl : coll("new_company_role")) {
			JsonObject role = tpl.deepCopy();
			role.addProperty("id", nextId());
			role.addProperty("_gid", gid);
			coll("role").add(role);
			if (in(tpl, "_owner_gets", "1")) arr(u, "_roles").add(s(role, "id"));
		}
		comps = new JsonArray();
		comps.add(companyView(c));
		JsonObject a = session(u, gid);
		a.addProperty("gid", gid);
		a.add("comps", comps);
		return ok(a);
	}

	JsonObject session(JsonObject u, String gid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, s(u, "uid"));
		tokenGid.put(token, gid);
		JsonObject a = new JsonObject();
		a.addProperty("token", token);
		a.addProperty("uid", s(u, "uid"));
		return a;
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
		if (id == null) return null;
		for (JsonObject r : coll(coll)) if (id.equals(s(r, "id")) || id.equals(s(r, "uid")) && coll.equals("user")) return r;
		return null;
	}

	/** Users of company gid (those with gid in _gids). */
	List<JsonObject> members(String gid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject u : coll("user")) if (in(u, "_gids", gid)) l.add(u);
		return l;
	}

	/** Everyone whose _leader chain reaches uid. */
	Set<String> subs(String uid) {
		Set<String> s = new HashSet<String>();
		for (boolean grew = true; grew;) {
			grew = false;
			for (JsonObject u : coll("user")) {
				String l = s(u, "_leader");
				if ((uid.equals(l) || s.contains(l)) && s.add(s(u, "uid"))) grew = true;
			}
		}
		s.remove(uid);
		return s;
	}

	JsonObject uview(String uid) {
		JsonObject u = find("user", uid);
		return u == null ? null : strip(u);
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

	/** Whether field k holds v: equal text, or an array holding v (or an object whose pk/id/uid is v). */
	static boolean in(JsonObject r, String k, String v) {
		JsonElement e = r == null ? null : r.get(k);
		if (e == null || v == null) return false;
		if (!e.isJsonArray()) return v.equals(e.isJsonPrimitive() ? e.getAsString() : s(e.getAsJsonObject(), "id"));
		for (JsonElement x : e.getAsJsonArray()) {
			if (x.isJsonPrimitive() && v.equals(x.getAsString())) return true;
			if (x.isJsonObject() && (v.equals(s(x.getAsJsonObject(), "pk")) || v.equals(s(x.getAsJsonObject(), "id")) || v.equals(s(x.getAsJsonObject(), "uid")))) return true;
		}
		return false;
	}

	/** An id list as the app sends it: '["1","2"]' (quotes included), [1,2] or 1,2. */
	static JsonArray ids(String v) {
		JsonArray a = new JsonArray();
		v = v.trim();
		if (v.startsWith("'")) v = v.substring(1, v.length() - 1);
		if (v.startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) a.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		} else {
			for (String x : v.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
		}
		return a;
	}

	static String now() {
		return LocalDateTime.now().withNano(0).format(ISO);
	}

	/** "yyyy-MM-dd HH:mm[:ss]" as sent by the app -> "yyyy-MM-ddTHH:mm:ss" as the app parses it. */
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

	/** [from, to] dates (yyyy-MM-dd) for a scope word or yyyyMM, or null. */
	static String[] scope(String sc) {
		LocalDate d = LocalDate.now(), a, b;
		if (sc.matches("\\d{6}")) {
			a = LocalDate.of(Integer.parseInt(sc.substring(0, 4)), Integer.parseInt(sc.substring(4)), 1);
			b = a.with(TemporalAdjusters.lastDayOfMonth());
		} else if (sc.endsWith("day")) {
			a = b = d;
		} else if (sc.endsWith("week")) {
			a = d.with(DayOfWeek.MONDAY).minusWeeks(sc.startsWith("last") ? 1 : 0);
			b = a.plusDays(6);
		} else if (sc.endsWith("month")) {
			a = d.withDayOfMonth(1).minusMonths(sc.startsWith("last") ? 1 : 0);
			b = a.with(TemporalAdjusters.lastDayOfMonth());
		} else if (sc.equals("quarter")) {
			a = d.withMonth((d.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
			b = a.plusMonths(3).minusDays(1);
		} else if (sc.equals("year")) {
			a = d.withDayOfYear(1);
			b = d.withMonth(12).withDayOfMonth(31);
		} else {
			return null;
		}
		return new String[] { a.toString(), b.toString() };
	}

	static LocalTime time(String v) {
		try {
			return LocalTime.parse(v.length() == 5 ? v + ":00" : v);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static Ans ok(JsonElement body) {
		return ans(200, body.toString());
	}

	static Ans err(int code, String errorCode, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", errorCode);
		o.addProperty("error_msg", msg);
		return ans(code, o.toString());
	}

	static Ans ans(int code, String body) {
		Ans a = new Ans();
		a.code = code;
		a.body = body;
		return a;
	}
}
