/*
 * A final unchecked exception with no added members, so callers need not declare or catch it.
 */
package com.mivalio.task;

public final class NoNetworkException extends RuntimeException {

}
