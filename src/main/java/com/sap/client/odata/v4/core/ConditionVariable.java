/*
 * Lets threads that hold a ReentrantMutex wait and be woken, using a java.util.concurrent
 * Condition built from the lock inside that mutex. The mutex is stored and the condition is bound
 * to its lock in the constructor, so await and signal must be called while that lock is held.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.util.concurrent.locks.Condition;

import org.jetbrains.annotations.NotNull;

public class ConditionVariable {

	public ConditionVariable(
		@NonNull @NotNull ReentrantMutex mutex
	) {
		setMutex(mutex);
		condition = mutex.mutex.newCondition();
	}

	private Condition condition;
	public void await() {
		// Keeps waiting if the thread is interrupted, and wake-ups can be spurious, so callers
		// should recheck their own condition in a loop.
		condition.awaitUninterruptibly();

	}

	@NonNull @NotNull
	private ReentrantMutex getMutex( ) {
		return CheckProperty.isDefined(this, "mutex", mutex_);
	}
	@NonNull @NotNull
	private ReentrantMutex mutex_;
	private void setMutex(@NonNull @NotNull ReentrantMutex value_) {
		mutex_ = value_;
	}

	public void signal() {
		condition.signal();
	}
}
