/*
 * CloseRequest is a RunAction that, when run, asks an OnlineODataProvider to close an HttpRequest.
 * Both setters must be called before run. Each getter passes its field through
 * CheckProperty.isDefined under the names "dataService" and "httpRequest".
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.RunAction;
import com.sap.client.odata.v4.http.HttpRequest;

class CloseRequest extends RunAction {
    @NonNull
    private OnlineODataProvider dataService_;

    @NonNull
    private HttpRequest httpRequest_;

    @NonNull
    public OnlineODataProvider getDataService() {
        return CheckProperty.isDefined(this, "dataService", dataService_);
    }

    @NonNull
    public HttpRequest getHttpRequest() {
        return CheckProperty.isDefined(this, "httpRequest", httpRequest_);
    }

    @Override
    public void run() {
        getDataService().closeHttpRequest(getHttpRequest());
    }

    public void setDataService(@NonNull OnlineODataProvider value) {
        dataService_ = value;
    }

    public void setHttpRequest(@NonNull HttpRequest value) {
        httpRequest_ = value;
    }
}
