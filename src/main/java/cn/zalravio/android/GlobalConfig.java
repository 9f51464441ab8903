/*
 * Holds the app's constant values: server base addresses, endpoint URLs, status and request codes,
 * menu numbers and chart colours. It also has a few helpers that read shared preferences or send a
 * broadcast. Endpoint strings sit in nested static classes grouped by feature, and each is built
 * by prefixing a relative path with the v1 or v2 base through a private helper that strips spaces.
 * A nested class builds its strings once, when it is first initialized, so it takes whatever the
 * mutable base fields hold at that moment and keeps it afterwards. The menu helpers share one
 * preference key: saveMenuNo writes the string that getMenuNo and isHasThisMenuNo later read.
 */
package cn.zalravio.android;

import android.content.Context;
import android.content.Intent;

import com.bravania.android.util.SharePreferenceUtil;

import java.util.Map;
import java.util.Set;

/**
 * Only static members live here, so there is no per-instance state. Initializing the outer class
 * does not initialize its nested classes. The JVM initializes each nested class on its first use,
 * and that is when its getUrl and getApiV2Url calls run and read the base fields.
 */
public class GlobalConfig {
	
	public static final int CROP_OUTPUT_X = 250; //图片剪切宽度
	/**
	 * The add/decrease flag uses 1 and 0. The 1 is also the value of READ, so code that holds a
	 * bare int must know which of these sets it came from before comparing.
	 */
	public static final int NOTIFYNUM_ADD = 1;   //通知数增加
	public static final int NOTIFYNUM_DECREASE = 0;  //通知数减少

	/**
	 * The two attendance status codes, 111 and 122, are distinct from each other and from
	 * CHECKED_FLAG and UNCHECKED_FLAG (11 and 12), so one int field can be matched against all
	 * four without overlap.
	 */
	public static final int KQ_LATER= 111; //迟到的状态值
	public static final int KQ_EARLYLEAVE = 122;//早退的状态值

	/**
	 * These strings equal the trailing path segments of the all_no_read and all_read list
	 * endpoints below. Those URLs hard-code the segment instead of building it from these
	 * constants, so editing one does not change the other.
	 */
	public final static String ALL_NO_READ = "all_no_read";
	public final static String ALL_READ = "all_read";
	/**
	 * The approval results are Strings, so any comparison against a value received from elsewhere
	 * must use equals rather than ==.
	 */
	public final static String APPR_RESULT_OK = "ok"; //同意
	public final static String APPR_RESULT_RETURN = "return";//驳回
	public final static String APPR_RESULT_PREVIOUS = "previous";//转交
	/**
	 * READ is 1 and UNREAD is 2, so a zero, the default for an unset int field, matches neither
	 * state.
	 */
	public static final int READ = 1;   //已读
	public static final int UNREAD = 2;  //未读
	
	//正式环境
	public static String BASE_URL = "https://www.office-app.example";
	/**
	 * API_V1_URL is not final. If it is reassigned before a nested URL class is first touched,
	 * that class builds every string from the new value; once the class is initialized, its final
	 * strings stay fixed. The trailing slash matters because the relative paths have no leading
	 * slash: API_V1_URL plus "users/login/" yields the base directly followed by users/login/.
	 */
	public static String API_V1_URL = "https://www.office-app.example/api/v1/";
	/**
	 * The same initialization rule applies to the v2 base used by getApiV2Url. Keep the trailing
	 * slash, because every v2 relative path starts without one.
	 */
	public static String API_V2_URL = "https://www.office-app.example/api/v2/";	
	/**
	 * Baidu's weather service, used by TodayMainView. No holder copies it: it is read at each
	 * request, so a later assignment takes effect.
	 */
	public static String WEATHER_URL = "http://api.map.baidu.com/telematics/v3/weather";
	
	/**
	 *-----------Api v 1
	 */
	public static class UserURL{
		/**
		 * The first access to any field of UserURL runs every initializer in this class in textual
		 * order, so all its v1 account, profile, avatar and company-tree strings are built
		 * together from the API_V1_URL value current at that moment.
		 */
		public final static String LOGIN_URL =          getUrl("users/login/");


		public final static String REGISTER_URL =       getUrl("users/register/");
		public final static String INVITE_URL =         getUrl("users/invite/");
		public final static String CHANGEPASSWD_URL =   getUrl("users/passwd/");
		public final static String INIT_URL =           getUrl("users/init/");
		public final static String CHANGEPROFILE_URL =  getUrl("users/profile/");
		public final static String DETAIL_URL =         getUrl("users/detail/user_detail/");
		public final static String ALLUSER_URL =        getUrl("users/detail/all_user/");
		public final static String ALLUSERUPDATED_URL = getUrl("users/detail/updated_user/");
		public final static String FEEDBACK_URL =       getUrl("system/feedback/");
		public final static String CHANGHEADER_URL =    getUrl("users/avatar/");
		public final static String USERTREE_URL =       getUrl("comp/dutree/");
		public final static String DELUSER_URL =        getUrl("users/ucomp/"); //用户离职
		public final static String REMOVECREATERFUN_URL = getUrl("comp/rperms/");//取消评论创建人权限
	}
	
	public static class DepsURL{
		/**
		 * The department list exists under both bases with different relative paths
		 * (comp/depts/list/ on v2, comp/depts/ on v1). Only DEPLIST_V2_URL follows API_V2_URL; the
		 * other four strings here are v1.
		 */
		public final static String DEPLIST_V2_URL = getApiV2Url("comp/depts/list/");
		public final static String DEPLIST_URL =    getUrl("comp/depts/");
		public final static String SETUSERSTODEP_URL =    getUrl("comp/userdept/");//给部门设置用户
		public final static String DEPMEMBERLIST_URL =    getUrl("comp/userdept/users/");
		public final static String NOTSETDEPUSERS_URL =   getUrl("users/profile/no_dept/");//获取未设置部门用户列表
	}
	
	public static class ROLE_URL{
		/**
		 * 角色列表
		 */
		public final static String ROLES_LISTURL =              getUrl("comp/roles/");
		/**
		 * ROLES_REMOVEURL and ROLES_SETURL build the identical string comp/userrole/ on v1, so
		 * their values alone cannot tell the two actions apart.
		 */
		public final static String ROLES_REMOVEURL =            getUrl("comp/userrole/");//移除角色
		public final static String ROLES_NOSETURL =             getUrl("users/profile/no_role/");//取无角色用户列表
		public final static String ROLES_SETEDURL =             getUrl("users/profile/has_this_role/");//查询角色用户列表
		public final static String ROLES_NOTSETEDURL =          getUrl("users/profile/has_not_this_role/");//查询角色外用户列表
		public final static String ROLES_SETURL =               getUrl("comp/userrole/");//设置角色用户
		public final static String ROLES_COMPANYAALLROLEUSERURL = getUrl("comp/rutree/"); 
	}
	
//	--------服务相关接口
	public static class LeaveURL{
		
		/**
		 * The leave read and unread lists use the v1 paths ending in all_no_read and all_read. The
		 * modify, mine, apprs, copies and delete routes go through getApiV2Url instead.
		 */
		public final static String LEAVE_LISTNOREADURL =    getUrl("vac/list/all_no_read/");
		public final static String LEAVE_LISTREADEDURL =    getUrl("vac/list/all_read/");
		public final static String LEAVE_ADDURL =           getUrl("vac/list/");
		/**
		 * Modify is v2 while add and detail stay v1. A change to only one base therefore moves
		 * only part of the leave flow.
		 */
		public final static String LEAVE_MODIFYURL =        getApiV2Url("vac/list/update/");
		public final static String LEAVE_DETAILURL =        getUrl("vac/detail/");
		public final static String LEAVE_APPRED_LISTURL =   getUrl("vac/list/my_read/");
		public final static String LEAVE_APPRUNREAD_LISTURL = getUrl("vac/list/my_no_read/");
		public final static String LEAVE_APPRLURL =           getUrl("vac/appr/");
		public final static String LEAVE_APPLY_V2_LURL =     getApiV2Url("vac/list/mine/");
		public final static String LEAVE_APPR_V2_LURL =      getApiV2Url("vac/list/apprs/");
    	public final static String LEAVE_COPY_V2_LURL =      getApiV2Url("vac/list/copies/");
		public final static String LEAVE_APPR_V2_DELETEURL =    getApiV2Url("vac/list/delete/");
	}
	
	public static class ReimbursementURL{
		/**
		 * Unlike the leave group, reimbursement modify stays on v1. Here v2 is used only for the
		 * mine, apprs, copies and delete list routes.
		 */
		public final static String REIMBURSEMENT_ADDURL =           getUrl("rmbs/list/");
		public final static String REIMBURSEMENT_MODIFYURL =        getUrl("rmbs/list/update/");
		public final static String REIMBURSEMENT_DETAILURL =        getUrl("rmbs/detail/");
		public final static String REIMBURSEMENT_APPRLURL =         getUrl("rmbs/appr/");
		
		/**
		 * The all_read/all_no_read and my_read/my_no_read pairs differ only in their last segment
		 * under rmbs/list/, all on v1.
		 */
		public final static String REIMBURSEMENT_READ_LISTURL =     getUrl("rmbs/list/all_read/");
		public final static String REIMBURSEMENT_UNREAD_LISTURL =   getUrl("rmbs/list/all_no_read/");
		public final static String REIMBURSEMENT_APPRED_LISTURL =   getUrl("rmbs/list/my_read/");
		public final static String REIMBURSEMENT_UNAPPR_LISTURL =   getUrl("rmbs/list/my_no_read/");
		public final static String REIMBURSEMENT_APPLY_V2_LISTURL = getApiV2Url("rmbs/list/mine/");
		public final static String REIMBURSEMENT_APPR_V2_LISTURL =  getApiV2Url("rmbs/list/apprs/");
    	public final static String REIMBURSEMENT_COPY_V2_LISTURL =  getApiV2Url("rmbs/list/copies/");
		public final static String REIMBURSEMENT_APPR_V2_DELURL =   getApiV2Url("rmbs/list/delete/");
	}
	
	public static class ReportURL{
		/**
		 * Report add, detail and read start on v1. A second detail route with the same relative
		 * path, ereport/detail/, appears as a v2 string further down.
		 */
		public final static String REPORT_ADDURL =              getUrl("ereport/list/");
		public final static String REPORT_DETAILURL =           getUrl("ereport/detail/");
		public final static String REPORT_READURL =             getUrl("ereport/appr/");
		
		public final static String REPORT_READ_LISTURL =        getUrl("ereport/list/all_read/");
		public final static String REPORT_UNREAD_LISTURL =      getUrl("ereport/list/all_no_read/");
		public final static String REPORT_MYREAD_LISTURL =      getUrl("ereport/list/my_read/");
		public final static String REPORT_MYUNREAD_LISTURL =    getUrl("ereport/list/my_no_read/");
		
		/**
		 * This is a v1 weekly statistics route. Its path sits under ereport/list/ like the lists
		 * above it.
		 */
		public final static String REPORT_ANALYSIS_WEEKURL =    getUrl("ereport/list/statistic_week/");

		public final static String REPORT_FROMUSERURL =         getUrl("ereport/list/from_user/");
		
		/**------------- 汇报相关接口******************/
		public final static String REPORT_COPYSLISTURL =     getApiV2Url("ereport/list/copies/");
        public final static String REPORT_APPLY_LISTURL =    getApiV2Url("ereport/list/mine/");
        public final static String REPORT_APPR_LISTURL =     getApiV2Url("ereport/list/apprs/");
        public final static String REPORT_COPY_LISTURL =     getApiV2Url("ereport/list/copies/");
		/**
		 * The comment add, delete and list routes stay on v1 even though they sit among the v2
		 * report entries.
		 */
		public final static String REPORT_COMMENT_ADDURL =   getUrl("ereport/comment/add/");
		public final static String REPORT_COMMENT_DELURL =   getUrl("ereport/comment/delete/");
		public final static String REPORT_COMMENT_LISTURL =  getUrl("ereport/comment/item/");		
		public final static String REPORT_RMARK_LISTURL =    getApiV2Url("ereport/list/remark/");		
		/**
		 * REPORT_V2_DETAILURL and REPORT_DETAILURL share the relative path ereport/detail/ and
		 * differ only in the base prefix.
		 */
		public final static String REPORT_V2_DETAILURL =     getApiV2Url("ereport/detail/");
		public final static String REPORT_V2_DELETEURL =     getApiV2Url("ereport/list/delete/");
		
	}
	
	public static class AttendanceURL{
		/**
		 * Attendance add and the list routes use v1 under attend/list/. Only the two timetable
		 * routes below use v2.
		 */
		public final static String ATTENDANCE_ADD =                getUrl("attend/list/");
		public final static String DETAIL_URL =                    getUrl("attend/list/detail/");
		public final static String LIST_URL =                      getUrl("attend/list/emp_atd/");
		public final static String ALLMEM_LAST_LIST_URL =          getUrl("attend/list/comp_atd/");
		public final static String CHECK_URL =                     getUrl("attend/check/");
		public final static String ATTENDACNE_SETTINGURL =         getUrl("attend/wkcomp/");
		public final static String ATTENDACNE_RANKLISTURL =        getUrl("attend/rank/");
		/**
		 * The personal and company timetables are the v2 routes in this group. They are built from
		 * API_V2_URL at class initialization.
		 */
		public final static String ATTENDACNE_MYTIMEURL =          getApiV2Url("attend/timetable/personal/");
		public final static String ATTENDACNE_COMPANYTIMEURL =     getApiV2Url("attend/timetable/comp/");
		public final static String ATTENDACNE_WKGROUPLISTURL =     getUrl("attend/wkgroup/");
		/**
		 * The work-group list, add, update and delete constants all resolve to the same v1 string
		 * attend/wkgroup/, so none can be distinguished by value.
		 */
		public final static String ATTENDACNE_WKGROUPADDURL =      getUrl("attend/wkgroup/");
		public final static String ATTENDACNE_WKGROUPUPDATEURL =   getUrl("attend/wkgroup/");
		public final static String ATTENDACNE_WKGROUPDELURL =      getUrl("attend/wkgroup/");
		public final static String ATTENDACNE_WKGROUPDETAILURL =   getUrl("attend/wkgdetail/detail/");
		
		/**
		 * 加班补签相关接口
		 */
		public final static String ATTENDACNE_SIGNEXADD_URL =      getUrl("attend/atedance/");
		/**
		 * The exception sign add route and its read/unread lists extend the same attend/atedance/
		 * prefix, while approval and detail use separate paths.
		 */
		public final static String ATTENDACNE_SIGNEXAPPR_URL =     getUrl("attend/eappr/"); 
		public final static String ATTENDACNE_SIGNEXDETAIL_URL =   getUrl("attend/atedetail/");
		public final static String ATTENDACNE_SIGNEXAPPLYREAD_LISTURL =      getUrl("attend/atedance/all_read/");
		public final static String ATTENDACNE_SIGNEXAPPLYUNREAD_LIST_URL =   getUrl("attend/atedance/all_no_read/");
		public final static String ATTENDACNE_SIGNEX_MYNOREAD_LIST_URL =     getUrl("attend/atedance/my_no_read/");
		public final static String ATTENDACNE_SIGNEX_MYREAD_LIST_URL =       getUrl("attend/atedance/my_read/");
		/**
		 * The mine, apprs and copies lists for sign exceptions use v2, matching the pattern of the
		 * leave and reimbursement groups.
		 */
		public final static String ATTENDACNE_SIGNEX_APPLY_V2_LIST_URL =    getApiV2Url("attend/atedance/mine/");
		public final static String ATTENDACNE_SIGNEX_APPR_V2_LIST_URL =     getApiV2Url("attend/atedance/apprs/"); 
		public final static String ATTENDACNE_SIGNEX_COPIES_V2_LIST_URL =   getApiV2Url("attend/atedance/copies/");
		/**
		 * The calendar list is a v1 route under attend/list/.
		 */
		public final static String ATTENDACNE_CALENDAR_LIST_URL =           getUrl("attend/list/calendar/");
		
	}
	
	public static class TRACKLOCTION_URL{
		/**
		 * Location track routes: v1 single add posts to the bare attend/track/ path, and batch add
		 * appends multi/.
		 */
		public final static String TRACKLOCTION_ADDURL =          getUrl("attend/track/");
		public final static String TRACKLOCTION_BATCHADDURL =     getUrl("attend/track/multi/");
		public final static String TRACKLOCTION_ALLUSERURL =      getUrl("attend/track/comp_latest/");
		public final static String TRACKLOCTION_USERURL =         getUrl("attend/track/emp_all/");
	
		/**
		 * The weekly track statistics route is v1.
		 */
		public final static String TRACKLOCTION_WEEK_USERURL =    getUrl("attend/track/statistic_week/");
		
		//urlv2
		public final static String TRACKLOCTION_ADDURL_V2 =       getApiV2Url("attend/track/add/");
		/**
		 * comp_latest and emp_all exist under both bases with identical relative paths. The v2 add
		 * route, by contrast, appends add/ where the v1 one does not.
		 */
		public final static String TRACKLOCTION_ALLUSERURL_V2 =   getApiV2Url("attend/track/comp_latest/");
		public final static String TRACKLOCTION_USERURL_V2 =      getApiV2Url("attend/track/emp_all/");
	}
	
	public static class ANALYSIS_URL{
		/**
		 * Every analysis route is v1 under system/. Most entries come in mine/apprs pairs keyed by
		 * a short module segment under system/model/.
		 */
		public final static String CUR_WORK_URL =            getUrl("system/statistics/");
		public final static String BXAPPLY_URL =             getUrl("system/model/rmbs/mine/");
		public final static String BXAPPR_URL =              getUrl("system/model/rmbs/apprs/");
		public final static String REPORTAPPLY_URL =         getUrl("system/model/erpt/mine/");
		public final static String REPORTAPPR_URL =          getUrl("system/model/erpt/apprs/");
		public final static String QJAPPLY_URL =             getUrl("system/model/vac/mine/");
		public final static String QJAPPR_URL =              getUrl("system/model/vac/apprs/");
		public final static String CUSAPPLY_URL =            getUrl("system/model/aply/mine/");
		public final static String CUSAPPR_URL =             getUrl("system/model/aply/apprs/");
		public final static String TASKICREATE_URL =         getUrl("system/model/schle/mine/");
		public final static String TASKIJOIN_URL =           getUrl("system/model/schle/apprs/");
		public final static String SIGNEXAPPLY_URL =         getUrl("system/model/atdcexpt/mine/");
		public final static String SIGNEXAPPR_URL =          getUrl("system/model/atdcexpt/apprs/");
		// 获取所有数据分析   
		public final static String ALLDATA_ANALYSIS_URL =       getUrl("system/model/all/mine/");
		/**
		 * The all/mine and all/apprs pair covers every module at once with the same mine/apprs
		 * split as the per-module entries above.
		 */
		public final static String ALLDATA_ANALYSIS_APPR_URL =  getUrl("system/model/all/apprs/");
	}
	
	public static class PLAN_URL{
		/**
		 * The plan group mixes two roots: plan/ for plans and comments, task/ for event items and
		 * visits. Everything down to the v2 block uses getUrl.
		 */
		public final static String PLANADD_URL =             getUrl("plan/base/add/");
		public final static String PLANUPDATE_URL =          getUrl("plan/base/update/");
		public final static String PLANDELETE_URL =          getUrl("plan/base/delete/");
		public final static String PLANDETAIL_URL =          getUrl("plan/detail/");
		public final static String PLANMYEXCUTELIST_URL =    getUrl("plan/base/mine/");
		public final static String PLANEVENTITEMADD_URL =    getUrl("task/base/add/");
		public final static String PLANEVENTITEMUPDATE_URL = getUrl("task/base/update/");
		public final static String PLANEVENTITEMDELETE_URL = getUrl("task/base/delete/");
		public final static String PLANEVENTITEMDETAIL_URL = getUrl("task/detail/");
		public final static String PLANEVISITADD_URL =       getUrl("task/visit/add/");
		public final static String PLANEVISITDEL_URL =       getUrl("task/visit/delete/");
		public final static String PLANEVISITLIST_URL =      getUrl("task/visit/list/");
		public final static String PLANCOMMENTADD_URL =      getUrl("plan/comment/add/");
		public final static String PLANCOMMENTLIST_URL =     getUrl("plan/comment/item/");
		public final static String PLANICREATELIST_URL =     getUrl("plan/base/send/");		
		public final static String PLANLASTUSERPLANS_URL =   getUrl("plan/base/perms/");
		public final static String PLANTUSER_URL =           getUrl("plan/base/tuser/");	  
		public final static String PLANWEEKANALYSIS_URL =    getUrl("plan/base/statistic_week/");
		/**
		 * v2
		 */
		public final static String PLANEVENTITEM_LISTURLV2 =     getApiV2Url("task/base/item/");
		/**
		 * PLANEVENTITEM_ADDURLV2 and PLANEVENTITEMADD_URL share the relative path task/base/add/
		 * and differ only in base prefix.
		 */
		public final static String PLANEVENTITEM_ADDURLV2 =      getApiV2Url("task/base/add/");
		public final static String PLANEVENTITEM_TOOTHERURLV2 =  getApiV2Url("task/base/send/");
		public final static String PLANEVENTITEM_WEEKANALYSIS_URL = getApiV2Url("task/base/statistic_week/");
		/**
		 * The record detail and badge list routes use getUrl, so they are v1 despite following the
		 * v2 block.
		 */
		public final static String PLANEVENTITEM_RECORDDETAIL_URL = getUrl("task/visit/detail/");
		public final static String PLANEVENTITEM_BADGELIST_URL =  getUrl("task/visit/badge/");
	}
	
//	==========客户管理==================================
	public static class CUSTOMER_URL{
		/**
		 * The customer routes are v1 under crm/cus/ and crm/care/, except for the detail route
		 * that uses getApiV2Url.
		 */
		public final static String CUSTOMER_ADDURL =           getUrl("crm/cus/add/");
		public final static String CUSTOMER_MODIFYURL =        getUrl("crm/cus/update/");
		public final static String CUSTOMER_DELETEURL =        getUrl("crm/cus/delete/");
		public final static String CUSTOMER_LISTURL =          getUrl("crm/cus/mine/");
		public final static String CUSTOMER_SHARE_LISTURL =    getUrl("crm/cus/share/");
		
		//注意此url是V2版本接口
		public final static String CUSTOMER_DETAILURL =    getApiV2Url("crm/customer/detail/");
		public final static String CUSTOMER_TEAMS_URL =        getUrl("crm/cus/users/");

		public final static String CUSTOMER_SELLIST_URL =      getUrl("crm/cus/select/");
		public final static String CUSTOMER_FOLLOW_ADD =       getUrl("crm/care/add/");
		public final static String CUSTOMER_FOLLOW_DEL =       getUrl("crm/care/delete/");
		public final static String CUSTOMER_FOLLOW_LISTURL =   getUrl("crm/cus/care/");
		public final static String CUSTOMER_RECENTVIEW_LISTURL = getUrl("crm/cus/views/");
		public final static String CUSTOMER_MYSUBUSER_LISTURL = getUrl("crm/cus/undering/");
		/**
		 * The company-wide customer list and the perms route are v1 routes under crm/cus/.
		 */
		public final static String CUSTOMER_COMPANYALL =        getUrl("crm/cus/all/");//所有
		
		//获取当前用户对指定客户拥有的权限
		public final static String CUSTOMER_PERMSURL =         getUrl("crm/cus/perms/");
	}
	
	
	public static class CUSTOMER_CHANCE_URL{
		/**
		 * Sale chance add, update, delete and related lists are v1 under crm/schance/. The detail
		 * route uses a different root, crm/salechance/, on v2.
		 */
		public final static String CUSTOMER_CHANCE_ADDURL =   		 		getUrl("crm/schance/add/");
		public final static String CUSTOMER_CHANCE_MODIFYURL =        		getUrl("crm/schance/update/");
		public final static String CUSTOMER_CHANCE_DELETEYURL =        		getUrl("crm/schance/delete/");
		public final static String CUSTOMER_CHANCE_IJOIN_LISTURL =    		 getUrl("crm/schance/related/");
		public final static String CUSTOMER_CHANCE_DETAILURL = getApiV2Url("crm/salechance/detail/"); //销售机会详情
		/**
		 * The by-customer and by-contact lists both stay on v1.
		 */
		public final static String CUSTOMER_CHANCE_LIST_BYCUSTOMER_URL =      getUrl("crm/schance/customer/");//根据客户ID获取该客户的所有销售机会列表
		public final static String CUSTOMER_CHANCE_LIST_BYCONTACT_URL =      getUrl("crm/schance/contact/");//根据联系人ID获取其作为主联系人的销售机会列表
		
		public final static String CUSTOMER_CHANCE_CURMONTH_COUT_URL =      getUrl("crm/schance/statistics/");//获取本月销售机会更新数
		/**
		 * The mine, care and views lists switch to v2 here while keeping the crm/schance/ relative
		 * path.
		 */
		public final static String CUSTOMER_CHANCE_LISTURL =           getApiV2Url("crm/schance/mine/");
		public final static String CUSTOMER_CHANCE_FOLLOW_LISTURL =    getApiV2Url("crm/schance/care/");
		public final static String CUSTOMER_CHANCE_RECENTVIEW_LISTURL =getApiV2Url("crm/schance/views/");
		
		/**
		 * The subordinate list and perms route stay on v1 although the three lists above them are
		 * v2.
		 */
		public final static String CUSTOMER_CHANCE_MYSUBUSER_LISTURL = getUrl("crm/schance/undering/");
		//获取当前用户对指定销售机会拥有的权限
		public final static String CUSTOMER_CHANCE_PERMSURL =         getUrl("crm/schance/perms/");
	}
	
	public static class CUSTOMER_CONTACT_URL{
		/**
		 * Contact routes are split across the crm/contact/ and crm/ccontact/ roots, and detail
		 * uses a third root, crm/cont/, on v2.
		 */
		public final static String CUSTOMER_CONTACT_ADDURL =   		 getUrl("crm/contact/add/");
		public final static String CUSTOMER_CONTACT_MODIFYURL =        getUrl("crm/contact/update/");
		public final static String CUSTOMER_CONTACT_DELETEYURL =        getUrl("crm/contact/delete/");
		public final static String CUSTOMER_CONTACT_LISTURL = getUrl("crm/contact/mine/");
		public final static String CUSTOMER_CONTACT_SHARETOME_LISTURL = getUrl("crm/contact/share/");
		public final static String CUSTOMER_CONTACT_DETAILURL = getApiV2Url("crm/cont/detail/"); //联系人详情
		public final static String CUSTOMER_CONTACT_LIST_BYCUSTOMER_URL =      getUrl("crm/contact/customer/");
		/**
		 * The ccontact routes list, mark, remove and add contacts in relation to a sale chance,
		 * all on v1.
		 */
		public final static String CUSTOMER_CONTACT_LIST_BYCHANCE_URL =      getUrl("crm/ccontact/schance/");
		public final static String CUSTOMER_CONTACT_REMARK_MAINCONTACT_URL =      getUrl("crm/ccontact/mark/"); //联系人标记首要联系人
		public final static String CUSTOMER_CONTACT_CHANCE_REMOVECONTACT_URL =      getUrl("crm/ccontact/delete/"); //从销售机会中移除联系人
		public final static String CUSTOMER_CONTACT_CHANCE_ADDCONTACT_URL =      getUrl("crm/ccontact/add/"); //从销售机会中添加联系人

		/**
		 * The select, care, views and undering lists are v1 routes under crm/contact/.
		 */
		public final static String CUSTOMER_CONTACT_SELLIST_URL =      getUrl("crm/contact/select/");
		public final static String CUSTOMER_CONTACT_FOLLOW_URL =       getUrl("crm/contact/care/");
		public final static String CUSTOMER_CONTACT_RECENTVIEW_URL = getUrl("crm/contact/views/");
		public final static String CUSTOMER_CONTACT_MYSUBUSER_URL = getUrl("crm/contact/undering/");
		//获取当前用户对指定联系人拥有的权限
		public final static String CUSTOMER_CONTACT_PERMSURL =         getUrl("crm/contact/perms/");

	}
	
	public static class CUSTOMER_VISIT_URL{
		/**
		 * Visit routes are all v1 under crm/visit/. CUSTOMER_VISIT_LIS_BYTYPES_TURL uses list/
		 * while CUSTOMER_VISIT_LISTURL uses mine/.
		 */
		public final static String CUSTOMER_VISIT_ADDURL =   			    getUrl("crm/visit/add/");
		public final static String CUSTOMER_VISIT_DELURL =   			    getUrl("crm/visit/delete/");
		public final static String CUSTOMER_VISIT_LISTURL =   			    getUrl("crm/visit/mine/");
		public final static String CUSTOMER_VISIT_LIS_BYTYPES_TURL =    getUrl("crm/visit/list/");
		
		public final static String CUSTOMER_VISIT_ALLLIST_URL =   			getUrl("crm/visit/all/");
		public final static String CUSTOMER_VISIT_MYSUBUESER_URL =   		getUrl("crm/visit/undering/");
		public final static String CUSTOMER_VISIT_DETAILURL =               getUrl("crm/visit/detail/");
	}
	
	public static class CUSTOMER_VISIT_COMMENT_URL{
		/**
		 * The visit comment add, delete and list routes are v1 under crm/comment/.
		 */
		public final static String COMMENT_ADDURL =   			getUrl("crm/comment/add/");
		public final static String COMMENT_DELURL =   			getUrl("crm/comment/delete/");
		public final static String COMMENT_LISTURL =   			getUrl("crm/comment/item/");
	}
	
	public static class CUSTOMER_LOG_URL{
		/**
		 * The log base path and its list/ variant are both v1.
		 */
		public final static String CUSTOMER_LOG_LISTURL =   			    getUrl("crm/log/");
		public final static String CUSTOMER_LOG_LIST_BYTYPES_URL =   	    getUrl("crm/log/list/");
	}
	
	public static class CUSTOMER_CONTRACT_URL{
		/**
		 * Contract routes are all v1. The plan and proceed sub-resources each have list, add,
		 * update and delete under contract/plan/ and contract/proceed/.
		 */
		public final static String CONTRACT_ADD_URL =  			   getUrl("contract/base/add/");
		public final static String CONTRACT_MODIFY_URL = 		   getUrl("contract/base/update/");
		public final static String CONTRACT_DELETE_URL = 		   getUrl("contract/base/delete/");
		public final static String CONTRACT_DETAIL_URL = 		   getUrl("contract/detail/");
		public final static String CONTRACT_MYLIST_URL = 		   getUrl("contract/list/mine/");
		public final static String CONTRACT_MYCARE_URL = 		   getUrl("contract/list/care/");
		public final static String CONTRACT_MYSUB_URL = 		   getUrl("contract/list/undering/");
		public final static String CONTRACT_RECENTVIEW_URL = 	   getUrl("contract/list/views/");
		public final static String CONTRACT_PLANLIST_URL = 	       getUrl("contract/plan/list/");
		public final static String CONTRACT_PLANADD_URL = 	       getUrl("contract/plan/add/");
		public final static String CONTRACT_PLANMODIFY_URL = 	   getUrl("contract/plan/update/");
		public final static String CONTRACT_PLANDELETE_URL = 	   getUrl("contract/plan/delete/");
		public final static String CONTRACT_PROCEEDLIST_URL = 	   getUrl("contract/proceed/list/");
		public final static String CONTRACT_PROCEEDADD_URL = 	   getUrl("contract/proceed/add/");
		public final static String CONTRACT_PROCEEDMODIFY_URL = 	   getUrl("contract/proceed/update/");
		public final static String CONTRACT_PROCEEDDELETE_URL = 	   getUrl("contract/proceed/delete/");
		
		/**
		 * These contract lists are keyed by customer and by sale chance, and the perms route
		 * beside them is v1 as well.
		 */
		public final static String CONTRACTLIST_BYCID_URL =     getUrl("contract/list/cus/"); //根据客户ID获取客户下合同
		public final static String CONTRACTLIST_BYCHANCEID_URL =     getUrl("contract/list/schance/"); //获取销售机会下的合同列表
		//获取当前用户对指定合同拥有的权限
		public final static String CONTRACTLIST_PERMSURL =         getUrl("contract/list/perms/");
	}
	
/**
 * 文档相关接口
 * @ClassName: DOCUMENT_URL
 */
	public static class DOCUMENT_URL{
		/**
		 * The document add, list, delete and rename routes are all v1 under doc/base/.
		 */
		public final static String DOCUMENTADD_URL =         getUrl("doc/base/add/");
		public final static String DOCUMENTLIST_URL =        getUrl("doc/base/item/");
		public final static String DOCUMENTDEL_URL =         getUrl("doc/base/delete/");
		public final static String DOCUMENTRENAME_URL =      getUrl("doc/base/rename/"); //重命名
	}
	
	/**
	 * 自定义服务申请接口
	 */
	public static class APPLYCUSTOM_URL{
		/**
		 * Custom application routes use v1 for add, detail, approval and the four read/unread
		 * lists, and v2 for mine, apprs and delete.
		 */
		public final static String APPLYCUSTOM_ADDURL =   			  getUrl("aply/list/");
		public final static String APPLYCUSTOM_DETAILURL =   		  getUrl("aply/detail/");
		public final static String APPLYCUSTOM_APPRURL =   			  getUrl("aply/appr/");//审批
		public final static String APPLYCUSTOM_APPLYNOREAD_LISTURL =   getUrl("aply/list/all_no_read/");
		public final static String APPLYCUSTOM_APPLYREADED_LISTURL =   getUrl("aply/list/all_read/");
		public final static String APPLYCUSTOM_APPRREAD_LISTURL =      getUrl("aply/list/my_read/");
	    public final static String APPLYCUSTOM_APPRNOREAD_LISTURL =    getUrl("aply/list/my_no_read/");
	    public final static String APPLYCUSTOM_APPLY_V2_LISTURL =   getApiV2Url("aply/list/mine/");
	    public final static String APPLYCUSTOM_APPR_V2_LISTURL =    getApiV2Url("aply/list/apprs/");
		/**
		 * Delete is v2 while add and detail are v1, so a base change affects these routes
		 * unevenly.
		 */
		public final static String APPLYCUSTOM_DELETEURL =              getApiV2Url("aply/list/delete/");
	}
	
	/**
	 * 通知相关接口
	 */
	public static class NOTICE_URL{
		/**
		 * Notice send and comment routes are v1 while detail is v2.
		 */
		public final static String NOTICE_ADDURL =       getUrl("notice/sends/");//发送通知
		public final static String NOTICE_DETAILURL =       getApiV2Url("notice/detail/");
		public final static String NOTICE_COMMENTURL =       getUrl("notice/comment/");
		public final static String NOTICEREAD_LISTURL =      getUrl("notice/sends/all_read/");
		public final static String NOTICEUNREAD_LISTURL =    getUrl("notice/sends/all_no_read/");
		public final static String NOTICE_MYPULISTURL =      getUrl("notice/sends/mine/");
		public final static String NOTICE_COMMENTLISTURL =   getUrl("notice/comment/glist/");//通知推送列表
		/**
		 * NOTICE_IPUBLIC_LISTURL and NOTICE_MYPULISTURL share the relative path notice/sends/mine/
		 * and differ only in base prefix.
		 */
		public final static String NOTICE_IPUBLIC_LISTURL =  getApiV2Url("notice/sends/mine/"); //我发布的通知列表
		public final static String NOTICE_V2_LISTURL =       getApiV2Url("notice/sends/apprs/"); //获取收到的通知列表
		public final static String NOTICE_V2_DELURL =        getApiV2Url("notice/sends/delete/");
	}
	
	public static class SYSTEM_URL{
		/**
		 * System routes are v1 apart from the three rank routes at the end, which use getApiV2Url.
		 */
		public final static String LASTAPK_VERSION_URL =          getUrl("system/appversion/latest/");
		public final static String GETTODOCOUNT_URL =             getUrl("system/count/");
		public final static String GETUFUN_URL =                  getUrl("comp/ufunc/");//获取我有什么功能
		public final static String MYWKFLOW_URL =                 getUrl("system/wkflow/target_all/");
		public final static String TARGETWKFLOW_URL =             getUrl("system/wkflow/target_between/");
		public final static String HELPLIST_URL =                 getUrl("system/content/");
		public final static String COMMPANY_INFO_CHANGEURL =      getUrl("comp/list/");
		public final static String COMMPANY_INFO_DETAILURL =      getUrl("comp/detail/");
		public final static String MY_SYS_NOTIFYLIST =            getUrl("scrip/sends/receive_list/");
		public final static String READ_SYS_NOTIFYLIST =          getUrl("scrip/sends/read/");
		public final static String MYSUBUSER_LISTURL =            getUrl("users/profile/underling/");//获取用户下级用户或用户所有下级
		public final static String IRECEIVER_APPLYLIST =          getUrl("system/todo/comment/reply/"); //点评回复列表
		public final static String IRECEIVER_LOVELIST =           getUrl("system/todo/love/list/");
		public final static String REMOVER_REMARKURL =            getUrl("system/todo/rm/mark/"); //移除点评与回复
		public final static String WORK_TODOURL =                 getUrl("system/todo/work/"); //获取待办内容
		public final static String WORK_NOTICEURL =               getUrl("system/todo/notice/");//获取news内容
		
		/**
		 * These v2 rank routes live here, while the per-category rank routes in RANK_URL stay on
		 * v1 under the same system/rank/ prefix.
		 */
		public final static String RANK_MINEURL =              getApiV2Url("system/rank/mine/"); //获取我的排名情况
		public final static String RANK_COMPURL =              getApiV2Url("system/rank/comp/"); //获取公司各项排名
		public final static String RANK_HONORURL =              getApiV2Url("system/rank/honor/"); //获取名誉榜
		
	}
	
	public static class RANK_URL{
		/**
		 * Every rank route in this class is v1 under system/rank/. The first four use a single
		 * segment, and the CRM ones add increase, visit or amount.
		 */
		public final static String RANKATDC_URL =                 getUrl("system/rank/atdc/"); //考勤
		public final static String RANKERPT_URL =                 getUrl("system/rank/erpt/");//工作报告
		public final static String RANKTASK_URL =                 getUrl("system/rank/schle/"); //事务
		public final static String RANKPLAN_URL =                 getUrl("system/rank/task/"); //计划
		
		
		public final static String RANKCUSADD_URL =                getUrl("system/rank/cus/increase/"); //新增客户
		public final static String RANKCUSVISIT_URL =               getUrl("system/rank/cus/visit/"); //拜访客户
		public final static String RANKCHANCEADD_URL =               getUrl("system/rank/schance/increase/"); //新增销售机会
		public final static String RANKCHANCEVISIT_URL =             getUrl("system/rank/schance/visit/"); //拜访销售机会
		public final static String RANKCONTACTADD_URL =               getUrl("system/rank/contact/increase/"); //新增联系人
		public final static String RANKCONTACTVISIT_URL =             getUrl("system/rank/contact/visit/"); //拜访联系人
		public final static String RANKCONTRACTADD_URL =               getUrl("system/rank/contract/increase/"); //新增合同
		public final static String RANKCONTRACTVISIT_URL =             getUrl("system/rank/contract/visit/"); //拜访合同
		public final static String RANKCONTRACTAMOUNT_URL =             getUrl("system/rank/contract/amount/"); //合同额
		
	}
	
	/**
	 * 事务接口
	 */
	public static class TASK_URL{
		/**
		 * Task routes are all v1 under schedule/. ICREATELIST_URL here and the same-named fields
		 * in TASKPRO_URL and TASKTAG_URL hold different values, so always qualify that name by its
		 * class.
		 */
		public final static String TASKADD_URL =   			           getUrl("schedule/base/add/");
		public final static String TASKMODIFY_URL =        		       getUrl("schedule/base/update/");
		public final static String TASKDEL_URL =        		       getUrl("schedule/base/delete/");
		public final static String TASKDETAIL_URL =        		       getUrl("schedule/detail/");
		public final static String TASKLOGLIST_URL =        		   getUrl("schedule/log/list/");
		public final static String ICREATELIST_URL = 		   getUrl("schedule/base/mine/");
		public final static String ICHARGELIST_URL = 		   getUrl("schedule/base/take/");
		public final static String IJOINLIST_URL = 		       getUrl("schedule/base/join/");
		public final static String ICHARGERANDIJOINLIST_URL = 		       getUrl("schedule/base/rels/");
		public final static String TASKRECORDADD_URL = 		       getUrl("schedule/visit/add/");
		public final static String TASKRECORDDEL_URL = 		       getUrl("schedule/visit/delete/");
		public final static String TASKRECORDLIST_URL = 		       getUrl("schedule/visit/list/");
		public final static String TASKRECORD_COMMENTADD_URL = 		       getUrl("schedule/comment/add/");
		public final static String TASKRECORD_COMMENTLIST_URL = 		       getUrl("schedule/comment/item/");
		/**
		 * The urge, project-filter, subordinate and care lists continue under schedule/base/ and
		 * schedule/urge/, still on v1.
		 */
		public final static String TASKREM_URL = 		       getUrl("schedule/urge/add/");
		public final static String TASKPROLIST_URL =         getUrl("schedule/base/projects/"); //获取某个项目下的事务
		public final static String TASKMYSUBUSER_URL =         getUrl("schedule/base/undering/"); //某个下级的事务
		public final static String TASKIFOLLOW_URL =         getUrl("schedule/base/care/"); //获取关注的事务 或者从关注中移除
		public final static String ICREATE_CHARGET_JOINER_URL =         getUrl("schedule/base/mall/"); //我创建的事务:获取事务的负责人和执行人 
		public final static String TASKMODIFYCHARGERORJOINER_URL =         getUrl("schedule/base/setuser/"); //修改事务的负责人和执行人
		public final static String TASK_RECORD_DETAILURL =      getUrl("schedule/visit/detail/");
		public final static String TASK_BADGELIST_LURL=         getUrl("schedule/visit/badge/");
		public final static String TASK_PERMSURL_URL =         getUrl("schedule/base/perms/");
	}
	
	/**
	 * 事务项目
	 */
	public static class TASKPRO_URL{
		/**
		 * Project routes are v1 under schedule/projs/, with add, update, delete and mine.
		 */
		public final static String TASKPROADD_URL =   			           getUrl("schedule/projs/add/");
		public final static String TASKPROMODIFY_URL =        		       getUrl("schedule/projs/update/");
		public final static String TASKPRODEL_URL =        		           getUrl("schedule/projs/delete/");
		public final static String ICREATELIST_URL = 		   getUrl("schedule/projs/mine/");
	}
	
	/**
	 * 事务标签
	 */
	public static class TASKTAG_URL{
		/**
		 * Tag routes are v1 under schedule/tags/ and mirror the project group's four actions.
		 */
		public final static String TASKTAGADD_URL =   			           getUrl("schedule/tags/add/");
		public final static String TASKTAGMODIFY_URL =        		       getUrl("schedule/tags/update/");
		public final static String TASKTAGDEL_URL =        		           getUrl("schedule/tags/delete/");
		public final static String ICREATELIST_URL = 		   getUrl("schedule/tags/mine/");
	}
	
	/**
	 * 拼接v1接口地址
	 * @param url 接口地址
	 * @return
	 */
	private static String getUrl(String url){
		// Reads API_V1_URL at call time, appends the relative path, removes every plain space
		// character anywhere in the result, then trims. Tabs or line breaks inside the string
		// stay. Example: "users/ login/" yields API_V1_URL followed by users/login/. A null path
		// is appended by StringBuffer as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append(API_V1_URL).append(url);
		// replace has already removed all plain spaces, so trim only strips other leading or
		// trailing characters at or below U+0020.
		return sb.toString().replace(" ", "").trim();	//去掉所有空格及前后空格
	}
	
	/**
	 * 拼接v2接口地址
	 * @param url 接口地址
	 * @return
	 */
	private static String getApiV2Url(String url){
		// Works like getUrl but reads API_V2_URL at call time, so a v2 constant follows whatever
		// that field holds when its nested class initializes.
		StringBuffer sb = new StringBuffer();
		sb.append(API_V2_URL).append(url);
		return sb.toString().replace(" ", "").trim();	//去掉所有空格及前后空格
	}/**
	 * 拼接基础地址
	 * @param url 接口地址
	 * @return
	 */
	private static String getBaseUrl(String url){
		// BASE_URL has no trailing slash, so the path passed here needs a leading slash to get a
		// separator. For example, "/x" yields BASE_URL followed by /x, while "x" would run
		// straight into the host name.
		StringBuffer sb = new StringBuffer();
		sb.append(BASE_URL).append(url);
		return sb.toString().replace(" ", "").trim();	//去掉所有空格及前后空格
	}
	
	//文件类型:1 图片,2:word,3:excel,4:ppt
	public static final int FILETYPE_IMG = 1;
	/**
	 * The file type codes run from 1 to 4 without gaps, so a valid value lies in that range.
	 */
	public static final int FILETYPE_WORD = 2;
	public static final int FILETYPE_EXCEL = 3;
	public static final int FILETYPE_PPT = 4;
	
	/**
	 * The title and body line caps are plain ints, with the title limited to 2 and the body to 8.
	 */
	public final static int ITEMT_TITLE_MAXLINE = 2;
	public final static int ITEMT_CONTEXT_MAXLINE = 8;
	
	/**
	 * The page size values are Strings. Any code needing a number must parse them; for example,
	 * Integer.parseInt(LIMIT) gives 20 and MAX_LIMIT gives 1000.
	 */
	public final static String LIMIT = "20";
	public final static String MAX_LIMIT = "1000";
	
	public final static String UN_KNOWDEP_ID = "0";
	/**
	 * These are keys and flag strings shared between components, so sender and reader must use the
	 * same constant for a lookup to match.
	 */
	public static final String ISNEEDLOADDATAFROMNETSERVER = "isNeedLoadDataFromNetServer";
	public static final String ADD_DATA_SUCCESS = "ADD_DATA_SUCCESS";
	public static final String EDIT_DATA_SUCCESS = "EDIT_DATA_SUCCESS";
	
	
	
	/**
	 * Reads a boolean preference whose key is funCode itself and returns false when nothing is
	 * stored under it. Function codes therefore share one key space with every other boolean
	 * preference.
	 */
	public static boolean hasSetThisFun(Context context,String funCode){
		return SharePreferenceUtil.getBooleanDataByKey(context, funCode, false);
	}
	
	
	/**
	 * Builds an implicit broadcast with a fixed action string, puts type under "action_cmd_key",
	 * then copies each map entry as a String extra. Receivers only see it if they filter on that
	 * exact action.
	 */
	public static void sendReloadTodoCountReceiver(Context context,int type,Map<String, String> dataMap){
		Intent intent = new Intent();
		 intent.setAction("com.bravania.android.action.cmd");
		 intent.putExtra("action_cmd_key",type);
		 // A null map is allowed, and the broadcast then carries only the type extra.
		 if(dataMap != null ){
			 Set<String> keys = dataMap.keySet();
			 for (String s : keys) {
				 // Extras with the same key overwrite earlier ones, so a map key equal to
				 // "action_cmd_key" would replace the int type with a String.
				 intent.putExtra(s, dataMap.get(s));
			}
		 }
		 // sendBroadcast returns without waiting for receivers, so nothing they do is finished
		 // when this method returns.
		 context.sendBroadcast(intent);
	}
	
	/**
	 * Stores the whole menu number string under "my_menu_nos", replacing any earlier value rather
	 * than adding to it.
	 */
	public static void saveMenuNo(Context context,String menuNo){
		SharePreferenceUtil.saveStringDataToSharePreference(context, "my_menu_nos", menuNo);
	}
	
	public static String getMenuNo(Context context){
		// Reads the same "my_menu_nos" key that saveMenuNo writes, passing an empty default for
		// when nothing has been saved.
		return SharePreferenceUtil.getStringDataByKey(context, "my_menu_nos", "");
	}
	
	/**
	 * Uses a substring test, not an exact match. Example: with "B_0901C_0101" saved, "C_0101"
	 * returns true, and so does "C_01", because it occurs inside the saved string. A null menu_no
	 * throws NullPointerException from String.contains.
	 */
	public static boolean isHasThisMenuNo(Context context,String menu_no){
		String meString = getMenuNo(context);
		return meString.contains(menu_no);
	}
	
	public final static String TAGRET_DATE = "2015-09-28"; //目标考核日期
	
	/**  =-=-=-=-=-=-=-=-=--------------闹钟-=--=-=-=-=-=-=-==-=-*/
	public static final String LOCATION_RECEIVER_ACTION = "com.bravania.android.locationreceive";	//定位
	/**
	 * Broadcast action strings must match the receiver's filter exactly, including case.
	 */
	public static final String USERDATACHANGED_RECEIVER_ACTION = "com.bravania.android.userdatachanged";
	
	//获取手机定位信息间隔(毫秒)，12分钟
	public static final int LOCATION_GET_INTERVERL = 1000*60*12;
	
	/**
	 * The alarm modes 1 (weekly) and 2 (custom) are distinct ints, and zero is neither.
	 */
	public static final int ALARM_MODE_WEEK = 1; //按周
	public static final int ALARM_MODE_CUSTOM = 2;//自定义

	public static final int ALARM_KQ_NOTIFY_ID = 2843;
	/**
	 * The interval is in milliseconds: 1000*60*60*24 = 86,400,000, one day, which fits in an int.
	 * The location interval above, 1000*60*12, is 720,000 ms. Both are int constant expressions
	 * evaluated at compile time.
	 */
	public static final int KQ_ALARMNOTIFY_INTERVERL = 1000*60*60*24;
	
	
	/********-----------------------------菜单编号
	 */
	public final static String KQQUERY_MENUNO = "B_0901";
	/**
	 * The menu numbers are the codes checked with isHasThisMenuNo against the saved menu string.
	 * Because that check is a substring test, one code being a prefix of another would cause false
	 * matches.
	 */
	public final static String NOTICE_PUB_MENUNO = "B_0801";
	public final static String LOCQUERY_MENUNO = "B_0701";
	
	public final static String DEPMANAGER_SETTING_MENUNO = "C_0101";
	public final static String ROLE_SETTING_MENUNO = "C_0501";
	public final static String KQTIME_SETTING_MENUNO = "C_0401";
	public final static String MEMBERMANAGER_SETTING_MENUNO = "C_0201";
	public final static String INVITAE_SETTING_MENUNO = "C_0301";
	public final static String COMPANYINFO_SETTING_MENUNO = "C_0601";
	
	public final static String REMOVECRATEFUN = "C_0901"; //消除即时推送人创建权限的设置
	
	/**
	 * The three selection tags are distinct from each other and from the 2000-range codes below,
	 * so one switch on them cannot collide.
	 */
	public final static int SEL_FUNITEM_SELPHOTO_TAG = 0x4DDD;
	public final static int SEL_FUNITEM_TAKEPHOTO_TAG = 0x4DE8;
	public final static int SEL_FUNITEM_SELDOC_TAG = 0x4DF3;//从文档中选择
	
	/************************签到结果**********************************/
	public static final int CHECKED_FLAG = 11;
	/**
	 * The sign-in results are 11 and 12, distinct from the attendance status codes 111 and 122.
	 */
	public static final int UNCHECKED_FLAG = 12;
	
	//客户
	public final static int SEL_FUNITEM_DETAIL = 2000;//客户，联系人，销售机会详情
	/**
	 * The customer action codes run consecutively from 2000 to 2015, each a different action.
	 */
	public final static int SEL_FUNITEM_ADDCHANCE = 2001;
	public final static int SEL_FUNITEM_ADDCONTACT = 2002;
	public final static int SEL_FUNITEM_ADDCONTACT2 = 2003;
	public final static int SEL_FUNITEM_ADDCONTRACT = 2004;
	public final static int SEL_FUNITEM_DEL = 2005;
	public final static int SEL_FUNITEM_CHANGE = 2006;
	public final static int SEL_FUNITEM_SETMAINCONTACT = 2007;
	public final static int SEL_FUNITEM_PHONE = 2008;
	public final static int SEL_FUNITEM_SMS = 2009;
	public final static int SEL_FUNITEM_REMOVEMAINCONTACT = 2010;
	public final static int SEL_FUNITEM_REMOVE_CUSTOMER_CONTACT = 2011;
	public final static int SEL_FUNITEM_REMOVE_CHANCE_CONTACT = 2012;
	public final static int SEL_FUNITEM_VIEWLOG = 2013;
	public final static int SEL_FUNITEM_CHANGCUSSTATUS = 2014; //修改客户成交状态
	public final static int SEL_FUNITEM_CHANGCHANCESTATUS = 2015; //修改销售机会状态
	
	/**
	 * The two mobile and two SMS codes form a separate block from 2117 to 2120, clear of the 2000
	 * to 2015 range.
	 */
	public final static int SEL_FUNITEM_MOIBLE1 = 2117;
	public final static int SEL_FUNITEM_MOIBLE2 = 2118;
	public final static int SEL_FUNITEM_SMS1= 2119;
	public final static int SEL_FUNITEM_SMS2 = 2120;
	
	
	
	/**
	 * Returns four {r, g, b} rows with each component between 0 and 255. The array initializer
	 * runs on each call, so every caller gets a fresh array it can change without affecting
	 * others.
	 */
	public static  int[][] getDountViewFourColor (){
		int[][] arrColorRgb = {{45,169,239},{108,182,71},{231,52,48},{247,150,37}};
		return arrColorRgb;
	}
	
	/**
	 * Holds the same rows as the four-colour version minus its first entry, in the same order, and
	 * is also rebuilt on each call.
	 */
	public static  int[][] getDountViewThreeColor (){
		int[][] arrColorRgb = {{108,182,71},{231,52,48},{247,150,37}};
		return arrColorRgb;
	}
	
}
