/*
 * A clickable text span that draws its text white and, when tapped, opens its URL with an
 * ACTION_VIEW intent through the stored context. If no activity handles the intent, it prints the
 * stack trace and shows a short toast instead.
 */
package com.milerix.aonegame.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

/**
 * 点击事件
 * 
 * 
 */


public class AoneTextUrlClickable extends ClickableSpan {
	
	private String url;
	private Context context;
	
	
	public AoneTextUrlClickable(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// Calling super first keeps the default span styling, and the colour set next replaces the
		// link colour.
		super.updateDrawState(ds);
		ds.setColor(Color.WHITE);
	}


	@Override
	public void onClick(View widget) {
		try {  
	            // 这里的内容可以根据需求随意制定  
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
	            context.startActivity(intent);  
	            System.out.println(url);
	        } catch (ActivityNotFoundException e) {  
	            e.printStackTrace();  
	            Toast.makeText(context, "QQ没有安装", Toast.LENGTH_SHORT).show();  
	        }  

	}
}
