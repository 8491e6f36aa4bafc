// Stand-in for Umeng share's SocializeConfig: the platforms the share board lists; no sign-in is ever pending.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class SocializeConfig {
	private final Set<SHARE_MEDIA> platforms = new LinkedHashSet<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	public Set<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
