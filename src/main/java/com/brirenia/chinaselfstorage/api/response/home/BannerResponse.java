/*
 * Parses a banner reply in the same way as its "type_gohome" counterpart, reading status and the
 * "banners" array, but tags every Banner with "type_home".
 */
package com.brirenia.chinaselfstorage.api.response.home;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerResponse extends APIResponse {
	/**
	 * Left null when the array is missing or empty, and getDatas then returns that null.
	 */
	private List<Banner> datas;

	public BannerResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("banners")) {
			JSONArray array = obj.getJSONArray("banners");
			if (array != null && array.length() > 0) {
				datas = new ArrayList<Banner>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						Banner data = new Banner();
						// Each of redirectUrl, title and url is read only if present and is
						// otherwise set to null, so a partial entry still yields a Banner.
						data.setRedirectUrl(object.has("redirectUrl") ? object.getString("redirectUrl") : null);
						data.setTitle(object.has("title") ? object.getString("title") : null);
						data.setUrl(object.has("url") ? object.getString("url") : null);
						data.setType("type_home");
						datas.add(data);
					}
				}
			}
		}

	}

	public List<Banner> getDatas() {
		return datas;
	}

}
