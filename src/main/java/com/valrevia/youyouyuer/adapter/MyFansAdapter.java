/*
 * Binds follower records, each a string map, to list rows and lets the user follow them back.
 * getView reuses row views through a ViewHolder stored in the view tag, fills each row from the
 * map at its position, and wires a row click that opens OtherDataActivity with the member id. The
 * follow CheckBox swaps its label and colour on every toggle. On click it asks XCAPI to add or
 * remove the follow, and replies go to the caller's XCDataListener.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 粉丝适配器
 */

public class MyFansAdapter extends BaseAdapter{
    private Context context;
    /**
     * The caller's list itself is kept, not copied, so counts and rows reflect its contents at
     * call time.
     */
    private ArrayList<HashMap<String,String>> list;
    private BitmapUtils bitmapUtils;
    private XCDataListener xcDataListener;

    public MyFansAdapter(Context context, ArrayList<HashMap<String,String>> list,XCDataListener xcDataListener) {
        this.context = context;
        this.list = list;
        // Avatar loader whose cache directory is XCFileDataManager.imgpath.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when nothing is recycled, and stores the child lookups in a ViewHolder tag
        // so reused rows skip findViewById.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_fans,null);
            viewHolder.userHeadImg = (ImageView)convertView.findViewById(R.id.item_my_fans_user_head_img);
            viewHolder.userNameTV = (TextView)convertView.findViewById(R.id.item_my_fans_user_name_tv);
            viewHolder.userLevelTV = (TextView)convertView.findViewById(R.id.item_my_fans_user_rank_tv);
            viewHolder.userStatusTV = (TextView)convertView.findViewById(R.id.item_my_fans_user_status_tv);
            viewHolder.userLocationTV = (TextView)convertView.findViewById(R.id.item_my_fans_user_position_tv);
            viewHolder.userConcernedCB = (CheckBox)convertView.findViewById(R.id.item_my_fans_user_attention_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String,String> map = list.get(position);
        String photo = map.get("photo");
        // An empty photo shows the bundled default avatar; the key must be present, since equals
        // is called on its value.
        if(!photo.equals("")) {
            bitmapUtils.display(viewHolder.userHeadImg,photo);
        } else {
            viewHolder.userHeadImg.setImageResource(R.drawable.ic_default);
        }
        viewHolder.userNameTV.setText(map.get("name"));
        viewHolder.userLevelTV.setText(map.get("vip"));
        viewHolder.userStatusTV.setText(map.get("statusmsg"));
        if("".equals(map.get("cityname"))) {
            viewHolder.userLocationTV.setText("暂无");
        } else {
            viewHolder.userLocationTV.setText(map.get("cityname"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Reads the list by position at click time rather than using the map captured at
                // bind time.
                bundle.putString("memberid", list.get(position).get("id"));
                XCUISwitch.startActivity(context, OtherDataActivity.class, bundle);
            }
        });
        // Only "1" shows the button checked with the red mutual-follow label; any other value,
        // null included, gives the unchecked green follow label. On a recycled row, setChecked may
        // fire the listener left by the prior binding, and the explicit text and colour that
        // follow make the result the same either way.
        if("1".equals(map.get("isattention"))){
            viewHolder.userConcernedCB.setChecked(true);
            viewHolder.userConcernedCB.setText("互相关注");
            viewHolder.userConcernedCB.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            viewHolder.userConcernedCB.setChecked(false);
            viewHolder.userConcernedCB.setText("加关注");
            viewHolder.userConcernedCB.setTextColor(context.getResources().getColor(R.color.green));
        }
        viewHolder.userConcernedCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean checked) {
                if(checked) {
                    btn.setText("互相关注");
                    btn.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    btn.setText("加关注");
                    btn.setTextColor(context.getResources().getColor(R.color.green));
                }
            }
        });
        viewHolder.userConcernedCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles before its click listener runs, so isChecked is the new
                // state: newly checked sends addattention and newly unchecked sends delattention.
                // The map's isattention value is left as it was.
                CompoundButton btn = (CompoundButton)v;

                if(btn.isChecked()) {
                    XCAPI.addattention(context,xcDataListener,map.get("id"),"1");
                } else {
                    XCAPI.delattention(context,xcDataListener,map.get("id"),"1");
                }
            }
        });
        return convertView;
    }
    /**
     * Keeps a row's child views so a recycled row reuses them from its tag.
     */
    static class ViewHolder{
        public ImageView userHeadImg;
        public TextView userNameTV;
        public TextView userLevelTV;
        public TextView userStatusTV;
        public TextView userLocationTV;
        public CheckBox userConcernedCB;
    }
}
