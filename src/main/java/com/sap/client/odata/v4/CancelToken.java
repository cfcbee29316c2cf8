package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

//---------------------------------------------------------------------------

/**
 * The CancelToken class implements a token for use with the cancellation mechanism.
 */
public class CancelToken
{
	/**
	 * Adds a cancellation listener to this token.
	 * 
	 * @param listener The listener to add.
	 */
	public void addListener(@NonNull CancellationListener listener)
	{
		synchronized (this)
		{
			CancellationListenerList listeners = _listeners;
	
			// Duplicate listeners are ignored, so each one is notified only once per cancel.
			if (!listeners.includes(listener))
				listeners.add(listener);
		}
	}

	public void cancel()
	{
		synchronized (this)
		{
			// The flag is set before listeners run, so a listener that calls isCancelled sees
			// true.
			set_cancelled(true);
			
			{
				CancellationListenerList list = _listeners;
				
				int count = list.length();
				// Listeners run while the token's lock is held. A second cancel notifies them all
				// again.
				for (int i = 0; i < count; i ++)
					list.get(i).onCancel(this);
			}
		}
	}

	public boolean isCancelled()
	{
		// No lock is needed because the flag is volatile.
		return get_cancelled();
	}

	private boolean get_cancelled()
	{
		return _cancelled_;
	}
	private void set_cancelled(boolean value)
	{
		_cancelled_ = value;
	}
	private volatile boolean _cancelled_ = false;

	private @NonNull CancellationListenerList _listeners = new CancellationListenerList();
};
