/*
 * Key names for Android SharedPreferences, with APPLICATION_SHARE_NAME as the file name. The
 * string values, not the field names, are what get stored, and lookups are case-sensitive, so
 * "MY_realname" and "my_realname" would be different entries. The groups cover launch flags,
 * cached profile and weather data, login identity and token, per-module latest-state codes, last
 * chosen approvers, cached to-do counts, last sync dates, first-load flags and quick-add entries.
 * Every value is distinct within the class, so no two fields overwrite each other, but several
 * count keys share their text with ActionCMDConstant.
 */
package cn.zalravio.android;

/**
 * 配置SharePreference里面的key
 */
public class SharePreferenceConstant {
	/**
	 * 主共享文件名
	 */
	public static final String APPLICATION_SHARE_NAME = "app_share_pres";
	// ------------------参数常量----------------
	/**
	 * 是否点击过功能设置
	 */
	public static final String HAS_CLICK_FUN_SET = "HAS_CLICK_FUN_SET";
	/**
	 * "is_first_start" is stored in lower case, unlike its field name, while HAS_CLICK_FUN_SET
	 * above stores its own name. When adding or reading keys, copy the exact string, because any
	 * change in spelling or case reads back a missing entry and the caller's default. This flag is
	 * also separate from ISFIRSTINTOMAIN, so the two are read and written independently.
	 */
	public static final String IS_FIRST_START = "is_first_start";
	/**
	 * 应用启动次数
	 */
	public static final String APP_LAUCHER_COUNT = "APP_LAUCHER_COUNT";
	/**
	 * As with HAS_CLICK_FUN_SET, the stored text equals the field name. ISDEMO and IS_DEMO_ACCOUT
	 * below are two separate keys, "ISDEMO" and "is_demo_accout", so a value written under one is
	 * not seen through the other.
	 */
	public static final String DIVIDERCOUNT = "DIVIDERCOUNT";
	// ---------------缓存用户信息 -----------------------
	/**
	 * 用户是否Demo
	 */
	public static final String ISDEMO = "ISDEMO";
	/**
	 * 最后获取气象信息时间
	 */
	public static final String LAST_GETWEATHER_TIME = "last_getweather_time";
	/**
	 * 获取头像Url.
	 */
	public static final String MY_HEADER_THUMS = "my_header_thums";
	/**
	 * 获取用户名.
	 */
	public static final String MY_REALNAME = "MY_realname";
	/**
	 * 获取用户性别.
	 */
	public static final String MY_GENDER = "MY_gender";
	/**
	 * 获取用户个性签名.
	 */
	public static final String MY_SIGNATURE = "MY_signature";
	/**
	 * 获取用户Email.
	 */
	public static final String MY_EMAIL = "MY_email";
	/**
	 * 获取用户公司名.
	 */
	public static final String MY_COMMPANYNAME = "my_commpanyname";
	/**
	 * 获取用户手机号
	 */
	public static final String MY_MOBILENO = "my_mobileno";
	/**
	 * 气象描述
	 */
	public static final String WEATHER_DESC = "weather_desc";
	/**
	 * 气象温度
	 */
	public static final String WEATHER_TEMP = "weather_temp";
	/**
	 * 气象信息记录
	 */
	public static final String WEATHER_INFO = "weather_info";
	/**
	 * 气象图标
	 */
	public static final String WEATHER_ICONURL = "weather_iconurl";
	/**
	 * 记录当前是否是首次进入主页
	 */
	public final static String ISFIRSTINTOMAIN = "isfirstintomain";
	/**
	 * 是否需要上传位置.
	 */
	public static final String ISNEEDUPLOADLOC = "isNeedUploadLoc";
	/**
	 * 最后的定位城市
	 */
	public static final String LAST_LOC_CITY = "last_loc_city";
	/**
	 * 最后一次上传的位置描述
	 */
	public static final String LAST_SEND_ADDRESS_STR = "last_send_address_str";
	/**
	 * 标记定位成功的最新的一次上传的时间
	 */
	public static final String LAST_SEND_ADDRESS_TIME = "last_send_address_time";
	/**
	 * 菜单的code记录
	 */
	public static final String MY_MENU_NOS = "my_menu_nos";
	// ----------------当前用户的信息
	/**
	 * gid
	 */
	public static final String GID = "gid";
	/**
	 * uid
	 */
	public static final String UID = "uid";
	/**
	 * token
	 */
	public static final String TOKEN = "token";
	/**
	 * 企业id
	 */
	public static final String GMRID = "gmrid";
	/**
	 * 上次的gid
	 */
	public static final String LAST_GID = "last_gid";
	/**
	 * 上次的uid
	 */
	public static final String LAST_UID = "last_uid";
	/**
	 * 最近一次请假审批人
	 */
	public static final String LAST_QJAPPR_PEOPLE = "last_qjappr_peo";
	/**
	 * 最近一次存放 报销审批人
	 */
	public static final String LAST_BXAPPR_PEOPLE = "last_bxappr_peo";
	/**
	 * 最近一次考勤审批人
	 */
	public static final String LAST_KQ_APPR_PEOPLE = "last_kqappr_peo";
	/**
	 * 最近一次客户申请审批人
	 */
	public static final String LAST_APPLYCUS_APPR_PEOPLE = "last_cusapplyappr_peo";
	/**
	 * 上次汇报后抄送的阅读者键值
	 */
	public static final String LAST_REPORTREADPEOPLE = "last_readpeo";
	/**
	 * 请假最新态
	 */
	public static final String QJ_CODE = "QJ_CODE";

	/**
	 * 汇报最新态
	 */
	public static final String REPORT_CODE = "REPORT_CODE";

	/**
	 * 报销最新态
	 */
	public static final String BX_CODE = "BX_CODE";
	/**
	 * 申请最新态
	 */
	public static final String APPLY_CODE = "APPLY_CODE";
	/**
	 * 审批的 待办最新态
	 */
	public static final String APPR_CODE = "APPR_CODE";

	/**
	 * 客户申请待办的 最新态
	 */
	public static final String CUSAPPLY_CODE = "CUSAPPLY_CODE";
	/**
	 * 考勤异常最新态
	 */
	public static final String KQEX_CODE = "KQEX_CODE";
	/**
	 * 考勤查询最新态
	 */
	public static final String KQQUERY_CODE = "KQQUERY_CODE";
	/**
	 * 我的考勤最新态
	 */
	public static final String KQ_MY_CODE = "KQ_MY_CODE";
	/**
	 * 考勤排行最新态
	 */
	public static final String KQ_RANK_CODE = "KQ_RANK_CODE";
	/**
	 * 获取最新态
	 */
	public static final String PLAN_CODE = "PLAN_CODE";

	/**
	 * 获取最新态
	 */
	public static final String CRM_TASK_CODE = "CRM_TASK_CODE";
	/**
	 * 获取最新态
	 */
	public static final String CRM_CUS_CODE = "CRM_CUS_CODE";
	/**
	 * 获取最新态
	 */
	public static final String CRM_CONTACT_CODE = "CRM_CONTACT_CODE";
	/**
	 * 获取最新态
	 */
	public static final String CRM_CHANCE_CODE = "CRM_CHANCE_CODE";
	/**
	 * 获取最新态
	 */
	public static final String CRM_CONTRACT_CODE = "CRM_CONTRACT_CODE";
	/**
	 * 获取最新态
	 */
	public static final String CRM_ALLRECORD_CODE = "CRM_ALLRECORD_CODE";
	/**
	 * 文档最新态
	 */
	public static final String CRM_DOCUMENT_CODE = "CRM_DOCUMENT_CODE";

	/**
	 * 通知公告
	 */
	public static final String NOTICE_CODE = "NOTICE_CODE";

	/**
	 * 位置位置信息的最新态
	 */
	public static final String LOCATION_CODE = "LOCATION_CODE";
	/**
	 * 位置位置信息的query最新态
	 */
	public static final String LOCQUERY_CODE = "LOCQUERY_CODE";
	/**
	 * 登陆用户名
	 */
	public static final String USER_PHONE = "user_phone";
	/**
	 * 登陆用户密码
	 */
	public static final String USER_PWD = "user_pwd";
	/**
	 * 获取当前登陆用户的所选择该的企业id
	 */
	public static final String USER_SELECTEDGID = "user_selectedgid";
	/**
	 * 待办
	 */
	public final static String FLOW_REIMBURSE = "flow_reimburse";
	/**
	 * flow_vacation and the neighbouring flow_reimburse and flow_exceptreport keys sit under the
	 * to-do heading. The count keys that follow, from APLY_COUNT to RMBS_RMK_COUNT, carry the same
	 * text as the matching lower-case constants in ActionCMDConstant, so either field reaches the
	 * same stored value within one preferences file. Changing the text in only one class splits
	 * them apart.
	 */
	public final static String FLOW_VACATION = "flow_vacation";
	/**
	 * flow_exceptreport completes the three flow keys; as with every key here, the exact string is
	 * what ties code to data already saved on the device.
	 */
	public final static String FLOW_EXCEPTREPORT = "flow_exceptreport";
	/**
	 * 记录最新的一次的待办数量
	 */
	public static final String APLY_COUNT = "aply_count";
	/**
	 * 最新的一次的待办最新的驳回的数量
	 */
	public static final String APLY_RMK_COUNT = "aply_rmk_count";
	/**
	 * 最新的一次的请假统计数量
	 */
	public static final String VAC_COUNT = "vac_count";
	/**
	 * 最新的一次的请假驳回的数量
	 */
	public static final String VAC_RMK_COUNT = "vac_rmk_count";
	/**
	 * 最新的一次的考勤异常统计数量
	 */
	public static final String EX_ATDC_COUNT = "ex_atdc_count";

	/**
	 * 最新的一次的考勤异常驳回的数量
	 */
	public static final String EX_ATDC_RMK_COUNT = "ex_atdc_rmk_count";

	/**
	 * 最新的一次的报销统计数量
	 */
	public static final String RMBS_COUNT = "rmbs_count";

	/**
	 * 最新的一次的报销驳回的数量
	 */
	public static final String RMBS_RMK_COUNT = "rmbs_rmk_count";
	/***************************************** CRM *************************************************************/
	/**
	 * 上次加载企业架构数据日期
	 */
	public static final String LAST_LOAD_TREEDATE = "ls_load_treedate";
	/**
	 * 上次加载企业隶属数据日期
	 */
	public static final String LAST_LOAD_ROLETREEDATE = "ls_load_roletreedate";
	/**
	 * 上次加载企业人员数据日期
	 */
	public static final String LAST_LOAD_USERDATADATE = "ls_load_userdate";

	/**
	 * 上次加载客户同步的最后更新时间
	 */
	public static final String LAST_LOAD_CUSTOMER_DATADATE = "ls_load_cusdatadate";

	/**
	 * 上次加载客户联系人同步的最后更新时间
	 */
	public static final String LAST_LOAD_CUS_CONTACT_DATADATE = "ls_load_cus_con_datadate";

	/**
	 * 是否首次加载客户数据
	 */
	public static final String ISFIRSTLOAD_CUSTOMER_DATA = "isfirstload_customer_data";

	/**
	 * 是否首次加载客户联系人数据
	 */
	public static final String ISFIRSTLOAD_CUSCONTACT_DATA = "isfirstload_cuscontact_data";

	/**
	 * 是否首次加载用户数据
	 */
	public static final String ISFIRSTLOADUSERDATA = "isfirstLoadUserData";

	/**
	 * 是否首次加载部门数据
	 */
	public static final String ISFIRSTLOADDEPDATA = "isfirstloaddepdata";

	/**
	 * 是否首次加载隶属数据
	 */
	public static final String ISFIRSTLOADROLEDATA = "isfirstloadroledata";

	/**
	 * 上次加载V4_0缓存的相关的东西
	 */
	public static final String V4_0FIRST = "V4_0FIRST";

	/**
	 * 上次加载V4_4_2缓存的相关的东西
	 */
	public static final String V4_4_2_0FIRTS = "V4_4_2_0FIRTS";

	/**
	 * 上次加载V4_7缓存的相关的东西
	 */
	public static final String V4_7_0FIRTS = "V4_7_0FIRTS";

	/**
	 * 图片质量
	 */
	public static final String PREFS_KEY_IMAGE_UPLOAD_QUALITY = "image_upload_quality";

	/**
	 * 启动直接去赏图
	 */
	public static final String ISGOTO_STARAPP = "ISGOTO_STARAPP";

	/**
	 * 是否需要显示后台提示信息
	 */
	public static final String ISNEEDSHOWBACKTIP = "isneedshowbacktip";

	/**
	 * 是否是demo账户
	 */
	public static final String IS_DEMO_ACCOUT = "is_demo_accout";

	/**
	 * 轮子的X
	 */
	public static final String HUB_X = "hub_x";
	/**
	 * 轮子的Y
	 */
	public static final String HUB_Y = "hub_y";

	/**
	 * 快速添加汇报
	 */
	public static final String FAST_REPORTADD = "f_report";
	/**
	 * 快速添加任务
	 */
	public static final String FAST_TASKADD = "f_task";
	/**
	 * 快速添加请假
	 */
	public static final String FAST_QJADD = "f_qj";
	/**
	 * 快速添加报销
	 */
	public static final String FAST_BXADD = "f_bx";
	/**
	 * 快速添加申请客户
	 */
	public static final String FAST_APPLYCUSADD = "f_applycus";
	/**
	 * 快速添加日程
	 */
	public static final String FAST_PLANADD = "f_plan";
	/**
	 * 快速添加签到
	 */
	public static final String FAST_SIGNADD = "f_sign";
	/**
	 * 快速添加客户
	 */
	public static final String FAST_CUSTOMERADD = "f_cus";
	/**
	 * 快速添加合同
	 */
	public static final String FAST_CONTRACTADD = "f_contract";
	/**
	 * 快速添加机会
	 */
	public static final String FAST_CHANCEADD = "f_chance";
	/**
	 * 快速添加通知公告
	 */
	public static final String FAST_NOTICEADD = "f_notice";
	/**
	 * 快速添加联系人
	 */
	public static final String FAST_CONTACTADD = "f_contact";
	/**
	 * 快速添加定位弹出框
	 */
	public static final String FAST_LOCADD = "f_loc";

}
