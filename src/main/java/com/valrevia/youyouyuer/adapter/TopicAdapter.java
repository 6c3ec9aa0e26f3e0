/*
 * Binds topic posts, each a string map, to list rows showing the author's avatar, name, level and
 * status, the title, an optional brief, and time, view and reply counts on Buttons. getView reuses
 * rows through a ViewHolder tag and toggles visibility per post. Expert posts show a doctor badge
 * in place of the author header block, and an empty brief hides its TextView. A row click opens
 * TopicDetailActivity with the post's postid.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;
import com.valrevia.youyouyuer.utils.XCUISwitch;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题适配器
 */

public class TopicAdapter extends BaseAdapter{

    private Context context;
    /**
     * Kept by reference, so rows follow the caller's list at call time.
     */
    private ArrayList<HashMap<String,String>> list;
    private BitmapUtils bitmapUtils;

    public TopicAdapter(Context context, ArrayList<HashMap<String,String>> list) {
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
        // Inflates only when nothing is recycled; all twelve child views ride in the tag so reused
        // rows skip findViewById.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_layout,null);
            viewHolder.userHeadImg = (CircleImageView)convertView.findViewById(R.id.item_personal_other_data_user_head_img);
            viewHolder.userNameTV = (TextView)convertView.findViewById(R.id.item_personal_other_data_user_name_tv);
            viewHolder.userLevelTV = (TextView)convertView.findViewById(R.id.item_personal_other_data_user_rank_tv);
            viewHolder.userStatusTV = (TextView)convertView.findViewById(R.id.item_personal_other_data_user_status_tv);
            viewHolder.titleTV = (TextView)convertView.findViewById(R.id.item_personal_other_data_title_tv);
            viewHolder.briefTV = (TextView)convertView.findViewById(R.id.item_personal_other_data_brief_tv);
            // The time, view-count and reply-count fields are Buttons used as labels, hence the
            // casts to Button.
            viewHolder.timeTV = (Button)convertView.findViewById(R.id.item_personal_other_data_clock_btn);
            viewHolder.seeCountTV = (Button)convertView.findViewById(R.id.item_personal_other_data_see_btn);
            viewHolder.chatCountTV = (Button)convertView.findViewById(R.id.item_personal_other_data_chat_btn);
            viewHolder.topLay = (RelativeLayout)convertView.findViewById(R.id.item_personal_other_data_user_top_lay);
            viewHolder.oneIM = (ImageView)convertView.findViewById(R.id.item_personal_other_data_img_one);
            viewHolder.twoIm = (ImageView)convertView.findViewById(R.id.item_personal_other_data_img_two);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String,String> map = list.get(position);
        String photo = map.get("photo");
        // Compared as "".equals(photo), so only an empty string picks the default avatar; a null
        // photo goes to display instead of throwing.
        if(!"".equals(photo)) {
            bitmapUtils.display(viewHolder.userHeadImg,photo);
        } else {
            viewHolder.userHeadImg.setImageResource(R.drawable.ic_default);
        }
        viewHolder.userNameTV.setText(map.get("name"));
        viewHolder.userLevelTV.setText(map.get("vip"));
        viewHolder.userStatusTV.setText(map.get("statusmsg"));
        viewHolder.titleTV.setText(map.get("title"));
        viewHolder.timeTV.setText(map.get("createtime"));
        // The views and replycount values are shown as raw strings, with no number formatting.
        viewHolder.seeCountTV.setText(map.get("views"));
        viewHolder.chatCountTV.setText(map.get("replycount"));
        // Only expert "1" shows the doctor badge and hides topLay; any other value hides the badge
        // and shows topLay. Both branches set both views, since a recycled row keeps the last
        // post's visibility.
        if("1".equals(map.get("expert"))){
            viewHolder.oneIM.setVisibility(View.VISIBLE);
            viewHolder.oneIM.setImageResource(R.drawable.ic_doctor);
            viewHolder.topLay.setVisibility(View.GONE);
        } else {
            viewHolder.oneIM.setVisibility(View.GONE);
            viewHolder.topLay.setVisibility(View.VISIBLE);
        }
        // An empty brief collapses its view with GONE; a null brief is not equal to "", so the
        // view is shown with empty text.
        if("".equals(map.get("brief"))){
            viewHolder.briefTV.setVisibility(View.GONE);
        } else {
            viewHolder.briefTV.setVisibility(View.VISIBLE);
            viewHolder.briefTV.setText(map.get("brief"));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The map captured at bind time supplies postid, so the tap opens the post shown
                // in this row.
                bundle.putString("postid", map.get("postid"));
                XCUISwitch.startActivity(context,TopicDetailActivity.class,bundle);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views; timeTV, seeCountTV and chatCountTV hold Buttons despite their
     * names.
     */
    static class ViewHolder{
        public CircleImageView userHeadImg;
        public TextView userNameTV;
        public TextView userLevelTV;
        public TextView userStatusTV;
        public TextView titleTV;
        public TextView briefTV;
        public Button seeCountTV;
        public Button timeTV;
        public Button chatCountTV;
        public RelativeLayout topLay;
        public ImageView oneIM;
        public ImageView twoIm;
    }
}
