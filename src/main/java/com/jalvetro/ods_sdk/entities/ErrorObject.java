/*
 * Holds one error record from the OData store and helps turn it into something a user can read.
 * The constructor passes the store entity to the inherited create, and the getters then expose the
 * request that failed. getError parses the Message text as JSON into the nested ErrorMessage and
 * MessageBody types, and getDocument pulls a document number out of the request body.
 * getAffectedEntityObject resolves the business entity the error refers to, and setObjectDetails
 * attaches it with its display name.
 */
package com.jalvetro.ods_sdk.entities;

import android.util.Log;

import com.google.gson.Gson;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorObject extends BaseEntity {

    private int HTTPStatusCode;
    private int RequestID;
    private String Domain;
    private String Message;
    private String RequestURL;
    private String RequestBody;
    private String RequestMethod;
    private String InnerError;
    private String ObjectName;
    private String ObjectId;

    private String AppStoreId;

    private BaseEntity affectedEntity;

    public ErrorObject(ODataEntity errorObject) {
        create(errorObject);
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public int getHTTPStatusCode() {
        return HTTPStatusCode;
    }

    public void setHTTPStatusCode(int HTTPStatusCode) {
        this.HTTPStatusCode = HTTPStatusCode;
    }

    public String getRequestURL() {
        return RequestURL;
    }

    public void setRequestURL(String requestURL) {
        RequestURL = requestURL;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getRequestBody() {
        return RequestBody;
    }

    /**
     * Parses RequestBody as a JSON object and returns the value of the first key found, checked in
     * the fixed order RefDocNo, PhysInvDoc, TransferOrder, MatDoc, Delivery. For a body
     * {"MatDoc":"12","Delivery":"34"} it returns "12". It returns an empty string when no key
     * matches, when the body is not JSON, or when the body is null.
     */
    public String getDocument() {
        String value = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(this.getRequestBody());

            try {
                if (jsonObject.has("RefDocNo")) {
                    // The cast throws ClassCastException when the value is a number or a nested
                    // object. The inner catch handles only JSONException, so that case falls
                    // through to the outer catch-all and also yields an empty string.
                    value = (String) jsonObject.get("RefDocNo");
                } else if (jsonObject.has("PhysInvDoc")) {
                    value = (String) jsonObject.get("PhysInvDoc");
                } else if (jsonObject.has("TransferOrder")) {
                    value = (String) jsonObject.get("TransferOrder");
                }else if (jsonObject.has("MatDoc")) {
                    value = (String) jsonObject.get("MatDoc");
                }else if (jsonObject.has("Delivery")) {
                    value = (String) jsonObject.get("Delivery");
                }else{
                    value =  "";
                }
            } catch (JSONException e) {
                Log.d(ErrorObject.class.getSimpleName(),"getDocumentNum: ",e);
                value = "";

            }
        }catch (JSONException e) {
            e.printStackTrace();
            value = "";
        }catch (Exception e) {
            value = "";
        }

        return value;
    }

    public void setRequestBody(String requestBody) {
        RequestBody = requestBody;
    }

    public String getRequestMethod() {
        return RequestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        RequestMethod = requestMethod;
    }

    public int getRequestID() {
        return RequestID;
    }

    public void setRequestID(int requestID) {
        RequestID = requestID;
    }

    public String getInnerError() {
        return InnerError;
    }

    public void setInnerError(String innerError) {
        InnerError = innerError;
    }

    /**
     * Uses ErrorObject itself as the Gson target, so only its error field is filled, from a
     * top-level "error" key shaped like {"error":{"code":..,"message":{"lang":..,"value":..}}}.
     * Well-formed JSON without that key returns null rather than the fallback.
     */
    public ErrorMessage getError()
    {
        ErrorMessage errorMessage;

        try {
            ErrorObject msg = new Gson().fromJson(Message, ErrorObject.class);
            errorMessage = msg.error;
        } catch (Exception e) {
            errorMessage = new ErrorMessage();
            MessageBody msgBody = new MessageBody();
            msgBody.setValue(Message);
            errorMessage.setMessage(msgBody);
        }

        return errorMessage;
    }

    public void setError(ErrorMessage error) {
        this.error = error;
    }

    /**
     * Gson writes this field on the temporary parsed instance inside getError; getError never
     * reads this instance's own value.
     */
    private ErrorMessage error;

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String objectId) {
        ObjectId = objectId;
    }

    /**
     * Follows the AffectedEntity navigation link, reads the target from the given store, and
     * builds the matching BaseEntity subclass by reflection. TableConfigSet picks the class from
     * the entity set name in the edit resource path, and that class needs a constructor taking one
     * ODataEntity. Returns null when the read reports an error or has no content, and logs and
     * returns null on any exception.
     */
    public static BaseEntity getAffectedEntityObject(ODataEntity oDataEntityObject,AppStoreSet appStore) {
        BaseEntity baseEntity = null;
        try {
            String strPath = String.valueOf( oDataEntityObject.getNavigationProperty("AffectedEntity").getNavigationContent());

            ResponseObject oResp = DataHelper.getInstance().getEntities(strPath, appStore);

            ODataEntity entity;

            if (!oResp.isError() && oResp.Content() != null) {

                entity = (ODataEntity) oResp.Content();

                String strEntityName = Common.getEntitySetNameFromPath(entity.getEditResourcePath());
                String strClassName = com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet.getClassName(strEntityName);
                baseEntity = (BaseEntity) Class
                        .forName(strClassName)
                        .getDeclaredConstructor(ODataEntity.class)
                        .newInstance(entity);
            }


        } catch (Exception e) {
            DliteLogger.WriteLog(ErrorObject.class, AppSettings.LogLevel.Error, e.getMessage());

        }
        return baseEntity;

    }

    /**
     * Gson matches these field names, and those of ErrorMessage, to the JSON keys, so renaming
     * them breaks getError.
     */
    public class MessageBody{
        private String lang;
        private String value;

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public class ErrorMessage{
        private String code;
        private MessageBody message;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public MessageBody getMessage() {
            return message;
        }

        public void setMessage(MessageBody message) {
            this.message = message;
        }
    }

    public BaseEntity getAffectedEntity() {
        return this.affectedEntity;
    }

    public void setAffectedEntity(BaseEntity affectedEntity) {
        this.affectedEntity = affectedEntity;
    }

    public String getAppStoreId() {
        return AppStoreId;
    }

    public void setAppStoreId(String AppStoreId) {
        this.AppStoreId = AppStoreId;
    }

    /**
     * Stores the entity before looking up its display name. A null argument therefore still clears
     * affectedEntity before the resulting exception is logged, and ObjectName stays unchanged.
     */
    public void setObjectDetails(BaseEntity baseEntity)
    {
        try {
            setAffectedEntity(baseEntity);
            setObjectName(TableConfigSet.getDisplayName(baseEntity.getEntitySetName()));
        } catch (Exception e) {
            DliteLogger.WriteLog(ErrorObject.class,
                    AppSettings.LogLevel.Error,
                    e.getMessage());
        }
    }

}
