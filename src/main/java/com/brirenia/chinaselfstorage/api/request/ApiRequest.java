package com.brirenia.chinaselfstorage.api.request;

import com.brirenia.chinaselfstorage.api.CallAPI;
import com.brirenia.chinaselfstorage.api.HttpMethod;
import com.brirenia.chinaselfstorage.api.response.APIResponse;

public abstract class ApiRequest<RESPONSE extends APIResponse> extends CallAPI<RESPONSE> 
{
	@Override
	protected String getServiceSchema()
	{
		return "http://";
	}

	@Override
	protected String getServiceHost() 
	{
		return "203.0.113.10";
	}

	@Override
	protected int getServicePort()
	{
		return 8080;
	}
	
	@Override
	protected HttpMethod getHttpMethod() 
	{
		return HttpMethod.post;
	}
}
