/*
 * Builds and sends requests to one backend. Each static method joins SERVER with an endpoint name,
 * fills an xUtils RequestParams with its arguments as query-string parameters, and hands the URL,
 * the parameters and a tag string to a new XCHttpClient, together with the caller's Context and
 * XCDataListener. The class keeps no state between calls, so the methods can be called in any
 * order, and results reach the caller only through the listener, never as return values. Only
 * changestatus and updatebaby reshape an argument before sending it, and only addattention can
 * decline to send. The constants at the end hold page addresses, and all of them except website
 * are built on SERVER.
 */
package com.valrevia.youyouyuer.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.utils.XCToast;

/**
 * @description 网络请求－工具类
 */
public class XCAPI {

	/**
	 * HOST and PORT feed SERVER, so changing either one moves every endpoint below and every page
	 * address built on SERVER. These are static final String compile-time constants, so Java
	 * inlines them into other classes that read them; those classes keep the old text until they
	 * are recompiled.
	 */
	public static final String HOST = "api.babycare.example";
	public static final String PORT = "80";

	public static final String SERVER = "http://" + HOST + ":" + PORT
			+ "/youyou-api/";

	// 注册
	public static void getVerificationCode(Context context, XCDataListener lis,
			String phone, String type) {
		// The phone and type values are passed through unchecked. Any validation of the phone
		// format or of the allowed type values has to happen before this call.
		String url = SERVER + "getverificationcode.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("type", type);
		// A fresh XCHttpClient is built for every request, so no connection object or listener is
		// shared between calls. The third argument is a tag string equal to the method's own name.
		// Renaming the Java method does not change the tag, so keep the literal in step if
		// anything relies on it.
		new XCHttpClient(context, lis).get(url, params, "getVerificationCode");
	}

	public static void userRegister(Context context, XCDataListener lis,
			String phone, String verificationcode, String password) {
		// Registration uses POST, while the code-request step above uses GET. The verification
		// code obtained through getVerificationCode is expected to be passed here as
		// verificationcode.
		String url = SERVER + "userregister.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("verificationcode", verificationcode);
		params.addQueryStringParameter("password", password);
		// Even for POST the parameters go in through addQueryStringParameter, the same builder the
		// GET methods use. Only the verb given to XCHttpClient differs.
		new XCHttpClient(context, lis).post(url, params, "userRegister");
	}

	public static void forgetPassword(Context context, XCDataListener lis,
			String phone, String verificationcode, String password) {
		// This sends the same three keys as userRegister, phone, verificationcode and password,
		// but to a different endpoint. The two methods differ only in URL and tag.
		String url = SERVER + "forgetpassword.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("verificationcode", verificationcode);
		params.addQueryStringParameter("password", password);
		new XCHttpClient(context, lis).post(url, params, "forgetPassword");
	}

	// 登录
	public static void userLogin(Context context, XCDataListener lis,
			String phone, String password) {
		// Login is sent with GET, unlike registration and password reset, which use POST. The
		// phone and password values therefore travel as query parameters of a GET request.
		String url = SERVER + "userlogin.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("password", password);

		new XCHttpClient(context, lis).get(url, params, "userLogin");
	}

	public static void userlogout(Context context, XCDataListener lis) {
		String url = SERVER + "userlogout.do";
		// No parameters are added here, so nothing that identifies the user or session is set by
		// this method. Whatever ties the logout to the current user must come from XCHttpClient or
		// the server.
		RequestParams params = new RequestParams();

		new XCHttpClient(context, lis).get(url, params, "userlogout");
	}

	public static void getlastversion(Context context, XCDataListener lis) {
		// Like userlogout, this sends an empty RequestParams. The result is only whatever the
		// endpoint returns for a bare GET.
		String url = SERVER + "getlastversion.do";
		RequestParams params = new RequestParams();

		new XCHttpClient(context, lis).get(url, params, "getlastversion");
	}
	
	
	// 个人资料
	// 改变状态
	public static void changestatus(Context context, XCDataListener lis,
			String status, String expectedday, String babysex,
			String babybirthday, String mensescycle, String mensesday,
			String lastmenses) {
		// changestatus sends seven fields in one POST, whatever status is given. The fields that
		// do not apply to a status are still added as they were passed in.
		String url = SERVER + "changestatus.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("expectedday", expectedday);
		// babysex is matched against two display labels: "男宝宝" becomes "0", "女宝宝" becomes "1", and
		// any other text, including an empty string, becomes "2". equals is called on babysex
		// itself, so a null value throws before any request is sent. Reassigning the parameter
		// does not change the caller's variable.
		if(babysex.equals("男宝宝")){
			babysex = "0";
		}else if(babysex.equals("女宝宝")){
			babysex = "1";
		}else{
			babysex = "2";
		}
		params.addQueryStringParameter("babysex", babysex);
		params.addQueryStringParameter("babybirthday", babybirthday);
		params.addQueryStringParameter("mensescycle", mensescycle);
		params.addQueryStringParameter("mensesday", mensesday);
		params.addQueryStringParameter("lastmenses", lastmenses);
		
		new XCHttpClient(context, lis).post(url, params, "changestatus");
	}

	// 发布问题
	public static void addconsult(Context context, XCDataListener lis,
			String type, String doctorid, String text, String image, String office) {
		// image and office are passed as plain strings. If several images are sent, their joining
		// is done by the caller, not here.
		String url = SERVER + "addconsult.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("doctorid", doctorid);
		params.addQueryStringParameter("text", text);
		params.addQueryStringParameter("image", image);
		params.addQueryStringParameter("office", office);

		new XCHttpClient(context, lis).post(url, params, "addconsult");
	}

	// 消息记录列表
	public static void msglist(Context context, XCDataListener lis,
			String consultid, String id, String limit) {
		// This request has consultid, id and limit but no start, unlike the other list calls.
		// Paging goes by the id value rather than an offset, and the method passes it on without
		// checking it.
		String url = SERVER + "msglist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("consultid", consultid);
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("limit", limit);

		new XCHttpClient(context, lis).get(url, params, "msglist");
	}

	// 追问
	public static void addmsg(Context context, XCDataListener lis,
			String consultid, String doctorid, String memberid,
			String ownertype, String msgtype, String content, String type) {
		// All seven arguments, including ownertype and msgtype, go out unchanged as strings.
		// Nothing is mapped or defaulted, so the caller must supply the codes the server expects.
		String url = SERVER + "addmsg.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("consultid", consultid);
		params.addQueryStringParameter("doctorid", doctorid);
		params.addQueryStringParameter("memberid", memberid);
		params.addQueryStringParameter("ownertype", ownertype);
		params.addQueryStringParameter("msgtype", msgtype);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("type", type);

		new XCHttpClient(context, lis).post(url, params, "addmsg");
	}

	// 修改用户
	public static void changeinfo(Context context, XCDataListener lis, String name,
			String photo, String cityname, String cityid, String provinceid, String expectedday,
			String mensescycle, String mensesday, String lastmenses,
			String sex) {
		// The parameters are added in a different order from the signature, with cityid and
		// provinceid before cityname. Each one is still sent under its own key. sex is sent as
		// given, unlike babysex in changestatus and updatebaby, which are mapped from display
		// labels.
		String url = SERVER + "changeinfo.do";
		RequestParams params = new RequestParams();		
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("photo", photo);	
		params.addQueryStringParameter("cityid", cityid);
		params.addQueryStringParameter("provinceid", provinceid);
		params.addQueryStringParameter("cityname", cityname);
		params.addQueryStringParameter("expectedday", expectedday);
		params.addQueryStringParameter("mensescycle", mensescycle);
		params.addQueryStringParameter("mensesday", mensesday);
		params.addQueryStringParameter("lastmenses", lastmenses);
		params.addQueryStringParameter("sex", sex);

		new XCHttpClient(context, lis).post(url, params, "changeinfo");
	}

	// 更新宝贝
	public static void updatebaby(Context context, XCDataListener lis,
			String babyid, String babysex, String babybirthday,
			String babyname, String babyphoto) {
		String url = SERVER + "updatebaby.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("babyid", babyid);
		// This mapping has only two outcomes: "男宝宝" becomes "0", and any other value, including an
		// empty string or a third label, becomes "1". changestatus instead maps unknown text to
		// "2", so the same input can produce different codes in the two calls. A null babysex
		// throws here before the request is sent.
		if(babysex.equals("男宝宝")){
			babysex = "0";
		}else{
			babysex = "1";
		}
		params.addQueryStringParameter("babysex", babysex);
		params.addQueryStringParameter("babybirthday", babybirthday);
		params.addQueryStringParameter("babyname", babyname);
		params.addQueryStringParameter("babyphoto", babyphoto);

		new XCHttpClient(context, lis).post(url, params, "updatebaby");
	}

	/* 点评 */
	public static void addconmment(Context context, XCDataListener lis,
			String consultid, String doctorid, String isanonymity,
			String replyspeed, String pofessional, String nanner,
			String effect, String content) {
		// The keys "pofessional" and "nanner" and the endpoint "addconmment.do" are sent exactly
		// as written. Renaming the Java parameters is harmless, but editing these literals changes
		// what the server receives.
		String url = SERVER + "addconmment.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("consultid", consultid);
		params.addQueryStringParameter("doctorid", doctorid);
		params.addQueryStringParameter("isanonymity", isanonymity);
		params.addQueryStringParameter("replyspeed", replyspeed);
		params.addQueryStringParameter("pofessional", pofessional);
		params.addQueryStringParameter("nanner", nanner);
		params.addQueryStringParameter("effect", effect);
		params.addQueryStringParameter("content", content);

		new XCHttpClient(context, lis).post(url, params, "addconmment");
	}

	// 送心意
	public static void givemind(Context context, XCDataListener lis,
			String consultid, String doctorid, String type) {
		// givemind posts consultid, doctorid and type unchanged. No amount or other value is added
		// here.
		String url = SERVER + "givemind.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("consultid", consultid);
		params.addQueryStringParameter("doctorid", doctorid);
		params.addQueryStringParameter("type", type);

		new XCHttpClient(context, lis).post(url, params, "givemind");
	}

	// 首页医生列表
	public static void doctorindexlist(Context context, XCDataListener lis,
			String start, String limit) {
		// start and limit are passed as strings with no parsing or range check. Negative or
		// non-numeric values reach the server as they are.
		String url = SERVER + "doctorindexlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);

		new XCHttpClient(context, lis).get(url, params, "doctorindexlist");
	}

	// 医生列表
	public static void doctorlist(Context context, XCDataListener lis,
			String keyword, String provinceid, String cityid, String office,
			String sort, String start, String limit) {
		// All seven filters are always added, even when the caller has no value for one of them.
		// How an empty or null filter is treated is left to RequestParams and the server.
		String url = SERVER + "doctorlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keyword", keyword);
		params.addQueryStringParameter("provinceid", provinceid);
		params.addQueryStringParameter("cityid", cityid);
		params.addQueryStringParameter("office", office);
		params.addQueryStringParameter("sort", sort);
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);

		new XCHttpClient(context, lis).get(url, params, "doctorlist");
	}

	// 医生详情
	public static void getdoctor(Context context, XCDataListener lis,
			String doctorid) {
		// This is a single lookup by doctorid. The response arrives through lis under the tag
		// "getdoctor".
		String url = SERVER + "getdoctor.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctorid", doctorid);

		new XCHttpClient(context, lis).get(url, params, "getdoctor");
	}

	// 医生评论列表
	public static void commentlist(Context context, XCDataListener lis,
			String doctorid, String start, String limit) {
		String url = SERVER + "commentlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctorid", doctorid);
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);

		new XCHttpClient(context, lis).get(url, params, "commentlist");
	}

	// 我的提问
	public static void consultlist(Context context, XCDataListener lis,
			String type, String start, String limit) {
		// type selects the list and start and limit page it. All three are forwarded verbatim.
		String url = SERVER + "consultlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);

		new XCHttpClient(context, lis).get(url, params, "consultlist");
	}

	// 我的医生关注
	public static void mydoctor(Context context, XCDataListener lis,
			String start, String limit) {
		String url = SERVER + "mydoctor.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);

		new XCHttpClient(context, lis).get(url, params, "mydoctor");
	}

	// 我的工具列表
	public static void mytoollist(Context context, XCDataListener lis,
			String status) {
		String url = SERVER + "mytoollist.do";
		RequestParams params = new RequestParams();
		// status is the only filter. There is no paging, so the full result comes back in one
		// response.
		params.addQueryStringParameter("status", status);

		new XCHttpClient(context, lis).get(url, params, "mytoollist");
	}

	// 今日孕育
	public static void insexarticle(Context context, XCDataListener lis,
			String status, String year, String month, String day, String week,
			String preparestatus) {
		// The date is sent as separate year, month, day and week strings rather than one value.
		// The caller must keep them consistent, because nothing here derives one from another.
		String url = SERVER + "insexarticle.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("year", year);
		params.addQueryStringParameter("month", month);
		params.addQueryStringParameter("day", day);
		params.addQueryStringParameter("week", week);
		params.addQueryStringParameter("preparestatus", preparestatus);

		new XCHttpClient(context, lis).get(url, params, "insexarticle");
	}

	// 我的圈
	public static void mycolumnlist(Context context, XCDataListener lis) {
		String url = SERVER + "mycolumnlist.do";
		RequestParams params = new RequestParams();

		new XCHttpClient(context, lis).get(url, params, "mycolumnlist");
	}

	// 备孕提示
	public static void prepareindex(Context context, XCDataListener lis,
			String lastmenses, String mensescycle, String mensesday, String date) {
		// This sends the cycle data plus a date. Any calculation from lastmenses, mensescycle and
		// mensesday is left to the server, since none is done here.
		String url = SERVER + "prepareindex.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("lastmenses", lastmenses);
		params.addQueryStringParameter("mensescycle", mensescycle);
		params.addQueryStringParameter("mensesday", mensesday);
		params.addQueryStringParameter("date", date);

		new XCHttpClient(context, lis).get(url, params, "prepareindex");
	}

	// 孕期提醒
	public static void conceiveindex(Context context, XCDataListener lis,
			String expectedday, String date) {
		// conceiveindex and childrearingindex each pair one anchor date with the current date.
		// They differ only in the anchor key, expectedday or babybirthday, and in the endpoint.
		String url = SERVER + "conceiveindex.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("expectedday", expectedday);
		params.addQueryStringParameter("date", date);
		new XCHttpClient(context, lis).get(url, params, "conceiveindex");
	}

	// 育儿提示
	public static void childrearingindex(Context context, XCDataListener lis,
			String babybirthday, String date) {
		String url = SERVER + "childrearingindex.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("babybirthday", babybirthday);
		params.addQueryStringParameter("date", date);
		new XCHttpClient(context, lis).get(url, params, "childrearingindex");
	}
	
	// 加载信息
	public static void getuserinfo(Context context, XCDataListener lis,
			String userid) {
		// getuserinfo and getoneuser send the same single userid key to different endpoints. The
		// two tags are the only thing that tells their responses apart.
		String url = SERVER + "getuserinfo.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		new XCHttpClient(context, lis).get(url, params, "getuserinfo");
	}
	
	// 获取一个人的信息
	public static void getoneuser(Context context, XCDataListener lis,
			String userid) {
		String url = SERVER + "getoneuser.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		new XCHttpClient(context, lis).get(url, params, "getoneuser");
	}
	
	// 发布建议
	public static void addzixun(Context context, XCDataListener lis, String content) {
		// This is the only POST that carries a single field, content.
		String url = SERVER + "addzixun.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("content", content);
		new XCHttpClient(context, lis).post(url, params, "addzixun");
	}
	

	/* 以下是基本活动 */
	// 获取粉丝列表
	public static void fanslist(Context context, XCDataListener lis, String start,
			String limit) {
		// fanslist and attentionlist take no user id. Which user's lists are returned is not
		// decided by any parameter set here.
		String url = SERVER + "fanslist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "fanslist");
	}

	// 获取关注列表
	public static void attentionlist(Context context, XCDataListener lis,
			String start, String limit) {
		String url = SERVER + "attentionlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "attentionlist");
	}

	// 消息列表
	public static void getmessages(Context context, XCDataListener lis,
			String start, String limit) {
		String url = SERVER + "getmessages.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "getmessages");
	}

	// 绑定宝宝id
	public static void bindingbaby(Context context, XCDataListener lis,
			String babyid) {
		// This is sent with GET, although it changes the binding on the server. Only babyid is
		// sent.
		String url = SERVER + "bindingbaby.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("babyid", babyid);
		new XCHttpClient(context, lis).get(url, params, "bindingbaby");
	}

	// 宝宝列表
	public static void babylist(Context context, XCDataListener lis) {
		String url = SERVER + "babylist.do";
		RequestParams params = new RequestParams();
		new XCHttpClient(context, lis).get(url, params, "babylist");
	}

	// 添加关注
	public static void addattention(Context context, XCDataListener lis,
			String id, String type) {
		String url = SERVER + "addattention.do";
		RequestParams params = new RequestParams();
		// The parameters are built before the self-check below, and they are simply dropped when
		// the check refuses the request.
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", type);
		//判断不能给自己加关注
		if(id.equals(XCUserCenter.getUserId())){
			XCToast.toast(context, "不能对自己添加关注！");
		}else{
			new XCHttpClient(context, lis).get(url, params, "addattention");
		}
	}

	// 删除关注
	public static void delattention(Context context, XCDataListener lis,
			String id, String type) {
		String url = SERVER + "delattention.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", type);
		// Unlike addattention, this sends without comparing id to the current user.
		new XCHttpClient(context, lis).get(url, params, "delattention");
	}

	// 用户主题分享
	public static void userpostlist(Context context, XCDataListener lis,
			String start, String limit, String userid) {
		// userid names whose posts are listed. collectpostlist and replypostlist below take no
		// user id.
		String url = SERVER + "userpostlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("userid", userid);
		new XCHttpClient(context, lis).get(url, params, "userpostlist");
	}

	// 收藏分享贴
	public static void collectpostlist(Context context, XCDataListener lis,
			String start, String limit) {
		String url = SERVER + "collectpostlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "collectpostlist");
	}

	// 用户回复过的分享帖
	public static void replypostlist(Context context, XCDataListener lis,
			String start, String limit) {
		String url = SERVER + "replypostlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "replypostlist");
	}

	// 删除消息
	public static void delmsg(Context context, XCDataListener lis, String id,
			String type) {
		// id and type are sent unchanged. The same id/type pair shape is used by addcollect,
		// delcollect and the attention calls.
		String url = SERVER + "delmsg.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", type);
		new XCHttpClient(context, lis).get(url, params, "delmsg");
	}

	/**
	 * 其他基本活动
	 */
	// 圈列表
	public static void columnlist(Context context, XCDataListener lis,
			String type, String start, String limit) {
		String url = SERVER + "columnlist.do";
		RequestParams params = new RequestParams();
		// Here start and limit are added before type, not in signature order. Each value still
		// goes under its own key, so the order has no effect on which value is sent.
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("type", type);
		new XCHttpClient(context, lis).get(url, params, "columnlist");
	}

	// 圈成员列表
	public static void columnuserlist(Context context, XCDataListener lis,
			String id, String start, String limit) {
		String url = SERVER + "columnuserlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("id", id);
		new XCHttpClient(context, lis).get(url, params, "columnuserlist");
	}

	// 获取圈的信息
	public static void getcolumn(Context context, XCDataListener lis, String id) {
		String url = SERVER + "getcolumn.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		new XCHttpClient(context, lis).get(url, params, "getcolumn");
	}

	// 获取指定帖子
	public static void getpost(Context context, XCDataListener lis, String id) {
		String url = SERVER + "getpost.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		new XCHttpClient(context, lis).get(url, params, "getpost");
	}

	// 回复列表
	public static void replylist(Context context, XCDataListener lis,
			String id, String type, String start, String limit) {
		// id and type together pick what is being replied to, and start and limit page the
		// replies.
		String url = SERVER + "replylist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "replylist");
	}

	// 热门推荐
	public static void hotpostlist(Context context, XCDataListener lis,
			String start, String limit) {
		String url = SERVER + "hotpostlist.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "hotpostlist");
	}

	// 广告贴列表
	public static void adposts(Context context, XCDataListener lis,
			String start, String limit) {
		String url = SERVER + "adposts.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		new XCHttpClient(context, lis).get(url, params, "adposts");
	}

	// 获取圈子主题贴
	public static void getcolumnposts(Context context, XCDataListener lis,
			String start, String limit, String id, String sort) {
		// sort is forwarded unchanged alongside the paging fields and the circle id.
		String url = SERVER + "getcolumnposts.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("sort", sort);
		new XCHttpClient(context, lis).get(url, params, "getcolumnposts");
	}

	// 添加帖子
	public static void addpost(Context context, XCDataListener lis,
			String columnid, String content, String images, String title) {
		// images is a single string, so several images must be packed into one value by the caller
		// before this call.
		String url = SERVER + "addpost.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("columnid", columnid);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("images", images);
		params.addQueryStringParameter("title", title);
		new XCHttpClient(context, lis).post(url, params, "addpost");
	}

	// 添加回复
	public static void addreply(Context context, XCDataListener lis,
			String postid, String type, String parentid, String content,
			String images, String memberid, String username) {
		// addreply posts seven fields. parentid, memberid and username identify the reply target
		// as the caller supplies them; none of them is looked up here.
		String url = SERVER + "addreply.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("postid", postid);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("parentid", parentid);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("images", images);
		params.addQueryStringParameter("memberid", memberid);
		params.addQueryStringParameter("username", username);

		new XCHttpClient(context, lis).post(url, params, "addreply");
	}

	// 加入圈子
	public static void addcolumn(Context context, XCDataListener lis, String id) {
		// Joining a circle uses GET with just the circle id.
		String url = SERVER + "addcolumn.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		new XCHttpClient(context, lis).get(url, params, "addcolumn");
	}

	// 删除圈子成员
	public static void delcolumn(Context context, XCDataListener lis, String id) {
		String url = SERVER + "delcolumn.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);

		new XCHttpClient(context, lis).get(url, params, "delcolumn");
	}

	// 搜索
	public static void search(Context context, XCDataListener lis,
			String keyword) {
		// search takes only a keyword, with no paging. searchpost, searchmember and searchcolumn
		// below add start and limit for each result type.
		String url = SERVER + "search.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keyword", keyword);
		new XCHttpClient(context, lis).get(url, params, "search");
	}

	// 搜索帖子
	public static void searchpost(Context context, XCDataListener lis,
			String start, String limit, String keyword) {
		String url = SERVER + "searchpost.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("keyword", keyword);
		new XCHttpClient(context, lis).get(url, params, "searchpost");
	}

	// 搜索用户
	public static void searchmember(Context context, XCDataListener lis,
			String start, String limit, String keyword) {
		String url = SERVER + "searchmember.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("keyword", keyword);
		new XCHttpClient(context, lis).get(url, params, "searchmember");
	}

	// 搜索圈子
	public static void searchcolumn(Context context, XCDataListener lis,
			String start, String limit, String keyword) {
		String url = SERVER + "searchcolumn.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("keyword", keyword);
		new XCHttpClient(context, lis).get(url, params, "searchcolumn");
	}

	// 圈子列表
	public static void circlelist(Context context, XCDataListener lis) {
		// circlelist sends an empty parameter set, like babylist and mycolumnlist.
		String url = SERVER + "circlelist.do";
		RequestParams params = new RequestParams();
		new XCHttpClient(context, lis).get(url, params, "circlelist");
	}

	// 往日收藏，关注一个问题
	public static void addcollect(Context context, XCDataListener lis,
			String id, String type) {
		// addcollect and delcollect send the same id and type keys to opposite endpoints. The
		// caller picks the one that matches the current collected state.
		String url = SERVER + "addcollect.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", type);
		new XCHttpClient(context, lis).get(url, params, "addcollect");
	}

	// 删除我的收藏，取消关注
	public static void delcollect(Context context, XCDataListener lis,
			String id, String type) {
		String url = SERVER + "delcollect.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", type);
		new XCHttpClient(context, lis).get(url, params, "delcollect");
	}

	// 举报
	public static void report(Context context, XCDataListener lis, String id,
			String type, String reporttype, String content) {
		// report uses POST and is the last write call in this class. reporttype and content travel
		// alongside the id and type of the item being reported.
		String url = SERVER + "report.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("reporttype", reporttype);
		params.addQueryStringParameter("content", content);
		new XCHttpClient(context, lis).post(url, params, "report");
	}
	
	// 获取单个咨询信息
	public static void getconsult(Context context, XCDataListener lis, String consultid) {
		// getconsult fetches one consultation by consultid. It is the last request method before
		// the page-address constants.
		String url = SERVER + "getconsult.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("consultid", consultid);
		new XCHttpClient(context, lis).get(url, params, "getconsult");
	}

	/**
	 * 以下信息为官网地址
	 */
	// 官网
	public static final String website = "http://www.babycare.example";
	// 关于优优人
	public static final String about = SERVER + "about-user.jsp";
	// 优优人规则
	public static final String U_rule = SERVER + "U-rule.jsp";
	// 隐私政策
	public static final String yinsi = SERVER + "yinsi.jsp";
	// 用户服务协议
	public static final String agreement_user = SERVER
			+ "agreement-user.jsp";
	// 专家服务协议
	public static final String agreement_expert = SERVER
			+ "agreement-expert.jsp";
	// 医生提现规则
	public static final String U_doctorrule = SERVER
			+ "U-doctorrule.jsp";
	// 优优人等级规则
	public static final String U_level = SERVER + "U-level.jsp";
	// 分享方法
	public static final String share = SERVER + "share.do";
	// 邀请方法
	public static final String invitation = SERVER + "invitation.jsp";
	// 医生分享界面
	public static final String sharedoctor = SERVER + "sharedoctor.do?id=";
	// 广场分享界面
	public static final String sharepost = SERVER + "sharepost.do?id=";

}
