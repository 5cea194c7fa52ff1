// Stand-in for ShareSDK 2 (cn.sharesdk, not served by any registry), written from the project's calls:
// the WeChat platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
