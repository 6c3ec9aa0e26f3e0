/*
 * Shows a grid of picture slots, each bound from one string map in the shared list: an "itemImage"
 * path is loaded through BitmapUtils, and a blank path shows the add-picture icon. A delete mark
 * appears only on rows flagged for deletion. Tapping that mark passes the row's map and position
 * to the ItemManager, which decides what happens to the list.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.ItemManager;
import com.valrevia.youyouyuer.manager.XCFileDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AddPictureAdapter extends BaseAdapter{
	
	private Context context;
	private  ArrayList<HashMap<String,String>> list;
	private BitmapUtils bitmapUtils;
	/**
	 * Upper bound on rows shown; the three-argument constructor sets it to 999, in effect no cap.
	 */
	private int maxPic;
	
	private ItemManager itemManager;
	
	public AddPictureAdapter(Context context,ArrayList<HashMap<String,String>> list,ItemManager itemManager){
		this(context, list,itemManager, 999);
	}
	
	public AddPictureAdapter(Context context,ArrayList<HashMap<String,String>> list,ItemManager itemManager,int maxPictures){
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context, XCFileDataManager.imgpath);
		this.itemManager = itemManager;
		this.maxPic = maxPictures;
	}

	@Override
	public int getCount() {
		// With 5 entries and maxPic 3 this returns 3, so only the first three entries ever get a
		// view.
		if (list.size() <= maxPic){
			return list.size();
		}else{
			return maxPic;
		}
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gridview_imgchoice, null);
			viewHolder.choiceImg = (ImageView) convertView.findViewById(R.id.item_gridview_imgchoice_img_item); // 选取图片
			viewHolder.delImg = (ImageView) convertView.findViewById(R.id.item_gridview_delete_markView); // 删除标记
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String,String> map = list.get(position);
		String photo = map.get("itemImage");
		// Only the exact empty string selects the placeholder; any other value, including a
		// missing key, goes to BitmapUtils.
		if (!"".equals(photo)) {
			bitmapUtils.display(viewHolder.choiceImg, photo);
		} else {
			viewHolder.choiceImg.setImageResource(R.drawable.ic_addpic_unfocused);
		}
		// Only the string "1" shows the mark; any other value, or no value, hides it with GONE.
		if ("1".equals(map.get("delete"))){
			viewHolder.delImg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.delImg.setVisibility(View.GONE);
		}
		// Set again on every bind so that a recycled view reports the current row's map and
		// position, not those of the row it last showed.
		viewHolder.delImg.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
		        itemManager.handleItem(map,position);
			} 
		});
		return convertView;
	}

	static class ViewHolder {
		public ImageView choiceImg;
		public ImageView delImg;	
	}

}
