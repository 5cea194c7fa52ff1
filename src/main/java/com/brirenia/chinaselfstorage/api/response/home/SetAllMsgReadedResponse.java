package com.brirenia.chinaselfstorage.api.response.home;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

/**
 * 全部消息标记已读
 */
public class SetAllMsgReadedResponse extends APIResponse {

}
