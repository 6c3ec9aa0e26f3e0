/*
 * Shows the user's baby records as rows with photo, nickname, sex icon, birthday and a checkbox
 * for the baby bound to the account. Tapping a row starts BabyEditActivity for result, with
 * request code 1, through the hosting Activity and passes the row map along. Tapping the checkbox
 * reads the stored status from XCSharedPreference. Status 1 or 2 asks for confirmation in a
 * DialogNormal first, and status 3 binds at once. Binding marks only the chosen row as bound,
 * refreshes the list and saves its birthday and sex in preferences. It then calls
 * XCAPI.bindingbaby, whose reply goes to the XCDataListener given to the constructor.
 */
package com.valrevia.youyouyuer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.dialog.DialogNormal;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.ui.personal.BabyEditActivity;
import com.valrevia.youyouyuer.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MyBabyAdapter extends BaseAdapter {

    /**
     * startActivityForResult runs on this Activity, so the result for request code 1 comes back to
     * its onActivityResult.
     */
    private Activity act;
    private Context context;
    private ArrayList<HashMap<String, String>> list;
    private BitmapUtils bitmapUtils;
    /**
     * Passed to XCAPI.bindingbaby, where it receives the server reply for each binding request.
     */
    private XCDataListener xCDataListener;

    /**
     * context is used for inflation, preferences and dialogs. act is used only to start the edit
     * screen for a result.
     */
    public MyBabyAdapter(Context context,
                         ArrayList<HashMap<String, String>> list, XCDataListener xCDataListener,Activity act) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
        this.xCDataListener = xCDataListener;
        this.act = act;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_my_baby, null);
            viewHolder.babyHeadIV = (CircleImageView) convertView
                    .findViewById(R.id.item_my_baby_baby_head_img);
            viewHolder.babyNameTV = (TextView) convertView
                    .findViewById(R.id.item_my_baby_baby_name_tv);
            viewHolder.babybirthdayTV = (TextView) convertView
                    .findViewById(R.id.item_my_baby_baby_birthday_tv);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_my_baby_checkbox);
            viewHolder.sexIV = (ImageView) convertView
                    .findViewById(R.id.item_my_baby_baby_sex_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, String> map = list.get(position);

        // An empty babyphoto falls back to ic_default, so a recycled row never keeps another
        // baby's photo.
        String photo = map.get("babyphoto");
        if (!photo.equals("")) {
            bitmapUtils.display(viewHolder.babyHeadIV, photo);
        } else {
            viewHolder.babyHeadIV.setImageResource(R.drawable.ic_default);
        }

        String name = map.get("babyname");
        // The visible text is the 宝宝昵称 prefix followed by the name. An empty name shows 暂无
        // instead.
        if (!name.equals("")) {
            viewHolder.babyNameTV.setText(name);
            viewHolder.babyNameTV.setText("宝宝昵称：" + map.get("babyname"));
        } else {
            viewHolder.babyNameTV.setText("宝宝昵称：暂无");

        }

        // Only "0" shows ic_man, and every other value shows ic_women. The map must contain
        // babysex.
        if (map.get("babysex").equals("0")) {
            viewHolder.sexIV.setImageResource(R.drawable.ic_man);
        } else {
            viewHolder.sexIV.setImageResource(R.drawable.ic_women);
        }

        viewHolder.babybirthdayTV
                .setText("宝宝生日：" + map.get("babybirthday"));

        // The checkbox is set on every bind from the row's binding flag: "0" means unchecked and
        // anything else checked. This keeps recycled rows from carrying over the previous state.
        if (list.get(position).get("binding").equals("0")) {
            viewHolder.checkBox.setChecked(false);
        } else {
            viewHolder.checkBox.setChecked(true);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // HashMap implements Serializable, and the cast picks the Serializable overload of
                // putExtra.
                intent.putExtra("babymap", (Serializable)list.get(position));
                intent.setClass(context, BabyEditActivity.class);
                // Request code 1 identifies this edit request in the Activity's result callback.
                act.startActivityForResult(intent, 1);
            }
        });
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View box) {
                // status is stored as a string that defaults to "0", and it must parse as an
                // integer for the switch below.
                String state = XCSharedPreference.get(context, "status", "0")
                        .toString();
                DialogNormal.Builder builder = new DialogNormal.Builder(context);
                String msgNotice;
                // Status 1 and status 2 each confirm first, status 3 binds immediately, and any
                // other value runs no case.
                switch (Integer.valueOf(state)) {
                    case 1:
                        msgNotice = "您当前处于备孕状态，选择宝宝后将回到已出生状态，是否确定？";
                        builder.setMessage(msgNotice);
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // After closing the dialog, the clicked box is forced on.
                                        // The click itself may have unchecked a row that was
                                        // already bound, and the chosen row must end up checked.
                                        dialog.dismiss();

                                        ((CompoundButton) box).setChecked(true);
                                        // 只保留当前宝宝为绑定状态
                                        for (int i = 0; i < list.size(); i++) {
                                            // Every row's flag is cleared before the chosen one is
                                            // set, so exactly one row has binding "1". For
                                            // example, with three rows and position 2 the flags
                                            // end as 0, 0, 1.
                                            list.get(i).put("binding", "0");
                                        }
                                        list.get(position).put("binding", "1");
                                        // This rebinds the visible rows, so the other checkboxes
                                        // show as unchecked from their cleared flags.
                                        notifyDataSetChanged();
                                        // The chosen baby's birthday and sex are saved locally
                                        // before the server call. They stay saved whatever the
                                        // server replies.
                                        XCSharedPreference.put(context,
                                                "babybirthday",
                                                map.get("babybirthday"));
                                        XCSharedPreference.put(context,
                                                "babysex", map.get("babysex"));

                                        // The server binding request goes out last, and its reply
                                        // is delivered to xCDataListener.
                                        XCAPI.bindingbaby(context,
                                                xCDataListener, map
                                                        .get("babyid"));
                                    }
                                });
                        // Cancel only closes the dialog and leaves the list, the flags and the
                        // preferences unchanged.
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                        break;
                    case 2:
                        // This follows the same flow as status 1; only the confirmation message
                        // differs.
                        msgNotice = "您当前处于怀孕状态，选择宝宝后将回到已出生状态，是否确定？";
                        builder.setMessage(msgNotice);
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();

                                        ((CompoundButton) box).setChecked(true);
                                        // 只保留当前宝宝为绑定状态
                                        for (int i = 0; i < list.size(); i++) {
                                            list.get(i).put("binding", "0");
                                        }
                                        list.get(position).put("binding", "1");
                                        notifyDataSetChanged();
                                        XCSharedPreference.put(context,
                                                "babybirthday",
                                                map.get("babybirthday"));
                                        XCSharedPreference.put(context,
                                                "babysex", map.get("babysex"));

                                        XCAPI.bindingbaby(context,
                                                xCDataListener, map
                                                        .get("babyid"));
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                        break;
                    // 已出生
                    case 3:
                        ((CompoundButton) box).setChecked(true);
                        // 只保留当前宝宝为绑定状态
                        for (int i = 0; i < list.size(); i++) {
                            // Status 3 needs no dialog. The forced check, the single-binding
                            // update, the preference writes and the server call all run at once.
                            list.get(i).put("binding", "0");
                        }
                        list.get(position).put("binding", "1");
                        notifyDataSetChanged();

                        XCSharedPreference.put(context, "babybirthday",
                                map.get("babybirthday"));
                        XCSharedPreference.put(context, "babysex",
                                map.get("babysex"));

                        // The request is sent with the chosen row's babyid, read from the map
                        // captured when the row was bound.
                        XCAPI.bindingbaby(context, xCDataListener, map
                                .get("babyid"));
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so each bind reuses them without repeating the lookups.
     */
    static class ViewHolder {
        public CircleImageView babyHeadIV;
        public TextView babyNameTV, babybirthdayTV;
        public ImageView sexIV;
        public CheckBox checkBox;
    }

    public static void addChecked(String babyid) {
    }

    public static void removeChecked(String babyid) {
    }

}
