/*
 * Members, codes, tokens, messages and babies live only in these in-memory maps, so they last as
 * long as the process. Each handler is registered under its API name in server.apis and reads the
 * caller from r.me. session() gives a member only while the token is non-empty and equal, so the
 * logout and password-reset handlers end a login by clearing the token.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's members and their accounts: verification codes (printed on standard output,
 * as the SMS the real server sends), register, password reset, login, logout, user info and status.
 */
public class Accounts {

	private final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	/** The code last sent for "phone|type". */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 10001;
	private int nextBabyId = 1;
	private int nextMessageId = 1;
	/** The feedback members sent, as "memberid: text". */
	public final List<String> feedback = new ArrayList<String>();

	private final StubServer server;

	Accounts(StubServer server) {
		this.server = server;
		server.apis.put("getverificationcode", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return sendCode(r.param("phone"), r.param("type"));
			}
		});
		server.apis.put("userregister", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return register(r.param("phone"), r.param("verificationcode"), r.param("password"));
			}
		});
		server.apis.put("forgetpassword", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return resetPassword(r.param("phone"), r.param("verificationcode"), r.param("password"));
			}
		});
		server.apis.put("userlogin", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return login(r.param("phone"), r.param("password"));
			}
		});
		server.apis.put("userlogout", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				r.me.token = "";
				return StubServer.ok();
			}
		});
		server.apis.put("getuserinfo", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Member m = member(r.param("userid"));
				return m == null ? StubServer.fail("0", "用户不存在") : userInfo(m);
			}
		});
		server.apis.put("addattention", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return follow(r, true);
			}
		});
		server.apis.put("delattention", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return follow(r, false);
			}
		});
		server.apis.put("fanslist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Member m : members.values()) {
					if (m.follows.contains(r.me.id)) {
						rows.add(memberRow(m, r.me));
					}
				}
				return Forum.page(rows, r);
			}
		});
		server.apis.put("attentionlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Integer id : r.me.follows) {
					rows.add(memberRow(members.get(id), r.me));
				}
				return Forum.page(rows, r);
			}
		});
		server.apis.put("getmessages", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(r.me.messages);
				Collections.reverse(rows);
				return Forum.page(rows, r);
			}
		});
		server.apis.put("delmsg", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				for (Map<String, Object> message : r.me.messages) {
					if (message.get("id").equals(r.param("id"))) {
						r.me.messages.remove(message);
						return StubServer.ok();
					}
				}
				return StubServer.fail("0", "消息不存在");
			}
		});
		server.apis.put("addzixun", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null || r.param("content").isEmpty()) {
					return StubServer.fail("0", r.me == null ? "请先登录" : "请输入您要反馈的内容");
				}
				feedback.add(r.me.id + ": " + r.param("content"));
				return StubServer.ok();
			}
		});
		server.apis.put("changeinfo", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return changeInfo(r);
			}
		});
		server.apis.put("babylist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, String> baby : r.me.babies) {
					rows.add(Json.obj("babyid", baby.get("babyid"), "babyname", baby.get("babyname"), "babysex",
							Forum.number(baby.get("babysex")), "babybirthday", baby.get("babybirthday"), "babyphoto",
							baby.get("babyphoto"), "binding", baby.get("babyid").equals(r.me.babyid) ? 1 : 0));
				}
				return StubServer.ok("list", rows);
			}
		});
		server.apis.put("bindingbaby", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Map<String, String> baby = r.me == null ? null : baby(r.me, r.param("babyid"));
				if (baby == null) {
					return StubServer.fail("0", r.me == null ? "请先登录" : "宝宝不存在");
				}
				r.me.babyid = baby.get("babyid");
				r.me.status = "3";
				r.me.babysex = baby.get("babysex");
				r.me.babybirthday = baby.get("babybirthday");
				return StubServer.ok();
			}
		});
		server.apis.put("updatebaby", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return updateBaby(r);
			}
		});
		server.apis.put("changestatus", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return changeStatus(r);
			}
		});
	}

	/** A member made at start, who owns the seeded circles and posts. */
	Member seedMember(String phone, String name) {
		Member m = new Member(nextId++, phone, "");
		m.name = name;
		members.put(m.id, m);
		return m;
	}

	/** The id of the system message, as the app knows it. */
	static final String SYSTEM_MESSAGE_ID = "123456";

	/** Tells the member of something another member did: 1 a new follower, 3 a reply to their topic, 4 to their reply. */
	void message(Member to, int type, String content, String correlationid) {
		to.messages.add(Json.obj("id", String.valueOf(nextMessageId++), "type", type, "content", content,
				"createtime", Forum.now(), "correlationid", correlationid));
	}

	/** A member as list rows show one; isattention tells whether me follows them. */
	Map<String, Object> memberRow(Member m, Member me) {
		return Json.obj("id", String.valueOf(m.id), "name", m.name, "status", m.status, "photo", m.photo, "vip",
				m.vip, "cityname", m.city, "statusmsg", m.statusmsg(), "isattention",
				me != null && me.follows.contains(m.id) ? 1 : 0);
	}

	/** The member whose id and token these are, or null. */
	Member session(String userid, String token) {
		Member m = member(userid);
		return m != null && !m.token.isEmpty() && m.token.equals(token) ? m : null;
	}

	public Member member(String userid) {
		try {
			return members.get(Integer.valueOf(userid));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public java.util.Collection<Member> members() {
		return members.values();
	}

	public Member byPhone(String phone) {
		for (Member m : members.values()) {
			if (m.phone.equals(phone)) {
				return m;
			}
		}
		return null;
	}

	/** The code last sent to this phone for this type ("1" register, "2" password reset), or null. */
	public String sentCode(String phone, String type) {
		return codes.get(phone + "|" + type);
	}

	private Map<String, Object> sendCode(String phone, String type) {
		if (phone.length() != 11) {
			return StubServer.fail("0", "手机号格式不正确");
		}
		if ("1".equals(type) && byPhone(phone) != null) {
			return StubServer.fail("2", "手机号已存在");
		}
		if ("2".equals(type) && byPhone(phone) == null) {
			return StubServer.fail("0", "该手机号未注册");
		}
		// Six digits, zero-padded, so a draw of 42 gives "000042". Only the latest code for each
		// phone and type is kept, so asking again makes the earlier code fail.
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "|" + type, code);
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		return StubServer.ok();
	}

	private boolean checkCode(String phone, String type, String code) {
		// The comparison runs first, so a wrong code leaves the stored one in place; a right code
		// is removed, so each code works once.
		return code.equals(codes.get(phone + "|" + type)) && codes.remove(phone + "|" + type) != null;
	}

	private Map<String, Object> register(String phone, String code, String password) {
		if (byPhone(phone) != null) {
			return StubServer.fail("2", "手机号已存在");
		}
		if (!checkCode(phone, "1", code)) {
			return StubServer.fail("3", "验证码错误");
		}
		Member m = new Member(nextId++, phone, password);
		members.put(m.id, m);
		m.messages.add(Json.obj("id", SYSTEM_MESSAGE_ID, "type", 0, "content", "欢迎来到UU育儿，祝您和宝宝健康快乐！",
				"createtime", Forum.now(), "correlationid", ""));
		return loginReply(m);
	}

	private Map<String, Object> resetPassword(String phone, String code, String password) {
		Member m = byPhone(phone);
		if (m == null) {
			return StubServer.fail("0", "该手机号未注册");
		}
		if (!checkCode(phone, "2", code)) {
			return StubServer.fail("0", "验证码错误");
		}
		m.password = password;
		m.token = "";
		return StubServer.ok();
	}

	private Map<String, Object> login(String phone, String password) {
		Member m = byPhone(phone);
		if (m == null || !m.password.equals(password)) {
			return StubServer.fail("0", "手机号或密码错误");
		}
		return loginReply(m);
	}

	private Map<String, Object> loginReply(Member m) {
		// A fresh token is issued on every login and register, so a second login makes the first
		// session's token fail in session().
		m.token = UUID.randomUUID().toString();
		m.imtoken = UUID.randomUUID().toString();
		return StubServer.ok("userid", String.valueOf(m.id), "token", m.token, "imtoken", m.imtoken,
				"status", m.status, "name", m.name, "photo", m.photo, "lastmenses", m.lastmenses,
				"mensescycle", m.mensescycle, "mensesday", m.mensesday);
	}

	private Map<String, Object> userInfo(Member m) {
		int fans = 0;
		for (Member other : members.values()) {
			if (other.follows.contains(m.id)) {
				fans++;
			}
		}
		return StubServer.ok("userid", String.valueOf(m.id), "phone", m.phone, "name", m.name, "photo",
				m.photo, "sex", m.sex, "city", m.city, "vip", m.vip, "statusmsg", m.statusmsg(), "status",
				m.status, "expectedday", m.expectedday, "mensescycle", m.mensescycle, "mensesday",
				m.mensesday, "lastmenses", m.lastmenses, "babysex", m.babysex, "babybirthday",
				m.babybirthday, "imtoken", m.imtoken, "fans", fans, "attentioncount", m.follows.size(),
				"gold", m.gold, "integral", m.integral, "cityid", m.cityid, "babyid", m.babyid, "babyname",
				m.babyid.isEmpty() ? "" : baby(m, m.babyid).get("babyname"), "babyphoto",
				m.babyid.isEmpty() ? "" : baby(m, m.babyid).get("babyphoto"));
	}

	private Map<String, Object> follow(StubServer.Request r, boolean follow) {
		if (r.me == null) {
			return StubServer.fail("0", "请先登录");
		}
		boolean doctor = "0".equals(r.param("type"));
		int id = Forum.number(r.param("id"));
		// The conditional binds looser than ||, so for members an unknown id and the caller's own
		// id both fail; for doctors only an unknown id does.
		if (doctor ? !server.doctors.doctors.containsKey(id) : !members.containsKey(id) || id == r.me.id) {
			return StubServer.fail("0", doctor ? "医生不存在" : "用户不存在");
		}
		Set<Integer> follows = doctor ? r.me.doctorFollows : r.me.follows;
		if (follow) {
			// Set.add is false for someone already followed, so following twice sends no second
			// message; following a doctor never sends one.
			if (follows.add(id) && !doctor) {
				message(members.get(id), 1, r.me.name + "关注了您", "");
			}
		} else {
			follows.remove(id);
		}
		return StubServer.ok();
	}

	private Map<String, Object> changeInfo(StubServer.Request r) {
		Member m = r.me;
		if (m == null) {
			return StubServer.fail("0", "请先登录");
		}
		if (r.param("name").isEmpty()) {
			return StubServer.fail("0", "昵称不能为空");
		}
		m.name = r.param("name");
		m.sex = r.param("sex").isEmpty() ? m.sex : r.param("sex");
		m.city = r.param("cityname");
		m.cityid = r.param("cityid");
		m.provinceid = r.param("provinceid");
		m.photo = r.param("photo").isEmpty() ? m.photo : r.param("photo");
		m.expectedday = r.param("expectedday").isEmpty() ? m.expectedday : r.param("expectedday");
		m.mensescycle = r.param("mensescycle").isEmpty() ? m.mensescycle : r.param("mensescycle");
		m.mensesday = r.param("mensesday").isEmpty() ? m.mensesday : r.param("mensesday");
		m.lastmenses = r.param("lastmenses").isEmpty() ? m.lastmenses : r.param("lastmenses");
		return StubServer.ok();
	}

	private Map<String, String> baby(Member m, String babyid) {
		for (Map<String, String> baby : m.babies) {
			if (baby.get("babyid").equals(babyid)) {
				return baby;
			}
		}
		return null;
	}

	/** babyid "" adds a baby; otherwise the baby is changed, its photo only when one is sent. */
	private Map<String, Object> updateBaby(StubServer.Request r) {
		if (r.me == null) {
			return StubServer.fail("0", "请先登录");
		}
		// An empty babyid gives an empty map, which the next step fills as a new baby; an unknown
		// babyid gives null.
		Map<String, String> baby = r.param("babyid").isEmpty() ? new HashMap<String, String>() : baby(r.me, r.param("babyid"));
		if (baby == null) {
			return StubServer.fail("0", "宝宝不存在");
		}
		if (baby.isEmpty()) {
			baby.put("babyid", String.valueOf(nextBabyId++));
			baby.put("babyphoto", "");
			r.me.babies.add(baby);
		}
		baby.put("babyname", r.param("babyname"));
		baby.put("babysex", r.param("babysex"));
		baby.put("babybirthday", r.param("babybirthday"));
		if (!r.param("babyphoto").isEmpty()) {
			baby.put("babyphoto", r.param("babyphoto"));
		}
		if (baby.get("babyid").equals(r.me.babyid)) {
			r.me.babysex = baby.get("babysex");
			r.me.babybirthday = baby.get("babybirthday");
		}
		return StubServer.ok();
	}

	private Map<String, Object> changeStatus(StubServer.Request r) {
		Member m = r.me;
		if (m == null) {
			return StubServer.fail("0", "请先登录");
		}
		if (!r.param("status").matches("[123]")) {
			return StubServer.fail("0", "状态不正确");
		}
		// The birthday and now() are compared as text, which orders correctly only when both use
		// the "yyyy-MM-dd HH:mm" shape; an empty birthday sorts before any date and passes.
		if ("3".equals(r.param("status")) && r.param("babybirthday").compareTo(Forum.now()) > 0) {
			return StubServer.fail("0", "您不能选择未来时间作为宝宝的出生时间");
		}
		m.status = r.param("status");
		m.expectedday = r.param("expectedday");
		m.babysex = r.param("babysex");
		m.babybirthday = r.param("babybirthday");
		m.mensescycle = r.param("mensescycle");
		m.mensesday = r.param("mensesday");
		m.lastmenses = r.param("lastmenses");
		return StubServer.ok();
	}
}
