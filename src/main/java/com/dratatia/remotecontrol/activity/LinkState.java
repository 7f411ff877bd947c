/*
 * The two states a link row can show; LinkView colours the row from them.
 */
package com.dratatia.remotecontrol.activity;

/**
 * The state of one link that the link screen shows.
 */
public enum LinkState {
	OK, ERROR
}
