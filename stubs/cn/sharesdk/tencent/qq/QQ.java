// Stand-in for ShareSDK 2 (cn.sharesdk, not served by any registry), written from the project's calls:
// the QQ platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
