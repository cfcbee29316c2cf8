/*
 * Callback that CancelToken.cancel invokes, passing itself, on each registered listener.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

//---------------------------------------------------------------------------

public abstract class CancellationListener
{
	public abstract void onCancel(@NonNull CancelToken token);
}
