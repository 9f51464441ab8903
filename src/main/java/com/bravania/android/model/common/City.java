/*
 * Supplies a fixed, hard-coded table of cities and prefecture-level areas, each with its own id, a
 * parent id linking it to a province, a postal code and a display name, plus a mutable selection
 * flag. Every lookup starts from getCityList, which builds a brand-new list of new objects on each
 * call. As a result, no state is shared between calls, and a flag set on one result is invisible
 * to the next. getCityById scans that list for one id. getCityMap groups the list under the ids
 * returned by Province.getProviceList, rebuilding the whole table once per province.
 */
package com.bravania.android.model.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of the table. The fields are package-private, so code in the same package can write
 * them directly as well as through the constructor and setters, and none of them is checked for
 * null or format.
 */
public class City {
	
	/**
	 * Unique key within getCityList, where the values run from "35" to "378" with no repeats.
	 * getCityById compares against it with String.equals, so a query of "035" would not match
	 * "35".
	 */
	String cityId;
	/**
	 * Parent key. getCityMap matches it against Province ids with String.equals, so a city lands
	 * under a province only if the two strings are identical; for example, pid "3" goes with
	 * province id "3".
	 */
	String pid;
	/**
	 * Kept as a string so that leading zeros survive, as in "050000", which an int would turn into
	 * 50000. It is not unique: "100000" appears under both pid "1" and pid "2", and "000000" under
	 * pids "32" and "33", so it cannot serve as a lookup key.
	 */
	String zip_code;
	String cityName;
	
	
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getZip_code() {
		return zip_code;
	}
	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Selection state, false by default. Neither factory method ever sets it. Because each
	 * getCityList call creates fresh objects, setting it affects only the instance in hand and is
	 * lost on the next lookup.
	 */
	boolean isSelected;
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * Stores the arguments as given, without validation. The argument order is id, parent id,
	 * postal code, name, and every entry in getCityList follows that order.
	 */
	public City(String cityId, String pid, String zip_code, String cityName){
		this.cityId = cityId;
		this.pid = pid;
		this.zip_code = zip_code;
		this.cityName = cityName;
	}
	/**
	 * Builds and returns a new mutable ArrayList of 344 entries on each call, ordered by parent id
	 * from "1" to "33" and, within each parent, by ascending id. Callers may add, remove or flag
	 * entries without affecting later calls, at the cost of allocating the whole table again every
	 * time.
	 */
	public static List<City> getCityList(){
		List<City> cityList = new ArrayList<City>();
		
		// Parent ids "1", "2", "9", "22", "32" and "33" each have exactly one entry, so getCityMap
		// maps each of them to a one-element list.
		cityList.add(new City("35","1","100000","北京市"));
		
		cityList.add(new City("36","2","100000","天津市"));
		
		// Parent id "3" groups the eleven entries with ids "37" to "47". Every block of the table
		// keeps this pattern of consecutive ids under a single parent id.
		cityList.add(new City("37","3","050000","石家庄市"));
		cityList.add(new City("38","3","063000","唐山市"));
		// Shares nothing with its neighbours except the parent id; postal codes within a block are
		// unordered, so no range check on postal codes can recover the parent.
		cityList.add(new City("39","3","066000","秦皇岛市"));
		cityList.add(new City("40","3","056000","邯郸市"));
		cityList.add(new City("41","3","054000","邢台市"));
		cityList.add(new City("42","3","071000","保定市"));
		cityList.add(new City("43","3","075000","张家口市"));
		cityList.add(new City("44","3","067000","承德市"));
		cityList.add(new City("45","3","061000","沧州市"));
		cityList.add(new City("46","3","065000","廊坊市"));
		cityList.add(new City("47","3","053000","衡水市"));
		
		cityList.add(new City("48","4","030000","太原市"));
		cityList.add(new City("49","4","037000","大同市"));
		cityList.add(new City("50","4","045000","阳泉市"));
		cityList.add(new City("51","4","046000","长治市"));
		cityList.add(new City("52","4","048000","晋城市"));
		cityList.add(new City("53","4","036000","朔州市"));
		cityList.add(new City("54","4","030600","晋中市"));
		cityList.add(new City("55","4","044000","运城市"));
		cityList.add(new City("56","4","034000","忻州市"));
		cityList.add(new City("57","4","041000","临汾市"));
		cityList.add(new City("58","4","030500","吕梁市"));
		
		cityList.add(new City("59","5","010000","呼和浩特市"));
		cityList.add(new City("60","5","014000","包头市"));
		cityList.add(new City("61","5","016000","乌海市"));
		cityList.add(new City("62","5","024000","赤峰市"));
		cityList.add(new City("63","5","028000","通辽市"));
		cityList.add(new City("64","5","010300","鄂尔多斯市"));
		cityList.add(new City("65","5","021000","呼伦贝尔市"));
		cityList.add(new City("66","5","014400","巴彦淖尔市"));
		cityList.add(new City("67","5","011800","乌兰察布市"));
		cityList.add(new City("68","5","137500","兴安盟"));
		cityList.add(new City("69","5","011100","锡林郭勒盟"));
		// Repeats postal code "016000" from id "61" in the same block, so even within one parent
		// id a postal code can match two entries.
		cityList.add(new City("70","5","016000","阿拉善盟"));
		
		cityList.add(new City("71","6","110000","沈阳市"));
		cityList.add(new City("72","6","116000","大连市"));
		cityList.add(new City("73","6","114000","鞍山市"));
		cityList.add(new City("74","6","113000","抚顺市"));
		cityList.add(new City("75","6","117000","本溪市"));
		cityList.add(new City("76","6","118000","丹东市"));
		cityList.add(new City("77","6","121000","锦州市"));
		cityList.add(new City("78","6","115000","营口市"));
		cityList.add(new City("79","6","123000","阜新市"));
		cityList.add(new City("80","6","111000","辽阳市"));
		cityList.add(new City("81","6","124000","盘锦市"));
		cityList.add(new City("82","6","112000","铁岭市"));
		cityList.add(new City("83","6","122000","朝阳市"));
		cityList.add(new City("84","6","125000","葫芦岛市"));
		
		cityList.add(new City("85","7","130000","长春市"));
		cityList.add(new City("86","7","132000","吉林市"));
		cityList.add(new City("87","7","136000","四平市"));
		cityList.add(new City("88","7","136200","辽源市"));
		cityList.add(new City("89","7","134000","通化市"));
		cityList.add(new City("90","7","134300","白山市"));
		cityList.add(new City("91","7","131100","松原市"));
		cityList.add(new City("92","7","137000","白城市"));
		cityList.add(new City("93","7","133000","延边朝鲜族自治州"));
		
		cityList.add(new City("94","8","150000","哈尔滨市"));
		cityList.add(new City("95","8","161000","齐齐哈尔市"));
		cityList.add(new City("96","8","158100","鸡西市"));
		cityList.add(new City("97","8","154100","鹤岗市"));
		cityList.add(new City("98","8","155100","双鸭山市"));
		cityList.add(new City("99","8","163000","大庆市"));
		cityList.add(new City("100","8","152300","伊春市"));
		cityList.add(new City("101","8","154000","佳木斯市"));
		cityList.add(new City("102","8","154600","七台河市"));
		cityList.add(new City("103","8","157000","牡丹江市"));
		cityList.add(new City("104","8","164300","黑河市"));
		cityList.add(new City("105","8","152000","绥化市"));
		cityList.add(new City("106","8","165000","大兴安岭地区"));
		
		// Single entry for parent id "9"; the comment blocks that follow label the later parent-id
		// groups.
		cityList.add(new City("107","9","200000","上海市"));
		
		/**
		 * 江苏
		 */
		cityList.add(new City("108","10","210000","南京市"));
		cityList.add(new City("109","10","214000","无锡市"));
		cityList.add(new City("110","10","221000","徐州市"));
		cityList.add(new City("111","10","213000","常州市"));
		cityList.add(new City("112","10","215000","苏州市"));
		cityList.add(new City("113","10","226000","南通市"));
		cityList.add(new City("114","10","222000","连云港市"));
		cityList.add(new City("115","10","223200","淮安市"));
		cityList.add(new City("116","10","224000","盐城市"));
		cityList.add(new City("117","10","225000","扬州市"));
		cityList.add(new City("118","10","212000","镇江市"));
		cityList.add(new City("119","10","225300","泰州市"));
		cityList.add(new City("120","10","223800","宿迁市"));
		/**
		 * 浙江
		 */
		cityList.add(new City("121","11","310000","杭州市"));
		cityList.add(new City("122","11","315000","宁波市"));
		cityList.add(new City("123","11","325000","温州市"));
		cityList.add(new City("124","11","314000","嘉兴市"));
		cityList.add(new City("125","11","313000","湖州市"));
		cityList.add(new City("126","11","312000","绍兴市"));
		cityList.add(new City("127","11","321000","金华市"));
		cityList.add(new City("128","11","324000","衢州市"));
		cityList.add(new City("129","11","316000","舟山市"));
		cityList.add(new City("130","11","318000","台州市"));
		cityList.add(new City("131","11","323000","丽水市"));
		
		/**
		 * 安徽
		 */
		cityList.add(new City("132","12","230000","合肥市"));
		cityList.add(new City("133","12","241000","芜湖市"));
		cityList.add(new City("134","12","233000","蚌埠市"));
		cityList.add(new City("135","12","232000","淮南市"));
		cityList.add(new City("136","12","243000","马鞍山市"));
		cityList.add(new City("137","12","235000","淮北市"));
		cityList.add(new City("138","12","244000","铜陵市"));
		cityList.add(new City("139","12","246000","安庆市"));
		cityList.add(new City("140","12","242700","黄山市"));
		cityList.add(new City("141","12","239000","滁州市"));
		cityList.add(new City("142","12","236100","阜阳市"));
		cityList.add(new City("143","12","234100","宿州市"));
		cityList.add(new City("144","12","238000","巢湖市"));
		cityList.add(new City("145","12","237000","六安市"));
		cityList.add(new City("146","12","236800","亳州市"));
		cityList.add(new City("147","12","247100","池州市"));
		cityList.add(new City("148","12","366000","宣城市"));
		
		/**
		 * 福建
		 */
		cityList.add(new City("149","13","350000","福州市"));
		cityList.add(new City("150","13","361000","厦门市"));
		cityList.add(new City("151","13","351100","莆田市"));
		cityList.add(new City("152","13","365000","三明市"));
		cityList.add(new City("153","13","362000","泉州市"));
		cityList.add(new City("154","13","363000","漳州市"));
		cityList.add(new City("155","13","353000","南平市"));
		cityList.add(new City("156","13","364000","龙岩市"));
		cityList.add(new City("157","13","352100","宁德市"));
		
		/**
		 * 江西
		 */
		cityList.add(new City("158","14","330000","南昌市"));
		cityList.add(new City("159","14","333000","景德镇市"));
		cityList.add(new City("160","14","337000","萍乡市"));
		cityList.add(new City("161","14","332000","九江市"));
		cityList.add(new City("162","14","338000","新余市"));
		cityList.add(new City("163","14","335000","鹰潭市"));
		cityList.add(new City("164","14","341000","赣州市"));
		cityList.add(new City("165","14","343000","吉安市"));
		cityList.add(new City("166","14","336000","宜春市"));
		cityList.add(new City("167","14","332900","抚州市"));
		cityList.add(new City("168","14","334000","上饶市"));
		
		/**
		 * 山东
		 */
		cityList.add(new City("169","15","250000","济南市"));
		cityList.add(new City("170","15","266000","青岛市"));
		cityList.add(new City("171","15","255000","淄博市"));
		cityList.add(new City("172","15","277100","枣庄市"));
		cityList.add(new City("173","15","257000","东营市"));
		cityList.add(new City("174","15","264000","烟台市"));
		cityList.add(new City("175","15","261000","潍坊市"));
		cityList.add(new City("176","15","272100","济宁市"));
		cityList.add(new City("177","15","271000","泰安市"));
		cityList.add(new City("178","15","265700","威海市"));
		cityList.add(new City("179","15","276800","日照市"));
		cityList.add(new City("180","15","271100","莱芜市"));
		cityList.add(new City("181","15","276000","临沂市"));
		cityList.add(new City("182","15","253000","德州市"));
		cityList.add(new City("183","15","252000","聊城市"));
		cityList.add(new City("184","15","256600","滨州市"));
		// Repeats postal code "255000" from id "171", another case where a postal code does not
		// identify a single entry.
		cityList.add(new City("185","15","255000","荷泽市"));
		
		/**
		 * 河南
		 */
		cityList.add(new City("186","16","450000","郑州市"));
		cityList.add(new City("187","16","475000","开封市"));
		cityList.add(new City("188","16","471000","洛阳市"));
		cityList.add(new City("189","16","467000","平顶山市"));
		cityList.add(new City("190","16","454900","安阳市"));
		cityList.add(new City("191","16","456600","鹤壁市"));
		cityList.add(new City("192","16","453000","新乡市"));
		cityList.add(new City("193","16","454100","焦作市"));
		cityList.add(new City("194","16","457000","濮阳市"));
		cityList.add(new City("195","16","461000","许昌市"));
		cityList.add(new City("196","16","462000","漯河市"));
		cityList.add(new City("197","16","472000","三门峡市"));
		cityList.add(new City("198","16","473000","南阳市"));
		cityList.add(new City("199","16","476000","商丘市"));
		cityList.add(new City("200","16","464000","信阳市"));
		cityList.add(new City("201","16","466000","周口市"));
		cityList.add(new City("202","16","463000","驻马店市"));
		
		/**
		 * 湖北
		 */
		cityList.add(new City("203","17","430000","武汉市"));
		cityList.add(new City("204","17","435000","黄石市"));
		cityList.add(new City("205","17","442000","十堰市"));
		cityList.add(new City("206","17","443000","宜昌市"));
		cityList.add(new City("207","17","441000","襄樊市"));
		cityList.add(new City("208","17","436000","鄂州市"));
		cityList.add(new City("209","17","448000","荆门市"));
		cityList.add(new City("210","17","432100","孝感市"));
		cityList.add(new City("211","17","434000","荆州市"));
		cityList.add(new City("212","17","438000","黄冈市"));
		cityList.add(new City("213","17","437000","咸宁市"));
		cityList.add(new City("214","17","441300","随州市"));
		cityList.add(new City("215","17","445000","恩施土家族苗族自治州"));
		cityList.add(new City("216","17","442400","神农架"));
		
		/**
		 * 湖南
		 */
		cityList.add(new City("217","18","410000","长沙市"));
		cityList.add(new City("218","18","412000","株洲市"));
		cityList.add(new City("219","18","411100","湘潭市"));
		cityList.add(new City("220","18","421000","衡阳市"));
		cityList.add(new City("221","18","422000","邵阳市"));
		cityList.add(new City("222","18","414000","岳阳市"));
		cityList.add(new City("223","18","415000","常德市"));
		cityList.add(new City("224","18","427000","张家界市"));
		cityList.add(new City("225","18","413000","益阳市"));
		cityList.add(new City("226","18","423000","郴州市"));
		cityList.add(new City("227","18","425000","永州市"));
		cityList.add(new City("228","18","418000","怀化市"));
		cityList.add(new City("229","18","417000","娄底市"));
		cityList.add(new City("230","18","416000","湘西土家族苗族自治州"));
		
		/**
		 * 广东
		 */
		cityList.add(new City("231","19","510000","广州市"));
		cityList.add(new City("232","19","521000","韶关市"));
		cityList.add(new City("233","19","518000","深圳市"));
		cityList.add(new City("234","19","519000","珠海市"));
		cityList.add(new City("235","19","515000","汕头市"));
		cityList.add(new City("236","19","528000","佛山市"));
		cityList.add(new City("237","19","529000","江门市"));
		cityList.add(new City("238","19","524000","湛江市"));
		cityList.add(new City("239","19","525000","茂名市"));
		cityList.add(new City("240","19","526000","肇庆市"));
		cityList.add(new City("241","19","516000","惠州市"));
		cityList.add(new City("242","19","514000","梅州市"));
		cityList.add(new City("243","19","516600","汕尾市"));
		cityList.add(new City("244","19","517000","河源市"));
		cityList.add(new City("245","19","529500","阳江市"));
		cityList.add(new City("246","19","511500","清远市"));
		cityList.add(new City("247","19","511700","东莞市"));
		cityList.add(new City("248","19","528400","中山市"));
		cityList.add(new City("249","19","515600","潮州市"));
		cityList.add(new City("250","19","522000","揭阳市"));
		cityList.add(new City("251","19","527300","云浮市"));
		
		/**
		 * 广西
		 */
		cityList.add(new City("252","20","530000","南宁市"));
		cityList.add(new City("253","20","545000","柳州市"));
		cityList.add(new City("254","20","541000","桂林市"));
		cityList.add(new City("255","20","543000","梧州市"));
		cityList.add(new City("256","20","536000","北海市"));
		cityList.add(new City("257","20","538000","防城港市"));
		cityList.add(new City("258","20","535000","钦州市"));
		cityList.add(new City("259","20","537100","贵港市"));
		cityList.add(new City("260","20","537000","玉林市"));
		cityList.add(new City("261","20","533000","百色市"));
		cityList.add(new City("262","20","542800","贺州市"));
		cityList.add(new City("263","20","547000","河池市"));
		cityList.add(new City("264","20","546100","来宾市"));
		cityList.add(new City("265","20","532200","崇左市"));
		
		
		/**
		 * 海南
		 */
		cityList.add(new City("266","21","570000","海口市"));
		cityList.add(new City("267","21","572000","三亚市"));
		
		/**
		 * 重庆
		 */
		cityList.add(new City("268","22","400000","重庆市"));
		
		/**
		 * 四川
		 */
		cityList.add(new City("269","23","610000","成都市"));
		cityList.add(new City("270","23","643000","自贡市"));
		cityList.add(new City("271","23","617000","攀枝花市"));
		cityList.add(new City("272","23","646100","泸州市"));
		cityList.add(new City("273","23","618000","德阳市"));
		cityList.add(new City("274","23","621000","绵阳市"));
		cityList.add(new City("275","23","628000","广元市"));
		cityList.add(new City("276","23","629000","遂宁市"));
		cityList.add(new City("277","23","641000","内江市"));
		cityList.add(new City("278","23","614000","乐山市"));
		cityList.add(new City("279","23","637000","南充市"));
		cityList.add(new City("280","23","612100","眉山市"));
		cityList.add(new City("281","23","644000","宜宾市"));
		cityList.add(new City("282","23","638000","广安市"));
		cityList.add(new City("283","23","635000","达州市"));
		cityList.add(new City("284","23","625000","雅安市"));
		cityList.add(new City("285","23","635500","巴中市"));
		cityList.add(new City("286","23","641300","资阳市"));
		cityList.add(new City("287","23","624600","阿坝藏族羌族自治州"));
		cityList.add(new City("288","23","626000","甘孜藏族自治州"));
		cityList.add(new City("289","23","615000","凉山彝族自治州"));
		
		/**
		 * 贵州
		 */
		cityList.add(new City("290","24","550000","贵阳市"));
		cityList.add(new City("291","24","553000","六盘水市"));
		cityList.add(new City("292","24","563000","遵义市"));
		cityList.add(new City("293","24","561000","安顺市"));
		cityList.add(new City("294","24","554300","铜仁地区"));
		cityList.add(new City("295","24","551500","黔西南布依族苗族自治州"));
		cityList.add(new City("296","24","551700","毕节地区"));
		// Shares postal code "551500" with id "295" under the same parent id.
		cityList.add(new City("297","24","551500","黔东南苗族侗族自治州"));
		cityList.add(new City("298","24","550100","黔南布依族苗族自治州"));
		/**
		 * 云南
		 */
		cityList.add(new City("299","25","650000","昆明市"));
		cityList.add(new City("300","25","655000","曲靖市"));
		cityList.add(new City("301","25","653100","玉溪市"));
		cityList.add(new City("302","25","678000","保山市"));
		cityList.add(new City("303","25","657000","昭通市"));
		cityList.add(new City("304","25","674100","丽江市"));
		cityList.add(new City("305","25","665000","思茅市"));
		cityList.add(new City("306","25","677000","临沧市"));
		cityList.add(new City("307","25","675000","楚雄彝族自治州"));
		cityList.add(new City("308","25","654400","红河哈尼族彝族自治州"));
		cityList.add(new City("309","25","663000","文山壮族苗族自治州"));
		cityList.add(new City("310","25","666200","西双版纳傣族自治州"));
		cityList.add(new City("311","25","671000","大理白族自治州"));
		cityList.add(new City("312","25","678400","德宏傣族景颇族自治州"));
		cityList.add(new City("313","25","671400","怒江傈僳族自治州"));
		cityList.add(new City("314","25","674400","迪庆藏族自治州"));
		
		/**
		 * 西藏
		 */
		cityList.add(new City("315","26","850000","拉萨市"));
		cityList.add(new City("316","26","854000","昌都地区"));
		cityList.add(new City("317","26","856000","山南地区"));
		cityList.add(new City("318","26","857000","日喀则地区"));
		cityList.add(new City("319","26","852000","那曲地区"));
		cityList.add(new City("320","26","859100","阿里地区"));
		cityList.add(new City("321","26","860100","林芝地区"));

		/**
		 * 陕西
		 */
		cityList.add(new City("322","27","710000","西安市"));
		cityList.add(new City("323","27","727000","铜川市"));
		cityList.add(new City("324","27","721000","宝鸡市"));
		cityList.add(new City("325","27","712000","咸阳市"));
		cityList.add(new City("326","27","714000","渭南市"));
		cityList.add(new City("327","27","716000","延安市"));
		cityList.add(new City("328","27","723000","汉中市"));
		cityList.add(new City("329","27","719000","榆林市"));
		cityList.add(new City("330","27","725000","安康市"));
		cityList.add(new City("331","27","711500","商洛市"));
		
		/**
		 * 甘肃
		 */
		cityList.add(new City("332","28","730000","兰州市"));
		cityList.add(new City("333","28","735100","嘉峪关市"));
		cityList.add(new City("334","28","737100","金昌市"));
		cityList.add(new City("335","28","730900","白银市"));
		cityList.add(new City("336","28","741000","天水市"));
		cityList.add(new City("337","28","733000","武威市"));
		cityList.add(new City("338","28","734000","张掖市"));
		cityList.add(new City("339","28","744000","平凉市"));
		cityList.add(new City("340","28","735000","酒泉市"));
		cityList.add(new City("341","28","744500","庆阳市"));
		cityList.add(new City("342","28","743000","定西市"));
		cityList.add(new City("343","28","742100","陇南市"));
		cityList.add(new City("344","28","731100","临夏回族自治州"));
		cityList.add(new City("345","28","747000","甘南藏族自治州"));
		
		/**
		 * 青海
		 */
		cityList.add(new City("346","29","810000","西宁市"));
		cityList.add(new City("347","29","810600","海东地区"));
		cityList.add(new City("348","29","810300","海北藏族自治州"));
		cityList.add(new City("349","29","811300","黄南藏族自治州"));
		cityList.add(new City("350","29","813000","海南藏族自治州"));
		cityList.add(new City("351","29","814000","果洛藏族自治州"));
		cityList.add(new City("352","29","815000","玉树藏族自治州"));
		cityList.add(new City("353","29","817000","海西蒙古族藏族自治州"));
		
		
		/**
		 * 宁夏
		 */
		cityList.add(new City("354","30","750000","银川市"));
		cityList.add(new City("355","30","753000","石嘴山市"));
		cityList.add(new City("356","30","751100","吴忠市"));
		cityList.add(new City("357","30","756000","固原市"));
		cityList.add(new City("358","30","751700","中卫市"));
		
		
		/**
		 * 新疆
		 */
		cityList.add(new City("359","31","830000","乌鲁木齐市"));
		cityList.add(new City("360","31","834000","克拉玛依市"));
		cityList.add(new City("361","31","838000","吐鲁番地区"));
		cityList.add(new City("362","31","839000","哈密地区"));
		cityList.add(new City("363","31","831100","昌吉回族自治州"));
		cityList.add(new City("364","31","833400","博尔塔拉蒙古自治州"));
		cityList.add(new City("365","31","841000","巴音郭楞蒙古自治州"));
		cityList.add(new City("366","31","843000","阿克苏地区"));
		cityList.add(new City("367","31","835600","克孜勒苏柯尔克孜自治州"));
		cityList.add(new City("368","31","844000","喀什地区"));
		cityList.add(new City("369","31","848000","和田地区"));
		cityList.add(new City("370","31","833200","伊犁哈萨克自治州"));
		cityList.add(new City("371","31","834700","塔城地区"));
		cityList.add(new City("372","31","836500","阿勒泰地区"));
		cityList.add(new City("373","31","832000","石河子市"));
		cityList.add(new City("374","31","843300","阿拉尔市"));
		cityList.add(new City("375","31","843900","图木舒克市"));
		// Last entry of parent id "31". The two entries after it use parent ids "32" and "33", and
		// both carry postal code "000000".
		cityList.add(new City("376","31","831300","五家渠市"));
		
		/**
		 * 香港
		 */
		cityList.add(new City("377","32","000000","香港特别行政区"));
		/**
		 * 澳门
		 */
		cityList.add(new City("378","33","000000","澳门特别行政区"));
		
		
		
		// Returned without being wrapped as unmodifiable, so the caller owns the list and may
		// change it freely.
		return cityList;
	}
	/**
	 * Linear search over a freshly built table. Each call allocates all 344 entries and compares
	 * ids in order until the first match; for example, "107" is found at index 72 after 73
	 * comparisons. An id not in the table, including null, runs the loop to the end and returns
	 * null, so callers must check for null. Two calls with the same id return distinct objects
	 * whose isSelected flags are independent.
	 */
	public static City getCityById(String cityId){
		// Stays null unless a match is found; null is the method's not-found result.
		City city_ = null;
		List<City> cityList = getCityList();
		for(City city:cityList){
			// The table's own id is compared against the argument, so a null argument yields false
			// from String.equals rather than an exception.
			if(city.getCityId().equals(cityId)){
				city_ = city;
				// Stops at the first match. Ids in the table are unique, so no later entry could
				// match anyway.
				break;
			}
		}
		
		return city_;
	}
	/**
	 * Groups cities by parent id, using the province list as the set of keys. For each province it
	 * calls getCityList again and filters it, so with P provinces it builds P full tables and
	 * makes P×344 comparisons. The lists under different keys hold distinct objects from separate
	 * builds. A province with no matching city still gets a key mapped to an empty list, and a
	 * city whose pid matches no province id is left out of the map.
	 */
	public static Map<String, List<City>> getCityMap(){
		// A plain HashMap, so iterating its keys gives no defined province order; callers who need
		// order should walk the province list and look each id up.
		Map<String, List<City>> cityHashMap = new HashMap<String, List<City>>();
		for(Province province:Province.getProviceList()){
			List<City> cityList = new ArrayList<City>();
			// Rebuilt inside the loop rather than once before it, so each province filters its own
			// fresh copy of the table.
			for(City city:City.getCityList()){
				// Compares the city's pid to the province id with String.equals, so the ids must
				// match exactly as strings. Table entries never have a null pid, so a null
				// province id simply yields no matches; for province id "3" the resulting list
				// holds the eleven entries with ids "37" to "47".
				if(city.getPid().equals(province.getId())){
					cityList.add(city);
				}
			}			
			// Keyed by province id. If two provinces share an id, put overwrites, and only the
			// list built for the later one survives.
			cityHashMap.put(province.getId(), cityList);
		}

		// The caller owns the returned map and its lists; nothing here keeps a reference to them.
		return cityHashMap;
	}
}
