/*
 * Holds fixed values shared through an Android broadcast: ACTION_RECEIVER_ACTION is the intent
 * action a receiver filters on, ACTION_CMD_KEY names the intent extra that carries one of the
 * integer CMD_ codes, and the lower-case strings below the SP store marker are storage keys.
 * Sender and receiver only agree when both use these same constants, because the codes are matched
 * by exact value, so each number and string must stay unchanged once data or receivers depend on
 * it.
 */
package cn.zalravio.android;

/**
 * 指令常量配置类
 */
public class ActionCMDConstant {
	/**
	 * receiver接收指定的action
	 */
	public static final String ACTION_RECEIVER_ACTION = "com.bravania.android.action.cmd";
	/**
	 * 指令
	 */
	public static final String ACTION_CMD_KEY = "action_cmd_key";
	/**
	 * 执行删除报告数据
	 */
    public static final int CMD_DEL_REPORT_DATA=10001;
    /**
     * 执行删除请假数据
     */
    public static final int CMD_DEL_QJ_DATA=10002;
    /**
     * 删除报销数据
     */
    public static final int CMD_DEL_BX_DATA=10003;
    /**
     * 删除申请客户数据
     */
    public static final int CMD_DEL_APPLYCUS_DATA=10004;
    /**
     * 删除补卡数据
     */
    public static final int CMD_DEL_SIGNEX_DATA=10005;
    /**
     * 删除通知公告数据
     */
    public static final int CMD_DEL_NOTICE_DATA=10006;
    /**
     * 刷新任务数据
     */
    public static final int CMD_REFRESH_TASK_DATA=10007;
    /**
     * 刷新统计的数据
     */
    public static final int CMD_REFRESH_TASKCOUNT_DATA=10008;
    /**
     * 刷新客户数据
     */
    public static final int CMD_REFRESH_CUSTOMER_DATA=10009;
    /**
     * 刷新联系人数据
     */
    public static final int CMD_REFRESH_CONTACT_DATA=10010;
    /**
     * 刷新机会数据
     */
    public static final int CMD_REFRESH_CHANCE_DATA=10011;
    /**
     * 菜单顺序改变了
     */
    public static final int CMD_MENU_CODE_CHANGED=10012;
    /**
     * 要代办任务更新了
     */
    public static final int CMD_RELOAD_TODOCOUNT=10013;
    /**
     * 接受邀请后
     */
    public static final int CMD_ACCEPT_TODOCOUNT=10014;
    /**
     * 待办已经发生了变化
     */
    public static final int CMD_TODOCOUNT_ADDORSUB=10015;
    /**
     * 合同发生了变化
     */
    public static final int CMD_REFRESH_CONTRACT_DATA=100016;
    
	//--------SP store-----
    public static final String applys="applys";
	
	/**
	 * Each key's string value, not its Java field name, is what reaches storage: renaming a field
	 * is harmless, but changing the text leaves data saved under the old key unreachable.
	 */
	public static final String approvals="approvals";
	
	public static final String reviews_count = "reviews_count";
	
	public static final String vac_rmk_count = "vac_rmk_count";
	
	public static final String ex_atdc_rmk_count = "ex_atdc_rmk_count";
	
	public static final String rmbs_rmk_count = "rmbs_rmk_count";
	
	public static final String task_rmk_count = "task_rmk_count";
	
	public static final String task_count = "task_count";
	public static final String schdle_count = "schdle_count";
	/**
	 * The values "aply_count" and "aply_rmk_count", like vac_count, vac_rmk_count, ex_atdc_count,
	 * ex_atdc_rmk_count, rmbs_count and rmbs_rmk_count here, have the same text as constants in
	 * SharePreferenceConstant, so both classes address the same entry when used against the same
	 * preferences file.
	 */
	public static final String aply_count = "aply_count";
	public static final String aply_rmk_count = "aply_rmk_count";
	
	public static final String copy_ereport_remark = "copy_ereport_remark";
	
	public static final String notice = "notice";
	public static final String vac_count = "vac_count";
	
	
	public static final String ex_atdc_count = "ex_atdc_count";
	public static final String rmbs_count = "rmbs_count";
	public static final String scrip = "scrip";
	public static final String love_count = "love_count";
	public static final String reply_count = "reply_count";
	
	public static final String appr_ereport = "appr_ereport";
	public static final String schdle_rmk_count="schdle_rmk_count";
	
}
