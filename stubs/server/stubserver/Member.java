package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A member of the server stand-in: account, status data and profile.
 */
public class Member {
	public final int id;
	public final String phone;
	public String password;
	public String token = "";
	public String imtoken = "";
	public String name;
	public String photo = "";
	public String sex = "1";
	public String city = "";
	public String cityid = "";
	public String provinceid = "";
	public String vip = "1";
	public int gold;
	public int integral;
	public String status = "0";
	public String expectedday = "";
	public String mensescycle = "";
	public String mensesday = "";
	public String lastmenses = "";
	public String babysex = "";
	public String babybirthday = "";
	/** Ids of the members this member follows. */
	public final Set<Integer> follows = new LinkedHashSet<Integer>();
	/** Ids of the doctors this member follows. */
	public final Set<Integer> doctorFollows = new LinkedHashSet<Integer>();
	/** This member's babies: id, name, sex ("0" boy, "1" girl), birthday, photo. */
	public final List<Map<String, String>> babies = new ArrayList<Map<String, String>>();
	/** This member's messages, oldest first: id, type, content, createtime, correlationid. */
	public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	/** The id of the baby this member is bound to, or "". */
	public String babyid = "";

	/** The status line shown under the member's name. */
	public String statusmsg() {
		if ("1".equals(status)) {
			return "备孕中";
		} else if ("2".equals(status)) {
			return "怀孕中，预产期" + expectedday;
		} else if ("3".equals(status)) {
			return "宝宝已出生，生日" + babybirthday;
		}
		return "";
	}

	public Member(int id, String phone, String password) {
		this.id = id;
		this.phone = phone;
		this.password = password;
		this.name = "用户" + phone.substring(phone.length() - 4);
	}
}
