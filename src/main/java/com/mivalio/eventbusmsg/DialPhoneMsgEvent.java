package com.mivalio.eventbusmsg;

/**
 * 拨打电话事件
 *
 */
public class DialPhoneMsgEvent {

}
