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
			Hashtable<String, Object> infos2 = getPayStartInfos();
			System.out.println("AoneOnclickListener==========infos2==" + infos2);
			List<String> analytics3 = AonePluginManager.getAnalyticsSdkNames();
			for (String string : analytics3) 
			{
				AonePluginManager.analytics(string, "purchase start", infos2);
			}
		}
	}

}
