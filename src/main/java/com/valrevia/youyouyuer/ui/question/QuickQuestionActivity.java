/*
 * Consultation form: the user types a question, picks a department index with the button rows and
 * attaches up to three gallery images, then submits. Without images, submitClick posts addconsult
 * at once; with images, it builds the remote URL list up front and starts one upload per image
 * through OssUploadFileService. The service reports back through handler, and the 1000 message
 * counts finished uploads until all are done, then posts addconsult. imgList always ends with
 * plusMap, the add tile, so the number of real images is imgList.size() - 1. A successful
 * addconsult opens ChattingRoomActivity with the returned consultid and closes this screen.
 */
package com.valrevia.youyouyuer.ui.question;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.adapter.AddPictureAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.ItemManager;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.service.oss.OssBase;
import com.valrevia.youyouyuer.service.oss.OssUploadFileService;
import com.valrevia.youyouyuer.ui.chat.ChattingRoomActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.utils.XCZipPicture;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class QuickQuestionActivity extends BaseActivity implements
		XCDataListener, ItemManager {
    @ViewInject(R.id.activity_quick_question_marked_tv)
    private TextView markTv;
    @ViewInject(R.id.activity_quick_question_edit_text)
	private EditText editText;
    @ViewInject(R.id.activity_quick_question_add_img)
	private GridView gridView;
    @ViewInject(R.id.activity_quick_question_layout_buttons_one)
    private LinearLayout layoutOne;
    @ViewInject(R.id.activity_quick_question_layout_buttons_two)
    private LinearLayout layoutTwo;

    /**
     * The add tile: an entry with an empty itemImage that addBitmap keeps as the last element of
     * imgList.
     */
    private HashMap<String, String> plusMap;
	private AddPictureAdapter imgAdapter;
	/**
	 * Backs the grid; each entry has itemImage (a local file path, or empty for the tile) and a
	 * delete flag, which is "1" for a newly added image and is set to "0" once its upload has been
	 * counted.
	 */
	private ArrayList<HashMap<String, String>> imgList;
    private OssUploadFileService ossUploadFileService;
    /**
     * Department index 0 to 5 set by the button listeners, labelled in hideButtons and sent to
     * addconsult as a string.
     */
    int choice = 0;

    private final int IMAGE_OPEN = 0;// 打开图片标记
	/**
	 * Compressed image path saved by onActivityResult and held until onResume adds it to the grid;
	 * it is set to null afterwards, which TextUtils.isEmpty also treats as empty.
	 */
	private String pathImage = "";
    /**
     * Comma-separated remote URLs, built entirely in submitClick before any upload finishes.
     */
    private String imgUrls = "";
	
	/**
	 * Uploads completed for the current submit; it is reset to 0 at each submit with images.
	 */
	public int upCount = 0;

    /**
     * Passed to OssUploadFileService in initData, so upload progress and results arrive here as
     * message codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // While uploading, the right text view, the one labelled by setRightText,
                    // stops reacting to taps; code 2 makes it clickable again.
                    getRightTextview().setClickable(false);
                    XCToast.toast(context, "上传中");
                    break;
                case 2:
                    getRightTextview().setClickable(true);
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
                case 1000:
                    // one image finished uploading
                    upCount++;
                    // Completions are applied in arrival order by count: the n-th 1000 message
                    // marks entry n-1 as "0", whichever file actually finished.
                    imgList.get(upCount-1).put("delete", "0");
                    imgAdapter.notifyDataSetChanged();
                    // Fires when every real image is counted; for example, with two images imgList
                    // has size 3, so the second 1000 message gives upCount 2 == 2 and the consult
                    // is posted with imgUrls.
                    if(upCount == imgList.size()-1){
                        getRightTextview().setClickable(true);
                        XCAPI.addconsult(context,QuickQuestionActivity.this,"0","",editText.getText().toString(),imgUrls,String.valueOf(choice));

                    }

                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_question);
		XCApplication.add(this);
		ViewUtils.inject(this);

		setTitle("快速咨询");
		setBackButton();
		setRightText("提交");

		initData();
		initView();
	}

	private void initData() {
		imgList = new ArrayList<HashMap<String, String>>();
		plusMap = new HashMap<String, String>();
		plusMap.put("itemImage", "");
		plusMap.put("delete", "0");
		imgList.add(plusMap);
        // Must run before initView, because the adapter is built on imgList and the upload service
        // needs handler.
        ossUploadFileService = new OssUploadFileService(OssBase.ossService, OssBase.sampleBucket,QuickQuestionActivity.this,handler);
	}

	private void initView() {
		// The activity is passed as the ItemManager, so the adapter's removals come back through
		// handleItem.
		imgAdapter = new AddPictureAdapter(QuickQuestionActivity.this,
				imgList, this,3);
		gridView.setAdapter(imgAdapter);
        gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Size 4 means three images plus the add tile, so nothing more can be added;
				// otherwise only a tap on the last position, the add tile, opens the gallery
				// picker.
				if (imgList.size() == 4) {
                    XCToast.toast(context, "最多添加3张图片");
				} else {
					if (position == (imgList.size() - 1)) {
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
		if (resultCode == RESULT_OK) {
			if (requestCode == IMAGE_OPEN) {
				Uri uri = data.getData();

                // Only a URI with an authority is resolved; the chosen image's file path is read
                // from its DATA column.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(
							uri,
							new String[] { MediaStore.Images.Media.DATA },
							null,
							null,
							null);
					// 返回 没找到选择图片
					if (null == cursor) {
						// If the query returns no cursor, the pick is dropped and pathImage stays
						// unchanged.
						return;
					}
					// 光标移动至开头 获取图片路径
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					XCZipPicture.outImgSize(path);

					// 压缩图片
					Bitmap bitmap = XCZipPicture.getSmallBitmap(path,
							640, 640);
					pathImage = XCZipPicture.saveCroppedImage(bitmap,
							XCFileDataManager.imgpath,
							(XCTime.getTime() + ".JPEG"));
					XCZipPicture.outImgSize(pathImage);
				}
			}
		}
	}

	/**
	 * Takes the tile out and appends it again after the new entry so it stays last, for example
	 * [tile] becomes [image, tile].
	 */
	public void addBitmap(String addbmp) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("itemImage", addbmp);
		map.put("delete", "1");
		imgList.remove(plusMap);
		imgList.add(map);
		imgList.add(plusMap);
		imgAdapter.notifyDataSetChanged();
	}

    @Override
    public void submitClick(View v) {
        super.submitClick(v);

        if (editText.getText().toString().equals("")) {
            XCToast.toast(context, "请先填写您要咨询的内容");
        } else {
            // A size of 1 or less means only the tile is present, so the consult is posted at once
            // with no URLs.
            if (imgList.size() <= 1) {
                imgUrls = "";
                XCAPI.addconsult(context, this, "0", "", editText.getText().toString(), imgUrls, String.valueOf(choice));
            } else {
                // A new submit starts the URLs and the upload count over.
                imgUrls = "";
                upCount = 0;
                // Loops over the real images only, skipping the trailing tile; each upload's
                // object key is consultUrl plus the same filename used in its URL.
                for (int i = 0; i < imgList.size() - 1; i++) {
                    String imgLocationPath = imgList.get(i).get("itemImage");
                    String filename = XCTime.getTime() + ".jpg";
                    // A comma is added only when another image follows; with two images (size 3),
                    // i = 0 appends url0 and a comma, and i = 1 appends url1, giving "url0,url1".
                    if (i + 1 < imgList.size() - 1) {
                        if (imgList.size() == 2) {
                            imgUrls += "http://media-bucket.example/" + OssUploadFileService.consultUrl + filename;
                        } else {
                            imgUrls += "http://media-bucket.example/" + OssUploadFileService.consultUrl + filename + ",";
                        }
                    } else {
                        imgUrls += "http://media-bucket.example/" + OssUploadFileService.consultUrl + filename;
                    }
                    Log.e("imgUrls", imgUrls);
                    // Uploads start here, but addconsult is posted later from handler once upCount
                    // reaches the image count.
                    ossUploadFileService.resumableUpload(imgLocationPath,OssUploadFileService.consultUrl + filename,0);

                }
            }
        }
    }

    @OnClick(R.id.activity_quick_question_edit_text)
    public void editListener(View v) {
        hideButtons();
    }

    /**
     * Shows both department rows; selecting a department or tapping the text field hides them
     * again.
     */
    @OnClick(R.id.activity_quick_question_marked_tv)
    public void showButtons(View v) {
        layoutOne.setVisibility(View.VISIBLE);
        layoutTwo.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.activity_quick_question_Intelligent_visit)
    public void intelligentListener(View v) {
        // Each department listener stores its index and then calls hideButtons, which updates the
        // label to match.
        choice = 0;
        hideButtons();
    }

    @OnClick(R.id.activity_quick_question_pediatrics_visit)
    public void pediatricsListener(View v) {
        choice = 1;
        hideButtons();
    }

    @OnClick(R.id.activity_quick_question_gynecology_visit)
    public void gynecologyListener(View v) {
        choice = 2;
        hideButtons();
    }

    @OnClick(R.id.activity_quick_question_obstetrics_visit)
    public void obstetricsListener(View v) {
        choice = 3;
        hideButtons();
    }

    @OnClick(R.id.activity_quick_question_child_rearing_visit)
    public void childRearingListener(View v) {
        choice = 4;
        hideButtons();
    }

    @OnClick(R.id.activity_quick_question_nutrition_visit)
    public void nutritionListener(View v) {
        choice = 5;
        hideButtons();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult is delivered before onResume, so the image picked there is added to the
		// grid here.
		if (!TextUtils.isEmpty(pathImage)) {
			addBitmap(pathImage);
			pathImage = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

    public void hideButtons() {
        layoutOne.setVisibility(View.GONE);
        layoutTwo.setVisibility(View.GONE);
        markTv.setPadding(20,8,20,8);
        markTv.setTextColor(getResources().getColor(R.color.green));
        // Padding is applied again after the background because setting a background drawable can
        // replace the view's padding with the drawable's own, so the dimen-based values are the
        // ones that take effect.
        markTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_empity_green_selection));
        markTv.setPadding(getResources().getDimensionPixelSize(R.dimen.space_5_dp),
                getResources().getDimensionPixelSize(R.dimen.space_5_dp),
                getResources().getDimensionPixelSize(R.dimen.space_5_dp),
                getResources().getDimensionPixelSize(R.dimen.space_5_dp));
        // Maps choice to its label, and any value outside 0 to 5 gets the same label as 0.
        switch (choice) {
            case 0:
                markTv.setText("智能问诊");

                break;
            case 1:
                markTv.setText("儿科");

                break;
            case 2:
                markTv.setText("妇科");

                break;
            case 3:
                markTv.setText("产科");

                break;
            case 4:
                markTv.setText("育儿");

                break;
            case 5:
                markTv.setText("营养");

                break;
            default:
                markTv.setText("智能问诊");
                break;
        }
    }

	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(type, "addconsult")) {
			if (StringUtils.equals(retcode, "1")) {
				// On success, the list (including the tile) and the URLs are cleared before moving
				// to the chat screen, and finish then removes this form from the back stack.
				imgList.clear();
                imgUrls = "";
                String consultid = jsonRes.optString("consultid","");
                Bundle bundle = new Bundle();
                bundle.putString("consultid", consultid);
                XCUISwitch.startActivity(context,ChattingRoomActivity.class,bundle);
                finish();

			} else {
				Toasts.show(context, retmsg);
			}
		}
	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}

	@Override
	public void handleItem(HashMap<String, String> map, int position) {
		imgList.remove(position);
		imgAdapter.notifyDataSetChanged();
	}

}
