// Stand-in for Easemob / EaseUI 2 (com.easemob, not served by any registry), written from the project's calls:
// there is no chat UI to set up.
package com.easemob.easeui.controller;

import android.content.Context;

public class EaseUI {
	private static final EaseUI instance = new EaseUI();

	public static EaseUI getInstance() {
		return instance;
	}

	public void init(Context context) {
	}
}
