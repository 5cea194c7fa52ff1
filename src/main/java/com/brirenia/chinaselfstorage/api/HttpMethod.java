/*
 * The two request methods; CallAPI sends anything other than get as post.
 */
package com.brirenia.chinaselfstorage.api;

public enum HttpMethod 
{
	get, post;
}
