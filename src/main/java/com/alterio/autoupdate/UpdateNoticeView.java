/*
 * Drives a collapsible update-notice panel inside a supplied view. The constructor calls initView,
 * which looks up each widget by resource name and wires the button to toggle the panel. It then
 * fills in the notice text and the app version. The constructor must complete before
 * hideNoticeView, because that method uses the looked-up fields.
 */
package com.alterio.autoupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterio.lovedance.commonlibrary.R;

public class UpdateNoticeView {

	private Context context;
	private View view;
	
	private LinearLayout llGxPage;
	private ImageView ivGxBtn;
	private ImageView ivGxArrow;
	private TextView tvGxVersion, tvGxContent;
	private View viewBg;
	
	/**构造函数*/
	public UpdateNoticeView(Context activity, View v){
		context = activity;
		view = v;
		initView();
	}
	
	private void setPageData(){
		String texts = AutoUpdate.config.notice;
		if (texts != null) {
			// The stored notice holds literal backslash-n pairs, so "a\nb" as typed becomes two
			// lines.
			texts = texts.replace("\\n", "\n");
			tvGxContent.setText(texts);
		}
		
		try {
			// Reads the running package's versionName; if lookup fails, the version text is left
			// as it was.
			PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = pkg.versionName;
			tvGxVersion.setText(versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the toggle, this also hides the button and both text views, so the user cannot reopen
	 * the panel.
	 */
	public void hideNoticeView() {
		ivGxBtn.setVisibility(View.INVISIBLE);
		ivGxArrow.setVisibility(View.INVISIBLE);
		llGxPage.setVisibility(View.INVISIBLE);
		viewBg.setBackgroundColor(Color.TRANSPARENT);
		tvGxVersion.setVisibility(View.INVISIBLE);
		tvGxContent.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 初始化界面
	 */
	public void initView(){
		viewBg = view.findViewById(ResourceUtil.getId(context, "view_bg"));
		ivGxBtn = (ImageView)view.findViewById(ResourceUtil.getId(context, "iv_gx_notice_btn"));
		ivGxArrow = (ImageView)view.findViewById(ResourceUtil.getId(context, "iv_gx_arrow"));
		llGxPage = (LinearLayout)view.findViewById(ResourceUtil.getId(context, "ll_gx_page"));
		tvGxVersion = (TextView)view.findViewById(ResourceUtil.getId(context, "tv_gx_version"));
		tvGxContent = (TextView)view.findViewById(ResourceUtil.getId(context, "tv_gx_content"));
		
		ivGxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is true only when the panel and all its ancestors are visible, so a
				// hidden parent makes a click open it.
				if (llGxPage.isShown()) {
					ivGxArrow.setVisibility(View.INVISIBLE);
					llGxPage.setVisibility(View.INVISIBLE);
					viewBg.setBackgroundColor(Color.TRANSPARENT);
				} else {
					ivGxArrow.setVisibility(View.VISIBLE);
					llGxPage.setVisibility(View.VISIBLE);
					viewBg.setBackgroundResource(R.color.ddl_transparent);
				}
			}
		});
		
		// Runs after the lookups because it writes to tvGxContent and tvGxVersion.
		setPageData();
	}
	

}
