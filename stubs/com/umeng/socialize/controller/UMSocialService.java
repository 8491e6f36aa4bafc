// Stand-in for Umeng share's UMSocialService: keeps the share content; the share board is a plain dialog listing the platforms (nothing is sent).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final List<UMediaObject> media = new ArrayList<UMediaObject>();
	private String shareContent;
	private Dialog shareBoard;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMediaObject object) {
		media.add(object);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		List<String> names = new ArrayList<String>();
		for (SHARE_MEDIA platform : config.getPlatforms()) {
			names.add(platform.toString());
		}
		// Picking a platform only closes this dialog and sends nothing, whereas Umeng's board
		// shares the content to that platform.
		shareBoard = new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names.toArray(new String[names.size()]), null)
				.setNegativeButton("取消", null).show();
	}

	public void dismissShareBoard() {
		if (shareBoard != null) {
			shareBoard.dismiss();
			shareBoard = null;
		}
	}
}
