/*
 * Integer request codes for startActivityForResult, matched again in onActivityResult to tell
 * which screen returned a result. Every value in this class is distinct, so one handler can switch
 * over any of them without ambiguity, and a new code needs a number that is not already used.
 * Related codes are grouped by range: 131 to 139 for task screens, 141 to 144 for documents, 110
 * to 122 for lookup and status screens, 201 to 205 for profile edits, and 151 to 155 for common
 * flows. All values are positive and the largest is 11002, which keeps them within the lower 16
 * bits that the support FragmentActivity accepts for request codes.
 */
package cn.zalravio.android;

/**
 * 自定义后requestCode命名常量
 */
public class RequestCodeConstant {
	/**
	 * 添加赏图的请求值
	 */
	public static final int ADDSTAR_REQUESTCODE=1001;
	/**
	 * 点击评论请求值
	 */
	public static final int ADDCOMMENT_REQUESTCODE=1002;
	/**
	 * 任务添加记录
	 */
	public static final int TASK_ADDRECORD_REQUESCTCODE=133;
	/**
	 * 任务发生变化
	 */
	public static final int TASK_CHANGED_REQUESCTCODE=134;

	/**
	 * 任务中选择项目
	 */
	public static final int TASK_SELECT_PROJECTS=132;
	/**
	 * 任务中选择联系人
	 */
	public static final int TASK_SELECT_CONTACTS=137;
	/**
	 * 任务中选择客户
	 */
	public static final int TASK_SELECT_CUSTOMRS=136;
	/**
	 * 任务中选择业务
	 */
	public static final int TASK_SELECT_CHANCES=138;
	/**
	 * 任务中选择合同
	 */
	public static final int TASK_SELECT_CONTRACTS=139;
	/**
	 * 任务中选择标签
	 */
	public static final int TASK_SELECT_TAGS=131;
	
	/**
	 * 跳转到选择地址页面
	 */
	public static final int SEL_LOCCONTACT_REQUESTCODE=154;

	/**
	 * 选择下一审批人
	 */
	public static final int SEL_NEXTPEO_REQUESTCODE = 31;
	/**
	 * 选择图片
	 */
	public static final int SEL_PHOTO_REQUESTCODE = 32;
	/**
	 * 选择相机
	 */
	public static final int TAKE_PHOTO_REQUESTCODE = 33;
	/**
	 * 裁剪图片
	 */
	public static final int CROP_PHOTO_REQUESTCODE = 34;
	/**
	 * 公共返回RESULT-OK跳转
	 */
	public static final int GOTO_DETAIL_RESULTOK=155;

	/**
	 * 跳转到通知公告
	 */
	public static final int GOTO_NOTICE_DETAIL_REQUESTCODE = 11;
	/**
	 * 跳转到阅读的报告
	 */
	public static final int GOTO_READREPORT_DETAIL_REQUESTCODE = 12;
	/**
	 * 跳转到请假审批的详情界面
	 */
	public static final int GOTO_APPRQJ_DETAIL_REQUESTCODE = 13;
	/**
	 * 跳转到审批报销的详情界面
	 */
	public static final int GOTO_APPRBX_DETAIL_REQUESTCODE = 14;
	/**
	 * 跳转到客户申请的详情界面
	 */
	public static final int GOTO_APPRCUSAPPLY_DETAIL_REQUESTCODE = 15;
	/**
	 * 跳转到补卡申请的详情界面
	 */
	public static final int GOTO_APPRSIGNEXAPPLY_DETAIL_REQUESTCODE = 16;
	/**
	 * 选择文档
	 */
	public static final int SEL_DOC_REQUESTCODE = 35;

	/**
	 * 修改姓名
	 */
	public static final int MODIFY_NAME_REQUESTCODE = 201;
	/**
	 * 修改性别
	 */
	public static final int MODIFY_SEX_REQUESTCODE = 202;
	/**
	 * 修改邮箱
	 */
	public static final int MODIFY_MAIL_REQUESTCODE = 203;
	/**
	 * 修改个人描述
	 */
	public static final int MODIFY_DESC_REQUESTCODE = 204;
	/**
	 * 修改密码
	 */
	public static final int MODIFY_CHANGEPWD_REQUESTCODE = 205;
	/**
	 * 设置主页菜单
	 */
	public static final int SET_MENU_REQUESTCODE = 10035;
	
	
	/********************************* 点击待办,最新态记录 公用类   对应的 code   *******************************************/
	
	/**
	 * 跳转到请假详情更改
	 */
	public static final int GOTO_EDIT_QJ_REQUESTCODE = 11001;
	/**
	 * 跳转到报销详情更改
	 */
	public static final int GOTO_EDIT_BX_REQUESTCODE = 11002;
	
	/********************************* 客户相关操作*******************************************/
	/**
	 * 选择客户
	 */
	public static final int SEL_CUSTOMER_REQUESTCODE = 71;
	/**
	 * 选择客户联系人
	 */
	public static final int SEL_CUSTOMER_CONTACT_REQUESTCODE = 72;
	/**
	 * 添加客户过程的code
	 */
	public static final int CUSTOMER_ADDRECORD_REQUESTCODE = 81;
	/**
	 * 添加客户联系人
	 */
	public static final int CUSTOMER_ADDCOTACT_REQUESTCODE = 82;
	/**
	 * 添加客户机会
	 */
	public static final int CUSTOMER_ADDCHANCE_REQUESTCODE = 83;
	/**
	 * 添加客户合同
	 */
	public static final int CUSTOMER_ADDCONTRACT_REQUESTCODE = 84;
	/**
	 * 跳转到添加客户字段页面
	 */
	public static final int CUSTOMER_ADDFIELD_REQUESTCODE = 100;
	/**
	 * 更改客户状态
	 */
	public static final int CUSTOMER_CHANGECUSSTATUS_REQUESTCODE = 122;
	
	
	
/********************************* 公用审批的回传参数 *******************************************/
	/**
	 * 接到公共审批的操作后，返回的参数
	 */
	public static final int COMMON_APPR_REQUESTCODE=152;
	/**
	 * 选择人员
	 */
	public static final int COMMON_SELPEOPLE_REQUESTCODE=41;
	
	/********************************* 公用控件弹出点击的 *******************************************/

	/**
	 * 添加字段
	 */
	public static final int ADD_FIELD_REQUESTCODE = 21;
	
	/********************************* 点击添加 *******************************************/
	
	/**
	 * 点击添加评论
	 */
	public static final int ADD_COMMENT_REQUESTCODE = 42;
	
	/**
	 * 添加部门
	 */
	public static final int ADD_DEP_REQUESTCODE = 43;
	/**
	 * 修改部门
	 */
	public static final int MODIFY_DEP_REQUESTCODE = 44;
	/**
	 * 添加同事便签
	 */
	public static final int ADDMEMTO_DEP_REQUESTCODE = 51;

	/**
	 * 45 sits in the 41 to 47 block, which runs from COMMON_SELPEOPLE_REQUESTCODE 41 to
	 * EX_APPLY_REQUESTCODE 47, and differs from GOTO_READREPORT_DETAIL_REQUESTCODE 12. A result
	 * handler only matches the number the launching call actually passed, so the two codes cannot
	 * be swapped. The numbers carry no meaning beyond identity, and reusing 45 for another
	 * constant here would make results from two screens impossible to tell apart.
	 */
	public static final int READ_REPORT_REQUESTCODE = 45;
	/**
	 * 返回添加提醒
	 */
	public static final int ADD_ALARM_REQUESTCODE = 46;

	/**
	 * 返回添加扩展应用
	 */
	public static final int EX_APPLY_REQUESTCODE = 47;
	
	/**************************** 汇报里面的 ***************************************/
	
	public static final int ADD_REPORT_REQEUSTCODE = 61;
	/**
	 * 请假里面跳转到添加请假页面
	 */
	public static final int ADD_QJ_REQEUSTCODE = 62;
	/**
	 * 报销里面跳转到添加报销页面
	 */
	public static final int ADD_BX_REQEUSTCODE = 63;
	/**
	 * 添加申请客户页面
	 */
	public static final int ADD_APPLYCUS_REQEUSTCODE = 64;
	/**
	 * 添加通知公告
	 */
	public static final int ADD_NOTICE_REQEUSTCODE = 65;
	/**
	 * 添加日程
	 */
	public static final int ADD_PLAN_REQEUSTCODE = 66;

	
	/**********************检索城市码*******************************************/
	/**
	 * 检索省份
	 */
	public static final int COMMON_SEL_PROVINCE_REQUESCODE=110;
	/**
	 * 检索城市
	 */
	public static final int COMMON_SEL_CITY_REQUESCODE=111;
	/**
	 * 检索客户状态
	 */
	public static final int COMMON_SEL_CUSSTATUS_REQUESCODE=112;
	/**
	 * 检索客户级别
	 */
	public static final int COMMON_SEL_CUSLEVEL_REQUESCODE=113;
	/**
	 * 查找行业
	 */
	public static final int COMMON_SEL_CUSLINDUSTRY_REQUESCODE=114;
	/**
	 * 查找合同类型
	 */
	public static final int COMMON_SEL_CONTRACTTYPE_REQUESCODE=115;
	/**
	 * 查找合同付款类型
	 */
	public static final int COMMON_SEL_CONTRACTPAYTYPE_REQUESCODE=116;
	/**
	 * 查找合同开始周期
	 */
	public static final int COMMON_SEL_CONTRACTPERIOD_REQUESCODE=117;
	/**
	 * 查找合同状态
	 */
	public static final int COMMON_SEL_CONTRACTSTATUS_REQUESCODE=118;
	/**
	 * 选择合同关联的机会
	 */
	public static final int COMMON_SEL_CONTRACTSELCHANCE_REQUESCODE=119;
	/**
	 * 查找合同开发票
	 */
	public static final int COMMON_SEL_CONTRACTBIILED_REQUESCODE=120;
	/**
	 * 性别
	 */
	public static final int COMMON_SEL_GENDER=121;
	
	
	
	/******************************最通用的 增 删 查 改 ********************************/
	public static final int COMMON_ADDCOMMENT_REQUESTCODE=153;
	/**
	 * 151 opens the 151 to 155 block, shared with COMMON_APPR_REQUESTCODE 152,
	 * COMMON_ADDCOMMENT_REQUESTCODE 153, SEL_LOCCONTACT_REQUESTCODE 154 and GOTO_DETAIL_RESULTOK
	 * 155. Comment screens have three separate codes in this class: ADDCOMMENT_REQUESTCODE 1002,
	 * ADD_COMMENT_REQUESTCODE 42 and COMMON_ADDCOMMENT_REQUESTCODE 153. They are not
	 * interchangeable, because a returned result is matched only against the exact number that
	 * started it.
	 */
	public static final int COMMON_ADD_REQUESTCODE =151;
	
	/******************************************CRM*************************************/
	
	/**************************机会来源*******************/
	public static final int CHANCE_SOURCE_SEL_REQUESTCODE = 93;
	/**************************机会类型*******************/
	public static final int CHANCE_TYPES_SEL_REQUESTCODE = 92;
	/**************************机会阶段*******************/
	public static final int CHANCE_STEP_SEL_REQUESTCODE = 91;
	
	/**************************计划选择*******************/
	public static final int PLANCRM_SELECT_REQUESCTCODE = 135;
	

/********************************* 文档相关操作*******************************************/
	
	
	/** 文档添加*******/
	public static final int DOCUMENT_ADD = 141;
	
	/** 新建文件夹*******/
	public static final int DOCUMENT_FOLDER_ADD = 142;
	
	/** 文件夹重命名*******/
	public static final int DOCUMENT_FOLDER_RENAME = 143;
	
	/** 文档预览*******/
	public static final int DOCUMENT_PREVIEW = 144;
	
	
	
}
