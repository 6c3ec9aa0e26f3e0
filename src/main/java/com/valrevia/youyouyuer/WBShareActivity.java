package com.valrevia.youyouyuer;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享回调接口
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
