/*
 * Categories, circles, posts and reports live in in-memory collections filled by seed(). The other
 * classes reach this data through page(), number(), postRows(), circleRow() and expertPost().
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's circles, posts, replies, collections and reports, with a few circles and
 * posts seeded at start.
 */
public class Forum {

	/** A circle category. */
	public static class Category {
		public final String id;
		public final String name;

		Category(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** A circle. */
	public static class Circle {
		public final int id;
		public final String name;
		public final String brief;
		public final Category category;
		public final String createtime;
		public final Member admin;
		public final Set<Integer> members = new LinkedHashSet<Integer>();

		Circle(int id, String name, String brief, Category category, Member admin) {
			this.id = id;
			this.name = name;
			this.brief = brief;
			this.category = category;
			this.admin = admin;
			this.createtime = now();
			members.add(admin.id);
		}
	}

	/** A post in a circle. */
	public static class Post {
		public final int id;
		public final Circle circle;
		public final Member author;
		public final String title;
		public final String content;
		public final String images;
		public final String createtime;
		public int views;
		public int top;
		public int elite;
		public int ifhot;
		/** A life article, listed by adposts. */
		public int ad;
		/** A doctor's post, its content HTML. */
		public int expert;
		public final List<Reply> replies = new ArrayList<Reply>();
		public final Set<Integer> collectors = new LinkedHashSet<Integer>();

		Post(int id, Circle circle, Member author, String title, String content, String images) {
			this.id = id;
			this.circle = circle;
			this.author = author;
			this.title = title;
			this.content = content;
			this.images = images;
			this.createtime = now();
		}
	}

	/** A reply to a post, or to another reply (then quoting it). */
	public static class Reply {
		public final int id;
		public final Member author;
		public final String content;
		public final String images;
		public final int floor;
		public final Reply quoted;
		public final String createtime = now();

		Reply(int id, Member author, String content, String images, int floor, Reply quoted) {
			this.id = id;
			this.author = author;
			this.content = content;
			this.images = images;
			this.floor = floor;
			this.quoted = quoted;
		}
	}

	/** A report of a post or a doctor. */
	public static class Report {
		public final Member reporter;
		public final String id;
		public final String type;
		public final String reporttype;
		public final String content;

		Report(Member reporter, String id, String type, String reporttype, String content) {
			this.reporter = reporter;
			this.id = id;
			this.type = type;
			this.reporttype = reporttype;
			this.content = content;
		}
	}

	public final List<Category> categories = new ArrayList<Category>();
	public final Map<Integer, Circle> circles = new LinkedHashMap<Integer, Circle>();
	public final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	public final List<Report> reports = new ArrayList<Report>();
	private final Accounts accounts;
	private int nextCircleId = 1;
	private int nextPostId = 1;
	private int nextReplyId = 1;

	Forum(StubServer server, Accounts accounts) {
		this.accounts = accounts;
		seed();
		server.apis.put("getpost", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Post p = posts.get(number(r.param("id")));
				if (p == null) {
					return StubServer.fail("0", "帖子不存在");
				}
				p.views++;
				Map<String, Object> reply = StubServer.ok();
				reply.putAll(postRow(p));
				reply.putAll(Json.obj("status", p.author.status, "cityname", p.author.city, "content", p.content,
						"images", p.images, "iscollect", r.me != null && p.collectors.contains(r.me.id) ? 1 : 0));
				return reply;
			}
		});
		server.apis.put("replylist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Post p = posts.get(number(r.param("id")));
				if (p == null) {
					return StubServer.fail("0", "帖子不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Reply reply : p.replies) {
					if ("1".equals(r.param("type")) && reply.author != p.author) {
						continue;
					}
					rows.add(replyRow(p, reply));
				}
				return page(rows, r);
			}
		});
		server.apis.put("addreply", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return addReply(r);
			}
		});
		server.apis.put("addcollect", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Post p = posts.get(number(r.param("id")));
				if (r.me == null || p == null) {
					return r.me == null ? StubServer.fail("0", "请先登录") : StubServer.fail("0", "帖子不存在");
				}
				p.collectors.add(r.me.id);
				return StubServer.ok();
			}
		});
		server.apis.put("delcollect", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Post p = posts.get(number(r.param("id")));
				if (r.me == null || p == null) {
					return r.me == null ? StubServer.fail("0", "请先登录") : StubServer.fail("0", "帖子不存在");
				}
				p.collectors.remove(r.me.id);
				return StubServer.ok();
			}
		});
		server.apis.put("report", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				reports.add(new Report(r.me, r.param("id"), r.param("type"), r.param("reporttype"), r.param("content")));
				return StubServer.ok();
			}
		});
		server.apis.put("getoneuser", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Member m = Forum.this.accounts.member(r.param("userid"));
				if (m == null) {
					return StubServer.fail("0", "用户不存在");
				}
				List<Map<String, Object>> rows = postRows(postsBy(m));
				return StubServer.ok("userid", String.valueOf(m.id), "name", m.name, "photo", m.photo, "cityname",
						m.city, "statusmsg", m.statusmsg(), "vip", m.vip, "sex", m.sex, "isattention",
						r.me != null && r.me.follows.contains(m.id) ? 1 : 0, "totalrow", rows.size(), "nextstart",
						rows.size(), "list", rows);
			}
		});
		server.apis.put("userpostlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Member m = Forum.this.accounts.member(r.param("userid"));
				return m == null ? StubServer.fail("0", "用户不存在") : page(postRows(postsBy(m)), r);
			}
		});
		server.apis.put("collectpostlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<Post> collected = new ArrayList<Post>();
				for (Post p : posts.values()) {
					if (r.me != null && p.collectors.contains(r.me.id)) {
						collected.add(p);
					}
				}
				return page(postRows(collected), r);
			}
		});
		server.apis.put("replypostlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<Post> replied = new ArrayList<Post>();
				for (Post p : posts.values()) {
					for (Reply reply : p.replies) {
						if (reply.author == r.me && !replied.contains(p)) {
							replied.add(p);
						}
					}
				}
				return page(postRows(replied), r);
			}
		});
		server.apis.put("getcolumn", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Circle c = circles.get(number(r.param("id")));
				if (c == null) {
					return StubServer.fail("0", "圈子不存在");
				}
				Map<String, Object> reply = StubServer.ok();
				reply.putAll(circleRow(c, r.me));
				reply.putAll(Json.obj("createtime", c.createtime, "columnadmin", c.admin.name, "circleid",
						c.category.id, "circlename", c.category.name));
				return reply;
			}
		});
		server.apis.put("getcolumnposts", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return columnPosts(r);
			}
		});
		server.apis.put("columnuserlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Circle c = circles.get(number(r.param("id")));
				if (c == null) {
					return StubServer.fail("0", "圈子不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Integer id : c.members) {
					rows.add(Forum.this.accounts.memberRow(Forum.this.accounts.member(String.valueOf(id)), null));
				}
				return page(rows, r);
			}
		});
		server.apis.put("addcolumn", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return join(r, true);
			}
		});
		server.apis.put("delcolumn", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return join(r, false);
			}
		});
		server.apis.put("hotpostlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<Post> hot = new ArrayList<Post>(posts.values());
				Collections.sort(hot, new java.util.Comparator<Post>() {
					public int compare(Post a, Post b) {
						// The hot score is the reply count times 10 plus the view count, so 2
						// replies and 5 views (25) rank above 0 replies and 20 views (20).
						return (b.replies.size() * 10 + b.views) - (a.replies.size() * 10 + a.views);
					}
				});
				return page(postRows(hot), r);
			}
		});
		server.apis.put("adposts", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Post p : posts.values()) {
					if (p.ad == 1) {
						rows.add(Json.obj("postid", String.valueOf(p.id), "image", firstImage(p), "title", p.title,
								"createtime", p.createtime));
					}
				}
				return page(rows, r);
			}
		});
		server.apis.put("circlelist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Category c : categories) {
					rows.add(Json.obj("id", c.id, "name", c.name));
				}
				return StubServer.ok("list", rows);
			}
		});
		server.apis.put("columnlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Circle c : circles.values()) {
					if (c.category.id.equals(r.param("type"))) {
						rows.add(circleRow(c, r.me));
					}
				}
				return page(rows, r);
			}
		});
		server.apis.put("mycolumnlist", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
				for (Circle c : circles.values()) {
					(r.me != null && c.members.contains(r.me.id) ? mine : others).add(circleRow(c, r.me));
				}
				return StubServer.ok("list", mine, "groomlist", others);
			}
		});
		server.apis.put("search", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				String k = r.param("keyword");
				return StubServer.ok("postlist", findPosts(k, r.me), "memberlist", findMembers(k, r.me), "columnlist",
						findCircles(k, r.me));
			}
		});
		server.apis.put("searchpost", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return page(findPosts(r.param("keyword"), r.me), r);
			}
		});
		server.apis.put("searchmember", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return page(findMembers(r.param("keyword"), r.me), r);
			}
		});
		server.apis.put("searchcolumn", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				return page(findCircles(r.param("keyword"), r.me), r);
			}
		});
		server.apis.put("addpost", new StubServer.Api() {
			public Map<String, Object> handle(StubServer.Request r) {
				Circle c = circles.get(number(r.param("columnid")));
				if (r.me == null) {
					return StubServer.fail("0", "请先登录");
				}
				if (c == null || !c.members.contains(r.me.id)) {
					return StubServer.fail("0", "请先加入圈子");
				}
				if (r.param("title").isEmpty() || r.param("content").isEmpty()) {
					return StubServer.fail("0", "标题和内容不能为空");
				}
				Post p = new Post(nextPostId++, c, r.me, r.param("title"), r.param("content"), r.param("images"));
				posts.put(p.id, p);
				return StubServer.ok("postid", String.valueOf(p.id));
			}
		});
	}

	private void seed() {
		Member admin = accounts.seedMember("13800000000", "UU小助手");
		String[][] names = { { "1", "备孕" }, { "2", "怀孕" }, { "3", "育儿" } };
		for (String[] c : names) {
			categories.add(new Category(c[0], c[1]));
		}
		String[][] seed = { { "0", "备孕交流圈", "备孕路上一起加油" }, { "1", "孕期妈妈圈", "孕期的点点滴滴" },
				{ "2", "新手爸妈圈", "新手爸妈互帮互助" }, { "2", "宝宝辅食圈", "宝宝辅食怎么做" } };
		for (String[] c : seed) {
			// The first column indexes the categories list, so "0" means the first category (id
			// "1"). All of these circles and posts belong to the seeded admin member.
			Circle circle = new Circle(nextCircleId++, c[1], c[2], categories.get(Integer.parseInt(c[0])), admin);
			circles.put(circle.id, circle);
			Post welcome = new Post(nextPostId++, circle, admin, "欢迎来到" + circle.name, circle.brief + "，欢迎大家分享经验。", "");
			welcome.top = 1;
			welcome.elite = 1;
			Post elite = new Post(nextPostId++, circle, admin, circle.name + "精华经验汇总", "整理了大家分享的好经验。", "");
			elite.elite = 1;
			elite.ifhot = 1;
			Post plain = new Post(nextPostId++, circle, admin, circle.name + "每日话题", "今天你想聊点什么？", "");
			posts.put(welcome.id, welcome);
			posts.put(elite.id, elite);
			posts.put(plain.id, plain);
		}
		String[] life = { "孕妈妈的春季穿搭", "新生儿洗澡小窍门", "家庭宝宝房布置" };
		for (String title : life) {
			Post article = new Post(nextPostId++, circles.get(1), admin, title, title + "，一起来看看吧。", "");
			article.ad = 1;
			posts.put(article.id, article);
		}
	}

	/** A doctor's post in this circle: an expert post, its content HTML. */
	void expertPost(Circle circle, Member doctor, String title, String html) {
		Post p = new Post(nextPostId++, circle, doctor, title, html, "");
		p.expert = 1;
		posts.put(p.id, p);
	}

	private Map<String, Object> addReply(StubServer.Request r) {
		Post p = posts.get(number(r.param("postid")));
		if (r.me == null) {
			return StubServer.fail("0", "请先登录");
		}
		if (p == null) {
			return StubServer.fail("0", "帖子不存在");
		}
		if (r.param("content").isEmpty()) {
			return StubServer.fail("0", "回复内容不能为空");
		}
		Reply quoted = null;
		if ("1".equals(r.param("type"))) {
			for (Reply reply : p.replies) {
				if (String.valueOf(reply.id).equals(r.param("parentid"))) {
					quoted = reply;
				}
			}
			if (quoted == null) {
				return StubServer.fail("0", "回复不存在");
			}
		}
		// The floor is the count of replies so far plus one, so replies get floors 1, 2, 3 in the
		// order they arrive.
		p.replies.add(new Reply(nextReplyId++, r.me, r.param("content"), r.param("images"), p.replies.size() + 1, quoted));
		// Replying to yourself, or to your own post, sends no message.
		if (quoted != null && quoted.author != r.me) {
			accounts.message(quoted.author, 4, r.me.name + "回复了您在《" + p.title + "》的回复", String.valueOf(p.id));
		} else if (quoted == null && p.author != r.me) {
			accounts.message(p.author, 3, r.me.name + "回复了您的帖子《" + p.title + "》", String.valueOf(p.id));
		}
		return StubServer.ok();
	}

	private Map<String, Object> columnPosts(StubServer.Request r) {
		Circle c = circles.get(number(r.param("id")));
		if (c == null) {
			return StubServer.fail("0", "圈子不存在");
		}
		List<Post> top = new ArrayList<Post>();
		List<Post> rest = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.circle == c) {
				// Only sort "0" splits the top posts into toplist. Sort "3" keeps only elite
				// posts, and sort "1" reverses the list to put the newest first.
				if (p.top == 1 && "0".equals(r.param("sort"))) {
					top.add(p);
				} else if (!"3".equals(r.param("sort")) || p.elite == 1) {
					rest.add(p);
				}
			}
		}
		if ("1".equals(r.param("sort"))) {
			Collections.reverse(rest);
		}
		Map<String, Object> reply = page(postRows(rest), r);
		reply.putAll(circleRow(c, r.me));
		reply.put("toplist", postRows(top));
		return reply;
	}

	private Map<String, Object> join(StubServer.Request r, boolean join) {
		Circle c = circles.get(number(r.param("id")));
		if (r.me == null) {
			return StubServer.fail("0", "请先登录");
		}
		if (c == null) {
			return StubServer.fail("0", "圈子不存在");
		}
		if (join) {
			c.members.add(r.me.id);
		} else {
			c.members.remove(r.me.id);
		}
		return StubServer.ok();
	}

	private List<Map<String, Object>> findPosts(String keyword, Member me) {
		List<Post> found = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.title.contains(keyword) || p.content.contains(keyword)) {
				found.add(p);
			}
		}
		return postRows(found);
	}

	private List<Map<String, Object>> findMembers(String keyword, Member me) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Member m : accounts.members()) {
			if (m != me && m.name.contains(keyword)) {
				found.add(accounts.memberRow(m, me));
			}
		}
		return found;
	}

	private List<Map<String, Object>> findCircles(String keyword, Member me) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Circle c : circles.values()) {
			if (c.name.contains(keyword) || c.brief.contains(keyword)) {
				found.add(circleRow(c, me));
			}
		}
		return found;
	}

	private static String firstImage(Post p) {
		return p.images.split(",")[0];
	}

	/** The posts this member wrote, newest first. */
	public List<Post> postsBy(Member m) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.author == m) {
				list.add(0, p);
			}
		}
		return list;
	}

	Map<String, Object> circleRow(Circle c, Member me) {
		int postcount = 0;
		for (Post p : posts.values()) {
			if (p.circle == c) {
				postcount++;
			}
		}
		return Json.obj("id", String.valueOf(c.id), "name", c.name, "image", "", "brief", c.brief, "usercount",
				String.valueOf(c.members.size()), "postcount", String.valueOf(postcount), "isadd",
				me != null && c.members.contains(me.id) ? "1" : "0");
	}

	List<Map<String, Object>> postRows(List<Post> list) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Post p : list) {
			rows.add(postRow(p));
		}
		return rows;
	}

	private Map<String, Object> postRow(Post p) {
		// The brief is the first 40 characters of the content; for expert posts those characters
		// are HTML.
		String brief = p.content.length() > 40 ? p.content.substring(0, 40) : p.content;
		return Json.obj("postid", String.valueOf(p.id), "memberid", String.valueOf(p.author.id), "photo",
				p.author.photo, "name", p.author.name, "vip", p.author.vip, "statusmsg", p.author.statusmsg(), "title",
				p.title, "brief", brief, "createtime", p.createtime, "views", p.views, "replycount", p.replies.size(),
				"top", p.top, "elite", p.elite, "ifhot", p.ifhot, "expert", p.expert, "ifimage", p.images.isEmpty() ? 0 : 1,
				"columnid", String.valueOf(p.circle.id), "columnname", p.circle.name);
	}

	private Map<String, Object> replyRow(Post p, Reply reply) {
		int replycount = 0;
		for (Reply other : p.replies) {
			if (other.quoted == reply) {
				replycount++;
			}
		}
		Reply q = reply.quoted;
		return Json.obj("memberid", String.valueOf(reply.author.id), "photo", reply.author.photo, "name",
				reply.author.name, "status", reply.author.status, "vip", reply.author.vip, "cityname", reply.author.city,
				"statusmsg", reply.author.statusmsg(), "id", String.valueOf(reply.id), "content", reply.content, "images",
				reply.images, "createtime", reply.createtime, "floor", reply.floor, "replycount", replycount,
				"replytype", q == null ? 0 : 1, "replyid", q == null ? "" : String.valueOf(q.id), "replymemberid",
				q == null ? "" : String.valueOf(q.author.id), "replyname", q == null ? "" : q.author.name,
				"replyfloor", q == null ? 0 : q.floor, "replycontent", q == null ? "" : q.content);
	}

	/** The rows from start, limit of them ("" for all), with nextstart and totalrow. */
	static Map<String, Object> page(List<Map<String, Object>> rows, StubServer.Request r) {
		// For example, start 20 and limit 10 over 25 rows gives rows 20 to 24 and a nextstart of
		// 25. An empty start gives -1, which is clamped to 0, and an empty limit gives every
		// remaining row.
		int start = Math.min(Math.max(number(r.param("start")), 0), rows.size());
		int limit = r.param("limit").isEmpty() ? rows.size() : number(r.param("limit"));
		int end = Math.min(rows.size(), start + Math.max(limit, 0));
		return StubServer.ok("list", new ArrayList<Map<String, Object>>(rows.subList(start, end)), "nextstart", end,
				"totalrow", rows.size());
	}

	static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// A text that is not a number gives -1, which no id map here contains, so lookups with
			// it fail as not found.
			return -1;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
