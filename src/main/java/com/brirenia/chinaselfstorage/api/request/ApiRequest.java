/*
 * Fills in CallAPI's schema, host and port from Constant and uses post by default. Concrete
 * requests supply only the component path, their parameters and the response parsing.
 */
package com.brirenia.chinaselfstorage.api.request;

import com.brirenia.chinaselfstorage.api.CallAPI;
import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.global.Constant;

public abstract class ApiRequest<RESPONSE extends APIResponse> extends CallAPI<RESPONSE> 
{
	@Override
	protected String getServiceSchema()
	{
		return Constant.SERVICE_SCHEMA;
	}

	@Override
	protected String getServiceHost() 
	{
		return Constant.SERVICE_HOST;
	}

	@Override
	protected int getServicePort()
	{
		return Constant.SERVICE_PORT;
	}
	
	@Override
	protected HttpMethod getHttpMethod() 
	{
		// Subclasses override this to send get requests.
		return HttpMethod.post;
	}
}
