package stubserver;

import java.util.LinkedHashSet;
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
	public String statusmsg = "";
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

	public Member(int id, String phone, String password) {
		this.id = id;
		this.phone = phone;
		this.password = password;
		this.name = "用户" + phone.substring(phone.length() - 4);
	}
}
