/*
 * Integer codes that tell notification types apart; received values are compared against them, so
 * each number must stay distinct and unchanged. Task codes run from 1400 to 1403 and schedule
 * codes from 1500 to 1505, while the other kinds use small numbers and two- or three-digit
 * variants derived from them.
 */
package cn.zalravio.android;

/**
 * 关于更新类型的样式配置类
 * 
 */
public class NotificationType {
	/**
	 * 通知公告
	 */
	public static final int NOTICE_TYPE = 1;
	/**
	 * 考勤提醒通知
	 */
	public static final int LOC_KQALARM_NOTIFY_TYPE = 1081;
	
	/**
	 * 邀请接受返回
	 */
	public static final int NOTICEACCEPTBACK_TYPE = 1111;
	
	/**
	 * 汇报
	 */
	public static final int REPORT_TYPE = 2;
	/**
	 * 抄送记录
	 */
	public static final int REPORT_CC_TYPE = 21;
	/**
	 * 点评记录
	 */
	public static final int COMMENT_REPORT_TYPE2=32;
	/**
	 * 阅读记录
	 */
	public static final int READ_TYPE=3;
	
	/**
	 * These second variants use the base code times ten plus one, e.g. READ_TYPE 3 gives 31;
	 * APPRLEAVE_TYPE2, APPRBX_TYPE2, APPRCUSTOM_TYPE2 and APPRSIGNEX_TYPE2 below follow the same
	 * rule (5 to 51, 7 to 71, 9 to 91, 12 to 121).
	 */
	public static final int READ_TYPE2=31;
	/**
	 * 请假申请
	 */
	public static final int APPLYLEAVE_TYPE=4;
	/**
	 * 请假审批
	 */
	public static final int APPRLEAVE_TYPE=5;
	public static final int APPRLEAVE_TYPE2=51;
	/**
	 * 报销申请
	 */
	public static final int APPLYBX_TYPE=6;
	/**
	 * 报销审批
	 */
	public static final int APPRBX_TYPE=7;
	public static final int APPRBX_TYPE2=71;
	/**
	 * 客户申请
	 */
	public static final int APPLYCUSTOM_TYPE=8;
	/**
	 * 客户审批
	 */
	public static final int APPRCUSTOM_TYPE=9;
	public static final int APPRCUSTOM_TYPE2=91;
	
	/**
	 * 系统通知
	 */
	public static final int SYSNOTIFY_TYPE=10;
	/**
	 * 补卡申请
	 */
	public static final int APPLYSIGNEX_TYPE=11;
	/**
	 * 补卡审批
	 */
	public static final int APPRSIGNEX_TYPE=12;
	public static final int APPRSIGNEX_TYPE2=121;
	/**
	 * 任务统计
	 */
	public static final int TASK_TYPE1=1400;
	/**
	 * 新任务
	 */
	public static final int TASK_TYPE2=1401;
	/**
	 * 撤销任务
	 */
	public static final int TASK_TYPE3=1402;
	/**
	 * 任务评论
	 */
	public static final int TASK_TYPE4=1403;
	/**
	 * 日程统计
	 */
	public static final int PLAN_TYPE1=1500;
	/**
	 * 新日程
	 */
	public static final int PLAN_TYPE2=1501;
	/**
	 * 撤销日程
	 */
	public static final int PLAN_TYPE3=1502;
	/**
	 *  日程评论
	 */
	public static final int PLAN_TYPE4=1503;
	
	/**
	 *  日程准时参与
	 */
	public static final int PLAN_TYPE5=1504;
	/**
	 *  日程未按时参与入队
	 */
	public static final int PLAN_TYPE6=1505;
	
	
	
	/**
	 * 2000 lies outside the 1500 to 1505 schedule series, so a range check over that series does
	 * not match it.
	 */
	public static final int PLAN_TYPE=2000;
	
	/**
	 * 合同提醒
	 */
	public static final int CRM_CONTRACT_TYPE=1601;
	
	/**
	 * 日志
	 */
	public static final int BRIEF_REPORT_TYPE = 1701;
	
	/**
	 * 排行
	 */
	public static final int RANK_TYPE = 1700;

	/**
	 *  客户过程评论
	 */
	public static final int CUS_RECORD_COMMENT = 13;
	
	
	
}
