package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The server stand-in's calls for the home screen, computed from their parameters: the latest app
 * version, the day's article, and the preparing, pregnancy and baby indexes for a date.
 */
public class Home {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String[][] ARTICLES = { { "1", "备孕期间的饮食", "多吃新鲜蔬果，补充叶酸" },
			{ "1", "备孕要戒烟戒酒", "夫妻双方提前三个月开始" }, { "2", "孕期如何补钙", "每天一杯牛奶" },
			{ "2", "孕期适当运动", "散步和孕妇瑜伽都不错" }, { "3", "宝宝辅食添加", "六个月开始添加辅食" },
			{ "3", "宝宝的睡眠", "规律作息从小养成" } };

	Home(StubServer server) {
		server.apis.put("getlastversion", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return StubServer.ok("appver", "1", "appdesc", "UU育儿 1.0", "downloadurl", "http://www.babycare.example/app.apk");
			}
		});
		server.apis.put("insexarticle", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<String[]> forStatus = new ArrayList<String[]>();
				for (String[] article : ARTICLES) {
					if (article[0].equals(r.param("status"))) {
						forStatus.add(article);
					}
				}
				if (forStatus.isEmpty()) {
					return StubServer.fail("0", "状态不正确");
				}
				String[] article = forStatus.get(Math.abs(Forum.number(r.param("day"))) % forStatus.size());
				return StubServer.ok("list", Collections.singletonList(Json.obj("title", article[1], "brief",
						article[2], "image", "")));
			}
		});
		server.apis.put("prepareindex", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				long last = day(r.param("lastmenses"));
				long date = day(r.param("date"));
				int cycle = Forum.number(r.param("mensescycle"));
				int period = Forum.number(r.param("mensesday"));
				if (last < 0 || date < last || cycle <= 0 || period <= 0) {
					return StubServer.fail("0", "参数不正确");
				}
				int inCycle = (int) ((date - last) / DAY % cycle);
				long start = date - inCycle * DAY;
				long ovulation = start + (cycle - 14) * DAY;
				return StubServer.ok("cycleday", inCycle + 1, "inperiod", inCycle < period ? 1 : 0, "fertile",
						date >= ovulation - 5 * DAY && date <= ovulation + DAY ? 1 : 0, "ovulationday", format(ovulation),
						"nextmenses", format(start + cycle * DAY));
			}
		});
		server.apis.put("conceiveindex", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				long expected = day(r.param("expectedday"));
				long date = day(r.param("date"));
				if (expected < 0 || date < 0) {
					return StubServer.fail("0", "参数不正确");
				}
				int days = (int) ((date - (expected - 280 * DAY)) / DAY);
				return StubServer.ok("week", days / 7, "day", days % 7, "daysleft", (int) ((expected - date) / DAY));
			}
		});
		server.apis.put("childrearingindex", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				long birthday = day(r.param("babybirthday"));
				long date = day(r.param("date"));
				if (birthday < 0 || date < birthday) {
					return StubServer.fail("0", "参数不正确");
				}
				Calendar from = calendar(birthday);
				Calendar to = calendar(date);
				int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH)
						- from.get(Calendar.MONTH);
				if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
					months--;
				}
				from.add(Calendar.MONTH, months);
				return StubServer.ok("months", months, "days", (int) ((date - from.getTimeInMillis()) / DAY), "agedays",
						(int) ((date - birthday) / DAY));
			}
		});
	}

	/** The date as milliseconds at its midnight (UTC), or -1. */
	private static long day(String date) {
		try {
			return formatter().parse(date).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	private static String format(long day) {
		return formatter().format(new Date(day));
	}

	private static Calendar calendar(long day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(day);
		return c;
	}

	private static SimpleDateFormat formatter() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		f.setLenient(false);
		return f;
	}
}
