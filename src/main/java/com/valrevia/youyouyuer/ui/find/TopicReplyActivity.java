/*
 * Lets the user write a reply to a post or to one of its floors and attach up to three pictures.
 * onCreate reads the target post, parent, type, member and floor from the launching intent, and
 * the type picks the title. A picture picked in the gallery is compressed to a file in
 * onActivityResult, then added to the grid in onResume just before the "+" cell. Plain text goes
 * straight to XCAPI.addreply; with pictures, each is uploaded through the OSS service, and the
 * handler sends the reply once every upload has reported success. A successful addreply response
 * closes the screen.
 */
package com.valrevia.youyouyuer.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.adapter.AddPictureAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.ItemManager;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.service.oss.OssBase;
import com.valrevia.youyouyuer.service.oss.OssUploadFileService;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCZipPicture;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 图文模式下 回复界面
 */
public class TopicReplyActivity extends BaseActivity implements
		XCDataListener,ItemManager {

	@ViewInject(R.id.activity_topic_reply_edit_content_et)
	private EditText contentET;							// 编辑输入框

		@ViewInject(R.id.activity_topic_reply_add_gridView)
		private GridView gridView;							// 九宫格
		private AddPictureAdapter imgAdapter;
		/**
		 * The "+" entry is kept as the last element, so the number of pictures is size() - 1.
		 */
		private ArrayList<HashMap<String, String>> imgList;			// 图片数据集合

		private OssUploadFileService ossUploadFileService;		// OSS上传文件服务
		
		/**
		 * Request code for the gallery pick, matched again in onActivityResult.
		 */
		private final int IMAGE_OPEN = 0;						// 打开图片标记
		/**
		 * Set in onActivityResult and used up in onResume, which runs after it when the gallery
		 * returns.
		 */
		private String pathImage = "";							// 选择图片路径

		private HashMap<String, String> plusMap;

		private String imgUrls = "";							// 图片地址，逗号分隔
		/**
		 * Counts upload-success messages (what == 1000); the reply is sent when it equals the
		 * number of pictures.
		 */
		public int upCount = 0;								// 上传图片的数量

	private String postid = "";
	private String parentid = "";
	/**
	 * Overwritten from the "type" extra in onCreate: "0" means replying to the original poster,
	 * any other value means replying to floor parentfloor.
	 */
	private String type = "0";
	private String memberid = "";
	private String parentfloor = "0";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_reply);
		XCApplication ac = (XCApplication) getApplication();
		ac.add(this);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		postid = bundle.getString("postid", "");
		parentid = bundle.getString("parentid", "");
		type = bundle.getString("type", "");
		memberid = bundle.getString("memberid", "");
		parentfloor = bundle.getString("floor", "");
		if("0".equals(type)){
			setTitle("回复楼主");
		}else{
			// For example, type "2" and floor "5" give the title "回复5楼".
			setTitle("回复"+parentfloor+"楼");
		}
		setBackButton();
		setRightText("发送");

		// initData must run first because initView gives imgList to the adapter.
		initData();
		initView();
	}

		/**
		 * Seeds the list with the "+" placeholder. It also builds the upload service with the
		 * handler field, which is already set because field initializers run before onCreate.
		 */
		private void initData() {
			imgList = new ArrayList<HashMap<String, String>>();
			plusMap = new HashMap<String, String>();
			plusMap.put("itemImage", "");
			plusMap.put("delete", "0");
			imgList.add(plusMap);

			// 初始化oss服务
			ossUploadFileService = new OssUploadFileService(OssBase.ossService,
					OssBase.sampleBucket, this, handler);
		}

		private void initView() {
			imgAdapter = new AddPictureAdapter(TopicReplyActivity.this, imgList, this, 3);
			gridView.setAdapter(imgAdapter);

			gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// A size of 4 means three pictures plus "+", so no more picks are offered.
					// Otherwise only the last cell ("+") opens the gallery. For example, with two
					// pictures the size is 3 and position 2 opens it.
					if (imgList.size() != 4) {
						if (position == imgList.size() - 1) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, IMAGE_OPEN);
						}
					}
				}
			});
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// 打开图片
			if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
				Uri uri = data.getData();
				// Only URIs that have an authority are queried for the file path; otherwise
				// nothing is added.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						return;
					}
					// 光标移动至开头 获取图片路径
					cursor.moveToFirst();
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// 压缩图片
					Bitmap bitmap = XCZipPicture.getSmallBitmap(path, 640, 640);
					pathImage = XCZipPicture.saveCroppedImage(bitmap, XCFileDataManager.imgpath, XCTime.getTime()+".JPEG");
				}
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			if (!TextUtils.isEmpty(pathImage)) {
				addBitmap(pathImage);
				// Clearing the path stops the same picture from being added again on a later
				// resume.
				pathImage = null;
			}
		}

		/**
		 * 添加图片，在这里用换“+”号的加入
		 */
		public void addBitmap(String addbmp) {
			HashMap<String, String> mapItem = new HashMap<String, String>();
			mapItem.put("itemImage", addbmp);
			mapItem.put("delete", "1");
			// Removing and re-appending plusMap keeps it last: [+] becomes [p1, +].
			imgList.remove(plusMap);
			imgList.add(mapItem);
			imgList.add(plusMap);
			imgAdapter.notifyDataSetChanged();
		}

	@Override
	public void submitClick(View v) {
		super.submitClick(v);
		// 无编辑的情况
		if (contentET.getText().toString().equals("")) {
			XCToast.toast(context, "请先输入内容");
		} else if (imgList.size() <= 1) {
			// 直接回复
			imgUrls = "";
			// A size of 1 or less means only the "+" entry is present, so there is nothing to
			// upload.
			XCAPI.addreply(context, this, postid, type, parentid, contentET
					.getText().toString(), imgUrls, memberid, XCSharedPreference
					.get(context,"name","").toString());
		} else {
			// 上传图片之后回复；重新提交时地址和计数从头开始
			imgUrls = "";
			upCount = 0;
			// Skips the last entry, which is "+". With three pictures, i runs 0 to 2.
			for (int i = 0; i < imgList.size() - 1; i++) {
				String imgLocationPath = imgList.get(i).get("itemImage");
				// The same filename builds both the public URL and the upload key, so each URL
				// points at its uploaded object.
				String filename = ""+XCTime.getTime()+".jpg";
				// 最后一张图片之后不加逗号
				if (i + 1 < imgList.size() - 1) {
					// Commas separate the URLs: with three pictures, i = 0 and 1 add a trailing
					// comma and i = 2 does not.
					imgUrls += "http://images.example/" + OssUploadFileService.postUrl + filename + ",";
				} else {
					imgUrls += "http://images.example/" + OssUploadFileService.postUrl + filename;
				}
				// The reply is not sent here; it is sent from handler case 1000 once every upload
				// has succeeded.
				ossUploadFileService.resumableUpload(imgLocationPath, OssUploadFileService.postUrl + filename, 0);
			}
		}
	}

		/**
		 * 上传的Handler消息处理
		 */
		private Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 1000:
					XCToast.toast(context, "上传成功");
					upCount++;
					// Entries are marked in the order success messages arrive (index upCount - 1),
					// not by which file finished.
					imgList.get(upCount - 1).put("delete", "0");
					imgAdapter.notifyDataSetChanged();
					// With three pictures the size is 4, so the reply goes out on the third
					// success. A failure (case 2) only shows a toast, and a new submit resets the
					// count.
					if (upCount == imgList.size() - 1) {
						XCAPI.addreply(context, TopicReplyActivity.this, postid, type, parentid, contentET
								.getText().toString(), imgUrls, memberid, XCSharedPreference
									.get(context,"name","").toString());
					}
					break;
				case 1:
					XCToast.toast(context, "上传中");
					break;
				case 2:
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
				default:
					break;
				}
			}
		};

	// 服务数据回调
	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jo = XCJson.getJsonObject(retMsg);
		String retcode = jo.optString("retcode", "");
		String retmsg = jo.optString("retmsg", "");
		// Only retcode "1" with type "addreply" clears the state and finishes; any other retcode
		// shows the server's retmsg.
		if (StringUtils.equals(retcode, "1")) {
			if (StringUtils.equals(type, "addreply")) {// 回复帖子
				imgUrls = "";
				imgList.clear();
				XCToast.toast(context, "回复成功");
				finish();
			}
		} else {
			XCToast.toast(context, retmsg);
		}
	}

	// 访问失败后处理消息
	@Override
	public void onFail(Exception error, String msg, String type) {
		// The pictures and text are kept, so the user can submit again.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	// 没有网络
	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}

		/* 图片适配器点击删除 图片所在位置索引 */
		@Override
		public void handleItem(HashMap<String, String> map, int position) {
			// Called back by the adapter's delete action with the row index.
			imgList.remove(position);
			imgAdapter.notifyDataSetChanged();
		}
}
