/*
 * Subclasses RequestOptions so that options can be handed out without being changed. Reads fall
 * through to the inherited state. Any attempt to set a field, register a send hook or switch the
 * options into batch mode fails with ImmutableException. No override here writes state, so the
 * values read back come only from the base class fields.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.ImmutableException;

/*package local*/ class ImmutableRequestOptions extends RequestOptions {
	/*
	 * Read-only request options: getters delegate to the base class, every mutator throws ImmutableException.
	 */
	@Override
	@NonNull
	/*package local*/ RequestOptions afterSend(@NonNull Object action) {
		// The action goes to Ignore.valueOf_any only to consume the parameter; it is never stored
		// because the throw follows at once.
		Ignore.valueOf_any(action);
		throw new ImmutableException();
	}
	@Override
	@NonNull
	/*package local*/ RequestOptions beforeSend(@NonNull Object action) {
		Ignore.valueOf_any(action);
		throw new ImmutableException();
	}
	/**
	 * Because inBatch is refused, these options can't be moved into batch mode, not just kept safe
	 * from the setters.
	 */
	@Override
	@NonNull
	/*package local*/ RequestOptions inBatch()
		{ throw new ImmutableException(); }

	/**
	 * Getters are overridden only to forward to super, so reads behave exactly as on a mutable
	 * RequestOptions.
	 */
	@Override
	@Nullable
	public CancelToken getCancelToken()
		{ return super.getCancelToken(); }
	@Override
	public void setCancelToken(@Nullable CancelToken value) {
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	@Override
	public boolean getPreferNoContent()
		{ return super.getPreferNoContent(); }
	@Override
	public void setPreferNoContent(boolean value) {
		// Primitive booleans go through valueOf_boolean instead of valueOf_any.
		Ignore.valueOf_boolean(value);
		throw new ImmutableException();
	}

	@Override
	@Nullable
	public GlobalDateTime getRepeatabilityFirstSent()
		{ return super.getRepeatabilityFirstSent(); }
	@Override
	public void setRepeatabilityFirstSent(@Nullable GlobalDateTime value) {
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	@Override
	@Nullable
	public GuidValue getRepeatabilityRequestID()
		{ return super.getRepeatabilityRequestID(); }
	@Override
	public void setRepeatabilityRequestID(@Nullable GuidValue value) {
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	@Override
	public boolean getSendEmptyUpdate()
		{ return super.getSendEmptyUpdate(); }
	@Override
	public void setSendEmptyUpdate(boolean value) {
		Ignore.valueOf_boolean(value);
		throw new ImmutableException();
	}

	@Override
	@NonNull
	public UpdateMode getUpdateMode()
		{ return super.getUpdateMode(); }
	@Override
	public void setUpdateMode(@NonNull UpdateMode value) {
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}


}
