/*
 * Settings-style screen that shows the image cache size and app version, opens the feedback, about
 * and declaration screens, clears the image cache after a confirmation dialog, and shares a fixed
 * text, title, link and image. Sharing takes two steps: shareFriend opens a board limited to
 * displaylist, and the tapped platform is routed to shareBoardlistener, which builds and sends a
 * per-platform ShareAction. The results of those shares reach umShareListener, which only shows
 * toasts. onActivityResult must forward results to UMShareAPI for those callbacks to arrive. As an
 * XCDataListener it acts only on a "changestatus" response.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.DialogNormal;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.MainTabActivity;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.utils.XCVersion;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class UuActivity extends BaseActivity implements XCDataListener {

    /**
     * Passed to setDisplayList, so only these four platforms can be picked on the board that
     * shareFriend opens.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,};

    @ViewInject(R.id.activity_uu_img_cache_tv)
    private TextView imgCacheTV;
    @ViewInject(R.id.activity_uu_version_tv)
    private TextView uuVersionTV;

    /**
     * Image attached by shareFriend and by the WEIXIN, WEIXIN_CIRCLE and SINA branches of
     * shareBoardlistener; it is built when the activity object is constructed, before onCreate
     * runs.
     */
    UMImage image = new UMImage(this, "http://www.share-target.example");
    UMVideo video = new UMVideo("http://www.share-target.example");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uu);
        XCApplication.add(this);
        // Must run before imgCacheTV and uuVersionTV are touched below, because it is what fills
        // the @ViewInject fields.
        ViewUtils.inject(this);

        setTitle("UU育儿");
        setBackButton();

        String img = "";
        // The number returned for imgpath is shown as is with a kB suffix; removeImgCache makes
        // the same call to refresh the label after deleting files.
        img = String.valueOf(XCFileDataManager
                .getFileOrFilesSize(XCFileDataManager.imgpath, 2));
        imgCacheTV.setText(" （" + img + "kB）");

        String version = "v" + XCVersion.getVersion(context);
        uuVersionTV.setText(version);

        // Logging only; any exception from the size helpers is caught here, so it cannot abort
        // onCreate after the labels are already set.
        try {
            Log.e("imgCacheTV", "imgCacheTV"
                    + XCFileDataManager.getTotalCacheSize(getApplicationContext()));
            Log.e("imgCacheTV", "imgCachefileTV"
                    + XCFileDataManager.getFileOrFilesSize(
                    XCFileDataManager.imgpath, 2) + "KB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.activity_uu_feed_back_layout)
    public void goFeedBack(View v) {
        XCUISwitch.startActivity(context,FeedBackActivity.class);
    }

    @OnClick(R.id.activity_uu_share_friend_layout)
    public void shareFriend(View v) {
        // Opens the board rather than sharing directly: setShareboardclickCallback hands the
        // chosen platform to shareBoardlistener, which starts the real share.
        new ShareAction(UuActivity.this).setDisplayList(displaylist)
                .withText("UU育儿")
                .withTitle("UU育儿")
                .withTargetUrl("http://www.share-target.example")
                .withMedia(image)
                .setListenerList(umShareListener, umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();

    }

    @OnClick(R.id.activity_uu_about_us_layout)
    public void goAboutUs(View v) {
        XCUISwitch.startActivity(context,AboutUUActivity.class);

    }

    @OnClick(R.id.activity_uu_declaration_layout)
    public void goDeclaration(View v) {
        XCUISwitch.startActivity(context,DeclarationActivity.class);

    }

    @OnClick(R.id.activity_uu_remove_img_cache_layout)
    public void removeImgCache(View v) {
        // Nothing is deleted unless the positive button is pressed; the negative button only
        // dismisses the dialog.
        DialogNormal.Builder builder = new DialogNormal.Builder(this);
        builder.setMessage("确定要删除图片缓存");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                XCFileDataManager.deleteFile();
                String img = "（";
                // Size is read again after deleteFile so the label shows what remains, not the
                // value computed in onCreate.
                img += String.valueOf(XCFileDataManager.getFileOrFilesSize(
                        XCFileDataManager.imgpath, 2));
                img += "kB）";
                imgCacheTV.setText(img);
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
     * Builds a separate ShareAction for the tapped platform, and the content differs by branch:
     * WEIXIN gets text, image, title and link, WEIXIN_CIRCLE drops the title, SINA sends only text
     * and image, QQ sends text, link and title without the image, and QZONE sends only text and
     * link. Any other platform matches no branch, so nothing is shared.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                new ShareAction(UuActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText("UU育儿")
                        .withMedia(image)
                        .withTitle("UU育儿")
                        .withTargetUrl("http://www.share-target.example")
                        .share();
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(UuActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText("UU育儿")
                        .withMedia(image)
                        .withTargetUrl("http://www.share-target.example")
                        .share();
            } else if (share_media == SHARE_MEDIA.SINA) {
                new ShareAction(UuActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withText("UU育儿")
                        .withMedia(image)
                        .share();
            } else if (share_media == SHARE_MEDIA.QQ) {
                new ShareAction(UuActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText("UU育儿")
                        .withTargetUrl("http://www.share-target.example")
                        .withTitle("UU育儿")
                        .share();
            } else if (share_media == SHARE_MEDIA.QZONE) {
                new ShareAction(UuActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withText("UU育儿")
                        .withTargetUrl("http://www.share-target.example")
                        .share();
            }
        }
    };
    /**
     * Receives the outcome of each share started in this class and only shows a short toast naming
     * the platform; nothing is retried or stored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(UuActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(UuActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(UuActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result to the share SDK; results from the platform app arrive through this
        // path, and without this call umShareListener may never be invoked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        // optString defaults to an empty string, so a response without retcode is handled like any
        // value other than "1".
        String retcode = jsonRes.optString("retcode", "");
        String retmsg = jsonRes.optString("retmsg", "");
        // Only responses tagged changestatus are handled and other types are ignored; retcode "1"
        // opens MainTabActivity, while any other value shows the server's retmsg.
        if (StringUtils.equals(type, "changestatus")) {
            if (StringUtils.equals(retcode, "1")) {
                XCUISwitch.startActivity(context,MainTabActivity.class);
            } else {
                Toasts.show(context, retmsg);
            }
        }
    }

    @Override
    public void onFail(Exception e, String msg, String type) {
        // The same message is shown for every request type; neither the exception nor the type is
        // examined.
        XCToast.toast(context, "服务暂时不可用，请稍后再试！");
    }

    @Override
    public void onNotConnected(String type) {
        XCToast.toast(context, "请检查网路连接!");
    }

}
