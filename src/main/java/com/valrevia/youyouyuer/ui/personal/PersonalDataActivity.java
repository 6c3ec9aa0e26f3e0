/*
 * Shows and edits the user's profile from values held in XCSharedPreference: avatar, nickname,
 * region, sex, level and phone. A new avatar goes from a gallery pick to CutPicActivity for
 * cropping, is then shrunk and uploaded to OSS, and upload progress comes back as messages to
 * handler. The region picker reads a JSON city file on a background thread, then opens a province
 * popup followed by a city popup. Sex and region are written to preferences as soon as they are
 * picked, but the nickname is written only after a successful save. Saving and logout both go
 * through XCAPI, and the replies arrive in onSuccess, which tells them apart by type.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.DialogEdit;
import com.valrevia.youyouyuer.dialog.DialogNormal;
import com.valrevia.youyouyuer.dialog.SexSelectPop;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.service.oss.OssBase;
import com.valrevia.youyouyuer.service.oss.OssUploadFileService;
import com.valrevia.youyouyuer.utils.XCImageUtil;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCJsonFileReader;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.utils.XCZipPicture;
import com.valrevia.youyouyuer.view.CircleImageView;
import com.valrevia.youyouyuer.view.cutcircleimg.CutPicActivity;
import com.valrevia.youyouyuer.widget.listpop.SelectListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseActivity implements XCDataListener {
    @ViewInject(R.id.activity_personal_data_edit_user_head_img)
    private CircleImageView headImg;
    @ViewInject(R.id.activity_personal_data_edit_name_edit)
    private TextView nameTV;
    @ViewInject(R.id.activity_personal_data_edit_position_tv)
    private TextView locationTV;
    @ViewInject(R.id.activity_personal_data_edit_sex_tv)
    private TextView sexTV;
    private SexSelectPop sexPop;
    @ViewInject(R.id.activity_personal_data_edit_level_tv)
    private TextView levelTV;
    @ViewInject(R.id.activity_personal_data_edit_phone_tv)
    private TextView phoneTV;

    private OssUploadFileService ossUploadFileService;

    /**
     * Request code for the gallery pick. The crop screen is started with request code 0, so this
     * value must stay different from 0 for onActivityResult to tell the two apart.
     */
    private final int IMAGE_OPEN = 1;
    /**
     * Remote address of a newly uploaded avatar. It stays empty until a crop result arrives and is
     * reset to empty if the upload fails. submitClick sends it as it is, and onSuccess saves it
     * only when it is non-empty.
     */
    private String imgUrl = "";
    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread. Messages posted from other threads therefore run their toasts and view updates on
     * the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // 上传成功
                case 1000: {
                    XCToast.toast(context, "上传成功");
                    // The remote image replaces the local bitmap only here, after the upload
                    // finishes. Until then the bitmap set in onActivityResult stays on screen.
                    bitmapUtils.display(headImg, imgUrl);
                }
                break;
                // 上传中
                case 1: {
                    XCToast.toast(context, "上传中");
                }
                break;
                // 上传出错
                case 2: {
                    // Clearing the address keeps a failed upload out of the changeinfo request and
                    // out of the saved "photo" preference.
                    imgUrl = "";
                    XCToast.toast(context, "上传失败！");
                }
                break;
                // 下载成功
                case 3: {
                    XCToast.toast(context, "下载成功");
                }
                break;
                // 下载中
                case 4: {
                    XCToast.toast(context, "下载中");
                }
                break;
                // 下载出错
                case 5: {
                    XCToast.toast(context, "下载失败！");
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Caches images under XCFileDataManager.imgpath. It is created in onCreate, so it must not be
     * used before then.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data_edit);
        //初始化application
        XCApplication.add(this);
        ViewUtils.inject(this);
        setTitle("个人资料");
        //初始化共用headbar
        setBackButton();
        setRightText("保存");

        sexPop = new SexSelectPop(this, manClick, womanClick);

        //初始化oss
        ossUploadFileService = new OssUploadFileService(OssBase.ossService, OssBase.sampleBucket, this, handler);
        //初始化Bitmap
        bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);

        initData();
    }

    private void initData() {
        //头像
        if (!"".equals(XCSharedPreference.get(context, "photo", "").toString()))
            bitmapUtils.display(headImg, XCSharedPreference.get(context, "photo", "").toString());
        //姓名
        nameTV.setText(XCSharedPreference.get(context, "name", "").toString());
        //位置
        locationTV.setText(XCSharedPreference.get(context, "city", "").toString());
        //性别
        if ("0".equals(XCSharedPreference.get(context, "sex", "").toString())) {
            sexTV.setText("男");
        } else {
            sexTV.setText("女");
        }
        //等级
        levelTV.setText(XCSharedPreference.get(context, "vip", "").toString());
        //手机号码
        phoneTV.setText(XCSharedPreference.get(context, "phone", "").toString());
    }

    /**
     * 跳转到会员信息页面
     *
     * @param v
     */
    @OnClick({R.id.activity_personal_data_edit_level_layout})
    public void goLevle(View v) {
        XCUISwitch.startActivity(context, LevelActivity.class);
    }

    /**
     * 跳转到U币获取规则页面
     *
     * @param v
     */
    @OnClick({R.id.activity_personal_data_edit_rule_layout})
    public void goRule(View v) {
        XCUISwitch.startActivity(context, UgoldActivity.class);
    }

    /**
     * 退出登录
     *
     * @param v
     */
    @OnClick({R.id.fragment_personal_center_logout_btn})
    public void exite(View v) {
        DialogNormal.Builder builder = new DialogNormal.Builder(this);
        builder.setMessage("确定要退出UU吗");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The server's reply arrives in onSuccess with type "userlogout".
                XCAPI.userlogout(context, PersonalDataActivity.this);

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

    /**
     * 提交
     *
     * @param v
     */
    @Override
    public void submitClick(View v) {
        super.submitClick(v);

        // The stored status decides which extra fields are sent. With "1", the stored mensescycle,
        // mensesday and lastmenses are sent and the expected day is empty. With "2" or "3",
        // expectedday is sent and those three are empty. Any other status sends no request. The
        // nickname comes from the TextView, while region and sex come from preferences that the
        // pickers have already written.
        String status = XCSharedPreference.get(context, "status", "").toString();
        String cityname = XCSharedPreference.get(context, "city", "").toString();
        String cityid = XCSharedPreference.get(context, "cityid", "").toString();
        String provinceid = XCSharedPreference.get(context, "provinceid", "").toString();
        if ("1".equals(status)) {
            XCAPI.changeinfo(context, this, nameTV.getText().toString(), imgUrl, cityname, cityid, provinceid, "", XCSharedPreference.get(context, "mensescycle", "").toString(), XCSharedPreference.get(context, "mensesday", "").toString(), XCSharedPreference.get(context, "lastmenses", "").toString(), XCSharedPreference.get(context, "sex", "").toString());
        } else if ("2".equals(status)) {
            XCAPI.changeinfo(context, this, nameTV.getText().toString(), imgUrl, cityname, cityid, provinceid, XCSharedPreference.get(context, "expectedday", "").toString(), "", "", "", XCSharedPreference.get(context, "sex", "").toString());
        } else if ("3".equals(status)) {
            XCAPI.changeinfo(context, this, nameTV.getText().toString(), imgUrl, cityname, cityid, provinceid, XCSharedPreference.get(context, "expectedday", "").toString(), "", "", "", XCSharedPreference.get(context, "sex", "").toString());
        }


    }

    /**
     * 修改头像
     *
     * @param v
     */
    @OnClick({R.id.activity_personal_data_edit_user_head_img_layout})
    public void editHeadImg(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_OPEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
            Uri uri = data.getData();
            // A Uri without an authority is ignored, and no crop screen starts.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                // Turns the gallery Uri into a file path through the DATA column. CutPicActivity
                // receives that path under the key "imgurl".
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (null == cursor) {
                    return;
                }
                cursor.moveToFirst();
                String pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                Bundle bundle = new Bundle();
                bundle.putString("imgurl", pathImage);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, CutPicActivity.class);
                // Request code 0 sends the cropped result to the else-if branch below.
                startActivityForResult(intent, 0);
            }
        } else if (requestCode == 0 && resultCode == 0 && data != null) {
            String filename = data.getStringExtra("filename");
            String pathImage = data.getStringExtra("pathImage");

            // The remote address uses the same memberUrl plus filename key that is passed to the
            // upload below. That way the saved address points at the uploaded object.
            imgUrl = "http://files.app.example/" + OssUploadFileService.memberUrl + filename;
            // The crop output is scaled to about 200 by 200 and saved as a new JPEG named after
            // the current time. That smaller copy is what gets uploaded and shown.
            Bitmap bitmap = XCZipPicture.getSmallBitmap(pathImage, 200, 200);
            pathImage = XCZipPicture.saveCroppedImage(bitmap, XCFileDataManager.imgpath, XCTime.getTime() + ".JPEG");
            // Runs without blocking, and its outcome comes back through handler as message 1, 1000
            // or 2.
            ossUploadFileService.resumableUpload(pathImage, OssUploadFileService.memberUrl + filename, 0);
            headImg.setImageBitmap(XCImageUtil.getLoacalBitmap(pathImage));

        }
    }

    /**
     * 编辑昵称
     *
     * @param v
     */
    @OnClick({R.id.activity_personal_data_edit_name_layout})
    public void editName(View v) {
        final DialogEdit.Builder builder = new DialogEdit.Builder(this);
        builder.setTitle("编辑  昵称");

        LayoutInflater mInflater = LayoutInflater.from(PersonalDataActivity.this);
        View view = mInflater.inflate(R.layout.dialog_edit_view, null);

        final EditText nameEdit = (EditText) view.findViewById(R.id.dialog_sex_edit_message_tv);

        builder.setContentView(view);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Empty text keeps the old nickname and only shows a toast. Either way the
                        // change lives only in the TextView until a save succeeds.
                        if (!nameEdit.getText().toString().equals("")) {
                            nameTV.setText(nameEdit.getText().toString());
                        } else {
                            XCToast.toast(context, "昵称不能为空");
                        }
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 编辑性别
     *
     * @param v
     */
    @OnClick({R.id.activity_personal_data_edit_sex_layout})
    public void editSex(View v) {
        sexPop.showAtLocation(findViewById(R.id.activity_personal_data_edit_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 编辑地区
     *
     * @param v
     */
    @OnClick({R.id.activity_personal_data_edit_position_layout})
    public void editBabyBirthday(View v) {
        // provinceList stays null until initArea first runs. The first tap therefore loads the
        // file off the main thread, and later taps open the popup at once.
        if (provinceList == null) {
            new DataThread().start();
        } else {
            initArea();
        }
    }

    /**
     * 男
     */
    private View.OnClickListener manClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sexPop.dismiss();
            sexTV.setText("男");
            // Written right away, so the choice stays even if the user leaves without saving.
            // submitClick reads sex from preferences.
            XCSharedPreference.put(context, "sex", "0");

        }
    };

    /**
     * 女
     */
    private View.OnClickListener womanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sexPop.dismiss();
            sexTV.setText("女");
            XCSharedPreference.put(context, "sex", "1");

        }

    };

    /**
     * 初始化地区
     */
    private void initArea() {
        // Reads the lists that XCJsonFileReader.setListData filled, so DataThread must have run
        // once before this.
        provinceList = XCJsonFileReader.getProvenceList();
        cityLists = XCJsonFileReader.getCityLists();
        provinceMenuWindow = new SelectListPopupWindow(this, itemsOnClick, provinceList);
        provinceMenuWindow.showAtLocation(findViewById(R.id.activity_personal_data_edit_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        provinceMenuWindow.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HashMap<String, Object> map = provinceList.get(position);

                XCSharedPreference.put(context, "provinceid", map.get("code").toString());
                XCSharedPreference.put(context, "province", map.get("name").toString());

                provinceMenuWindow.dismiss();

                // City lists are found by the province's position, so both lists must be in the
                // same order. For example, tapping the third province opens cityLists.get(2).
                final ArrayList<HashMap<String, Object>> citylist = cityLists.get(position);
                cityMenuWindow = new SelectListPopupWindow(PersonalDataActivity.this, itemsOnClick, citylist);
                cityMenuWindow.showAtLocation(findViewById(R.id.activity_personal_data_edit_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                cityMenuWindow.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HashMap<String, Object> map = citylist.get(position);
                        cityMenuWindow.dismiss();
                        // The city name is shown and stored at once, together with its code.
                        // submitClick later sends city, cityid and provinceid from preferences.
                        locationTV.setText(map.get("name").toString());
                        XCSharedPreference.put(context, "cityid", map.get("code").toString());
                        XCSharedPreference.put(context, "city", map.get("name").toString());
                    }
                });
            }
        });
    }

    /*-----------------地区选择部分-----------------*/

    SelectListPopupWindow provinceMenuWindow;
    SelectListPopupWindow cityMenuWindow;

    private ArrayList<HashMap<String, Object>> provinceList;
    private ArrayList<ArrayList<HashMap<String, Object>>> cityLists;

    /**
     * Name of the JSON file that DataThread reads for the region lists.
     */
    private static final String fileName = "CityList.json";

    /**
     * Passed to both popups. Taps on list items are handled by the item listeners set in initArea.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
        }
    };

    /*-----------------网络请求返回数据-----------------*/
    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        // A missing field becomes an empty string, so a reply without retcode falls to the else
        // branch and shows retmsg.
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");

        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "changeinfo")) {
                XCToast.toast(context, "修改个人资料成功");
                // 未更换头像时保留原头像地址
                if (!"".equals(imgUrl)) {
                    XCSharedPreference.put(context, "photo", imgUrl);
                }
                // The nickname and city are saved from the TextViews. vip and phone are written
                // back with the values initData loaded, since this screen never edits them.
                XCSharedPreference.put(context, "name", nameTV.getText().toString());
                XCSharedPreference.put(context, "city", locationTV.getText().toString());
                XCSharedPreference.put(context, "vip", levelTV.getText().toString());
                XCSharedPreference.put(context, "phone", phoneTV.getText().toString());
                // The screen closes only after a successful change. A failure leaves it open so
                // the user can try again.
                finish();
            } else if (StringUtils.equals(type, "userlogout")) {
                // Preferences are cleared before isfirstload is set, so that flag is the one value
                // that survives logout.
                XCApplication.exit();
                XCSharedPreference.clear(context);
                XCSharedPreference.put(context, "isfirstload", true);
            }
        } else {
            Toasts.show(context, retmsg);
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // The same message is shown for both changeinfo and userlogout failures.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }

    /*-----------------Asych 加载地址json部分-----------------*/
    Handler dataHandler = new Handler() {
        // Runs on the main thread where the handler was created, and any message opens the
        // province popup.
        @Override
        public void handleMessage(Message msg) {

            initArea();
        }
    };

    /**
     * Reads and parses the region file off the UI thread and then signals dataHandler. The parsed
     * lists live in XCJsonFileReader, where initArea picks them up.
     */
    class DataThread extends Thread {
        @Override
        public void run() {
            String jsonStr = XCJsonFileReader.getJson(getBaseContext(), fileName);
            XCJsonFileReader.setListData(jsonStr);
            dataHandler.sendMessage(dataHandler.obtainMessage());
        }
    }
}
