package com.jalvetro.ods_sdk.entities;

import com.jalvetro.ods_sdk.utils.ConfigManager;

/**
 * Carries the outcome of a store call: a ConfigManager.Status, an optional message, and an untyped
 * content object that callers cast to what they expect, such as one ODataEntity or a list. Each
 * constructor and setStatus derive the two boolean flags from the status.
 */
public class ResponseObject {
    private boolean isError;
    private boolean isNetworkError;
    private ConfigManager.Status status;
    private String message;
    private Object content;

    public boolean isNetworkError() {
        return isNetworkError;
    }

    public void setNetworkError(boolean networkError) {
        isNetworkError = networkError;
    }



    /**
     * Both isError and isNetworkError are derived here from the status.
     */
    public ResponseObject(ConfigManager.Status status) {
        this.status = status;
        if(status==ConfigManager.Status.Error){
            setError(true);
        }else {
            setError(false);
        }
        if(status==ConfigManager.Status.NetWorkError)
        {
            setNetworkError(true);
        }else {
            setNetworkError(false);
        }
    }

    public ResponseObject(ConfigManager.Status status,String message, Object content) {
        this.status = status;
        this.message = message;
        this.content = content;
        if(status==ConfigManager.Status.Error){
            setError(true);
        }else {
            setError(false);
        }
        if(status==ConfigManager.Status.NetWorkError)
        {
            setNetworkError(true);
        }else {
            setNetworkError(false);
        }

    }

    public ConfigManager.Status getStatus() {
        return status;
    }

    /**
     * Recomputes both flags, so values set earlier through setError or setNetworkError are
     * overwritten. A status that is neither Error nor NetWorkError leaves both flags false.
     */
    public void setStatus(ConfigManager.Status status) {
        this.status = status;
        if(status==ConfigManager.Status.Error){
            setError(true);
        }else {
            setError(false);
        }
        if(status==ConfigManager.Status.NetWorkError)
        {
            setNetworkError(true);
        }else {
            setNetworkError(false);
        }
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;

    }

    public Object Content() {
        return this.content;
    }

    public void setContent(Object content) {
        this.content = content;

    }

    public boolean isError() {
        return this.isError;
    }

    /**
     * Changes only the flag and not status, so the two can disagree until the next setStatus call.
     */
    public void setError(boolean isError) {
        this.isError = isError;
    }

}
