/*
 * Binds user records, each a string map, to list rows showing avatar, name, vip level, status text
 * and city. getView reuses rows through a ViewHolder tag and sets every field on each bind, since
 * a recycled row still carries the last user's values. A row click opens OtherDataActivity with
 * that user's id as memberid; these rows have no follow button.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.personal.OtherDataActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的关注adapter
 */

public class MyWatchlistAdapter extends BaseAdapter{
    private Context context;
    /**
     * Kept by reference, so counts and rows follow the caller's list at call time.
     */
    private ArrayList<HashMap<String,String>> list;
    private BitmapUtils bitmapUtils;

    public MyWatchlistAdapter(Context context, ArrayList<HashMap<String,String>> list) {
        this.context = context;
        this.list = list;
        // Avatar loader cached under XCFileDataManager.imgpath.
        bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);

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
        // Inflates only when no view is recycled; the CircleImageView and TextViews are stored in
        // the tag for reuse.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_watch,null);
            viewHolder.userHeadImg = (CircleImageView)convertView.findViewById(R.id.item_my_watch_user_head_img);
            viewHolder.userNameTV = (TextView)convertView.findViewById(R.id.item_my_watch_user_name_tv);
            viewHolder.userLevelTV = (TextView)convertView.findViewById(R.id.item_my_watch_user_rank_tv);
            viewHolder.userStatusTV = (TextView)convertView.findViewById(R.id.item_my_watch_user_status_tv);
            viewHolder.userLocationTV = (TextView)convertView.findViewById(R.id.item_my_watch_user_position_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String,String> map = list.get(position);
        String photo = map.get("photo");
        // An empty photo falls back to the bundled default avatar; the photo key must be present
        // because equals is called on it.
        if(!photo.equals("")) {
            bitmapUtils.display(viewHolder.userHeadImg,photo);
        } else {
            viewHolder.userHeadImg.setImageResource(R.drawable.ic_default);
        }
        viewHolder.userNameTV.setText(map.get("name"));
        viewHolder.userLevelTV.setText(map.get("vip"));
        viewHolder.userStatusTV.setText(map.get("statusmsg"));
        // An empty city shows a none-yet placeholder; a missing city is not treated as empty here.
        if("".equals(map.get("cityname"))) {
            viewHolder.userLocationTV.setText("暂无");
        } else {
            viewHolder.userLocationTV.setText(map.get("cityname"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // Uses the map captured at bind time, so the id is the one shown on this row.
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
    }
}
