/*
 * Runs one consultation chat between a member and a doctor: it loads the consultation's details
 * and message history, shows them in a pull-to-refresh list, and sends text, picture and voice
 * messages. Start-up and every new intent go through processExtraData, which reads the
 * consultation id and any push payload and then requests getconsult. The getconsult reply sets the
 * doctor and member fields and the status panels, and requests msglist while ifLoadList is true;
 * the msglist reply fills the list and appends any pending notice held in msg. Text is sent at
 * once, while pictures and voice are first uploaded, and the upload handler sends them when their
 * key comes back. All server replies meet in onSuccess, keyed by request type, and every failure
 * goes through requestFailed.
 */
package com.valrevia.youyouyuer.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jialin.chat.Message;
import com.jialin.chat.MessageAdapter;
import com.jialin.chat.MessageInputToolBox;
import com.jialin.chat.OnOperationListener;
import com.jialin.chat.Option;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.DialogNormal;
import com.valrevia.youyouyuer.dialog.RightTopPop;
import com.valrevia.youyouyuer.dialog.XCGivePresentDialog;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.service.oss.OssBase;
import com.valrevia.youyouyuer.service.oss.OssUploadFileService;
import com.valrevia.youyouyuer.ui.doctor.DoctorListActivity;
import com.valrevia.youyouyuer.ui.doctor.DoctorVisitActivity;
import com.valrevia.youyouyuer.ui.find.ReportActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.utils.XCZipPicture;
import com.valrevia.youyouyuer.view.CircleImageView;
import com.voice.AudioRecorder;
import com.voice.RecordListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingRoomActivity extends BaseActivity implements XCDataListener
{
	private PullToRefreshListView listView;
	private MessageAdapter adapter;
	ArrayList<Message> messages;
	private RightTopPop rightTopPop;

	private final int IMAGE_OPEN = 0x001;
	private MessageInputToolBox box;
	private String chattingUploadFile="";

	private OssUploadFileService ossUploadFileService;

	/**
	 * The consultation id, doctor id and member id here are filled from the launching extras, the
	 * push payload and the getconsult reply, and every request this screen makes sends them.
	 */
	private String consultid="";
	private String doctorid="";
	private String memberid="";
	private String memberphoto="";
	/**
	 * This field is static, so every instance of the activity shares it and it outlives any one of
	 * them; it is overwritten by push data and by each getconsult reply.
	 */
	private static String doctorname="";
	private String doctorphoto="";
	BitmapUtils bitmapUtils;
	/**
	 * This is assigned only here and is passed unchanged as the last argument of each addmsg call.
	 */
	private String type="0";
	/**
	 * This is the paging cursor for msglist: it is cleared on each full reload and then set to the
	 * id of the last item each msglist reply handles.
	 */
	private String lastMessageId="0";

	/**
	 * Holds the consultation status from the last getconsult reply; it picks the panel layout in
	 * onSuccess and the popup menu contents in submitClick.
	 */
	private int status=0;

	/**
	 * Set to 1, 5 or 10 by the gift dialog's radio buttons and sent with givemind; it keeps its
	 * last value, or 0 if nothing has been chosen yet.
	 */
	private int giftCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatting_room);
		ViewUtils.inject(this);
		setTitle("问题详情");
		setBackButton();
		// The image cache under XCFileDataManager.imgpath is used to draw the doctor's photo in
		// the closed-consultation panel.
		bitmapUtils=new BitmapUtils(context,XCFileDataManager.imgpath);
		initView();
		initListView();
		initMessageInputToolBox();

		processExtraData();



	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Binds the two panels shown under a closed consultation: the "before" panel, reused for
	 * evaluation and for gifts, and the "after" panel with its two buttons.
	 */
	private void initView()
	{
		//关闭问题层
		beforLay=(RelativeLayout) findViewById(R.id.pop_cunsult_end_layout_befor);
		beforHeadImg=(CircleImageView) findViewById(R.id.pop_cunsult_end_layout_befor_head_img);
		beforTextTV=(TextView)findViewById(R.id.pop_cunsult_end_layout_befor_text_tv);
		beforBtn=(Button)findViewById(R.id.pop_cunsult_end_layout_befor_btn);

		afterLay=(RelativeLayout) findViewById(R.id.pop_cunsult_end_layout_after);
		aftermarkTv=(TextView)findViewById(R.id.pop_cunsult_end_layout_after_text_tv);
		afterOneBtn=(Button)findViewById(R.id.pop_cunsult_end_layout_after_one_btn);
		aftertwoBtn=(Button)findViewById(R.id.pop_cunsult_end_layout_after_two_btn);
	}


	/**
	 * A message waiting to be appended to the list: a push message or welcome line from
	 * processExtraData, or a status notice from the getconsult branch. It is added after the
	 * msglist reply, or at once if the list is already loaded.
	 */
	Message msg=null;
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);


		// Replacing the stored intent is required because processExtraData reads getIntent();
		// without it the old launch extras would be processed again.
		setIntent(intent);

		processExtraData();

	}

	@SuppressLint("NewApi")
	private void processExtraData()
	{

		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		String extras="";
		JSONObject extrasJson=null;
		extras = bundle.getString(JPushInterface.EXTRA_EXTRA);//bundle from 推送

		// The plain "consultid" extra is read first; when a push payload is present, its "c" value
		// replaces it at the end of that branch.
		consultid=bundle.getString("consultid");

		if (null!=extras){
			msg=null;
			extrasJson = XCJson.getJsonObject(extras);
			String t="",c="";
			t=extrasJson.optString("t", "");
			c=extrasJson.optString("c", "");//c =consultid
			context.getSystemService(Context.NOTIFICATION_SERVICE);


			if(t.equals("3")){//文字消息或语音，交通知对象改成消息对象

				String i="",y="",d="",m;
				i=extrasJson.optString("i", "");//i=msgid
				y=extrasJson.optString("y", "");//y=msgtype 0:文字，1：语音，2：图片
				d=extrasJson.optString("d", "");//d=createtime
				m=extrasJson.optString("m", "");//m=content
				String isactivity_str=bundle.getString("isactivity", "");
				// Messages are built, or the screen is switched to another consultation, only when
				// the launcher marked the push as arriving while the activity was open.
				if ("true".equals(isactivity_str)) {

					if (c.equals(consultid)) {

						// The push's id, content and creation time go into a pending message for
						// the open consultation, and the push type is mapped the same way as
						// msglist does: "0"→0, "1"→3, "2"→1.
						msg=new Message(0, 0, "", doctorphoto, "Jerry", XCSharedPreference.get(context, "photo", "").toString(), m, false, true, XCTime.stringToTime(d));
						msg.setId(i);
						if(y.equals("0")){
							msg.setType(0);
						}else if(y.equals("1")){
							msg.setType(3);
						}else if(y.equals("2")){
							msg.setType(1);
						}
					}else {
						// The push belongs to another consultation, so the list and paging cursor
						// are cleared and ifLoadList is set, and the getconsult below reloads
						// everything for c.
						messages.clear();
						lastMessageId="";
						ifLoadList=true;
						consultid=c;


					}
				}

			}else{
				// Any push type other than "3" carries doctor data: id in "i", photo in "a" and
				// name in "n".
				doctorid=extrasJson.optString("i", "");
				doctorphoto=extrasJson.optString("a", "");
				doctorname=extrasJson.optString("n", "");
				setTitle(doctorname);

				String isactivity_str=bundle.getString("isactivity", "");
				if ("true".equals(isactivity_str)) {

					if (c.equals(consultid)) {


						// The time is now minus 1*24*8*60*60*1000 = 691,200,000 ms, that is eight
						// days earlier, for this pending welcome message from the doctor.
						msg=new Message(0, 0, doctorname, doctorphoto, "Jerry", XCSharedPreference.get(context, "photo", "").toString(), "我来为您服务", false, true, new Date(System.currentTimeMillis() - 1 * 24 * 8 * 60 * 60 * 1000));
						msg.setFromUserId(doctorid);
					}else{
						messages.clear();
						lastMessageId="";
						ifLoadList=true;
						consultid=c;

					}
				}else{
					// A push that did not arrive while the screen was open leaves no pending
					// message.
					msg=null;
				}
			}


			consultid=c;

			// The active consultation id is also kept in a static field of XCUserCenter, so code
			// outside this activity can read it.
			XCUserCenter.currentConsultid=consultid;
			XCAPI.getconsult(context, this, consultid);
		}else{
			// Without push extras only the "consultid" extra selects the consultation.
			XCAPI.getconsult(context, this, consultid);
		}
	}


@SuppressLint("ShowToast")
private void initMessageInputToolBox()
	{
		box =(MessageInputToolBox) findViewById(R.id.messageInputToolBox);
		box.recordButton.setAudioRecord(new AudioRecorder());
		// When a recording ends, it is uploaded under voiceUrl plus the name that
		// XCTime.spliteString takes from the path, and a voice message (type 3) holding the local
		// path is shown right away.
		box.recordButton.setRecordListener(new RecordListener() {
			@Override
			public void recordEnd(String filePath, float recodeTime) {
				String filename=XCTime.spliteString(filePath, "/", "last", "back");
				ossUploadFileService.resumableUpload(filePath, OssUploadFileService.voiceUrl+filename, 1);
				Message message = new Message(3,0, "Tom",doctorphoto, "Jerry",XCSharedPreference.get(context, "photo", "").toString(), filePath, true, true, new Date());
				messages.add(message);
				// The message is keyed by its upload key so the handler can find it when the
				// upload reports success, swap in the remote content and send it.
				uploads.put(OssUploadFileService.voiceUrl+filename, message);
				adapter.notifyDataSetChanged();
			}
		});

		box.setOnOperationListener(new OnOperationListener()
		{
			public void send(String content)
			{
				System.out.println("==============="+ content);
				// The text is posted with msgtype "0" right away, and the local copy is queued in
				// sending so the matching addmsg reply can mark it sent.
				XCAPI.addmsg(context, ChattingRoomActivity.this, consultid, doctorid, memberid, "1", "0", content, type);

				Message message = new Message(0, 0, "Tom", doctorphoto, "Jerry", XCSharedPreference.get(context, "photo", "").toString(), content, true, true, new Date());
				messages.add(message);
				sending.add(message);
				adapter.notifyDataSetChanged();
			}
			public void selectedFace(String content){

				System.out.println("==============="+ content);
				Message message = new Message(2, 1, "Tomcat",doctorphoto, "Jerry", XCSharedPreference.get(context, "photo", "").toString(), content, true, true, new Date());
				adapter.getData().add(message);
				adapter.notifyDataSetChanged();
				// createReplayMsg adds a second, echoed message a short time after the selected
				// face appears.
				createReplayMsg(message);
			}
			@Override
			public void selectedFuncation(int index) {

				// The function list built below holds one option, the picture option at index 0,
				// which opens the gallery picker; its result arrives in onActivityResult with
				// IMAGE_OPEN.
				switch (index) {
					case 0:
						Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(openAlbumIntent, IMAGE_OPEN);
						break;
					case 1:
						Toast.makeText(ChattingRoomActivity.this, "我要发送录像"+index, 1000).show();
						break;
					default:
						break;
				}
			}

		});
		List<Option> functionData = new ArrayList<Option>();
		Option takePhotoOption = new Option(this, "图片", R.drawable.ic_picture_book);
		functionData.add(takePhotoOption);
		box.setFunctionData(functionData);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == IMAGE_OPEN) {
				Uri uri = data.getData();
				// The picked image's file path is looked up in the content provider only when the
				// returned URI has an authority.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					//查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						return;
					}
					cursor.moveToFirst();
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					String filename=XCTime.getTime()+".jpg";

					// The picture is scaled down through getSmallBitmap with 640×640 bounds and
					// saved under imgpath with a time-based name; that smaller copy is what gets
					// uploaded and shown.
					String pathImage=XCZipPicture.saveCroppedImage(XCZipPicture.getSmallBitmap(path,640,640), XCFileDataManager.imgpath, XCTime.getTime()+".JPEG");

					// The upload key uses a separate time-based ".jpg" name under consultUrl, and
					// that key links the upload result to this message through uploads.
					ossUploadFileService.resumableUpload(pathImage, OssUploadFileService.consultUrl+filename, 0);
					Date date = new Date();
					Message message = new Message(1, 0, "Tom",doctorphoto, "Jerry", XCSharedPreference.get(context, "photo", "").toString(),pathImage, true, true, date);
					messages.add(message);
					uploads.put(OssUploadFileService.consultUrl+filename, message);
					adapter.notifyDataSetChanged();

				}
			}
		}else if (resultCode==40&&requestCode==40) {
			//重新载入
			messages.clear();
			lastMessageId="";
			ifLoadList=true;
			XCAPI.getconsult(context, this, consultid);
		}
	}

	private void initListView()
	{
		listView = (PullToRefreshListView) findViewById(R.id.messageListview);
		messages = new ArrayList<Message>();
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Mode BOTH makes pull-down reload everything from getconsult, while pull-up asks msglist
		// for items after lastMessageId.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touching the list hides the input toolbox; returning false lets the list still
				// scroll and handle the touch.
				box.hide();
				return false;
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				messages.clear();
				lastMessageId="";
				ifLoadList=true;
				XCAPI.getconsult(context, ChattingRoomActivity.this, consultid);

			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				XCAPI.msglist(context, ChattingRoomActivity.this, consultid, lastMessageId, "");

			}
		});

		// Upload results come back through the handler field below: keys with 1000 or 1001, and 2
		// on failure.
		ossUploadFileService=new OssUploadFileService(OssBase.ossService, OssBase.sampleBucket, ChattingRoomActivity.this,handler);
	}

	private void createReplayMsg(Message message)
	{

		// The echo keeps the original type; a text message (type 0) gets "Re:" before its content
		// and other types reuse the content unchanged.
		final Message reMessage = new Message(message.getType(), 1, "Tom", doctorphoto, "Jerry", XCSharedPreference.get(context, "photo", "").toString(), message.getType() == 0 ? "Re:" + message.getContent() : message.getContent(), false,
				true,
				new Date());

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// nextInt(3) gives 0 to 2, so the wait is 1000, 2000 or 3000 ms; the list is
					// then changed on the UI thread through runOnUiThread.
					Thread.sleep((new Random().nextInt(3) + 1) * 1000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.getData().add(reMessage);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * While true, the next getconsult reply also requests msglist; the msglist reply sets it
	 * false, after which status notices are appended at once.
	 */
	private boolean ifLoadList=true;
	/** Sent messages waiting for their addmsg reply, in the order their addmsg went out. */
	private LinkedList<Message> sending = new LinkedList<Message>();
	/** Picture and voice messages by the key they are being uploaded under. */
	private HashMap<String, Message> uploads = new HashMap<String, Message>();
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int whatFlag=msg.what;
			switch (whatFlag) {
			// Success codes carry the uploaded key in msg.obj; 2 reports an upload failure and 3
			// to 5 show download status toasts.
			case 1000:
			case 1001:
				// The upload reports the key it stored, so each message is sent with its own file's
				// address. Case 1000 posts msgtype "2" (image) and 1001 posts "1" (voice).
				Message sent = uploads.remove(msg.obj);
				sent.setContent("http://chat-media.example/"+msg.obj);
				// The message joins the sending queue before addmsg goes out, so its reply lines
				// up with it in FIFO order.
				sending.add(sent);
				XCAPI.addmsg(context, ChattingRoomActivity.this, consultid, doctorid, memberid, "1", whatFlag == 1000 ? "2" : "1", sent.getContent(), type);
				break;
			case 2:
				XCToast.toast(context, "上传失败！");
				break;
			case 3:
				XCToast.toast(context, "下载成功");
				break;
			case 4:
				XCToast.toast(context, "下载中。。。。。。。。。。。。。。。。");
				break;
			case 5:
				XCToast.toast(context, "下载失败！");
				break;
			default:
				break;
			}

		};
	};


	@Override
	public void onSuccess(String retMsg,String type)
	{
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		// Only retcode "1" counts as success; any other code runs the same cleanup as a network
		// failure and shows the server's retmsg.
		if(StringUtils.equals(retcode, "1"))
		{
			if(StringUtils.equals(type, "msglist"))
			{
				try {
					JSONArray list=jsonRes.getJSONArray("list");
					for (int i = 0; i <list.length(); i++)
					{
						JSONObject jsonObject = list.getJSONObject(i);
						Message message = new Message();
						message.setId(jsonObject.optString("id", ""));
						// getString throws when "content" is missing, which ends the loop in the
						// catch; items already added stay in the list.
						message.setContent(jsonObject.getString("content"));
						int ownertype = jsonObject.optInt("ownertype", 0);
						// Any ownertype other than 0 is treated as the member, sent from this
						// side, with the member's photo.
						if(ownertype == 0){//0医生，1会员
							message.setIsSend(false);
							message.setFromUserId(jsonObject.optString("doctorid", "0"));
							message.setToUserId(jsonObject.optString("memberid", "0"));
							message.setFromUserAvatar(doctorphoto);
						}else{
							message.setIsSend(true);
							message.setFromUserId(jsonObject.optString("memberid", "0"));
							message.setToUserId(jsonObject.optString("doctorid", "0"));
							message.setFromUserAvatar(memberphoto);
						}
						int msgtype = jsonObject.optInt("msgtype",0);
						// Server msgtype 0, 1 and 2 map to adapter types 0, 3 and 1; other values
						// leave the Message default.
						switch (msgtype) {
							case 0:
								message.setType(0);
								break;
							case 1:
								message.setType(3);
								break;
							case 2:
								message.setType(1);
								break;
						}
						String createtime=jsonObject.optString("createtime", "");
						message.setTime(XCTime.stringToTime(createtime));
						// Each item is put at the front, so a reply listing a, b, c yields c, b, a
						// ahead of the existing items, and lastMessageId ends as c's id.
						messages.add(0,message);
						lastMessageId=jsonObject.optString("id", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (msg!=null) {
					int msgSize = messages.size();
					// The status notice built in the getconsult branch carries the id SYSTEM_MESSAGE_ID; it
					// is appended only when the list is empty or its last item is not already that
					// notice, so a repeated load does not stack a second copy.
					if (msgSize == 0 || !messages.get(msgSize - 1).getId().equals(XCUserCenter.SYSTEM_MESSAGE_ID)) {
						messages.add(msg);
						msg=null;
					}
				}


				adapter.notifyDataSetChanged();

				ifLoadList=false;
				// The pull indicator is ended here and in requestFailed, so it stops whichever way
				// the load finishes.
				listView.onRefreshComplete();
			}else if(StringUtils.equals(type, "addmsg"))
			{

				// Replies come back in the order the addmsg requests went out: the first message
				// waiting is marked sent. A picture or voice message already holds its address.
				Message message=sending.poll();
				if (message!=null) {
					message.setState(1);
				}

				adapter.notifyDataSetChanged();

			}else if(StringUtils.equals(type, "getconsult"))
			{
				if (ifLoadList) {
					// msglist is requested before the status switch below fills msg, and the
					// msglist branch appends that notice when its reply is handled.
					XCAPI.msglist(context, this, consultid, lastMessageId, "");
				}
				status=jsonRes.optInt("status", 0);//会诊的处理状态
				jsonRes.optInt("office", 0);
				doctorname=jsonRes.optString("doctorname", "");
				doctorphoto=jsonRes.optString("doctorphoto", "");
				doctorid=jsonRes.optString("doctorid", "");
				memberid=jsonRes.optString("memberid", "");
				jsonRes.optString("membername", "");
				memberphoto=jsonRes.optString("memberphoto", "");
				String.valueOf(jsonRes.optInt("type", 0));
				if(!"".equals(doctorname))
				{
					setTitle(doctorname);

				}
				// The "more" title icon appears only once the doctor is known, and submitClick
				// checks the same condition before opening its menu.
				if(!"".equals(doctorid))
				{
					setRightImg(R.drawable.ic_more);
				}
				// Statuses 1 to 3 keep the input box and hide both panels; 4, 5 and 6 hide the
				// input box, show a closing notice and a panel; status 1 also queues an "in
				// progress" notice.
				switch (status) {
					case 1://咨询页 只有输入框
						box.setVisibility(View.VISIBLE);
						beforLay.setVisibility(View.GONE);
						afterLay.setVisibility(View.GONE);
						msg=null;
						msg=new Message();
						// The notice uses SYSTEM_MESSAGE_ID as both its id and sender, which lets
						// the msglist branch see that it is already last in the list.
						msg.setId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setContent("正在"+"接诊中，预计5分钟内为您回答...");
						msg.setIsSend(false);
						msg.setFromUserId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setType(0);
						msg.setTime(new Date());
						break;

					case 2://咨询页 只有输入框
						box.setVisibility(View.VISIBLE);
						beforLay.setVisibility(View.GONE);
						afterLay.setVisibility(View.GONE);
						break;
					case 3:
						box.setVisibility(View.VISIBLE);
						beforLay.setVisibility(View.GONE);
						afterLay.setVisibility(View.GONE);
						setTitle(doctorname);
						break;
					// The evaluation panel's button opens EvaluateDoctorActivity with request code
					// 40, so a result of 40 reloads the consultation in onActivityResult.
					case 4: //问题关闭状态 不能输入 此处处理评价
						msg=null;
						msg=new Message();
						msg.setId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setContent("您的问题已经超过24小时，系统自动关闭了您的问题。");
						msg.setIsSend(false);
						msg.setFromUserId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setType(0);
						msg.setTime(new Date());
						box.setVisibility(View.GONE);
						setTitle(doctorname);
						beforLay.setVisibility(View.VISIBLE);
						afterLay.setVisibility(View.GONE);
						if(!"".equals(doctorphoto))
						{
							bitmapUtils.display(beforHeadImg, doctorphoto);
						}
						String befortext="您的问题已关闭\n对医生进行评价吧";
						Spannable beforSpannable = new SpannableString(befortext);
						// The first line of the text is seven characters, so span 0–7 gets the
						// name style and the newline and second line get the office style.
						beforSpannable.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						beforSpannable.setSpan(new TextAppearanceSpan(context, R.style.doctor_office), 7, befortext.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						beforTextTV.setText(beforSpannable, TextView.BufferType.SPANNABLE);
						beforBtn.setText("去评价");
						beforBtn.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v) {
								Intent i=new Intent();
								Bundle bundle=new Bundle();
								bundle.putString("consultid", consultid);
								bundle.putString("doctorid", doctorid);
								i.putExtras(bundle);
								i.setClass(ChattingRoomActivity.this, EvaluateDoctorActivity.class);
								startActivityForResult(i, 40);

							}
						});
						break;
					case 5://问题关闭状态 不能输入 此处送心意
						msg=null;
						msg=new Message();
						msg.setId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setContent("您的问题已经超过24小时，系统自动关闭了您的问题。");
						msg.setIsSend(false);
						msg.setFromUserId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setType(0);
						msg.setTime(new Date());
						box.setVisibility(View.GONE);
						setTitle(doctorname);
						beforLay.setVisibility(View.GONE);
						beforLay.setVisibility(View.VISIBLE);
						if(!"".equals(doctorphoto))
						{
							bitmapUtils.display(beforHeadImg, doctorphoto);
						}
						String gifttext="您的问题已关闭\n对医生表达一下感谢吧";

						Spannable giftSpannable = new SpannableString(gifttext);
						giftSpannable.setSpan(new TextAppearanceSpan(context, R.style.doctor_name), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						giftSpannable.setSpan(new TextAppearanceSpan(context, R.style.doctor_office), 7, gifttext.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						beforTextTV.setText(giftSpannable, TextView.BufferType.SPANNABLE);
						beforBtn.setText("送心意");
						beforBtn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								// Confirming sends givemind with the current giftCount; the radio
								// listener updates giftCount as the user picks 1, 5 or 10.
								dialog=new XCGivePresentDialog(context, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										XCAPI.givemind(context, ChattingRoomActivity.this, consultid, doctorid, String.valueOf(giftCount));
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								}, new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
										switch (checkedId) {
											case R.id.dialog_give_present_layout_gift_one:
												giftCount=1;
												break;
											case R.id.dialog_give_present_layout_gift_five:
												giftCount=5;
												break;
											case R.id.dialog_give_present_layout_gift_ten:
												giftCount=10;
												break;
										}
									}
								});
								dialog.show();
							}
						});


						break;
					case 6:
						msg=null;
						msg=new Message();
						msg.setId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setContent("您的问题已经超过24小时，系统自动关闭了您的问题。");
						msg.setIsSend(false);
						msg.setFromUserId(XCUserCenter.SYSTEM_MESSAGE_ID);
						msg.setType(0);
						msg.setTime(new Date());
						box.setVisibility(View.GONE);
						setTitle(doctorname);
						beforLay.setVisibility(View.GONE);
						afterLay.setVisibility(View.VISIBLE);
						// Both buttons leave the chat: the first opens DoctorVisitActivity for
						// this doctor and the second opens DoctorListActivity, and each finishes
						// this activity.
						afterOneBtn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {

								Bundle bundle=new Bundle();
								bundle.putString("doctorid", doctorid);
								XCUISwitch.startActivity(context, DoctorVisitActivity.class, bundle);
								finish();
							}
						});
						aftertwoBtn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								XCUISwitch.startActivity(context, DoctorListActivity.class);
								finish();
							}
						});
						break;
					default:
						break;
				}
				// When the list is already loaded no msglist reply will follow, so the notice is
				// appended here and then cleared.
				if (msg!=null&&!ifLoadList) {
					messages.add(msg);
					adapter.notifyDataSetChanged();
					msg=null;
				}
			}else if(StringUtils.equals(type, "givemind"))
			{
				XCToast.toast(context, "送心意成功");

				//重新载入
				messages.clear();
				lastMessageId="";
				ifLoadList=true;
				XCAPI.getconsult(context, this, consultid);
			}
		}else{
			requestFailed(type);
			XCToast.toast(context, retmsg);
		}
	}

	/**
	 * Ends the pull; a refused or unsent message leaves the queue, so later replies mark their own
	 * messages.
	 */
	private void requestFailed(String type)
	{
		// A failed request of any type ends the pull indicator, so a failed pull never stays
		// spinning.
		listView.onRefreshComplete();
		if (StringUtils.equals(type, "addmsg")) {
			sending.poll();
		}
	}

	@Override
	public void onFail(Exception e,String msg,String type)
	{
		// Exceptions and missing network both run the same cleanup as a refused reply, then show
		// their own toast.
		requestFailed(type);
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type)
	{
		requestFailed(type);
		XCToast.toast(context, "请检查网路连接!");
	}

	private XCGivePresentDialog dialog;
	private CircleImageView beforHeadImg;
	private TextView beforTextTV;
	TextView aftermarkTv;
	private RelativeLayout beforLay;
	RelativeLayout afterLay;
	private Button beforBtn;
	Button afterOneBtn,aftertwoBtn;
	@Override
	@SuppressLint("NewApi")
	public void submitClick(View v)
	{
		// The right title image is the anchor for the popup menu.
		ImageView rightImg=(ImageView) findViewById(R.id.public_title_img_right);
		super.submitClick(v);
		if(!"".equals(doctorid))
		{
			rightTopPop=new RightTopPop(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightTopPop.dismiss();
					// Below status 4, a confirmation dialog is shown first because a finished
					// evaluation closes the consultation; from 4 on, EvaluateDoctorActivity opens
					// directly, with request code 40 in both cases.
					if (status<4) {
						DialogNormal.Builder builder=new DialogNormal.Builder(ChattingRoomActivity.this);
						builder.setMessage("评价成功后，该咨询将关闭！");
						builder.setTitle("提示");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								Intent i=new Intent();
								Bundle bundle=new Bundle();
								bundle.putString("consultid", consultid);
								bundle.putString("doctorid", doctorid);
								i.setClass(ChattingRoomActivity.this, EvaluateDoctorActivity.class);
								i.putExtras(bundle);
								startActivityForResult(i, 40);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss(); }
						});
						builder.create().show();
					}else {
						Intent i=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("consultid", consultid);
						bundle.putString("doctorid", doctorid);
						i.setClass(ChattingRoomActivity.this, EvaluateDoctorActivity.class);
						i.putExtras(bundle);
						startActivityForResult(i, 40);
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightTopPop.dismiss();
					//投诉
					Bundle bundle=new Bundle();
					// The report screen gets the doctor's id with type "0".
					bundle.putString("id", doctorid);
					bundle.putString("type", "0");
					XCUISwitch.startActivity(context, ReportActivity.class,bundle);

				}
			});
			rightTopPop.setTopTextview("评价", R.drawable.ic_report);
			// Above status 4, the evaluation item is hidden and the popup height is halved to fit
			// the one remaining item.
			if (status>4) {
				rightTopPop.setFirstGone();
				rightTopPop.setHeight(rightTopPop.getHeight()/2);
			}
			rightTopPop.showAsDropDown(rightImg,0,20);
		}
	}


}
