/*
 * Lets a user write a question to one doctor, attach up to three gallery photos and submit it as a
 * consult. onCreate reads the doctor id from the intent extras and requests the doctor's profile.
 * That reply fills the header and stores the office value, which both consult submissions read
 * back from shared preferences. A picked photo goes through onActivityResult, which scales and
 * saves it, and then onResume, which appends it to the grid list. Submitting with photos starts
 * one upload per photo, and the handler sends the consult after the last success; the consult
 * reply opens the chat room and closes this screen.
 */
package com.valrevia.youyouyuer.ui.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.valrevia.youyouyuer.ui.chat.ChattingRoomActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.utils.XCZipPicture;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 向专家提问
 */
public class DoctorVisitActivity extends BaseActivity implements XCDataListener,ItemManager {

    //获取图片
    private final int IMAGE_OPEN = 0; // 打开图片

    @ViewInject(R.id.activity_doctor_visit_doctor_head)
    private CircleImageView doctorHeadIG;
    @ViewInject(R.id.activity_doctor_visit_doctor_name)
    private TextView doctorNameTV;
    @ViewInject(R.id.activity_doctor_visit_doctor_brief)
    private TextView doctorBriefTV;
    @ViewInject(R.id.activity_doctor_visit_edit_text)
    private EditText editText;//输入内容
    @ViewInject(R.id.activity_doctor_visit_add_img)
    private GridView gridView;
    //适配器
    private AddPictureAdapter imgAdapter;
    /**
     * Grid backing list of picked photos in order, with plusMap kept as the last entry by
     * addBitmap so the final tile is the add button; its size is the photo count plus one.
     */
    private ArrayList<HashMap<String, String>> imgList;
    /**
     * Add-tile entry with an empty image and delete flag "0"; addBitmap removes this instance and
     * appends it again after each new photo.
     */
    private HashMap<String,String> plusMap;
    private BitmapUtils bitmapUtils;
    /**
     * Path of the most recently picked and compressed photo; set in onActivityResult, then used
     * and nulled in onResume.
     */
    private String pathImage = "";
    /**
     * Comma-joined upload URLs sent with the consult; rebuilt from empty on each submit and
     * cleared once the consult is created.
     */
    private String imgUrls = "";
    private OssUploadFileService ossUploadFileService;

    /**
     * Upload successes reported to the handler during the current submit; compared with the photo
     * count to decide when to send the consult.
     */
    public int upCount = 0;

    /**
     * Doctor id from the launching intent, empty if the extra is absent; passed to both getdoctor
     * and addconsult.
     */
    private String doctorid = "";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_visit);
        // 添加Activity到堆栈
        XCApplication.add(this);
        ViewUtils.inject(this);
        setTitle("向专家提问");
        setBackButton();
        setRightText("提交");
        Intent intent= getIntent();
        Bundle bundle=intent.getExtras();
        doctorid = bundle.getString("doctorid","");
        // initData has to run before initView because the adapter is built over imgList, which
        // must already exist.
        initData();
        initView();
        //获取医生信息
        XCAPI.getdoctor(context, this, doctorid);
    }

    private void initData() {
        bitmapUtils = new BitmapUtils(context);
        imgList = new ArrayList<HashMap<String, String>>();
        plusMap = new HashMap<String, String>();
        plusMap.put("itemImage", "");
        plusMap.put("delete", "0");
        imgList.add(plusMap);

        // handler is a field initializer, so it already exists here; upload progress and results
        // come back to it as message codes.
        ossUploadFileService = new OssUploadFileService(OssBase.ossService,
                OssBase.sampleBucket,this,handler);

    }

    private void initView(){
        imgAdapter = new AddPictureAdapter(this, imgList,this);
        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // A size of 4 means three photos plus the add tile, so at the limit every tap,
                // including a tap on an existing photo, only shows the limit toast.
                if(imgList.size()==4){
                    XCToast.toast(context, "最多添加3张图片");
                }else {
                    // Only the last position, the add tile, opens the gallery picker; taps on
                    // photo tiles do nothing here.
                    if (position == imgList.size() - 1) {
                        // 获取图片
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
        String path = null;// 图片所在路径
        // Used as both bounds for getSmallBitmap, so the saved image is scaled for a 640 by 640
        // target.
        int outputX = 640;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_OPEN) {
                Uri uri = data.getData();
                // Only URIs with an authority are looked up through the content resolver; any
                // other URI leaves pathImage unchanged, so nothing is added.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri,
                            new String[] { MediaStore.Images.Media.DATA },
                            null, null, null);
                    if (null == cursor) {
                        return;
                    }
                    // 第一步的cursor返回的是一个指针
                    cursor.moveToFirst();
                    // 得到数据用指针后得到图片的路径
                    path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    Bitmap bmp = null;
                    bmp = XCZipPicture.getSmallBitmap(path, outputX, outputX);
                    // The timestamp names the saved JPEG under XCFileDataManager.imgpath, and the
                    // returned path is left for onResume to add to the grid.
                    String picname = XCTime.getTime() + ".JPEG";
                    pathImage = XCZipPicture.saveCroppedImage(bmp, XCFileDataManager.imgpath, picname);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 有新选的图片时加入列表
        if (!TextUtils.isEmpty(pathImage)) {
            // Returning from the picker runs onActivityResult before onResume, so the new photo is
            // appended here; nulling pathImage afterwards stops later resumes from adding it
            // again.
            addBitmap(pathImage);
            pathImage = null;
        }
    }

    /**
     * Appends a photo entry with delete flag "1" while keeping the add tile last: [plus] becomes
     * [photo, plus], then [photo, photo2, plus].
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
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if(StringUtils.equals(type, "getdoctor")){
                String doctorid="";
                doctorid = jsonRes.optString("doctorid", "");
                String name = jsonRes.optString("name", "");
                int office=jsonRes.optInt("office",0);
                // Office is kept in shared preferences because both addconsult calls read it from
                // there; a submit made before this reply arrives sends the empty default.
                XCSharedPreference.put(context, "office", String.valueOf(office));
                String jobtitle=jsonRes.optString("jobtitle","");
                String hospital=jsonRes.optString("hospital","");
                String brief = jsonRes.optString("brief","");
                String photo = jsonRes.optString("photo", "");
                int score=jsonRes.optInt("score",0);
                int fans=jsonRes.optInt("fans",0);
                int servesize=jsonRes.optInt("servesize",0);
                int isattention=jsonRes.optInt("isattention",0);
                int isyouyou=jsonRes.optInt("isyouyou",0);

                bitmapUtils.display(doctorHeadIG, photo);
                doctorNameTV.setText(name);
                doctorBriefTV.setText(brief);


            }else if(StringUtils.equals(type,"addconsult")){
                // When a consult is created, the list and URLs are reset and the returned
                // consultid is passed to the chat room before this screen finishes.
                imgList.clear();
                imgUrls = "";
                String consultid = jsonRes.optString("consultid","");
                //跳转到与专家聊天的界面
                Bundle bundle = new Bundle();
                bundle.putString("consultid", consultid);
                XCUISwitch.startActivity(context, ChattingRoomActivity.class, bundle);
                finish();
            }
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // The failure toast also shows the exception text and the request type.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！" + e.toString()+type);
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }

    @Override
    public void submitClick(View v) {
        super.submitClick(v);
        // Empty text is refused first. With only the add tile left (size 1), the consult is sent
        // at once with an empty image string.
        if(editText.getText().toString().equals("")){
            XCToast.toast(context, "请先输入问题描述，再提交");
        }else if(imgList.size()==1){
            imgUrls = "";
            XCAPI.addconsult(context, this, "0", doctorid, editText.getText().toString(), imgUrls,
                    XCSharedPreference.get(context, "office", "").toString());
        }else {
            // The bound skips the trailing add tile. Each photo's consultUrl + filename key is
            // both uploaded and appended to imgUrls, so the submitted URLs name the uploaded
            // objects. The consult itself is sent from the handler once every upload reports
            // success. A new submit starts both over.
            imgUrls = "";
            upCount = 0;
            for (int i = 0; i < imgList.size()-1; i++) {
                String imgLocationPath = imgList.get(i).get("itemImage");
                String filename = XCTime.getTime() + ".jpg";
                // Only a photo that is not the last one gets a trailing comma. With two photos the
                // size is 3: i=0 gives 1<2, so a comma is added; i=1 gives 2<2, false, so the
                // result is "url0,url1".
                if(i+1<imgList.size()-1){
                    imgUrls += "http://oss-bucket.example/" + OssUploadFileService.consultUrl + filename +",";
                }else {
                    imgUrls += "http://oss-bucket.example/" + OssUploadFileService.consultUrl + filename;
                }
                ossUploadFileService.resumableUpload(imgLocationPath,
                        OssUploadFileService.consultUrl +filename, 0);
            }
        }

    }

    /**
     * 上传、下载状态回调；全部图片上传成功后提交问题
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Codes 1 to 5 only show status toasts; only code 1000 moves the submit forward.
            switch (msg.what) {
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
                case 1000:
                    XCToast.toast(context, "上传成功" + editText.getText().toString());
                    // Each success sets delete to "0" on the next entry in list order, counted by
                    // arrivals. With two photos the second success makes upCount 2, which equals
                    // size 3 minus 1, so the consult is sent.
                    upCount = upCount + 1;
                    imgList.get(upCount-1).put("delete", "0");
                    imgAdapter.notifyDataSetChanged();
                    if(upCount == imgList.size()-1){
                        XCAPI.addconsult(context, DoctorVisitActivity.this, "0", doctorid, editText.getText().toString(), imgUrls,
                                XCSharedPreference.get(context, "office", "").toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ItemManager callback that drops the entry at the given position and refreshes the grid.
     */
    @Override
    public void handleItem(HashMap<String, String> map,int position) {
        imgList.remove(position);
        imgAdapter.notifyDataSetChanged();
    }
}
