/*
 * Lets the user edit one baby's nickname, sex, birthday and head photo, then saves them through
 * XCAPI.updatebaby. onCreate reads the baby's current values from the "babymap" intent extra and
 * initData copies them into the labels. Each row opens a dialog or picker that writes only to its
 * label, and submit reads the labels back. A new photo goes through the gallery, then
 * CutPicActivity, then compression and an OSS upload whose progress messages reach the handler.
 * onSuccess with a retcode of "1" may mirror the values into shared preferences, opens
 * MyBabyActivity and finishes.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pickerview.SexPopupWindow;
import com.pickerview.TimePopupWindow;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.DialogEdit;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.service.oss.OssBase;
import com.valrevia.youyouyuer.service.oss.OssUploadFileService;
import com.valrevia.youyouyuer.utils.XCImageUtil;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.utils.XCZipPicture;
import com.valrevia.youyouyuer.view.CircleImageView;
import com.valrevia.youyouyuer.view.cutcircleimg.CutPicActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 修改宝贝信息
 */
public class BabyEditActivity extends BaseActivity implements XCDataListener {
	@ViewInject(R.id.activity_baby_edit_baby_nickname_tv)
	private TextView babyNameTV;
	@ViewInject(R.id.activity_baby_edit_baby_sex_tv)
	private TextView babySexTV;
	@ViewInject(R.id.activity_baby_edit_baby_birthday_tv)
	private TextView babyBirthdayTV;


	@ViewInject(R.id.activity_baby_edit_baby_head_img_iv)
	private CircleImageView babyHeadImg;
	/**
	 * Baby values from the launching intent; initData needs the keys babyname, babybirthday,
	 * babysex and babyphoto, and submit and onSuccess also read babyid and binding.
	 */
	private HashMap<String, String> babymap;

	/**
	 * Uploads the compressed head photo; it is built in initData and reports through handler.
	 */
	private OssUploadFileService ossUploadFileService;
	BitmapUtils bitmapUtils;

	/**
	 * Request code for the gallery pick; the crop screen is started with request code 0, so the
	 * two results can be told apart.
	 */
	private final int  IMAGE_OPEN = 1;
	/**
	 * The baby's stored photo until a cropped photo is picked on this screen. It is the photo value
	 * that gets submitted, and the image loaded when the upload reports success.
	 */
	String photoUrl = "";
	
	/**
	 * Picker labels in index order: index 0 matches a babysex of "0" and index 1 a babysex of "1",
	 * as initData maps them.
	 */
	private ArrayList<String> sexItems = new ArrayList<String>();

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_edit);
		XCApplication application = (XCApplication) getApplication();
		application.add(this);
		ViewUtils.inject(this);
		setTitle("编辑宝宝资料");
		setBackButton();
		setRightText("保存");
		babymap = new HashMap<String, String>();
		// Replaces the empty map built on the line above with the map passed in the intent.
		babymap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"babymap");
		initData();
	}

	@SuppressLint("NewApi")
	private void initData() {
		sexItems.add("男宝宝");
		sexItems.add("女宝宝");
	
		// The handler field is set when the activity is constructed, so it already exists here and
		// upload progress is delivered to it.
		ossUploadFileService = new OssUploadFileService(
				OssBase.ossService, OssBase.sampleBucket,this,handler);
		bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);

		babyNameTV.setText(babymap.get("babyname"));
		babyBirthdayTV.setText(babymap.get("babybirthday"));
		// Only "0" and "1" set a sex label; any other value leaves the layout's default text.
		if (babymap.get("babysex").equals("0")) {
			babySexTV.setText("男宝宝");
		} else if (babymap.get("babysex").equals("1")) {
			babySexTV.setText("女宝宝");
		}
		photoUrl = babymap.get("babyphoto");
		// With an empty babyphoto nothing is loaded and the image keeps its layout default, while
		// photoUrl still holds the empty value for submit.
		if (!babymap.get("babyphoto").equals("")) {
			bitmapUtils.display(babyHeadImg, babymap.get("babyphoto"));
		}
	}

	@Override
	public void submitClick(View v) {
		super.submitClick(v);
		// When XCTime.compareDate returns true for the birthday label against today's date, a
		// toast is shown and nothing is sent.
		if (XCTime.compareDate(babyBirthdayTV.getText().toString(),
				XCTime.getCurrentDate())) {
			XCToast.toast(context, "您的宝宝尚未出生，请出生以后再来编辑");
		} else {
			// Sex is sent as the label text ("男宝宝" or "女宝宝"), not as the 0 or 1 read from babymap.
			XCAPI.updatebaby(context, this, babymap.get("babyid"), babySexTV
					.getText().toString(), babyBirthdayTV.getText().toString(),
					babyNameTV.getText().toString(), photoUrl);
		}
	}

	@OnClick(R.id.activity_baby_edit_baby_head_img_iv)
	public void editbabyHeadImg(View v) {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 开启一个带有返回值的Activity，请求码为IMAGE_OPEN
		startActivityForResult(intent, IMAGE_OPEN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two results arrive here: the gallery pick (IMAGE_OPEN with RESULT_OK) and the crop
		// screen (request and result codes both 0, with data).
		super.onActivityResult(requestCode, resultCode, data);
		// 如果返回码是可以用的
		if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_OPEN) {

			Uri uri = data.getData();
			// Only a uri with a non-empty authority is queried for its file path; otherwise the
			// pick is dropped with no message.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				// 查询选择图片
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// 返回 没找到选择图片
				if (null == cursor) {
					return;
				}
				// 光标移动至开头 获取图片路径
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String pathImage = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				// The picked file path is handed to CutPicActivity as "imgurl"; its result comes
				// back under request code 0.
				Bundle bundle = new Bundle();
				bundle.putString("imgurl", pathImage);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, CutPicActivity.class);
				startActivityForResult(intent, 0);
			}
		} else {
			// Any other result, such as a cancelled gallery pick, falls through and is ignored
			// unless it matches this crop result.
			if (requestCode == 0 && resultCode == 0 && data != null) {
				String filename = data.getStringExtra("filename");
				String pathImage = data.getStringExtra("pathImage");
				// photoUrl is built from a fixed host prefix plus the same memberUrl and filename
				// used as the upload key, so it points at the uploaded file.
				photoUrl = "http://files.service.example/"+OssUploadFileService.memberUrl + filename;
				// 压缩图片
				pathImage = XCZipPicture.saveCroppedImage(
						XCZipPicture.getSmallBitmap(pathImage, 200, 200),
						XCFileDataManager.imgpath, XCTime.getTime() + ".JPEG");
				// 上传图片
				ossUploadFileService.resumableUpload(pathImage,OssUploadFileService.memberUrl + filename, 0);
				// 显示图片
				babyHeadImg.setImageBitmap(XCImageUtil
						.getLoacalBitmap(pathImage));
			}
		}
	}

	@OnClick(R.id.activity_baby_edit_baby_nickname_ll)
	public void editbabyName(View v) {
		// Nickname edit dialog; the new name only reaches the label, and the server only sees it
		// on submit.
		DialogEdit.Builder builder = new DialogEdit.Builder(this);
		builder.setTitle("编辑  昵称");
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_edit_view, null);
		final EditText nameEdit = (EditText) view
				.findViewById(R.id.dialog_sex_edit_message_tv);
		builder.setContentView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog closes in both cases; an exactly empty entry keeps the old name and
				// shows a toast, while text of only spaces is accepted.
				if(!nameEdit.getText().toString().equals("")){
					babyNameTV.setText(nameEdit.getText().toString());
				}else{
					XCToast.toast(context, "昵称不能为空");
				}
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@OnClick(R.id.activity_baby_edit_baby_sex_ll)
	public void editbabySex(View v) {
		SexPopupWindow pwOptions = new SexPopupWindow(BabyEditActivity.this);
		pwOptions.setPicker(sexItems);
		// The picker always opens on the first label, whatever the current sex is.
		pwOptions.setSelectOptions(0);
		pwOptions.setOnoptionsSelectListener(new SexPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1) {
						// options1 indexes sexItems, so 0 gives "男宝宝" and 1 gives "女宝宝".
						String tx = sexItems.get(options1);
						babySexTV.setText(tx);
					}
				});
		pwOptions.showAtLocation(babySexTV, Gravity.BOTTOM, 0, 0);
	}

	@OnClick(R.id.activity_baby_edit_baby_birthday_ll)
	public void editbabyBirthday(View v) {
		TimePopupWindow pwTime = new TimePopupWindow(BabyEditActivity.this,
				TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Only the first ten characters of XCTime.dateToString are kept; submitClick
				// compares and sends that text.
				babyBirthdayTV.setText(XCTime.dateToString(date).substring(0,
						10));
			}
		});
		pwTime.showAtLocation(babyBirthdayTV, Gravity.BOTTOM, 0, 0, new Date());
	}

	/**
	 * Receives messages from ossUploadFileService; only 1000 and 2 change state, and the rest only
	 * show a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				XCToast.toast(context, "上传中");
				break;
			case 1000:
				XCToast.toast(context, "上传成功");
				// The head image is reloaded from the remote photoUrl after the upload completes.
				bitmapUtils.display(babyHeadImg, photoUrl);

				break;
			case 2:
				// Puts back the stored photo so a failed upload's URL is not submitted.
				photoUrl = babymap.get("babyphoto");
				XCToast.toast(context, "上传失败！");
				break;
			case 3:
				XCToast.toast(context, "下载成功");
				break;
			case 4:
				XCToast.toast(context, "下载中");
				break;
			case 5:
				XCToast.toast(context, "下载失败！");
				break;
			}

		}

	};

	@Override
	public void onSuccess(String retMsg, String type) {
		// Response handling: any type other than "updatebaby" is ignored, and any other retcode
		// shows the server's retmsg.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");

		if (StringUtils.equals(type, "updatebaby")) {// 修改宝宝信息
			if (StringUtils.equals(retcode, "1")) {
				XCToast.toast(context, "修改宝宝信息成功");
				// With "binding" equal to "1", the edited values are also copied into shared
				// preferences. Sex is stored as the label text and the photo as photoUrl.
				if (babymap.get("binding").equals("1")) {
					XCSharedPreference.put(context, "babybirthday",
							babyBirthdayTV.getText().toString());
					XCSharedPreference.put(context, "babyphoto", photoUrl);
					XCSharedPreference.put(context, "babysex", babySexTV
							.getText().toString());
					XCSharedPreference.put(context, "babyname", babyNameTV
							.getText().toString());
				}
				// MyBabyActivity is opened before this screen finishes.
				XCUISwitch.startActivity(BabyEditActivity.this,
						MyBabyActivity.class);
				this.finish();
			}else {
				Toasts.show(context, retmsg);
			}
		}
	 
	}

	@Override
	public void onFail(Exception e, String msg, String type) {

		// Every failure shows the same toast, whatever the request type.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}
}
