package com.milerix.lib;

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
 * A link in a text: a click opens url.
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
		super.updateDrawState(ds);
		ds.setColor(Color.WHITE);
	}

	@Override
	public void onClick(View widget) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, "QQ没有安装", Toast.LENGTH_SHORT).show();
		}
	}
}
