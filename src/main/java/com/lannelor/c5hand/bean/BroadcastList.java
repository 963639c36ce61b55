package com.lannelor.c5hand.bean;

/**
 * Plain holder of one broadcast message: a message of the same shape as a pushed one.
 */
public class BroadcastList extends PushMessageList {
}
