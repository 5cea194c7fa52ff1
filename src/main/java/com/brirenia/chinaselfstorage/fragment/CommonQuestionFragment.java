/*
 * Fetches the list of common questions and groups them by question type into parent entries for an
 * expandable list. Each parent is a synthetic Questions holding only its type and the questions
 * that share it.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.CommonQuestionAdapter;
import com.brirenia.chinaselfstorage.api.request.home.CommonQuestionRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.home.CommonQuestionResponse;
import com.brirenia.chinaselfstorage.bean.Questions;
import com.brirenia.chinaselfstorage.api.NetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CommonQuestionFragment extends BaseFragment {
	@ViewInject(R.id.id_frag_commque_el)
	private ExpandableListView lv_com_question;
	/**
	 * Group entries for the adapter; created empty in initData and filled by fillData.
	 */
	private List<Questions> mdatas;
	private CommonQuestionAdapter adapter;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home_common_question_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("常见问题", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);

		mdatas = new ArrayList<>();

		getQuestionsAndAnswers();
	}

	/**
	 * On POST_OK the returned questions are grouped and shown; any other status, or a transport
	 * error, ends the loading state and shows a toast.
	 */
	private void getQuestionsAndAnswers() {
		CommonQuestionRequest request = new CommonQuestionRequest();
		request.start(context, new APIResponseHandler<CommonQuestionResponse>() {

			@Override
			public void handleResponse(CommonQuestionResponse response) {
				if (getActivity() != null) {
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK) {
						fillData(response.getDatas());
					} else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					AbToastUtil.showCustomerToast(context,
							TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
				}
			}
		});
	}

	/**
	 * Retry prompt whose callback re-sends the question request.
	 */
	protected void postErro() {
		postErroTry(new IpostErroCallBack() {

			@Override
			public void callBack() {
				getQuestionsAndAnswers();
			}
		});
	}

	/**
	 * The TreeSet removes repeated types and sorts them in natural String order, then each type
	 * takes a pass over all questions. For types B, A, B this yields group A with one question and
	 * then group B with two, keeping the server order within each group.
	 */
	protected void fillData(List<Questions> datas) {
		// 将问题分类
		Set<String> set = new TreeSet<>();
		for (Questions type : datas) {
			set.add(type.getQuestionType());
		}
		for (String key : set) {
			Questions values = new Questions();
			values.setQuestionType(key);
			List<Questions> value = new ArrayList<>();
			for (Questions type : datas) {
				if (type.getQuestionType().equals(key)) {
					value.add(type);
				}
			}
			values.setmDatas(value);
			mdatas.add(values);
		}
		adapter = new CommonQuestionAdapter(context, mdatas);
		lv_com_question.setAdapter(adapter);
	}
}
