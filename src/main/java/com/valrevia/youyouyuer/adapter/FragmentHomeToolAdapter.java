/*
 * Fills home-screen tool rows with a name, a brief and a logo image, each taken from that row's
 * map. Rows are recycled through a ViewHolder stored as the view's tag. The logo is loaded through
 * one BitmapUtils instance shared by all rows.
 */
package com.valrevia.youyouyuer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	首页_育儿工具_ListView_Adapter
 * @file FragmentHomeToolAdapter.java
 * @package com.valrevia.youyouyuer.adapter
 */
public class FragmentHomeToolAdapter extends BaseAdapter {
	/*上下文*/
	private Context context;
	/*存数据的list*/
	private ArrayList<HashMap<String,String>> list;
	/**
	 * Created once per adapter with XCFileDataManager.imgpath and used for every row's logo.
	 */
	private BitmapUtils bitmapUtils;
	public FragmentHomeToolAdapter (Context context,ArrayList<HashMap<String,String>> list){
		this.context=context;
		this.list=list;
		bitmapUtils=new BitmapUtils(context, XCFileDataManager.imgpath);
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
		//一个临时变量
		ViewHolder viewHolder;
		// Only a new row is inflated and has its views found; a recycled row gets its holder from
		// the tag.
		if(convertView==null){
			//初始化变量
			viewHolder=new ViewHolder();
			//解析layout
			convertView=LayoutInflater.from(context).inflate(R.layout.item_fragment_home_tool, null);
			//查找出layout的所有id
			viewHolder.toolImg=(ImageView) convertView.findViewById(R.id.item_fragment_home_tool_img);
			viewHolder.toolName=(TextView) convertView.findViewById(R.id.item_fragment_home_tool_name_tv);
			viewHolder.toolBrief=(TextView) convertView.findViewById(R.id.item_fragment_home_tool_brief_tv);
			//设置临时变量为ConvertView的Tag
			convertView.setTag(viewHolder);
		}else{
			//Tag不是空直接设置临时变量为ConvertView的Tag
			viewHolder=(ViewHolder) convertView.getTag();
		}
		//实例化一个将要显示在每一个Convertview的数据
		HashMap<String,String> map=new HashMap<String,String>();
		// The entry for this position is what fills the row.
		map=list.get(position);
		//将数据插入ListView
		viewHolder.toolName.setText(map.get("name"));
		viewHolder.toolBrief.setText(map.get("brief"));
		// The map's logo value is handed to BitmapUtils as the image source and displayed in
		// toolImg.
		bitmapUtils.display(viewHolder.toolImg, map.get("logo"));
		//返回显示器
		return convertView;
	}
	
	/*容器*/
	static class ViewHolder{
		/**
		 * The views are found once per inflated row and reused whenever the row is recycled.
		 */
		public ImageView toolImg;
		public TextView toolName;
		public TextView toolBrief;

	}
	
}
