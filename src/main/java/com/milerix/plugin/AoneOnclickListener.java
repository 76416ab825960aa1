/*
 * Click handler that, when the subclass's isAnalysis returns true, reports its pay-start info
 * table as a purchase start event.
 */
package com.milerix.plugin;

import android.view.View;

import java.util.Hashtable;
import java.util.List;

public abstract class AoneOnclickListener implements View.OnClickListener 
{

	public abstract boolean isAnalysis();
	
	public abstract Hashtable<String, Object> getPayStartInfos();
	
	@Override
	public void onClick(View view) 
	{
		if(isAnalysis())
		{
			Hashtable<String, Object> infos = getPayStartInfos();
			System.out.println("AoneOnclickListener==========infos2==" + infos);
			List<String> analyticsNames = AonePluginManager.getAnalyticsSdkNames();
			// Sends the same infos table to every analytics SDK name listed.
			for (String sdkName : analyticsNames) 
			{
				AonePluginManager.analytics(sdkName, "purchase start", infos);
			}
		}
	}

}
