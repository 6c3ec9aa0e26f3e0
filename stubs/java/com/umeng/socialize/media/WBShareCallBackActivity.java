package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for Umeng share's WBShareCallBackActivity, the screen Weibo returns to after a share; with
 * no Weibo client here it is never called back.
 */
public class WBShareCallBackActivity extends Activity {
}
