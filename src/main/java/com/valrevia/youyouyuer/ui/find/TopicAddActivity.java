/*
 * Screen for composing a new post in a circle, with a title, body text and up to nine pictures
 * shown in a grid that always ends with an "add picture" cell. A picked gallery image is shrunk
 * and saved to a local file in onActivityResult, then appended to the grid in onResume. On submit
 * with pictures, every picture is uploaded through OssUploadFileService. The handler counts the
 * completion messages and sends the post through XCAPI once all uploads are done. The server reply
 * arrives in onSuccess, which closes the screen on a successful post.
 */
package com.valrevia.youyouyuer.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCZipPicture;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class TopicAddActivity extends BaseActivity implements XCDataListener,ItemManager{
	
	@ViewInject(R.id.activity_topic_add_title_et)
	private EditText titleET;
	@ViewInject(R.id.activity_topic_add_edit_content_et)
	private EditText contentET;
	@ViewInject(R.id.activity_topic_add_add_gridView)
	private GridView gridView;
	
	private AddPictureAdapter imgAdapter;
	/**
	 * Grid rows; each map holds "itemImage" (local file path) and a "delete" flag, and the last
	 * row is always plusMap.
	 */
	private ArrayList<HashMap<String, String>> imgList;
	/**
	 * Placeholder row with an empty path and "delete" "0", kept as the final grid cell so a click
	 * there opens the gallery.
	 */
	private HashMap<String, String> plusMap;
	
	private final int IMAGE_OPEN = 0;// 打开图片
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_add);
      	XCApplication.add(this);
      	ViewUtils.inject(this);
		
		setTitle("发表新帖");
		setBackButton();
		setRightText("发布");
		
		Intent intent = getIntent();
		// getExtras() is used unchecked, so the launching intent must carry a "circleid" extra.
		circleid = intent.getExtras().getString("circleid");
		
		initData();
		initView();
	}


	/**
	 * Set by onActivityResult and used up by onResume, which clears it so a later resume does not
	 * add the same picture again.
	 */
	private String pathImage="";
	
	private void initData() {
		imgList = new ArrayList<HashMap<String, String>>();
		plusMap=new HashMap<String, String>();
		plusMap.put("itemImage", "");
		plusMap.put("delete", "0");
		imgList.add(plusMap);
		// The service gets this activity's handler, so upload progress and completion come back as
		// messages to the handler below.
		ossUploadFileService = new OssUploadFileService(OssBase.ossService,
				OssBase.sampleBucket, this, handler);
	}

	private void initView() {
		// Passing this activity as ItemManager routes item removals from the adapter back to
		// handleItem.
		imgAdapter = new AddPictureAdapter(this, imgList,this);
		gridView.setAdapter(imgAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
         	public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened 
         			View view,//The view within the AdapterView that was clicked 
         							int position,//The position of the view in the adapter 
         							long id//The row id of the item that was clicked 
         							) 
         	{ 
         		// Ten rows means nine pictures plus the placeholder, the cap the toast enforces.
         		if(imgList.size()==10)
         		{
         			XCToast.toast(context,"添加图片不得超过9张");
         		}
         		else if( position== imgList.size() - 1)// 判断此位置
         		{
         		// Only the last cell, the placeholder, opens the picker; clicks on picture cells
         		// do nothing here.
         		Toast.makeText(TopicAddActivity.this,"添加图片", Toast.LENGTH_SHORT).show(); 
                Intent i=new Intent(Intent.ACTION_PICK, 
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
                startActivityForResult(i, IMAGE_OPEN); 
         		}
         	}
         	
        }); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
	        if (requestCode == IMAGE_OPEN)
	        {
	        	Uri pickedImage=data.getData();
	        	// Results with no authority are ignored; otherwise the file path is read from the
	        	// media store DATA column of the first row.
	        	if (!TextUtils.isEmpty(pickedImage.getAuthority())) { 
					Cursor cursor = getContentResolver().query(pickedImage,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor == null) {
						return;
					}
					cursor.moveToFirst();
					String path = cursor.getString(cursor 
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// The image is downscaled to 640x640 bounds and written under
					// XCFileDataManager.imgpath with a time-based name, so the original file is
					// not the one uploaded.
					Bitmap bm = XCZipPicture.getSmallBitmap(path, 640,640);
					pathImage = XCZipPicture.saveCroppedImage(bm, XCFileDataManager.imgpath, XCTime.getTime()+".JPEG");
				}
	        }
		}
	}
	
    @Override
    protected void onResume() {
            super.onResume();
            if (!TextUtils.isEmpty(pathImage)) {
                    // onResume runs after onActivityResult when returning from the picker, so the
                    // new picture is added here.
                    addBitmap(pathImage);
                    pathImage = null;
            }
    }
	

	public void addBitmap(String addbmp) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("itemImage", addbmp);
		map.put("delete", "1");
		
		// Removing and re-adding plusMap moves the new picture in front of it, keeping the
		// placeholder last.
		imgList.remove(plusMap);
		imgList.add(map);
		imgList.add(plusMap);
		imgAdapter.notifyDataSetChanged();
	}
	
	private String imgUrls = "";
    private Handler handler = new Handler() { 
        @Override 
        public void dispatchMessage(Message msg) { 
                super.dispatchMessage(msg); 
                // Codes 1 to 5 only show status toasts; 1000 marks one finished upload.
                switch (msg.what) { 
                case 1: 
                {
                	XCToast.toast(context, "上传中");
                }break; 
                case 2: 
                {
                	XCToast.toast(context, "上传失败！");
                }break; 
                case 3: 
                {
                	XCToast.toast(context, "下载成功");
                }break; 
                case 4: 
                {
                	XCToast.toast(context, "下载中");
                }break; 
                case 5: 
                {
                	XCToast.toast(context, "下载失败！");
                }break; 
                case 1000: 
                {
                	// one upload finished; post once every picked image is uploaded
                	upCount++;
        			// Completions are assumed to arrive in list order: with two pictures, the
        			// first 1000 gives upCount 1 and resets row 0, the second gives 2 and resets
        			// row 1.
        			imgList.get(upCount-1).put("delete", "0");
        			imgAdapter.notifyDataSetChanged();
        			// With two pictures imgList has 3 rows, so the post is sent when upCount
        			// reaches 2.
        			if(upCount==imgList.size()-1)
        			{
        				XCAPI.addpost(context, TopicAddActivity.this, circleid, contentET.getText().toString(), imgUrls,titleET.getText().toString());
        			}
                }break; 
                default: 
                break; 
                } 
        } 

};
private OssUploadFileService ossUploadFileService ;
/**
 * Completed uploads in the current submit, compared against the picture count in the handler.
 */
public int upCount = 0;
	@Override
	public void submitClick(View v) {
		super.submitClick(v);
		// Title is checked first, then content; either empty stops the submit with a toast.
		if(titleET.getText().toString().equals(""))
		{
			XCToast.toast(context,"请先输入标题");
		}
		else if(contentET.getText().toString().equals(""))
		{
			XCToast.toast(context,"请先输入内容");
		}
		else if(imgList.size()<=1)
		{
			// A size of 1 or less means only the placeholder, so the post goes out at once with no
			// image URLs.
			imgUrls = "";
			XCAPI.addpost(context, this, circleid, contentET.getText().toString(), imgUrls,titleET.getText().toString());
		}
		else{
			// the last entry of imgList is the "add picture" placeholder; a new submit starts the
			// URLs and the upload count over
			imgUrls = "";
			upCount = 0;
			for(int i=0;i<imgList.size()-1;i++)
			{
				String imgLocationPath = imgList.get(i).get("itemImage");
				
				String filename = XCTime.getTime()+".jpg";
				// Every URL except the last gets a trailing comma; with two pictures, i = 0 adds
				// "url0," and i = 1 adds "url1".
				if(i+1<imgList.size()-1)
				{
					imgUrls +="http://app-bucket.example/"+  OssUploadFileService.postUrl+filename+",";
				}else
				{
					imgUrls +="http://app-bucket.example/"+  OssUploadFileService.postUrl+filename;
				}
				
				// Uploads start in a loop without waiting; the post itself is deferred to the
				// handler's 1000 case.
				ossUploadFileService.resumableUpload(
						imgLocationPath, OssUploadFileService.postUrl+filename, 0);
			}
			
			
		}
	}

	private String circleid = "";
	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1")) {
			if(StringUtils.equals(type, "addpost"))
			{
				XCToast.toast(context, "发帖成功");
				finish();
			}
		} else {
			XCToast.toast(context, retmsg);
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
