/*
 * Adapts a list of drawable resource ids for a grid, inflating the "paytypes_grid" layout once per
 * recycled cell and setting its image from the id at each position. The list passed in is kept by
 * reference, not copied.
 */
package com.milerix.aonegame.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.ArrayList;
import java.util.List;

public class AonePayTypesAdapter extends BaseAdapter {

	private    Context mContext;
	
	private List<Integer> mPayTypeImages=new ArrayList<Integer>();
	
    public AonePayTypesAdapter(Context context,List<Integer> payTypeImages) {
        mContext = context; 
        mPayTypeImages = payTypeImages;
    }
	
    
    @Override
    public int getCount() {
        // return the number of view in Adapter
        return  mPayTypeImages.size();
    }

    /**
     * The item is the drawable resource id as an Integer.
     */
    @Override
    public Object getItem(int position) {
        // return the item at position
        return mPayTypeImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell rows apart; use the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder vh;
    	// A new cell gets its ImageView looked up once and stored as the view's tag; a reused cell
    	// takes it back from the tag, which skips findViewById on each bind.
    	if (convertView == null) {
    		convertView = LayoutInflater.from(mContext).inflate(AoneUiUtils.getResourceId(mContext, "layout", "paytypes_grid"), null);
    		vh = new ViewHolder();
        	vh.paytype_pic = (ImageView) convertView.findViewById(AoneUiUtils.getResourceId(mContext, "id", "paytype_image"));
        	convertView.setTag(vh);
    	}else {
    		vh = (ViewHolder) convertView.getTag();
		}
    	vh.paytype_pic.setImageResource(mPayTypeImages.get(position));
        
		return convertView;
    }

    class ViewHolder {
    	ImageView paytype_pic;
    }
}
