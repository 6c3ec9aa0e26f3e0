/*
 * Binds message records, each a string map keyed by type, createtime, content and correlationid,
 * to list rows. getView reuses rows through a ViewHolder tag, chooses the logo and title from
 * type, and fills in the time and content text. A row click opens TopicDetailActivity for types
 * "3" and "4", using correlationid as the post id. Every other type opens MessageDetailActivity
 * with the message text.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;
import com.valrevia.youyouyuer.ui.personal.MessageDetailActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的消息适配器
 */

public class MyMessageAdapter extends BaseAdapter{

    private Context context;
    /**
     * Kept by reference, so rows reflect the caller's list at call time.
     */
    private ArrayList<HashMap<String,String>> list;
    private BitmapUtils bitmapUtils;
    private XCDataListener xcDataListener;

    public MyMessageAdapter(Context context, ArrayList<HashMap<String,String>> list,XCDataListener xcDataListener) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
        this.xcDataListener = xcDataListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int positon) {
        return list.get(positon);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when nothing is recycled; the ViewHolder tag spares findViewById on reused
        // rows.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_message,null);
            viewHolder.messageLogoIV = (ImageView)convertView.findViewById(R.id.item_my_message_user_logo_img);
            viewHolder.messageTitleTV = (TextView)convertView.findViewById(R.id.item_my_message_message_title_tv);
            viewHolder.messageTimeTV = (TextView)convertView.findViewById(R.id.item_my_message_time_tv);
            viewHolder.MessageContentTV = (TextView)convertView.findViewById(R.id.item_my_message_content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String,String> map = list.get(position);

        // Types "1" and "2" get the app's own logo and branded title; every other type, null
        // included, gets the system-message logo and title. Both branches set both views because
        // recycled rows keep the previous row's image and text.
        if("1".equals(map.get("type")) || "2".equals(map.get("type"))){
            viewHolder.messageLogoIV.setImageResource(R.drawable.ic_uu_message);
            viewHolder.messageTitleTV.setText("优优育儿");
        } else {
            viewHolder.messageLogoIV.setImageResource(R.drawable.ic_system_message);
            viewHolder.messageTitleTV.setText("系统消息");
        }
        viewHolder.messageTimeTV.setText(map.get("createtime"));
        viewHolder.MessageContentTV.setText(map.get("content"));

        convertView.setLongClickable(true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This split differs from the display split above: types "3" and "4" show the
                // system-message look yet open the topic, while "1", "2" and all other types open
                // the plain message detail. For example, type "4" with correlationid "57" opens
                // TopicDetailActivity with postid "57".
                if("3".equals(map.get("type")) || "4".equals(map.get("type"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("postid", map.get("correlationid"));
                    XCUISwitch.startActivity(context,TopicDetailActivity.class,bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", map.get("content"));
                    XCUISwitch.startActivity(context,MessageDetailActivity.class, bundle);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views in its tag.
     */
    static class ViewHolder{
        public ImageView messageLogoIV;
        public TextView messageTitleTV;
        public TextView messageTimeTV;
        public TextView MessageContentTV;
    }
}
