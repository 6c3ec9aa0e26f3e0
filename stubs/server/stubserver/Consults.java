/*
 * With no doctor side, nothing here sets status 2 or 3. A consultation therefore stays at 1 until
 * a day passes, or until the member evaluates it.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server stand-in's consultations and their messages. A consultation opens waiting (1); one still
 * open after 24 hours closes (4); an evaluation closes it and asks for thanks (5); thanks end it (6).
 * Nothing plays the doctor's part.
 */
public class Consults {

	public static final long DAY = 24L * 60 * 60 * 1000;

	/** A consultation. */
	public static class Consult {
		public final int id;
		public final Member member;
		public final Doctors.Doctor doctor;
		public final String office;
		public final String text;
		public final String image;
		/** When it was asked, in milliseconds. */
		public long created = System.currentTimeMillis();
		int status = 1;
		public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

		Consult(int id, Member member, Doctors.Doctor doctor, String office, String text, String image) {
			this.id = id;
			this.member = member;
			this.doctor = doctor;
			this.office = office;
			this.text = text;
			this.image = image;
		}

		/** The status, an open one closed once a day has passed. */
		public int status() {
			if (status <= 3 && System.currentTimeMillis() - created > DAY) {
				status = 4;
			}
			return status;
		}
	}

	public final Map<Integer, Consult> consults = new LinkedHashMap<Integer, Consult>();
	private final Doctors doctors;
	private int nextId = 1;
	private int nextMessageId = 1;

	Consults(StubServer server, Doctors doctors) {
		this.doctors = doctors;
		server.apis.put("addconsult", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return add(r);
			}
		});
		server.apis.put("getconsult", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Consult c = consults.get(Forum.number(r.param("consultid")));
				if (c == null) {
					return StubServer.fail("0", "咨询不存在");
				}
				// The office is sent back as a number, and the doctor's photo is always empty
				// here.
				return StubServer.ok("status", c.status(), "office", Forum.number(c.office), "type", 0, "doctorname",
						c.doctor == null ? "" : c.doctor.name, "doctorphoto", "", "doctorid",
						c.doctor == null ? "" : String.valueOf(c.doctor.id), "memberid", String.valueOf(c.member.id),
						"membername", c.member.name, "memberphoto", c.member.photo);
			}
		});
		server.apis.put("msglist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Consult c = consults.get(Forum.number(r.param("consultid")));
				if (c == null) {
					return StubServer.fail("0", "咨询不存在");
				}
				int before = Forum.number(r.param("id"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : c.messages) {
					// An id of 0, or a non-number (which gives -1), lists every message; otherwise
					// only older ids are listed. Inserting at the front puts the newest first.
					if (before <= 0 || Forum.number((String) m.get("id")) < before) {
						rows.add(0, m);
					}
				}
				return Forum.page(rows, r);
			}
		});
		server.apis.put("addmsg", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Consult c = mine(r);
				if (c == null) {
					return StubServer.fail("0", "咨询不存在");
				}
				if (c.status() > 3) {
					return StubServer.fail("0", "咨询已关闭");
				}
				message(c, r.param("ownertype"), r.param("msgtype"), r.param("content"));
				return StubServer.ok();
			}
		});
		server.apis.put("addconmment", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return comment(r);
			}
		});
		server.apis.put("givemind", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Consult c = mine(r);
				if (c == null || c.status() != 5) {
					return StubServer.fail("0", c == null ? "咨询不存在" : "评价后才能送心意");
				}
				c.status = 6;
				return StubServer.ok();
			}
		});
		server.apis.put("consultlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return r.me == null ? StubServer.fail("0", "请先登录") : Forum.page(list(r.me, r.param("type")), r);
			}
		});
		server.apis.put("mytoollist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				String[][] tools = { { "1", "备孕小贴士", "备孕要注意什么" }, { "1", "排卵期计算", "找到最佳受孕时间" },
						{ "2", "产检时刻表", "每次产检查什么" }, { "2", "胎教音乐", "和宝宝一起听音乐" }, { "2", "待产包", "入院要带的东西" },
						{ "3", "疫苗时间表", "宝宝该打哪些疫苗" }, { "3", "月子餐", "产后吃什么" } };
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (String[] tool : tools) {
					if (tool[0].equals(r.param("status"))) {
						rows.add(Json.obj("name", tool[1], "brief", tool[2], "logo", ""));
					}
				}
				return StubServer.ok("list", rows);
			}
		});
	}

	private Map<String, Object> add(StubServer.Request r) {
		if (r.me == null) {
			return StubServer.fail("0", "请先登录");
		}
		if (r.param("text").isEmpty()) {
			return StubServer.fail("0", "请填写咨询内容");
		}
		Doctors.Doctor doctor = doctors.doctors.get(Forum.number(r.param("doctorid")));
		if (!r.param("doctorid").isEmpty() && doctor == null) {
			return StubServer.fail("0", "医生不存在");
		}
		Consult c = new Consult(nextId++, r.me, doctor, r.param("office"), r.param("text"), r.param("image"));
		consults.put(c.id, c);
		message(c, "1", "0", c.text);
		for (String image : c.image.split(",")) {
			if (!image.isEmpty()) {
				message(c, "1", "2", image);
			}
		}
		return StubServer.ok("consultid", String.valueOf(c.id));
	}

	private Map<String, Object> comment(StubServer.Request r) {
		Consult c = mine(r);
		if (c == null) {
			return StubServer.fail("0", "咨询不存在");
		}
		if (c.status() > 4) {
			return StubServer.fail("0", "已经评价过了");
		}
		c.status = 5;
		if (c.doctor != null) {
			// The four ratings are summed and multiplied by 5, so 5, 5, 4 and 5 give a score of
			// 95.
			int score = (Forum.number(r.param("replyspeed")) + Forum.number(r.param("pofessional"))
					+ Forum.number(r.param("nanner")) + Forum.number(r.param("effect"))) * 5;
			c.doctor.comments.add(0, Json.obj("conmmentid", "c" + c.id, "membername", c.member.name, "memberid",
					c.member.id, "score", score, "consultcontent", c.text, "content", r.param("content")));
		}
		return StubServer.ok();
	}

	/** The consultation of this request's consultid, when it is the member's own. */
	private Consult mine(StubServer.Request r) {
		Consult c = consults.get(Forum.number(r.param("consultid")));
		return c != null && c.member == r.me ? c : null;
	}

	private void message(Consult c, String ownertype, String msgtype, String content) {
		c.messages.add(Json.obj("id", String.valueOf(nextMessageId++), "content", content, "ownertype",
				Forum.number(ownertype), "msgtype", Forum.number(msgtype), "doctorid",
				c.doctor == null ? "" : String.valueOf(c.doctor.id), "memberid", String.valueOf(c.member.id),
				"createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
	}

	/** type "0" open, "1" closed, "2" follow-ups (a doctor the member asked before); newest first. */
	private List<Map<String, Object>> list(Member me, String type) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Doctors.Doctor> asked = new ArrayList<Doctors.Doctor>();
		for (Consult c : consults.values()) {
			if (c.member != me) {
				continue;
			}
			// A consultation is a follow-up when an earlier one of the member's went to the same
			// doctor.
			boolean followvisit = c.doctor != null && asked.contains(c.doctor);
			asked.add(c.doctor);
			boolean open = c.status() <= 3;
			if ("0".equals(type) && open || "1".equals(type) && !open || "2".equals(type) && followvisit) {
				rows.add(0, Json.obj("consultid", String.valueOf(c.id), "date",
						new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.created)), "office",
						Forum.number(c.office), "text", c.text, "status", c.status(), "followvisit", followvisit ? 1 : 0));
			}
		}
		return rows;
	}
}
