/*
 * seed() builds the 25 doctors from fixed tables, with ids 1 to 25; after that, only their comment
 * lists change at run time.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's doctors and their comments, seeded at start. Doctor ids are below the member
 * ids, so the two never meet.
 */
public class Doctors {

	/** A doctor. */
	public static class Doctor {
		public final int id;
		public final String name;
		public final int usertype;
		public final int office;
		public final int jobtitle;
		public final String hospital;
		public final String brief;
		public final double score;
		public final String provinceid;
		public final String cityid;
		/** 1 for a UU-certified doctor. */
		public final int isyouyou;
		public final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();

		Doctor(int id, String name, int usertype, int office, int jobtitle, String hospital, double score,
				String provinceid, String cityid, int isyouyou) {
			this.id = id;
			this.name = name;
			this.usertype = usertype;
			this.office = office;
			this.jobtitle = jobtitle;
			this.hospital = hospital;
			this.brief = hospital + "，从事" + OFFICES[office] + "工作多年。";
			this.score = score;
			this.provinceid = provinceid;
			this.cityid = cityid;
			this.isyouyou = isyouyou;
		}
	}

	static final String[] OFFICES = { "全科", "儿科", "妇科", "产科", "育儿", "营养" };

	public final Map<Integer, Doctor> doctors = new LinkedHashMap<Integer, Doctor>();
	private final StubServer server;
	private final Accounts accounts;

	Doctors(StubServer server, Accounts accounts) {
		this.server = server;
		this.accounts = accounts;
		seed();
		server.apis.put("doctorindexlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Map<String, Object> reply = Forum.page(rows(new ArrayList<Doctor>(doctors.values()), r.me), r);
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				if (Forum.number(r.param("start")) <= 0) {
					mine = rows(followed(r.me), r.me);
				}
				reply.put("mydoctor", mine);
				return reply;
			}
		});
		server.apis.put("mydoctor", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return r.me == null ? StubServer.fail("0", "请先登录") : Forum.page(rows(followed(r.me), r.me), r);
			}
		});
		server.apis.put("doctorlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return Forum.page(rows(find(r), r.me), r);
			}
		});
		server.apis.put("getdoctor", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Doctor d = doctors.get(Forum.number(r.param("doctorid")));
				if (d == null) {
					return StubServer.fail("0", "医生不存在");
				}
				Map<String, Object> reply = StubServer.ok();
				reply.putAll(row(d, r.me));
				reply.putAll(Json.obj("fans", fans(d), "servesize", serves(d), "isyouyou", d.isyouyou));
				return reply;
			}
		});
		server.apis.put("commentlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Doctor d = doctors.get(Forum.number(r.param("doctorid")));
				return d == null ? StubServer.fail("0", "医生不存在") : Forum.page(d.comments, r);
			}
		});
	}

	private void seed() {
		String[] surnames = { "张", "王", "李", "赵", "刘", "陈", "杨", "黄", "周", "吴", "徐", "孙", "马", "朱", "胡",
				"郭", "何", "林", "罗", "高", "梁", "郑", "谢", "宋", "唐" };
		String[][] places = { { "440000", "440100", "广州市妇幼保健院" }, { "440000", "440300", "深圳市儿童医院" },
				{ "110000", "110100", "北京妇产医院" }, { "310000", "310100", "上海儿童医学中心" } };
		for (int i = 0; i < surnames.length; i++) {
			String[] place = places[i % places.length];
			// For example, i = 4 gives id 5, usertype 1, office and jobtitle 4, score 80 + 28 % 20
			// = 88, the first place, and isyouyou 0.
			Doctor d = new Doctor(i + 1, surnames[i] + "医生", i % 5 == 4 ? 1 : 0, i % 6, i % 6, place[2],
					80 + (i * 7) % 20, place[0], place[1], i % 2);
			doctors.put(d.id, d);
		}
		Doctor first = doctors.get(1);
		for (int i = 1; i <= 25; i++) {
			first.comments.add(Json.obj("conmmentid", String.valueOf(i), "membername", "妈妈" + i, "memberid", 10000,
					"score", 90 + i % 10, "consultcontent", "宝宝发烧怎么办（" + i + "）", "content", "回答很及时，谢谢医生"));
		}
		// The first doctors each write an expert post, in HTML, in one circle.
		for (Forum.Circle circle : server.forum.circles.values()) {
			Doctor d = doctors.get(circle.id);
			server.forum.expertPost(circle, accounts.seedMember("1390000000" + d.id, d.name), d.name + "答疑：" + circle.name,
					"<h3>" + d.name + "（" + d.hospital + "）</h3><p>" + circle.brief + "，有问题欢迎向我咨询。</p>");
		}
	}

	/** The doctors this member follows. */
	List<Doctor> followed(Member me) {
		List<Doctor> list = new ArrayList<Doctor>();
		if (me != null) {
			for (Integer id : me.doctorFollows) {
				list.add(doctors.get(id));
			}
		}
		return list;
	}

	/** The consultations members made with this doctor. */
	int serves(Doctor d) {
		int serves = 0;
		for (Consults.Consult c : server.consults.consults.values()) {
			if (c.doctor == d) {
				serves++;
			}
		}
		return serves;
	}

	int fans(Doctor d) {
		int fans = 0;
		for (Member m : accounts.members()) {
			if (m.doctorFollows.contains(d.id)) {
				fans++;
			}
		}
		return fans;
	}

	/**
	 * doctorlist: keyword in the name, hospital or brief; province, city and department ("" or "0" for
	 * any); a sort only reorders them: "1" puts the UU-certified doctors first, then the best rated,
	 * "3" puts those in the member's city first, any other keeps the list's order.
	 */
	private List<Doctor> find(StubServer.Request r) {
		List<Doctor> found = new ArrayList<Doctor>();
		String office = r.param("office");
		for (Doctor d : doctors.values()) {
			if ((d.name + d.hospital + d.brief).contains(r.param("keyword"))
					&& (r.param("provinceid").isEmpty() || d.provinceid.equals(r.param("provinceid")))
					&& (r.param("cityid").isEmpty() || d.cityid.equals(r.param("cityid")))
					&& (office.isEmpty() || "0".equals(office) || String.valueOf(d.office).equals(office))) {
				found.add(d);
			}
		}
		if ("1".equals(r.param("sort"))) {
			Collections.sort(found, new Comparator<Doctor>() {
				public int compare(Doctor a, Doctor b) {
					return a.isyouyou != b.isyouyou ? b.isyouyou - a.isyouyou : Double.compare(b.score, a.score);
				}
			});
		} else if ("3".equals(r.param("sort")) && r.me != null) {
			final String city = r.me.cityid;
			Collections.sort(found, new Comparator<Doctor>() {
				public int compare(Doctor a, Doctor b) {
					// Only a city match is compared, and Collections.sort is stable, so the
					// doctors keep their order within each group.
					return (b.cityid.equals(city) ? 1 : 0) - (a.cityid.equals(city) ? 1 : 0);
				}
			});
		}
		return found;
	}

	private List<Map<String, Object>> rows(List<Doctor> list, Member me) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Doctor d : list) {
			rows.add(row(d, me));
		}
		return rows;
	}

	Map<String, Object> row(Doctor d, Member me) {
		return Json.obj("doctorid", String.valueOf(d.id), "name", d.name, "usertype", d.usertype, "office", d.office,
				"jobtitle", d.jobtitle, "hospital", d.hospital, "brief", d.brief, "photo", "", "score",
				String.valueOf(d.score), "isattention", me != null && me.doctorFollows.contains(d.id) ? 1 : 0);
	}
}
