package com.sap.client.odata.v4.core;

/**
 * Background flushing of DebugConsole's file output.
 */
abstract class DebugConsole_FlushThread {

	/**
	 * Milliseconds between two flushes.
	 */
	private static final int FLUSH_INTERVAL = 1000;

	private static boolean started = false;

	/**
	 * Starts the daemon thread on the first call; later calls do nothing.
	 */
	static void startOnce() {
		synchronized (DebugConsole_FlushThread.class) {
			if (started) {
				return;
			}
			started = true;
		}
		ThreadStart.inBackground(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(FLUSH_INTERVAL);
					}
					catch (InterruptedException e) {
						return;
					}
					DebugConsole.flush();
				}
			}
		});
	}
}
