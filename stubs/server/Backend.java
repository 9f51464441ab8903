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

	/** path (1: = API v1, 2: = API v2) -> operation, collection, options. */
	static final String ROUTES = String.join("\n",
		"1:users/login/ login -", "1:users/register/ register -", "1:users/invite/ invite -",
		"1:users/passwd/ passwd -", "1:users/init/ user -", "1:users/profile/ profile -",
		"1:users/detail/user_detail/ user -", "1:users/avatar/ avatar -", "1:users/ucomp/ leave -",
		"1:users/detail/all_user/ users - f=all", "1:users/detail/updated_user/ users - f=all",
		"1:users/profile/no_dept/ users - f=nodept", "1:users/profile/no_role/ users - f=norole",
		"1:users/profile/has_this_role/ users - f=role", "1:users/profile/has_not_this_role/ users - f=notrole",
		"1:users/profile/underling/ users - f=subs", "1:crm/cus/users/ users - f=sharers",
		"1:comp/userdept/users/ users - f=dept", "1:comp/dutree/ tree dept", "1:comp/rutree/ tree role",
		"2:comp/depts/list/ list dept", "1:comp/depts/ opt dept id=did", "1:comp/userdept/ member dept",
		"1:comp/roles/ list role", "1:comp/userrole/ member role", "1:comp/detail/ company -",
		"1:comp/list/ company -", "1:comp/rperms/ company - set=rperms:1", "1:comp/ufunc/ menus -",
		"2:comp/depts/group/ org -", "1:system/feedback/ add feedback",
		"1:system/appversion/latest/ latest appversion", "1:system/content/ list help",
		// applications: leave, reimbursement, custom application, attendance exception
		"1:vac/list/ add vac set=status:6", "2:vac/list/update/ update vac id=vid set=status:6",
		"1:vac/detail/ detail vac id=vid", "1:vac/appr/ appr vac id=vid", "2:vac/list/delete/ delete vac id=vid",
		"2:vac/list/mine/ list vac who=mine", "2:vac/list/apprs/ list vac who=apprs", "2:vac/list/copies/ list vac who=copies",
		"1:vac/list/all_read/ list vac who=mine", "1:vac/list/all_no_read/ list vac who=mine",
		"1:vac/list/my_read/ list vac who=done", "1:vac/list/my_no_read/ list vac who=todo",
		"1:rmbs/list/ add rmbs set=status:6", "1:rmbs/list/update/ update rmbs id=rid set=status:6",
		"1:rmbs/detail/ detail rmbs id=rid", "1:rmbs/appr/ appr rmbs id=rid", "2:rmbs/list/delete/ delete rmbs id=rid",
		"2:rmbs/list/mine/ list rmbs who=mine", "2:rmbs/list/apprs/ list rmbs who=apprs", "2:rmbs/list/copies/ list rmbs who=copies",
		"1:rmbs/list/all_read/ list rmbs who=mine", "1:rmbs/list/all_no_read/ list rmbs who=mine",
		"1:rmbs/list/my_read/ list rmbs who=done", "1:rmbs/list/my_no_read/ list rmbs who=todo",
		"1:aply/list/ add aply set=status:6", "1:aply/detail/ detail aply id=aid", "1:aply/appr/ appr aply id=aid",
		"2:aply/list/delete/ delete aply id=aid", "2:aply/list/mine/ list aply who=mine", "2:aply/list/apprs/ list aply who=apprs",
		"1:aply/list/all_read/ list aply who=mine", "1:aply/list/all_no_read/ list aply who=mine",
		"1:aply/list/my_read/ list aply who=done", "1:aply/list/my_no_read/ list aply who=todo",
		"1:attend/atedance/ add atdcexpt set=status:6", "1:attend/atedetail/ detail atdcexpt id=eid",
		"1:attend/eappr/ appr atdcexpt id=eid", "2:attend/atedance/mine/ list atdcexpt who=mine",
		"2:attend/atedance/apprs/ list atdcexpt who=apprs", "2:attend/atedance/copies/ list atdcexpt who=copies",
		"1:attend/atedance/all_read/ list atdcexpt who=mine", "1:attend/atedance/all_no_read/ list atdcexpt who=mine",
		"1:attend/atedance/my_read/ list atdcexpt who=done", "1:attend/atedance/my_no_read/ list atdcexpt who=todo",
		// reports
		"1:ereport/list/ add ereport set=status:init", "1:ereport/detail/ detail ereport id=rid",
		"2:ereport/detail/ detail ereport id=rid", "1:ereport/appr/ review ereport id=rid",
		"2:ereport/list/remark/ review ereport id=rid", "2:ereport/list/delete/ delete ereport id=rid",
		"1:ereport/list/all_read/ list ereport who=mine", "1:ereport/list/all_no_read/ list ereport who=mine",
		"1:ereport/list/my_read/ list ereport who=done", "1:ereport/list/my_no_read/ list ereport who=todo",
		"1:ereport/list/from_user/ list ereport who=from", "2:ereport/list/copies/ list ereport who=copies",
		"2:ereport/list/mine/ list ereport who=mine", "2:ereport/list/apprs/ list ereport who=apprs",
		"1:ereport/list/statistic_week/ week ereport", "1:ereport/comment/add/ comment ereport id=rid",
		"1:ereport/comment/delete/ delete comment id=cmid", "1:ereport/comment/item/ list comment",
		// attendance and location
		"1:attend/list/ punch attend", "1:attend/list/detail/ detail attend id=aid",
		"1:attend/list/emp_atd/ list attend who=mine", "1:attend/list/comp_atd/ latest attend",
		"1:attend/list/calendar/ calendar attend", "1:attend/check/ check attend", "1:attend/wkcomp/ wkcomp -",
		"2:attend/timetable/personal/ timetable -", "2:attend/timetable/comp/ timetable -",
		"1:attend/wkgroup/ opt wkgroup id=wid", "1:attend/wkgdetail/detail/ detail wkgroup id=wid",
		"1:attend/rank/ rank - late_count=attend:mine:status=4 early_count=attend:mine:status=5 forget_count=attend:mine:status=7",
		"1:attend/track/ add track", "1:attend/track/multi/ add track", "2:attend/track/add/ add track",
		"1:attend/track/comp_latest/ latest track", "2:attend/track/comp_latest/ latest track",
		"1:attend/track/emp_all/ list track who=mine", "2:attend/track/emp_all/ list track who=mine",
		"1:attend/track/statistic_week/ week track",
		// statistics
		"1:system/statistics/ count - erpt_count=ereport:mine vac_count=vac:mine rmbs_count=rmbs:mine rmbs_amount=rmbs:mine:sum=amount aply_count=aply:mine aply_amount=aply:mine:sum=amount ex_atdc_count=atdcexpt:mine schle_count=schedule:mine",
		"1:system/model/rmbs/mine/ model rmbs who=mine", "1:system/model/rmbs/apprs/ model rmbs who=apprs",
		"1:system/model/erpt/mine/ model ereport who=mine", "1:system/model/erpt/apprs/ model ereport who=apprs",
		"1:system/model/vac/mine/ model vac who=mine", "1:system/model/vac/apprs/ model vac who=apprs",
		"1:system/model/aply/mine/ model aply who=mine", "1:system/model/aply/apprs/ model aply who=apprs",
		"1:system/model/schle/mine/ model schedule who=mine", "1:system/model/schle/apprs/ model schedule who=involved",
		"1:system/model/atdcexpt/mine/ model atdcexpt who=mine", "1:system/model/atdcexpt/apprs/ model atdcexpt who=apprs",
		"1:system/model/all/mine/ allmodel - who=mine", "1:system/model/all/apprs/ allmodel - who=apprs",
		// plans and schedule items
		"1:plan/base/add/ add plan", "1:plan/base/update/ update plan id=pid", "1:plan/base/delete/ delete plan id=pid",
		"1:plan/detail/ detail plan id=pid", "1:plan/base/mine/ list plan who=exec", "1:plan/base/send/ list plan who=send",
		"1:plan/base/perms/ list plan who=perms", "1:plan/base/tuser/ list plan who=exec", "1:plan/base/statistic_week/ week plan",
		"1:task/base/add/ add plan_item set=status:2", "2:task/base/add/ add plan_item set=status:2",
		"1:task/base/update/ update plan_item id=tid", "1:task/base/delete/ delete plan_item id=tid",
		"1:task/detail/ detail plan_item id=tid", "2:task/base/item/ list plan_item who=exec date=start_time",
		"2:task/base/send/ list plan_item who=send date=start_time group=tasks",
		"2:task/base/statistic_week/ week plan_item date=start_time",
		"1:task/visit/add/ add plan_visit tgt=plan_item:tid end=status:3", "1:task/visit/delete/ delete plan_visit id=vid",
		"1:task/visit/list/ list plan_visit", "1:task/visit/detail/ detail plan_visit id=pk",
		"1:task/visit/badge/ list plan_visit who=tomine tgt=plan_item:tid",
		"1:plan/comment/add/ comment plan_visit id=pk", "1:plan/comment/item/ list comment",
		// tasks
		"1:schedule/base/add/ add schedule set=status:1", "1:schedule/base/update/ update schedule id=sid",
		"1:schedule/base/delete/ delete schedule id=sid", "1:schedule/detail/ detail schedule id=sid",
		"1:schedule/log/list/ list log", "1:schedule/base/mine/ list schedule who=mine",
		"1:schedule/base/take/ list schedule who=take", "1:schedule/base/join/ list schedule who=join",
		"1:schedule/base/rels/ list schedule who=rels", "1:schedule/base/undering/ list schedule who=undering",
		"1:schedule/base/projects/ list schedule rel=pk:related_objs skip=app_label,model",
		"1:schedule/base/care/ list schedule who=care",
		"1:schedule/base/mall/ list schedule who=involved rel=cid:related_objs skip=app_label,model",
		"1:schedule/base/perms/ list schedule who=perms", "1:schedule/base/setuser/ update schedule id=sid",
		"1:schedule/urge/add/ bump schedule id=sid f=urge_count",
		"1:schedule/visit/add/ add schedule_visit tgt=schedule:sid end=status:2",
		"1:schedule/visit/delete/ delete schedule_visit id=vid", "1:schedule/visit/list/ list schedule_visit",
		"1:schedule/visit/detail/ detail schedule_visit id=pk",
		"1:schedule/visit/badge/ list schedule_visit who=tomine tgt=schedule:sid",
		"1:schedule/comment/add/ comment schedule_visit id=pk", "1:schedule/comment/item/ list comment",
		"1:schedule/projs/add/ add project", "1:schedule/projs/update/ update project id=pid",
		"1:schedule/projs/delete/ delete project id=pid", "1:schedule/projs/mine/ list project who=mine",
		"1:schedule/tags/add/ add tag", "1:schedule/tags/update/ update tag id=tid",
		"1:schedule/tags/delete/ delete tag id=tid", "1:schedule/tags/mine/ list tag who=mine",
		// customers, chances, contacts, visits, contracts
		"1:crm/cus/add/ add customer head", "1:crm/cus/update/ update customer id=cid head",
		"1:crm/cus/delete/ delete customer id=cid", "1:crm/cus/mine/ list customer who=mine",
		"1:crm/cus/share/ list customer who=share", "1:crm/cus/select/ list customer who=mine",
		"2:crm/customer/detail/ detail customer id=cid cnt=visit_count:crm_visit:pk,contact_count:contact:cid,schance_count:schance:cid,contract_count:contract:cid,schedule_count:schedule:related_objs",
		"1:crm/care/add/ care care", "1:crm/care/delete/ uncare care", "1:crm/cus/care/ list customer who=care",
		"1:crm/cus/views/ list customer who=views", "1:crm/cus/undering/ list customer who=undering",
		"1:crm/cus/all/ list customer", "1:crm/cus/perms/ list customer who=perms",
		"1:crm/schance/add/ add schance", "1:crm/schance/update/ update schance id=scid",
		"1:crm/schance/delete/ delete schance id=scid", "1:crm/schance/related/ list schance who=perms",
		"2:crm/salechance/detail/ detail schance id=scid cnt=visit_count:crm_visit:pk,contact_count:ccontact:scid,contract_count:contract:scid,schedule_count:schedule:related_objs",
		"1:crm/schance/customer/ list schance", "1:crm/schance/contact/ list schance rel=ctid:ct_ids",
		"1:crm/schance/statistics/ count - top cbjq_count=schance:mine:step=10 xqqd_count=schance:mine:step=30 fabj_count=schance:mine:step=60 tpsh_count=schance:mine:step=80",
		"2:crm/schance/mine/ list schance who=mine", "2:crm/schance/care/ list schance who=care",
		"2:crm/schance/views/ list schance who=views", "1:crm/schance/undering/ list schance who=undering",
		"1:crm/schance/perms/ list schance who=perms",
		"1:crm/contact/add/ add contact head", "1:crm/contact/update/ update contact id=ctid head",
		"1:crm/contact/delete/ delete contact id=ctid", "1:crm/contact/mine/ list contact who=mine",
		"1:crm/contact/share/ list contact who=share",
		"2:crm/cont/detail/ detail contact id=ctid cnt=visit_count:crm_visit:pk,schance_count:schance:ct_ids,schedule_count:schedule:related_objs",
		"1:crm/contact/customer/ list contact", "1:crm/ccontact/schance/ list ccontact",
		"1:crm/ccontact/mark/ update ccontact id=sccid", "1:crm/ccontact/delete/ delete ccontact id=sccid",
		"1:crm/ccontact/add/ add ccontact", "1:crm/contact/select/ list contact who=mine",
		"1:crm/contact/care/ list contact who=care", "1:crm/contact/views/ list contact who=views",
		"1:crm/contact/undering/ list contact who=undering", "1:crm/contact/perms/ list contact who=perms",
		"1:crm/visit/add/ add crm_visit", "1:crm/visit/delete/ delete crm_visit id=vid",
		"1:crm/visit/mine/ list crm_visit who=mine", "1:crm/visit/list/ list crm_visit",
		"1:crm/visit/all/ list crm_visit", "1:crm/visit/undering/ list crm_visit who=undering",
		"1:crm/visit/detail/ detail crm_visit id=pk", "1:crm/comment/add/ comment crm_visit id=pk",
		"1:crm/comment/delete/ delete comment id=cmid", "1:crm/comment/item/ list comment",
		"1:crm/log/ list log", "1:crm/log/list/ list log",
		"1:contract/base/add/ add contract", "1:contract/base/update/ update contract id=pk",
		"1:contract/base/delete/ delete contract id=pk",
		"1:contract/detail/ detail contract id=pk cnt=visit_count:crm_visit:pk,plan_count:contract_plan:pk,proceed_count:proceed:pk,proceed_amount:proceed:pk:amount,schedule_count:schedule:related_objs",
		"1:contract/list/mine/ list contract who=mine", "1:contract/list/care/ list contract who=care",
		"1:contract/list/undering/ list contract who=undering", "1:contract/list/views/ list contract who=views",
		"1:contract/list/cus/ list contract", "1:contract/list/schance/ list contract",
		"1:contract/list/perms/ list contract who=perms",
		"1:contract/plan/list/ list contract_plan", "1:contract/plan/add/ add contract_plan",
		"1:contract/plan/update/ update contract_plan id=pk", "1:contract/plan/delete/ delete contract_plan id=pk",
		"1:contract/proceed/list/ list proceed", "1:contract/proceed/add/ add proceed",
		"1:contract/proceed/update/ update proceed id=pk", "1:contract/proceed/delete/ delete proceed id=pk",
		// documents, notices, system
		"1:doc/base/add/ add doc set=parent_id:0", "1:doc/base/item/ list doc who=seen",
		"1:doc/base/delete/ delete doc id=did", "1:doc/base/rename/ update doc id=did",
		"1:notice/sends/ add notice", "2:notice/detail/ detail notice id=nid", "1:notice/comment/ comment notice id=nid read",
		"1:notice/sends/all_read/ list notice who=to", "1:notice/sends/all_no_read/ list notice who=to",
		"1:notice/sends/mine/ list notice who=mine", "1:notice/comment/glist/ list comment",
		"2:notice/sends/mine/ list notice who=mine", "2:notice/sends/apprs/ list notice who=to",
		"2:notice/sends/delete/ delete notice id=nid",
		"1:system/count/ count - vac_count=vac:todo rmbs_count=rmbs:todo aply_count=aply:todo ex_atdc_count=atdcexpt:todo appr_ereport=ereport:todo notice=notice:unread scrip=scrip:unread schdle_count=schedule:rels:status=1 task_count=plan_item:exec:status=2 reply_count=comment:onmine:types=comment love_count=comment:onmine:types=love todo_work=+vac_count,rmbs_count,aply_count,ex_atdc_count,appr_ereport notice_work=+reply_count,love_count",
		"1:system/wkflow/target_all/ feed ereport,rmbs,vac,aply,atdcexpt,attend who=mine",
		"1:system/wkflow/target_between/ feed ereport,rmbs,vac,aply,atdcexpt,attend who=mine",
		"1:system/todo/work/ feed vac,rmbs,aply,atdcexpt,ereport who=todo skip=types",
		"1:system/todo/notice/ feed vac,rmbs,aply,atdcexpt,ereport,schedule,plan_item,customer,schance,contract who=concern skip=types",
		"1:system/todo/comment/reply/ list comment who=onmine f=types:comment",
		"1:system/todo/love/list/ list comment who=onmine f=types:love", "1:system/todo/rm/mark/ read -",
		"1:scrip/sends/receive_list/ list scrip who=to", "1:scrip/sends/read/ read scrip",
		"1:system/rank/atdc/ rank - late_count=attend:mine:status=4 early_count=attend:mine:status=5 forget_count=attend:mine:status=7",
		"1:system/rank/erpt/ rank - erpt_count=ereport:mine score_avg=ereport:mine:avg=score",
		"1:system/rank/schle/ rank - done_count=schedule:involved:status=2 doing_count=schedule:involved:status=1",
		"1:system/rank/task/ rank - done_count=plan_item:exec:status=3 doing_count=plan_item:exec:status=2",
		"1:system/rank/cus/increase/ rank - new_count=customer:mine", "1:system/rank/cus/visit/ rank - visit_count=crm_visit:mine:model=customer",
		"1:system/rank/schance/increase/ rank - new_count=schance:mine new_amount=schance:mine:sum=amount",
		"1:system/rank/schance/visit/ rank - visit_count=crm_visit:mine:model=saleschance",
		"1:system/rank/contact/increase/ rank - new_count=contact:mine", "1:system/rank/contact/visit/ rank - visit_count=crm_visit:mine:model=contact",
		"1:system/rank/contract/increase/ rank - new_count=contract:mine new_amount=contract:mine:sum=amount",
		"1:system/rank/contract/visit/ rank - visit_count=crm_visit:mine:model=contract",
		"1:system/rank/contract/amount/ rank - proceeds_amount=proceed:mine:sum=amount",
		"2:system/rank/mine/ brief - 工作报告=ereport:mine 新增客户=customer:mine 客户跟进=crm_visit:mine 完成任务=schedule:involved:status=2",
		"2:system/rank/comp/ top - 工作报告=ereport:mine 新增客户=customer:mine 客户跟进=crm_visit:mine 完成任务=schedule:involved:status=2",
		"2:system/rank/honor/ top - 工作报告=ereport:mine 新增客户=customer:mine 客户跟进=crm_visit:mine 完成任务=schedule:involved:status=2");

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
		Map<String, String> p, o = new HashMap<String, String>();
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
		for (String line : ROUTES.split("\n")) {
			String[] w = line.trim().split(" ", 3);
			routes.put(w[0], new String[] { w[1], w[2].split(" ")[0], w[2].contains(" ") ? w[2].substring(w[2].indexOf(' ') + 1) : "" });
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
		if (q.op.equals("latest")) return ok(coll(q.coll).isEmpty() ? new JsonObject() : coll(q.coll).get(coll(q.coll).size() - 1));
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
