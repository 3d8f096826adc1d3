/*
 * Contract for handing a Runnable to an implementation that chooses the thread that runs it.
 */
package com.belrevex.open.fastaccess.proxy;

public interface HandlerThreadRunner {
	void runOnThread(Runnable runnable);
}
