/*
 * Binds user records, each a string map, to rows with avatar, name, vip level, a status label
 * derived from a numeric code, city and a follow CheckBox. getView reuses rows through a
 * ViewHolder tag and rebinds every field on each call. A row click opens OtherDataActivity with
 * the member id. A CheckBox click asks XCAPI to add or delete the follow, with results going to
 * the caller's XCDataListener, and here a checked box corresponds to isattention "0".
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 普通用户适配器
 */

public class NormalUserAdapter extends BaseAdapter{

    private Context context;
    /**
     * Kept by reference, so rows follow the caller's list at call time.
     */
    private ArrayList<HashMap<String,String>> list;
    private BitmapUtils bitmapUtils;
    private XCDataListener xcDataListener;

    public NormalUserAdapter(Context context, ArrayList<HashMap<String,String>> list,XCDataListener xcDataListener) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when nothing is recycled; the child views ride in the tag for reuse.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_normal_user,null);
            viewHolder.userHeadImg = (CircleImageView)convertView.findViewById(R.id.item_normal_user_user_head_img);
            viewHolder.userNameTV = (TextView)convertView.findViewById(R.id.item_normal_user_user_name_tv);
            viewHolder.userLevelTV = (TextView)convertView.findViewById(R.id.item_normal_user_user_rank_tv);
            viewHolder.userStatusTV = (TextView)convertView.findViewById(R.id.item_normal_user_user_status_tv);
            viewHolder.userLocationTV = (TextView)convertView.findViewById(R.id.item_normal_user_user_position_tv);
            viewHolder.userConcernedCB = (CheckBox)convertView.findViewById(R.id.item_normal_user_user_attention_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String,String> map = list.get(position);
        String photo = map.get("photo");
        // An empty photo uses the default avatar; the key must be present, since equals is called
        // on its value.
        if(!photo.equals("")) {
            bitmapUtils.display(viewHolder.userHeadImg,photo);
        } else {
            viewHolder.userHeadImg.setImageResource(R.drawable.ic_default);
        }
        viewHolder.userNameTV.setText(map.get("name"));
        viewHolder.userLevelTV.setText(map.get("vip"));
        String statusText = "";
        // status must parse as an integer or Integer.valueOf throws. Codes 1, 2 and 3 map to
        // preparing for pregnancy, pregnant and baby born, and any other number leaves the label
        // empty. For example, "2" gives the pregnant label.
        switch(Integer.valueOf(map.get("status"))){
            case 1:
                statusText = "备孕";
                break;
            case 2:
                statusText = "怀孕";
                break;
            case 3:
                statusText = "宝宝已出生";
                break;
            default:
                break;
        }
        viewHolder.userStatusTV.setText(statusText);
        // The city is shown as given, with no placeholder for an empty value.
        viewHolder.userLocationTV.setText(map.get("cityname"));
        // The box is checked exactly when isattention is "0"; any other value, null included,
        // leaves it unchecked.
        if("0".equals(map.get("isattention"))) {
            viewHolder.userConcernedCB.setChecked(true);
        } else {
            viewHolder.userConcernedCB.setChecked(false);
        }
        viewHolder.userConcernedCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles before this listener runs, so isChecked is the new state:
                // newly checked sends delattention and newly unchecked sends addattention,
                // matching the "0"-means-checked binding above. Nothing here changes the label or
                // the map.
                CompoundButton btn = (CompoundButton)v;

                if(btn.isChecked()) {
                    XCAPI.delattention(context,xcDataListener,map.get("id"),"1");
                } else {
                    XCAPI.addattention(context,xcDataListener,map.get("id"),"1");
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("memberid",map.get("id"));
                XCUISwitch.startActivity(context,OtherDataActivity.class,bundle);
            }
        });
        return convertView;
    }
    static class ViewHolder{
        public CircleImageView userHeadImg;
        public TextView userNameTV;
        public TextView userLevelTV;
        public TextView userStatusTV;
        public TextView userLocationTV;
        public CheckBox userConcernedCB;
    }
}
