/*
 * Builds fixed lists of key/label options (SelectDialogItem, ListFunItem, Customer_Filed) for
 * picker dialogs and optional form fields on customer, opportunity, attendance, expense, notice,
 * report, leave, payment and contract screens. It also turns stored keys back into labels, list
 * positions, colors or icons. Every list getter builds a new ArrayList on each call, and every
 * lookup calls the matching getter and scans it in order. Position lookups fall back to index 0
 * when no key matches, and the icon and color helpers index resource arrays by that position, so
 * the list order and the array order must stay in step.
 */
package com.bravania.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bravania.android.R;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.model.customer.Customer_Filed;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.model.ListFunItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods and no fields, so calls share no state and need no set order.
 */
public class TypesUtil
{
	
	
	
	
	
	
	
	
	/**
	 * The first entry is preselected and stands for all statuses. Only that entry's flag is true,
	 * so exactly one item starts selected.
	 */
	public static List<SelectDialogItem> getTopNavMenuApplyStatusSelItems(boolean isNeedShowBackStatus)
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("", "全部状态",true));
   		items.add(new SelectDialogItem("5", "已通过",false));
   		items.add(new SelectDialogItem("6", "审批中",false));
   		items.add(new SelectDialogItem("1", "已退回",false));
   		
   		// With the flag set the list has five entries instead of four, and key "8" is added last,
   		// so positions 0 to 3 do not change.
   		if(isNeedShowBackStatus)
   			items.add(new SelectDialogItem("8", "复议中",false));
   		return items;
   	}
   	
   	
   	/**
   	 * Entries use the constructor that takes no explicit key, so a caller tells the choices apart
   	 * by position or label rather than by a key.
   	 */
   	public static List<SelectDialogItem> getTopNavMenuTimeSelItems()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("全部时间",true));
   		items.add(new SelectDialogItem("本周",false));
   		items.add(new SelectDialogItem("上周",false));
   		items.add(new SelectDialogItem("本月",false));
   		items.add(new SelectDialogItem("上月",false));
   		return items;
   	}
   	
   	
   	
   	//------------客户，联系人相关数据---------------------
   	
   	public static List<SelectDialogItem> getCusLevel()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("A", "A(重点客户)"));
   		items.add(new SelectDialogItem("B", "B(普通客户)"));
   		items.add(new SelectDialogItem("C", "C(非优先客户)"));
   		return items;
   	}
   	
   	/**
   	 * Has the same levels as getCusLevel with a preselected "all" entry in front, so each level
   	 * sits one position later (A is at 1).
   	 */
   	public static List<SelectDialogItem> getCusLevel2()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("", "全部级别", true));
   		items.add(new SelectDialogItem("A", "A(重点客户)",false));
   		items.add(new SelectDialogItem("B", "B(普通客户)",false));
   		items.add(new SelectDialogItem("C", "C(非优先客户)",false));
   		return items;
   	}
   	//商机 顶部导航切换
   	public static List<SelectDialogItem> getChanceTabSelTypes()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("1", "我创建的签约机会"));
   		items.add(new SelectDialogItem("2", "分享给我的签约机会"));
   		return items;
   	}
   	
   	/**
   	 * Searches only getCusLevel, so the "all" entry of getCusLevel2 is never matched and gives "".
   	 * Example: "B" gives "B(普通客户)". Any key that matches nothing gives "". A null key throws a
   	 * NullPointerException, because equals is called on it.
   	 */
   	public static String getCusLevelByKey(String key)
   	{
   		String value = "";
   		for (SelectDialogItem selectDialogItem : getCusLevel())
   		{
   			if(key.equals(selectDialogItem.getKey()))
   			{
   				value  = selectDialogItem.getTypeStr();
   				break;
   			}
			
		}
   		return value;
   	}
   	
   	
   	public static List<SelectDialogItem> getCusChanceTypes()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("new", "新客户机会"));
   		items.add(new SelectDialogItem("old", "老客户机会"));
   		return items;
   	}
   	
   	
   	/**
   	 * There is no break, so the whole list is scanned and the last match wins; since keys are
   	 * unique this gives the same result. An unknown key gives "".
   	 */
   	public static String getCusChanceTypeByKey(String key)
   	{
   		String value = "";
   		for (SelectDialogItem item : getCusChanceTypes())
   		{
   			if(item.getKey().equals(key))
   				value = item.getTypeStr();
		}
   		return value;
   	}
   	
   	public static List<SelectDialogItem> getCusChanceSources()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("ads", "广告"));
   		items.add(new SelectDialogItem("exbtn", "研讨会"));
   		items.add(new SelectDialogItem("se", "搜索引擎"));
   		items.add(new SelectDialogItem("intro", "客户介绍"));
   		items.add(new SelectDialogItem("other", "其他"));
   		return items;
   	}
   	
   	/**
   	 * Follows the same pattern as getCusChanceTypeByKey: a full scan with no break, and "" when no
   	 * source key matches.
   	 */
   	public static String getCusChanceSourceByKey(String key)
   	{
   		String value = "";
   		for (SelectDialogItem item : getCusChanceSources())
   		{
   			if(item.getKey().equals(key))
   				value = item.getTypeStr();
		}
   		return value;
   	}
   	
   	public static List<SelectDialogItem> getCusStatus()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("cbgt", "初步沟通",false));
   		items.add(new SelectDialogItem("jmbf", "见面拜访",false));
   		items.add(new SelectDialogItem("qdyx", "确定意向",false));
   		items.add(new SelectDialogItem("zsbj", "正式报价",false));
   		items.add(new SelectDialogItem("swqt", "商务洽谈",false));
   		items.add(new SelectDialogItem("qycj", "签约成交",false));
   		items.add(new SelectDialogItem("shfw", "售后服务",false));
   		items.add(new SelectDialogItem("tzkh", "停滞客户",false));
   		items.add(new SelectDialogItem("lskh", "流失客户",false));
   		return items;
   	}
   	
   	/**
   	 * Both sides are trimmed before the comparison, so " qdyx " matches "qdyx" and gives "确定意向". A
   	 * null key throws on key.trim().
   	 */
   	public static  String getCusStatusByKey(String key)
   	{
   		String value = "";
   		for (SelectDialogItem item : getCusStatus())
   		{
   			if(item.getKey().trim().equals(key.trim()))
   			{
   				value = item.getTypeStr();
   				break;
   			}
		}
   		return value;
   	}
   	
   	/**
   	 * 
   	 * @param key
   	 * @return 根据key显示的位置.    判断联系人有没有客户中客户状态key    返回pos位置
   	 */
   	public static int getCusStatusPositionByKey(String key){
   		int  pos=0;
   		SelectDialogItem item=null;
   		for (int i = 0; i < getCusStatus().size(); i++) {
   			item =getCusStatus().get(i);
   			if (item.getKey().equals(key)) {
				pos=i;
				break;
			}
   		}
   		return  pos;
   	}
   	
   	/**
   	 * Keys are win-rate percentages, except "1000", which marks a lost deal. Positions 0 to 5 in
   	 * this order drive getStepIntByKey and the six colors in getStepBgColorByKey.
   	 */
   	public static List<SelectDialogItem> getSalesStage()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("10", "初步接洽(赢率10%)"));
   		items.add(new SelectDialogItem("30", "需求确定(赢率30%)"));
   		items.add(new SelectDialogItem("60", "方案/报价(赢率60%)"));
   		items.add(new SelectDialogItem("80", "谈判审核(赢率80%)"));
   		items.add(new SelectDialogItem("100", "赢单(赢率100%)"));
   		items.add(new SelectDialogItem("1000", "输单(赢率0%)"));
   		return items;
   	}
   	
   	/**
   	 * Cuts the label at the first "(" to drop the win-rate suffix. Example: "60" gives
   	 * "方案/报价(赢率60%)", which becomes "方案/报价". Every label here contains "(", so indexOf never
   	 * returns -1 for a matched label. An unmatched key skips the cut and gives "".
   	 */
   	public static String getStepStrByKey(String key)
   	{
   		String value = "";
   		for (SelectDialogItem item : getSalesStage())
   		{
   			if(item.getKey().equals(key))
   			{
   				value= item.getTypeStr();
   			}
		}
   		if(value.length()>0)
   		{
   			int i = value.indexOf("(");
   			value = value.substring(0, i);
   		}
   		return value;
   	}
   	
   	/**
   	 * Returns the full label, win-rate suffix included. An unknown key gives "".
   	 */
   	public static String getStepStrByKey2(String key) {
		String value = "";
		for (SelectDialogItem selectDialogItem : getSalesStage()) {
			if (selectDialogItem.getKey().equals(key)) {
				value = selectDialogItem.getTypeStr();
			}
		}
		return value;
	}
   	
   	
   	/**
   	 * Returns 0 to 5 in getSalesStage order. Example: "80" gives 3. An unknown key gives 0, the
   	 * same as "10". A null key throws, because key.equals is called.
   	 */
   	public static int getStepIntByKey(String key)
   	{
   		int pos= 0;
   		for (int i = 0;i<getSalesStage().size();i++) {
   			if(key.equals(getSalesStage().get(i).getKey()))
   			{
   				pos = i ;
   				break;
   			}
		}
   		return pos;
   	}
   	
   	public static int getStepBgColorByKey(Context context,String key)
   	{
   		// There are six color ids, one for each sales stage in order, so pos (always 0 to 5) can
   		// never index past the array.
   		int[] colors ={R.color.saleStep1,R.color.saleStep2,R.color.saleStep3,R.color.saleStep4,R.color.saleStep5,R.color.saleStep6,};
   		int pos=0;
   		// Example: "1000" gives pos 5, which selects saleStep6. An unknown key leaves pos at 0 and
   		// selects saleStep1.
   		for (int i = 0;i<getSalesStage().size();i++) {
   			if(key.equals(getSalesStage().get(i).getKey()))
   			{
   				pos = i;
   				break;
   			}
		}
   		// The key and the position are joined with no separator, so key "80" at pos 3 logs as
   		// "...==803".
   		LogUtil.e("jife", "=key:==pos=="+key+pos);
   		return context.getResources().getColor(colors[pos]);
   	}
   	
   	/**
   	 * Keys "1" to "14" follow list order. The last entry is the catch-all.
   	 */
   	public static List<SelectDialogItem> getIndustrySelectItems()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("1", "线下零售与服务业、快速消费品"));
   		items.add(new SelectDialogItem("2", "贸易"));
   		items.add(new SelectDialogItem("3", "交通运输业"));
   		items.add(new SelectDialogItem("4", "教育"));
   		items.add(new SelectDialogItem("5", "科技、IT互联网"));
   		items.add(new SelectDialogItem("6", "电子商务"));
   		items.add(new SelectDialogItem("7", "建筑与房地产"));
   		items.add(new SelectDialogItem("8", "专业服务类【广告、咨询】"));
   		items.add(new SelectDialogItem("9", "政府机构"));
   		items.add(new SelectDialogItem("10", "金融投资"));
   		items.add(new SelectDialogItem("11", "生产制造与能源业"));
   		items.add(new SelectDialogItem("12", "文化娱乐与传媒"));
   		items.add(new SelectDialogItem("13", "非盈利组织、公益事业"));
   		items.add(new SelectDialogItem("14", "其他"));
   		return items;
   	}
   	
   	
   	
      	public static String getIndustryByKey(String key)
      	{
      		String str="";
      		// TextUtils.isEmpty is true for both null and "", so those inputs give "" without
      		// scanning and without a NullPointerException.
      		if(!TextUtils.isEmpty(key))
      		{
      			for (SelectDialogItem selectDialogItem : getIndustrySelectItems())
          		{
          			if(key.equals(selectDialogItem.getKey()))
          			{
          				str = selectDialogItem.getTypeStr();
          				break;
          			}
      			}
      		}
      		return str;
      	}
   	
   	
   	//--------考勤相关数据---------------
      	public static String getKqCategoryStrByCategory(int type)
      	{
      		String value= "";
		if (type == 1)
		{
			value = "上午上班";
		}
		else if (type == 2)
		{
			value = "上午下班";
		}
		else if (type == 3)
		{
			value = "下午上班";
		}
		else if (type == 4)
		{
			value = "下午下班";
		}

      		return  value;
      	}
      	
   	
   	
   	
   	
   	//--------费用相关数据接口---------------
   	public static List<SelectDialogItem> getBXSelDialogItems() 
   	{
		List<SelectDialogItem> mSDItems = new ArrayList<SelectDialogItem>();
		mSDItems.add(new SelectDialogItem("1", "交通费"));
		mSDItems.add(new SelectDialogItem("2", "招待费"));
		mSDItems.add(new SelectDialogItem("3", "住宿费"));
		mSDItems.add(new SelectDialogItem("4", "办公费"));
		mSDItems.add(new SelectDialogItem("5", "通讯费"));
		mSDItems.add(new SelectDialogItem("6", "补贴"));
		mSDItems.add(new SelectDialogItem("7", "其他"));
		return mSDItems;
	}
   	
   	public static String getBXTypeStrByType(String type)
   	{
   		String value="" ;
   		// Null or empty input gives "" before the scan, so the equals call always gets a non-empty
   		// type.
   		if(!TextUtils.isEmpty(type))
   		{
   			for (SelectDialogItem selectDialogItem : getBXSelDialogItems())
           	{
           		if( selectDialogItem.getKey().equals(type))
           		{
           			value = selectDialogItem.getTypeStr();
           			break;
           		}
   			}
   		}
           return   value ;
   	}
   	
   	
   	public static void setBXImgTypeByCategory(String type,ImageView imgType)
   	{
   		int imgSelPos = 0;
   		// Holds seven icons for the seven expense types, in the same order. The last one is the
   		// shared "other" icon, used for key "7".
   		int []imgRes ={
   				R.drawable.ic_bx_type1,
   				R.drawable.ic_bx_type2,
   				R.drawable.ic_bx_type3,
   				R.drawable.ic_bx_type4,   
   				R.drawable.ic_bx_type5, 
   				R.drawable.ic_bx_type6, 
   				R.drawable.ic_common_type_other,
   		};
   		
   		// Example: type "3" sets imgSelPos to 2, which gives ic_bx_type3. An unknown type keeps
   		// imgSelPos at 0 and shows the first type's icon, not the "other" icon.
   		for(int i=0;i<getBXSelDialogItems().size();i++)
   		{
   			SelectDialogItem item = getBXSelDialogItems().get(i);
   			if(item.getKey().equals(type))
   			{
   				imgSelPos = i;
   				break;
   			}
   		}
   		
   		imgType.setImageResource(imgRes[imgSelPos]);
   	}
   	
   	//--------通知相关数据---------------
   	public static List<SelectDialogItem> getNoticeSelDialogItems()
   	{
   		List<SelectDialogItem> mSDItems = new ArrayList<SelectDialogItem>();
   		mSDItems.add(new SelectDialogItem("notice", "行政通知"));
   		mSDItems.add(new SelectDialogItem("activity", "公司活动"));
   		mSDItems.add(new SelectDialogItem("other", "其他"));
   		return mSDItems;
   	}
   	
   	public static String getNoticeTypesByTypeStr(String type)
   	{
   		String value = "";
   		// Null or empty input gives "" without scanning.
   		if(!TextUtils.isEmpty(type))
   		{
   			for (SelectDialogItem selectDialogItem : getNoticeSelDialogItems())
           	{
           		if(type.equals(selectDialogItem.getKey()))
           		{
           			value = selectDialogItem.getTypeStr();
           			break;
           		}
   			}
   		}
   		
   		return value;
   	}
   	
   	
   	public static void setNoticeImgTypeByCategory(String type,ImageView imgType)
   	{
   		int imgSelPos = 0;
   		// Holds one icon per notice type in list order, so "other" at position 2 maps to the
   		// shared "other" icon. An unmatched type falls back to position 0.
   		int []imgRes ={R.drawable.ic_notice_type1,R.drawable.ic_notice_type2,R.drawable.ic_common_type_other};
   		
   		for(int i=0;i<getNoticeSelDialogItems().size();i++)
   		{
   			SelectDialogItem item = getNoticeSelDialogItems().get(i);
   			if(item.getKey().equals(type))
   			{
   				imgSelPos = i;
   				break;
   			}
   		}
   		
   		imgType.setImageResource(imgRes[imgSelPos]);
   	}
   	
   	
   	//--------日报相关数据---------------
   	public static List<SelectDialogItem> getReportSelectItems()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("rday", "日报",false));
   		items.add(new SelectDialogItem("rweek", "周报",false));
   		items.add(new SelectDialogItem("rmonth","月报",false));
   		items.add(new SelectDialogItem("other", "其它",false));
   		return items;
   	}
   	
   	/**
   	 * Compares item.getKey() with type and stops at the first match. An unknown type gives "".
   	 */
   	public static  String getReportTypeByTypeStr(String type)
   	{
   		String value = "";
   		for (SelectDialogItem selectDialogItem : getReportSelectItems())
   		{
   			if(selectDialogItem.getKey().equals(type))
   			{
   				value = selectDialogItem.getTypeStr();
   				break;
   			}
		}
   		return value;
   	}
   	
   	
   	public static void setReportImgTypeByCategory(String type,ImageView imgType)
   	{
   		int imgSelPos = 0;
   		// Holds four icons matching the four report types. Example: "rmonth" is at position 2 and
   		// gives ic_report_type3. Unmatched types show ic_report_type1.
   		int []imgRes ={R.drawable.ic_report_type1,R.drawable.ic_report_type2,R.drawable.ic_report_type3,R.drawable.ic_common_type_other};
   		
   		for(int i=0;i<getReportSelectItems().size();i++)
   		{
   			SelectDialogItem item =getReportSelectItems().get(i);
   			if(item.getKey().equals(type))
   			{
   				imgSelPos = i;
   				break;
   			}
   		}
   		
   		imgType.setImageResource(imgRes[imgSelPos]);
   	}
   	
   	
   	
   	//--------请假相关数据---------------
   	public static List<SelectDialogItem> getQJSelectDialogItems()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("1", "事假"));
   		items.add(new SelectDialogItem("2", "病假"));
   		items.add(new SelectDialogItem("3", "年假"));
   		items.add(new SelectDialogItem("4", "其他"));
   		return items;
   	}
   	
   	
   	/**
   	 * The int code is turned into text with String.valueOf before comparing. Example: 2 becomes
   	 * "2" and gives "病假". 0, 5 or a negative value gives "".
   	 */
   	public static String getQJTypeStrByIntValue(int type)
   	{
   		String value ="";
   		for (SelectDialogItem selectDialogItem : getQJSelectDialogItems())
   		{
   			if(String.valueOf(type).equals(selectDialogItem.getKey()))
   			{
   				value = selectDialogItem.getTypeStr();
   				break;
   			}
		}
   		return value;
   	}
   	
   	
   	/**
   	 * Takes the key as a String, unlike getQJTypeStrByIntValue, so callers holding an int must
   	 * convert it first. An unmatched value shows ic_qj_type1.
   	 */
   	public static void setQJImgTypeByCategory(String type,ImageView imgType)
   	{
   		int imgSelPos = 0;
   		int []imgRes ={R.drawable.ic_qj_type1,R.drawable.ic_qj_type2,R.drawable.ic_qj_type3,R.drawable.ic_common_type_other};
   		
   		for(int i=0;i<getQJSelectDialogItems().size();i++)
   		{
   			SelectDialogItem item = getQJSelectDialogItems().get(i);
   			if(item.getKey().equals(type))
   			{
   				imgSelPos = i;
   				break;
   			}
   		}
   		imgType.setImageResource(imgRes[imgSelPos]);
   	}
   	
   	
   	//------commont-----------------
   	
   	public static List<SelectDialogItem> getVisitypes()
   	{
   		List<SelectDialogItem> visitypes = new ArrayList<SelectDialogItem>();
   		visitypes.add(new SelectDialogItem("call", "电话"));
   		visitypes.add(new SelectDialogItem("email", "邮件"));
   		visitypes.add(new SelectDialogItem("visit", "拜访签到"));
   		visitypes.add(new SelectDialogItem("mark", "备忘"));
   		visitypes.add(new SelectDialogItem("other", "其他"));
   		return visitypes;
   	}


   	/**
   	 * The first constructor argument runs 0 to 4 in list order and the second is 0 for every item.
   	 * Each item also carries its label, key and a small icon.
   	 */
   	public static  List<ListFunItem> getVisiTypeFunItems()
    {
        List<ListFunItem> visitypes = new ArrayList<ListFunItem>();
        visitypes.add(new ListFunItem(0,0,"电话","call", R.drawable.ic_visitype_small_call));
        visitypes.add(new ListFunItem(1,0,"邮件","email",R.drawable.ic_visitype_small_email));
        visitypes.add(new ListFunItem(2,0,"拜访签到","visit",R.drawable.ic_visitype_small_sign));
        visitypes.add(new ListFunItem(3,0,"备忘","mark",R.drawable.ic_visitype_small_remark));
        visitypes.add(new ListFunItem(4,0,"其他","other",R.drawable.ic_visitype_small_more));
        return visitypes;
    }
   	
   	/**
   	 * Entries are grouped by their second argument ("基本信息" and then "联系信息"), and each group's
   	 * items are added next to each other. The last argument is false for every field.
   	 */
   	public static List<Customer_Filed> getCustomerAddFields()
   	{
   		List<Customer_Filed> fileds = new ArrayList<Customer_Filed>();
   		fileds.add(new Customer_Filed("CUSTOMER_LEVEL","基本信息","客户级别",false));
   		fileds.add(new Customer_Filed("CUSTOMER_STATUS","基本信息","客户状态",false));
   		fileds.add(new Customer_Filed("CUSTOMER_INDUSTRY","基本信息","所属于行业",false));
   		
   		fileds.add(new Customer_Filed("CONTACT_CITY","联系信息","省市",false));
   		fileds.add(new Customer_Filed("CONTACT_FAX","联系信息","传真",false));
   		fileds.add(new Customer_Filed("CONTACT_WEBSITE","联系信息","网站",false));
   		return fileds;
   	}
   	
   	/**
   	 * The group order runs basic, contact and then other info, three entries each side at most. As
   	 * in getCustomerAddFields, each field passes false as the last argument.
   	 */
   	public static List<Customer_Filed> getContactAddFields()
   	{
   		List<Customer_Filed> fileds = new ArrayList<Customer_Filed>();
   		fileds.add(new Customer_Filed("CONTACT_GENDAR","基本信息","性别",false));
   		fileds.add(new Customer_Filed("CONTACT_DEPT","基本信息","部门",false));
   		
   		fileds.add(new Customer_Filed("CONTACT_MOBILE2","联系信息","手机2",false));
   		fileds.add(new Customer_Filed("CONTACT_EMIAL","联系信息","电子邮箱",false));
   		fileds.add(new Customer_Filed("CONTACT_CITY","联系信息","省市",false));
   		fileds.add(new Customer_Filed("CONTACT_ADDRESS","联系信息","地址",false));
   		
   		fileds.add(new Customer_Filed("CONTACT_BIRTH","其他信息","生日",false));
   		fileds.add(new Customer_Filed("CONTACT_WEIBO","其他信息","微博",false));
   		return fileds;
   	}
   	
   	/**
   	 * Returns just two opportunity fields, both in the basic-info group.
   	 */
   	public static List<Customer_Filed> getChanceAddFields()
   	{
   		List<Customer_Filed> fileds = new ArrayList<Customer_Filed>();
   		fileds.add(new Customer_Filed("CHANCE_TYPE","基本信息","机会类型",false));
   		fileds.add(new Customer_Filed("CHANCE_SOURCE","基本信息","机会来源",false));
   		return fileds;
   	}
   	
   	//----------回款相关列表数据--------------
   	public static List<SelectDialogItem> getPayTypeItems()
   	{
   		List<SelectDialogItem>	 items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("1", "支票"));
   		items.add(new SelectDialogItem("2", "现金"));
   		items.add(new SelectDialogItem("3", "电汇"));
   		items.add(new SelectDialogItem("4", "邮政汇款"));
   		items.add(new SelectDialogItem("5", "网上转账"));
   		items.add(new SelectDialogItem("6", "其它"));
   		return items;
   	}
   	/**
   	 * Example: 3 becomes "3" and gives "电汇". Codes outside 1 to 6 give "".
   	 */
   	public static String getPayTypeStrByKey(int payType)
   	{
   		String valueStr = "";
   		for (SelectDialogItem item : getPayTypeItems())
   		{
   			if(item.getKey().equals(String.valueOf(payType)))
   			{
   				valueStr = item.getTypeStr();
   				break;
   			}
		}
   		return valueStr;
   	
   	}
   	
   	//------------合同相关列表数据----------------------------------
   	
   	public static 	List<SelectDialogItem> getContractTypeItems()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("1", "直销合同"));
   		items.add(new SelectDialogItem("2", "代理合同"));
   		items.add(new SelectDialogItem("3", "采购合同"));
   		items.add(new SelectDialogItem("4", "服务合同"));
   		return items;
   	}
   	
   	/**
   	 * The int is converted with String.valueOf before matching. Example: 4 gives "服务合同". Unknown
   	 * codes give "".
   	 */
   	public static String getContractTypeStrByKey(int contract_type)
   	{
   		String valueStr = "";
   		for (SelectDialogItem item : getContractTypeItems())
   		{
   			if(item.getKey().equals(String.valueOf(contract_type)))
   			{
   				valueStr = item.getTypeStr();
   				break;
   			}
		}
   		return valueStr;
   		
   	}
   	
   
   	/**
   	 * Builds twelve entries in a loop with keys "1" to "12" and labels "1期" to "12期". Changing the
   	 * bound changes which periods getPeriodTypeStrByKey can resolve.
   	 */
   	public static 	List<SelectDialogItem> getContractPeriodItems()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		for(int i=0;i<12;i++)
   		{
   			items.add(new SelectDialogItem(String.valueOf(i+1), (String.valueOf(i+1)+"期")));
   		}
   		return items;
   	}
   	
   	/**
   	 * Example: 3 gives "3期". Values outside 1 to 12 give "".
   	 */
   	public static String getPeriodTypeStrByKey(int period)
   	{
   		String valueStr = "";
   		for (SelectDialogItem item : getContractPeriodItems())
   		{
   			if(item.getKey().equals(String.valueOf(period)))
   			{
   				valueStr = item.getTypeStr();
   				break;
   			}
		}
   		return valueStr;
   	}
   	//是否开票
   	public static List<SelectDialogItem> getBilledItems()
   	{
   		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
   		items.add(new SelectDialogItem("0", "未开票"));
   		items.add(new SelectDialogItem("1", "已开票"));

   		return items;
   	}
   	
   	/**
   	 * Status keys "1" to "4" run from "before execution" to "terminated unexpectedly".
   	 */
   	public static 		List<SelectDialogItem> getContractStatusItems()
	{
		List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();
		items.add(new SelectDialogItem("1", "执行前"));
		items.add(new SelectDialogItem("2", "执行中"));
		items.add(new SelectDialogItem("3", "结束"));
		items.add(new SelectDialogItem("4", "意外终止"));

		return items;
	}
   	  
   	 
   	 
   	 /**
   	  * The int status becomes its decimal text before matching. Example: 2 gives "执行中". Unknown
   	  * values give "".
   	  */
   	 public static String getContractStatusStrByKey(int status)
   	 {
   		String valueStr = "";
   		for (SelectDialogItem item : getContractStatusItems())
   		{
   			if(item.getKey().equals(String.valueOf(status)))
   			{
   				valueStr = item.getTypeStr();
   				break;
   			}
		}
   		return valueStr;
   	 }
   	 
   	 /**
   	  * Follows the same scan as getCusStatusPositionByKey, rebuilding the list on each pass.
   	  * Example: 3 gives 2. An unknown status gives 0, the same as status 1.
   	  */
   	 public static int getContractStatusPositionByKey(int satus){
 		int  pos=0;
 		SelectDialogItem item=null;
 		for (int i = 0; i < getContractStatusItems().size(); i++) {
 			item =getContractStatusItems().get(i);
 			if (item.getKey().equals(String.valueOf(satus))) {
				pos=i;
				break;
			}
 		}
 		return  pos;
 	}
}
