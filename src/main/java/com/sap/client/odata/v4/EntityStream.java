package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.UsageException;

/**
 * An iterator over the entity values of an underlying {@link DeltaStream}.
 */
public class EntityStream {
	@NonNull private DeltaStream deltaStream_;

	/**
	 * This holds the entity that hasNext read ahead, until next() hands it out. Null means nothing
	 * is pending.
	 */
	@Nullable private EntityValue nextEntity;

	EntityStream(@NonNull final DeltaStream deltaStream) {
		setDeltaStream(deltaStream);
	}

	/**
	 * Abort the underlying stream and discard any pending entity.
	 */
	public void abort() {
		getDeltaStream().abort();
		// This drops any read-ahead entity so it cannot be handed out after the abort.
		this.nextEntity = null;
	}

	/**
	 * Close the underlying stream and discard any pending entity.
	 */
	public void close() {
		getDeltaStream().close();
		this.nextEntity = null;
	}

	/**
	 * Gets the delta link of the underlying stream.
	 *
	 * @return The delta link, or null if none is available.
	 */
	@Nullable public String getDeltaLink() {
		return getDeltaStream().getDeltaLink();
	}

	@NonNull private DeltaStream getDeltaStream() {
		return CheckProperty.isDefined(this, "deltaStream", deltaStream_);
	}

	/**
	 * Gets the next link of the underlying stream.
	 *
	 * @return The next link, or null if none is available.
	 */
	@SuppressWarnings("WeakerAccess")
	@Nullable public String getNextLink() {
		return getDeltaStream().getNextLink();
	}

	/**
	 * Gets the read link of the underlying stream.
	 *
	 * @return The read link, or null if none is available.
	 */
	@SuppressWarnings("WeakerAccess")
	@Nullable public String getReadLink() {
		return getDeltaStream().getReadLink();
	}

	/**
	 * Whether another entity is available, advancing the underlying stream past non-entity items if needed.
	 *
	 * @return true if {@link #next()} can return an entity, otherwise false.
	 */
	public boolean hasNext() {
		final var deltaStream = getDeltaStream();
		if (deltaStream.isClosed()) {
			return false;
		}
		// While an entity is pending, repeated calls do not advance the underlying stream.
		if (this.nextEntity != null) {
			return true;
		}
		// Items without an entity are skipped. When the stream runs out, this returns false and
		// nothing is pending.
		while (deltaStream.next()) {
			if (deltaStream.hasEntity()) {
				this.nextEntity = deltaStream.getEntity();
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the underlying stream has been closed.
	 *
	 * @return true if the stream is closed, otherwise false.
	 */
	public boolean isClosed() {
		return getDeltaStream().isClosed();
	}

	/**
	 * Return the entity found by the preceding call to {@link #hasNext()}.
	 *
	 * @return The next entity.
	 * @throws UsageException If the stream is closed or no entity was found by {@link #hasNext()}.
	 */
	@SuppressWarnings("ConstantConditions")
	@NonNull public EntityValue next() {
		if (isClosed()) {
			throw UsageException.withMessage("No next entity value is available since close() was called.");
		}

		final var result = this.nextEntity;
		if (result == null) {
			// next() never advances the stream by itself, so each call must follow a hasNext that
			// returned true.
			throw UsageException.withMessage("No next entity value is available since hasNext() was not called.");
		}
		// Clearing this keeps the same entity from being returned twice. The following hasNext
		// advances the stream.
		this.nextEntity = null;
		return result;
	}

	private void setDeltaStream(@NonNull final DeltaStream deltaStream_) {
		this.deltaStream_ = deltaStream_;
	}
}
