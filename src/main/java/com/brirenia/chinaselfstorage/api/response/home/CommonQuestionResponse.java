/*
 * Builds a list of Questions from the "faqs" array of a JSON reply, copying type, text, id and
 * answer from each entry, after reading the status code.
 */
package com.brirenia.chinaselfstorage.api.response.home;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Questions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonQuestionResponse extends APIResponse {
	/**
	 * Null when "faqs" is absent or empty.
	 */
	private List<Questions> datas;

	public CommonQuestionResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("faqs")) {
			JSONArray array = obj.getJSONArray("faqs");
			if (array != null && array.length() > 0) {
				datas = new ArrayList<Questions>();
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws if an entry is not an object, which aborts the whole
					// constructor rather than skipping that entry.
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						Questions data = new Questions();
						data.setQuestionType(object.has("questionType") ? object.getString("questionType") : null);
						data.setQuestion(object.has("question") ? object.getString("question") : null);
						// The reply's "id" key is stored as the question's qId.
						data.setqId(object.has("id") ? object.getInt("id") : null);
						data.setAnswer(object.has("answer") ? object.getString("answer") : null);
						datas.add(data);
					}
				}
			}

		}

	}

	public List<Questions> getDatas() {
		return datas;
	}

}
