/*
 * Adapts a list of share models to a grid view, inflating one item layout per cell and filling its
 * image and label from the model at that position. Views are recycled, and a ViewHolder kept in
 * each view's tag means the two child lookups run once per inflated view rather than on every
 * bind.
 */
package com.milerix.aonegame.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerix.aonegame.model.AoneShareDialogModel;
import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.List;

/**
 * 
 * 描述：分享面板适配器
 */
public class AoneShareDialogAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	
	private Context mContext;
	
	private List<AoneShareDialogModel> mModels;
	
	
    
    public AoneShareDialogAdapter(){
    	
    }
	/**
	 * Keeps a reference to the caller's list, so later changes to it appear after
	 * notifyDataSetChanged; the inflater and resource lookups both use this same context.
	 */
	public AoneShareDialogAdapter(Context context,List<AoneShareDialogModel> models){
		this.mContext = context;
		this.mModels = models;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	
	/**
	 * Caches the image and text children of an inflated cell so that a recycled convertView skips
	 * findViewById.
	 */
	class ViewHolder{
		ImageView shareImage;
		TextView shareText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the root layout params in the item XML are not
			// resolved against the grid.
			convertView = layoutInflater.inflate(AoneUiUtils.getResLayoutId(mContext, "aone_share_dialog_gridview_item"), null);
			holder = new ViewHolder();
			holder.shareImage = (ImageView) convertView.findViewById(AoneUiUtils.getResId(mContext, "aone_share_image"));
			holder.shareText = (TextView) convertView.findViewById(AoneUiUtils.getResId(mContext, "aone_share_text"));
			// The holder is stored in the tag so the else branch can read it back when this view
			// is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for both new and recycled views, overwriting whatever an earlier position
		// left in the cell.
		AoneShareDialogModel model = mModels.get(position);
		holder.shareImage.setImageResource(model.getShareImageId());
		holder.shareText.setText(model.getShareName());
		return convertView;
	}

}
