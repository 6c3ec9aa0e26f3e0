/*
 * Screen for submitting a report about an item. The caller passes "id" and "type" extras, a
 * five-button RadioGroup sets reporttype to "0" through "4", and the title-bar submit button from
 * BaseActivity sends id, type, reporttype and the typed text through XCAPI.report. When a "report"
 * request comes back with retcode "1", it toasts and closes the screen; otherwise it shows the
 * server message.
 */
package com.valrevia.youyouyuer.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity implements XCDataListener {

    @ViewInject(R.id.activity_topic_report_content_et)
    EditText editText;
    @ViewInject(R.id.activity_topic_report_radio_group)
    private RadioGroup radioGroup;

    /**
     * The target and its kind are both copied from intent extras in onCreate; getString yields
     * null for an absent key.
     */
    private String id = "";
    private String type = "0";
    
    /**
     * Stays "0", the first option, unless the user picks another button.
     */
    private String reporttype = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_report);
        XCApplication.add(this);
        ViewUtils.inject(this);
        setTitle("举报");
        setBackButton();
        // The right-hand title text acts as the submit button and leads to submitClick.
        setRightText("提交");
        
        Intent intent = getIntent();
        // The caller must supply extras, since getString is called on this bundle directly.
        Bundle bundle = intent.getExtras();
        this.id = bundle.getString("id");
        this.type = bundle.getString("type");
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                case R.id.activity_topic_report_one_radiobtn:
                    reporttype = "0";
                    break;
                case R.id.activity_topic_report_two_radiobtn:
                    reporttype = "1";
                    break;
                case R.id.activity_topic_report_there_radiobtn:
                    reporttype = "2";
                    break;
                case R.id.activity_topic_report_four_radiobtn:
                    reporttype = "3";
                    break;
                case R.id.activity_topic_report_five_radiobtn:
                    reporttype = "4";
                    break;
                }
            }
        });
    }

    @Override
    public void submitClick(View v) {
        super.submitClick(v);
        // Sends the raw text as typed, even if it is empty.
        XCAPI.report(context, this, id, type, reporttype, editText.getText().toString());
    }
    
    @Override
    public void onSuccess(String retMsg, String type) {
        JSONObject jsonRes = XCJson.getJsonObject(retMsg);
        final String retcode = jsonRes.optString("retcode", "");
        final String retmsg = jsonRes.optString("retmsg", "");
        if (StringUtils.equals(retcode, "1")) {
            if (StringUtils.equals(type, "report")) {
                XCToast.toast(context, "举报成功，UU会尽快处理");
                // The activity only closes on success; on an error message the form stays open for
                // another try.
                finish();
            }
        } else {
            Toasts.show(context, retmsg);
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
    
}
