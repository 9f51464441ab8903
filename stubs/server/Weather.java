/*
 * Stand-in for Baidu's weather service (GlobalConfig.WEATHER_URL), which no run may call: a route of
 * the server stand-in (StandIn) at PATH, where StandIn.pointApp points the setting.
 * It answers GET ?output=json&ak=..&location=lng,lat in the shape TodayMainView reads (WeatherModel,
 * WeatherResult, WeatherData): {"error":0,"status":"success","date":today,"results":[{"currentCity":..,
 * "weather_data":[{"date","dayPictureUrl","weather","wind","temperature"}, ...]}]}, four days from today.
 * Each day's weather is derived plainly from the place (rounded to 0.01 degree) and the date: a hash of
 * both picks the sky and the wind, the latitude and the season set the temperature. The icon addresses end
 * in the sky's key (.../day/qing.png), which the app shows from its own drawables; they are not served.
 * A nonzero error answers: output other than json, an empty ak or one the store lists as refused
 * (collection "weather_refused_ak", records {"ak": key}; none by default), an empty or unreadable location.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class Weather {

	static final String PATH = "/telematics/v3/weather";
	static final String[][] SKY = { { "晴", "qing" }, { "多云", "duoyun" }, { "阴", "yin" }, { "小雨", "xiaoyu" }, { "阵雨", "zhenyu" }, { "雾", "wu" } };
	static final String[] WIND = { "北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风" };
	static final String[] LEVEL = { "微风", "3-4级", "4-5级" };

	static void serve(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		StandIn.parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] out = answer(p, LocalDate.now()).toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static JsonObject answer(Map<String, String> p, LocalDate today) {
		JsonObject o = new JsonObject();
		o.addProperty("date", today.toString());
		String ak = p.containsKey("ak") ? p.get("ak") : "", loc = p.containsKey("location") ? p.get("location") : "";
		if (!"json".equals(p.get("output"))) return error(o, 1, "output must be json");
		if (ak.isEmpty() || refused(ak)) return error(o, 200, "APP不存在，AK有误请检查再重试");
		double lng, lat;
		try {
			String[] ll = loc.split(",");
			lng = Double.parseDouble(ll[0]);
			lat = Double.parseDouble(ll[1]);
		} catch (RuntimeException e) {
			return error(o, -3, "No result available");
		}
		if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) return error(o, -3, "No result available");
		String place = String.format(Locale.US, "%.2f,%.2f", lng, lat);
		JsonArray days = new JsonArray();
		for (int i = 0; i < 4; i++) {
			LocalDate d = today.plusDays(i);
			int h = (place + d).hashCode() * 0x45d9f3b;
			h = (h ^ h >>> 16) & 0x7fffffff;
			// Warmest in July north of the equator, in January south of it; colder away from it.
			double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 196) / 365.0) * Math.signum(lat);
			int high = (int) Math.round(22 + 10 * season - 0.5 * (Math.abs(lat) - 25)) + h % 5 - 2, low = high - 5 - h % 4;
			String[] sky = SKY[h % SKY.length];
			if (high < 3 && sky[1].endsWith("yu")) sky = new String[] { "小雪", "xiaoxue" };
			String week = "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
			JsonObject day = new JsonObject();
			day.addProperty("date", i == 0 ? String.format("%s %02d月%02d日", week, d.getMonthValue(), d.getDayOfMonth()) : week);
			day.addProperty("dayPictureUrl", StandIn.baseUrl() + "/images/weather/day/" + sky[1] + ".png");
			day.addProperty("weather", sky[0]);
			String level = LEVEL[h / 7 % LEVEL.length];
			day.addProperty("wind", level.equals("微风") ? level : WIND[h / 21 % WIND.length] + level);
			day.addProperty("temperature", high + " ~ " + low + "℃");
			days.add(day);
		}
		JsonObject result = new JsonObject();
		result.addProperty("currentCity", place);
		result.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(result);
		o.addProperty("error", 0);
		o.addProperty("status", "success");
		o.add("results", results);
		return o;
	}

	static boolean refused(String ak) {
		for (JsonObject r : StandIn.backend().coll("weather_refused_ak"))
			if (r.has("ak") && ak.equals(r.get("ak").getAsString())) return true;
		return false;
	}

	static JsonObject error(JsonObject o, int error, String status) {
		o.addProperty("error", error);
		o.addProperty("status", status);
		return o;
	}
}
