/*
 * Limits how many threads hold a permit at once with a fair java.util.concurrent Semaphore, so
 * waiting threads get permits in arrival order. An interrupt while waiting comes back as a
 * RuntimeException wrapping the InterruptedException.
 */
package com.sap.client.odata.v4.core;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CountingSemaphore {

	public CountingSemaphore(int _count) {
		// The count must be positive and becomes the number of permits free before any acquire.
		Assert.isTrue(_count > 0, "/Users/home/jdoe/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/core/CountingSemaphore.xs:30:9");

		semaphore = new Semaphore(_count, true); // fair = true
	}

	private Semaphore semaphore;
	public void acquire() {
		try {
			semaphore.acquire();
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds a permit without checking that one was taken, so extra releases raise the count above
	 * its starting value.
	 */
	public void release() {
		semaphore.release();
	}

	/**
	 * Waits at most timeout milliseconds and returns false if no permit came free in that time.
	 */
	public boolean tryAcquire(int timeout) {
		try {
			return semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
