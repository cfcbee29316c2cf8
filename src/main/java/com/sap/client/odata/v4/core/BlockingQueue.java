/*
 * A fixed-capacity blocking first-in-first-out queue of arbitrary objects, built as a circular
 * array guarded by one reentrant mutex. enqueue waits on notFull while every slot is taken, writes
 * at putIndex and signals notEmpty. dequeue waits on notEmpty while count is zero, takes the item
 * at getIndex, clears that slot and signals notFull. Both indexes wrap modulo maxCount, and count
 * alone decides full or empty, so all three change together while the lock is held.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BlockingQueue {
	/**
	 * Throws through CheckProperty if the mutex has not been set yet, so the constructor must
	 * assign it before anything reads it.
	 */
	@NonNull
	private ReentrantMutex getMutex() {
		return CheckProperty.isDefined(this, "mutex", mutex_);
	}

	private @NonNull ReentrantMutex mutex_;

	@NonNull
	private ConditionVariable getNotEmpty() {
		return CheckProperty.isDefined(this, "notEmpty", notEmpty_);
	}

	private @NonNull ConditionVariable notEmpty_;

	@NonNull
	private ConditionVariable getNotFull() {
		return CheckProperty.isDefined(this, "notFull", notFull_);
	}

	private @NonNull ConditionVariable notFull_;

	@NonNull
	private UntypedList getQueue() {
		return CheckProperty.isDefined(this, "queue", queue_);
	}

	private @NonNull UntypedList queue_;

	/**
	 * getIndex is the next slot to read and putIndex the next to write. count is kept separately
	 * because the two indexes are equal both when the queue is empty and when it is full.
	 */
	private int getIndex = 0;
	private int putIndex = 0;
	private int maxCount = 0;
	private int count = 0;

	private void setMutex(@NonNull ReentrantMutex mutex__) {
		mutex_ = mutex__;
	}

	private void setNotEmpty(@NonNull ConditionVariable notEmpty__) {
		notEmpty_ = notEmpty__;
	}

	private void setNotFull(@NonNull ConditionVariable notFull__) {
		notFull_ = notFull__;
	}

	private void setQueue(@NonNull UntypedList queue__) {
		queue_ = queue__;
	}

	@Nullable public Object dequeue() {
		@NonNull ReentrantMutex this_mutex = this.getMutex();
		this_mutex.lock();
		// A loop rather than an if, so the count is tested again after every wake-up before an
		// item is taken.
		while (this.count == 0) {
			@NonNull ConditionVariable this_notEmpty = this.getNotEmpty();
			this_notEmpty.await();
		}
		int item_index = this.getIndex;
		Object item = this.getQueue().get(item_index);
		// The slot is reset to null so the queue stops holding a reference to the item it handed
		// out.
		this.getQueue().set(item_index, null);
		// Wraps the read position, e.g. with maxCount 3 a read from slot 2 moves getIndex to 0.
		this.getIndex = (item_index + 1) % this.maxCount;
		this.count = this.count - 1;
		@NonNull ConditionVariable this_notFull = this.getNotFull();
		this_notFull.signal();
		this_mutex.unlock();
		return item;
	}

	public void enqueue(@Nullable Object item) {
		@NonNull ReentrantMutex this_mutex = this.getMutex();
		this_mutex.lock();
		// Blocks until a dequeue frees a slot. A null item is stored and counted like any other.
		while (this.count == this.maxCount) {
			@NonNull ConditionVariable this_notFull = this.getNotFull();
			this_notFull.await();
		}
		int item_index = this.putIndex;
		this.getQueue().set(item_index, item);
		// Wraps the write position the same way as getIndex, e.g. slot 2 of 3 moves on to slot 0.
		this.putIndex = (item_index + 1) % this.maxCount;
		this.count = this.count + 1;
		@NonNull ConditionVariable this_notEmpty = this.getNotEmpty();
		this_notEmpty.signal();
		this_mutex.unlock();
	}

	public BlockingQueue(int maxCount) {
		super();
		@NonNull ReentrantMutex tmp__1 = new ReentrantMutex();
		this.setMutex(tmp__1);
		this.count = 0;
		@NonNull UntypedList tmp__2 = new UntypedList(maxCount);
		this.setQueue(tmp__2);
		this.getIndex = 0;
		this.putIndex = 0;
		this.maxCount = maxCount;
		// The mutex is already set at this point, and both conditions are built on that one mutex
		// so waiters on either are tied to the same lock.
		@NonNull ReentrantMutex this_mutex = this.getMutex();
		@NonNull ConditionVariable tmp__3 = new ConditionVariable(this_mutex);
		this.setNotEmpty(tmp__3);
		@NonNull ReentrantMutex this_mutex1 = this.getMutex();
		@NonNull ConditionVariable tmp__4 = new ConditionVariable(this_mutex1);
		this.setNotFull(tmp__4);
		int i = 0;
		// Fills the list with maxCount nulls so that set can address every slot by index from the
		// start.
		while (i < maxCount) {
			@NonNull UntypedList this_queue = this.getQueue();
			this_queue.add(null);
			i = i + 1;
		}
	}

	/**
	 * Defaults to 16 slots.
	 */
	public BlockingQueue() {
		this(16);
	}
}
