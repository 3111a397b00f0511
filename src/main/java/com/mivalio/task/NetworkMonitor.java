/*
 * Declares one boolean query for whether a network connection is currently available.
 */
package com.mivalio.task;

public interface NetworkMonitor {

  boolean isConnected();
}
