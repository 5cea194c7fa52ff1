/*
 * Numeric result codes grouped by request kind. Several names share one value, for example
 * NOT_FIND, REGISTER_ERRO, DEAL_CASE_NO_DATA, NO_PLAN and MOFIFY_FAIL are all 200, so a code's
 * meaning depends on the request.
 */
package com.brirenia.chinaselfstorage.api;

public class NetConfig
{
    public static final int NOT_FIND = 200;
    public static final int USER_PWD_ERRO = 400;
    public static final int USER_NOT_EXIST = 400;
    
    public static final int POST_OK = 100;
    public static final int POST_ERRO = 500;
    public static final int REGISTER_ERRO = 200;
    public static final int REGISTER_EXSIT = 300;
    public static final int REGISTER_CODE_ERRO = 400;
    
    public static final int USER_NOT_EXSIT = 300 ;
    
    public static final int DEAL_CASE_NO_DATA = 200 ;
    public static final int CODE_ERROR = 300 ;
    public static final int NO_PLAN = 200 ;
    public static final int MOFIFY_FAIL=200;
}
