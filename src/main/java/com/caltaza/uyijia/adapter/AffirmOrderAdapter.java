/*
 * Binds order-confirmation data to an ExpandableListView: each group is a heading text from
 * moduleName with its background colour from modulecolor at the same index, and each child is a
 * ShopcartInfo read from data at [group][child]. The group count comes from moduleName's length,
 * while child counts come from data's inner lists, so data must hold at least as many inner lists
 * as moduleName has entries, and modulecolor at least as many colours, or an index exception
 * follows. Both row kinds recycle views through holder objects stored as view tags.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.ShopcartInfo;

import java.util.ArrayList;

public class AffirmOrderAdapter extends BaseExpandableListAdapter{
	/**
	 * The outer index is the group position and the inner index the child position; the
	 * constructor keeps the caller's list reference, so later changes to it show up on the next
	 * bind.
	 */
	private ArrayList<ArrayList<ShopcartInfo>> data;
	private Activity context;
	private String[] moduleName;
	/**
	 * These ints go straight to setBackgroundColor, so they must be packed ARGB colour values, not
	 * colour resource ids.
	 */
	private int[] modulecolor;

    public AffirmOrderAdapter(Activity context, String[] moduleName,int[] modulecolor,
                              ArrayList<ArrayList<ShopcartInfo>> data) {
    	this.data = data;
        this.context = context;
        this.moduleName=moduleName;
        this.modulecolor=modulecolor;      
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position within its group, so ids repeat across groups; hasStableIds
		// returns false to match.
		return childPosition;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;  
        if (convertView == null) { 
        	// A null parent means any layout params on the layout's root are dropped, and the list
        	// applies its own.
        	convertView = LayoutInflater.from(context).inflate(R.layout.affirm_order_item_two, null);
        	childViewHolder = new ChildViewHolder();
        	childViewHolder.iv_affirm_item_tow_image=(ImageView)convertView.findViewById(R.id.iv_affirm_item_tow_image);
        	childViewHolder.iv_filter_spider_line=(ImageView)convertView.findViewById(R.id.iv_filter_spider_line);
        	childViewHolder.tv_affirm_item_tow_name=(TextView)convertView.findViewById(R.id.tv_affirm_item_tow_name);
        	childViewHolder.tv_affirm_item_tow_price=(TextView)convertView.findViewById(R.id.tv_affirm_item_tow_price);
        	childViewHolder.tv_affirm_item_tow_number=(TextView)convertView.findViewById(R.id.tv_affirm_item_tow_number);
        	childViewHolder.tv_affirm_item_tow_color=(TextView)convertView.findViewById(R.id.tv_affirm_item_tow_color);
            convertView.setTag(childViewHolder);
        }else{
        	childViewHolder = (ChildViewHolder) convertView.getTag();
        } 
        // Builds an ImageLoader for this bind and has it fill the row's ImageView from the item's
        // image value.
        ImageLoader imageLoader=new ImageLoader(context,true);
        imageLoader.DisplayImage(data.get(groupPosition).get(childPosition).getImage(), childViewHolder.iv_affirm_item_tow_image);
        childViewHolder.tv_affirm_item_tow_name.setText(data.get(groupPosition).get(childPosition).getProductName());
        childViewHolder.tv_affirm_item_tow_price.setText("￥"+data.get(groupPosition).get(childPosition).getProductPrice());
        childViewHolder.tv_affirm_item_tow_number.setText("数量："+data.get(groupPosition).get(childPosition).getNumber()+"");
        // Only the text before the first "/" is shown, so a colour name "a/b" displays as "a", and
        // a name with no "/" displays whole.
        childViewHolder.tv_affirm_item_tow_color.setText("颜色："+data.get(groupPosition).get(childPosition).getColorName().split("/")[0]+"");
        // The last child of a group has no divider line
        if(childPosition==data.get(groupPosition).size()-1){
        	childViewHolder.iv_filter_spider_line.setVisibility(View.GONE);
        }else{
        	// Set explicitly because a recycled view may come from an earlier last child where the
        	// line was hidden.
        	childViewHolder.iv_filter_spider_line.setVisibility(View.VISIBLE);
        }
        return convertView;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return moduleName[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// The log prints one less than the value returned and has no effect on the count.
		Log.d("Count", moduleName.length-1+"");
		return moduleName.length;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;  
        if (convertView == null) {                
        	convertView = LayoutInflater.from(context).inflate(R.layout.affirm_order_item_one, null);
        	groupViewHolder = new GroupViewHolder();
        	groupViewHolder.tv_affirm_item_one_moduleName=(TextView)convertView.findViewById(R.id.tv_affirm_item_one_moduleName);
            convertView.setTag(groupViewHolder);
        }else{
        	groupViewHolder = (GroupViewHolder) convertView.getTag();
        } 
        groupViewHolder.tv_affirm_item_one_moduleName.setText(moduleName[groupPosition]);
        // Uses the colour at the same index as the heading text, so the two arrays must stay
        // aligned.
        convertView.setBackgroundColor(modulecolor[groupPosition]); 
        return convertView; 
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, not stable keys, so the list must not rely on them across data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is reported as not selectable, whatever its position.
		return false;
	}
	/**
	 * Caches the heading TextView so findViewById runs only when a group row is first inflated.
	 */
	public static class GroupViewHolder { 
		TextView tv_affirm_item_one_moduleName;
    } 
	/**
	 * Caches the child row's views so recycled rows skip findViewById; the divider image is shown
	 * or hidden per bind.
	 */
	public static class ChildViewHolder { 
    	ImageView iv_affirm_item_tow_image;
    	ImageView iv_filter_spider_line;
    	TextView tv_affirm_item_tow_name;
    	TextView tv_affirm_item_tow_price;
    	TextView tv_affirm_item_tow_number;
    	TextView tv_affirm_item_tow_color;	
    }  	
}
