// Stand-in for ShareSDK 2 (cn.sharesdk, not served by any registry), written from the project's calls:
// no sign-in service; getPlatform gives a Platform stand-in by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
