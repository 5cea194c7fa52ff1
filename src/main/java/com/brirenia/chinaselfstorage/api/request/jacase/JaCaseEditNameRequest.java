/*
 * Renames a box through modifyJinanBoxName.action, sending the new name and the box's order-detail
 * id as request parameters. The reply is passed to the inherited responseHandler as a
 * JaCaseEditNameResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.JaCaseEditNameResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

/**
 * @category 修改金安保箱名称
 */
public class JaCaseEditNameRequest extends ApiRequest<JaCaseEditNameResponse> {

	private JaCaseBean jaCase;
	private String name;

	/**
	 * The new name comes from the argument, not from jaCase. jaCase supplies only the order-detail
	 * id.
	 */
	public JaCaseEditNameRequest( JaCaseBean jaCase, String name) {
		super();
		this.jaCase = jaCase;
		this.name = name;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/modifyJinanBoxName.action";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The name is put as given, with no trimming or empty check. The detail id is sent under
		// the key jinanDetailId.
		params.put("name", name);
		params.put("jinanDetailId", jaCase.getJinanBoxOrderdetailId() + "");

		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		JaCaseEditNameResponse response = new JaCaseEditNameResponse(
				result);
		responseHandler.handleResponse(response);
	}

}
