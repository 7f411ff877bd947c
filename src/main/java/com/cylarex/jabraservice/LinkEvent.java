/*
 * Lists the Bluetooth link changes that the boot receiver maps incoming broadcasts onto.
 */
package com.cylarex.jabraservice;

/**
 * UNKNOWN stays when no broadcast case matches, so no state event is sent.
 */
enum LinkEvent {UNKNOWN, BONDING, BONDED, BOND_NONE, ACL_CONNECTED, ACL_DISCONNCTED, HS_PROF_DISCONNECTED, HS_PROF_CONNECTED};
