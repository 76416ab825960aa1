/*
 * Builds the fixed list of entries for the share panel, each pairing a display name with a
 * drawable id looked up by resource name through the given Context. AoneShareDialogAdapter renders
 * the returned list, one grid cell per entry, in list order.
 */
package com.milerix.aonegame.share;

import android.content.Context;

import com.milerix.aonegame.model.AoneShareDialogModel;
import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 描述：生成分享面板每个Item 模型
 */
public class AoneGenereateModels {
	
	/**
	 * Each call creates new model objects and a new ArrayList, so the caller owns the result and
	 * may change it without affecting later calls.
	 */
	public static  List<AoneShareDialogModel> getModels(Context context){
		List<AoneShareDialogModel> models = new ArrayList<>();
		AoneShareDialogModel facebookModel=new AoneShareDialogModel();
		facebookModel.setShareName("facebook");
		facebookModel.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_facebook_icon"));
		AoneShareDialogModel messengerModel=new AoneShareDialogModel();
		messengerModel.setShareName("messenger");
		messengerModel.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_mess_icon"));
		AoneShareDialogModel lineModel=new AoneShareDialogModel();
		lineModel.setShareName("line");
		lineModel.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_line_icon"));
		AoneShareDialogModel instaModel=new AoneShareDialogModel();
		instaModel.setShareName("ins");
		instaModel.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_ins_icon"));
		AoneShareDialogModel kakaoModel=new AoneShareDialogModel();
		kakaoModel.setShareName("kakao");
		kakaoModel.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_kakao_icon"));
		AoneShareDialogModel moreModel=new AoneShareDialogModel();
		moreModel.setShareName("");
		moreModel.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_white"));
		// The order of these add calls sets the order of cells in the panel, and only these four
		// entries reach the returned list.
		models.add(facebookModel);
		models.add(messengerModel);
		models.add(lineModel);
		models.add(kakaoModel);
		return models;
	}

}
