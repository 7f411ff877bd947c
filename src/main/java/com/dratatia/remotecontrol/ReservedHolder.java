/*
 * Declares an empty final class with no members.
 */
package com.dratatia.remotecontrol;

public final class ReservedHolder
{

}
