package com.brirenia.chinaselfstorage.adpter;

/**
 * This class has no members; MyMsg rows are bound by MyMsgAdapte.
 */
public class MyMsgAdapter {
}
