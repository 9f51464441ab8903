/*
 * Maps a weather name key to an icon drawable id: getImgResuorIdByKey builds the lookup table and
 * returns the matching R.drawable id, or -1 when the key is not in it.
 */
package cn.zalravio.android;

import com.bravania.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气加载图片-配置类
 */
public class WeatherInfoConfig {
	/**
	 * A new HashMap holding the same 25 entries is built on every call, so lookups share no state
	 * and no caller can change the table.
	 */
	private static  Map<String, Integer> getWeatherInfoMap(){
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		map.put("qing", R.drawable.ic_weather_qing);
		map.put("duoyun", R.drawable.ic_weather_duoyun);
		map.put("yin", R.drawable.ic_weather_yin);
		map.put("xiaoyu", R.drawable.ic_weather_xiaoyu);
		map.put("zhenyu", R.drawable.ic_weather_zhenyu);
		map.put("zhongyu", R.drawable.ic_weather_zhongyu);
		map.put("dayu", R.drawable.ic_weather_dayu);
		map.put("baoyu", R.drawable.ic_weather_baoyu);
		map.put("dabaoyu", R.drawable.ic_weather_dabaoyu);
		map.put("tedabaoyu", R.drawable.ic_weather_tedabaoyu);
		map.put("leizhenyu", R.drawable.ic_weather_leizhenyu);
		map.put("xiaoxue", R.drawable.ic_weather_xiaoxue);
		map.put("zhenxue", R.drawable.ic_weather_zhenxue);
		map.put("zhongxue", R.drawable.ic_weather_zhongxue);
		map.put("daxue", R.drawable.ic_weather_daxue);
		map.put("baoxue", R.drawable.ic_weather_baoxue);
		map.put("yujiaxue", R.drawable.ic_weather_yujiaxue);
		map.put("dongyu", R.drawable.ic_weather_dongyu);
		map.put("fuchen", R.drawable.ic_weather_fuchen);
		map.put("yangsha", R.drawable.ic_weather_yangsha);
		map.put("mai", R.drawable.ic_weather_mai);
		map.put("wu", R.drawable.ic_weather_wu);
		map.put("shachenbao", R.drawable.ic_weather_shachenbao);
		map.put("qiangshachenbao", R.drawable.ic_weather_qiangshachenbao);
		map.put("bingbao", R.drawable.ic_weather_bingbao);
		
		return map;
	}
	
	
	
	public static int getImgResuorIdByKey(String key){
		// -1 marks a miss, and callers must test for it before using the result as a resource id.
		int imgResId=-1;
		Map<String, Integer> map = getWeatherInfoMap();
		// Keys must match exactly: "qing" returns R.drawable.ic_weather_qing, while "Qing", an
		// unknown name or null returns -1. map.get cannot return null here, because containsKey
		// passed and every stored value is a non-null id, so unboxing does not throw.
		if(map.containsKey(key)){
			 imgResId = map.get(key);
		}
		return imgResId;
		
	}

}
