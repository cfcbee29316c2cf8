/*
 * Gives the rest of the SDK online access to OData services, caching one provider and one
 * DataService per service name in static maps that every caller shares. Each request method first
 * calls openOnlineStore, which builds the cached pair on the first use of a service and reuses it
 * afterwards. The method then runs its query or change and wraps the outcome in a ResponseObject
 * instead of throwing. Most methods start from an Error response and switch to Success only after
 * the request returns. After clearOnlineManager, getInstance must run again to recreate the maps,
 * because openOnlineStore reads them and fails on null.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.AppSettings.EntityMode;
import com.jalvetro.ods_sdk.AppSettings.LogLevel;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager.Status;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.ChangeSet;
import com.sap.client.odata.v4.DataQuery;
import com.sap.client.odata.v4.DataService;
import com.sap.client.odata.v4.DataServiceException;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.client.odata.v4.OnlineODataProvider;
import com.sap.client.odata.v4.RequestOptions;
import com.sap.client.odata.v4.UpdateMode;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.SDKHttpHandler;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sybase.persistence.PrivateDataVault;

import java.util.HashMap;

public class OnlineManager {
	/**
	 * DataService cached per service name; an entry exists once openOnlineStore has built it for
	 * that service.
	 */
	private static HashMap<String, DataService> dataServices = new HashMap<String, DataService>();
	/**
	 * Providers are keyed the same way as dataServices, and openOnlineStore fills both maps
	 * together.
	 */
	private static HashMap<String, OnlineODataProvider> onlineProviders = new HashMap<String, OnlineODataProvider>();
	private static OnlineManager onlineManager;

    /**
     * Context shared by every request; getEntities, applyChanges and openOnlineStore refresh it
     * from AndroidSystem before use.
     */
    private static Context contextMain;
	
	/**
	 * Creates the single instance lazily and, only on that creation, replaces both maps with empty
	 * ones, so any cached services are dropped at that point.
	 */
	public static OnlineManager getInstance() {
		try {
			if (onlineManager == null) {
				onlineManager = new OnlineManager();
				dataServices = new HashMap<String, DataService>();
				onlineProviders = new HashMap<String, OnlineODataProvider>();
			}
		} catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
        }
		return onlineManager;
	}

	
	/**
	 * Drops the instance, both caches and the context, so every connection must be rebuilt;
	 * getInstance must be called before the next request so the maps exist again.
	 */
	public static void clearOnlineManager(){
		onlineManager = null;
		onlineProviders = null;
		contextMain = null;
        dataServices = null;
	}
	public static void setMainContext(){
		try {
			contextMain = AndroidSystem.getContext();
		} catch (Exception e) {
            DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error, e.getMessage());
        }
	}

	/**
	 * Returns true when both a provider and a DataService are cached for the store's service name,
	 * building them first if they are absent; any failure during the build is logged and rethrown
	 * as OnlineODataStoreException.
	 */
	private static boolean openOnlineStore(final Context context, final AppStoreSet dataStoreSet) throws OnlineODataStoreException{
		try {
			if((dataServices.containsKey(dataStoreSet.getServiceName()) == false)|| (dataServices.get(dataStoreSet.getServiceName()) == null)){
				contextMain = AndroidSystem.getContext();
				PrivateDataVault.init(contextMain);
				PrivateDataVault instance = PrivateDataVault.getVault(AppSettings.strUser);
				// With SAML authentication the user name stands in for the password
				if(AppSettings.isSAMLAuth) {
					instance.unlock(AppSettings.strUser.toCharArray());
				}
				else {
					instance.unlock(AppSettings.strPassword.toCharArray());
				}
				// The connection id read from the unlocked vault is handed to the XCSRF request
				// filter below.
				String _appConnId = instance.getString("APP_CONNECTION_ID");
				CredentialsProvider cp = null;
				// Credentials follow the same SAML rule as the vault unlock above, so the two
				// branches must stay in step.
				if(AppSettings.isSAMLAuth) {
					cp = CredentialsProvider.getInstance(AppSettings.strUser,AppSettings.strUser);
				}
				else {
					cp = CredentialsProvider.getInstance(AppSettings.strUser,AppSettings.strPassword);
				}
				// Basic authentication from cp is configured on a new conversation manager, and
				// the XCSRF filters are then added so that every request made through it passes
				// through both of them.
				HttpConversationManager conversationManager = new CommonAuthFlowsConfigurator(contextMain).supportBasicAuthUsing(cp).configure(new HttpConversationManager(contextMain));
				XCSRFTokenRequestFilter xcsrfRequestFilter = XCSRFTokenRequestFilter.getInstance(_appConnId);
				XCSRFTokenResponseFilter xcsrfResponseFilter = XCSRFTokenResponseFilter.getInstance(contextMain,xcsrfRequestFilter);
				conversationManager.addFilter(xcsrfRequestFilter);
				conversationManager.addFilter(xcsrfResponseFilter);
				try{
					SDKHttpHandler httpHandler = new SDKHttpHandler(contextMain,
							conversationManager);
					String strUrl = (AppSettings.isHttps ? "https://" : "http://") + AppSettings.App_IP + ":" + AppSettings.App_Port + "/"
							+ dataStoreSet.getServiceName();
					OnlineODataProvider onlineODataProvider = new OnlineODataProvider(
							dataStoreSet.getAppStoreName(), strUrl, httpHandler);
					// Both maps are filled under the service-name key that every later lookup in
					// this class uses.
					onlineProviders.put(dataStoreSet.getServiceName(), onlineODataProvider);
					DataService dataService = new DataService(onlineODataProvider);
					dataServices.put(dataStoreSet.getServiceName(), dataService);
				}catch(Exception ex) {
					DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error,ex.getMessage());
					throw new OnlineODataStoreException(ex);
				}
			}
		} catch (Exception e) {
			DliteLogger.WriteLog(OnlineManager.class, AppSettings.LogLevel.Error,e.getMessage());
			throw new OnlineODataStoreException(e);
		}
		
		// False only if a cached entry is null; callers then skip the request and keep their
		// default response.
		return onlineProviders.get(dataStoreSet.getServiceName()) != null && dataServices.get(dataStoreSet.getServiceName()) != null;
	}
	

	/**
	 * Builds an empty entity of the given type that points at the collection path and returns it
	 * in a Success response once the store opens. The result is null if openOnlineStore returns
	 * false, and an Error response carrying the message if it throws.
	 */
	ResponseObject getEntityWithAllocatedProperties(final String collectionType,final String principalCollectionPath, AppStoreSet appStoreSet) {
		ODataEntityDefaultImpl oDataEntity = new ODataEntityDefaultImpl(collectionType);
		oDataEntity.setResourcePath(principalCollectionPath, principalCollectionPath);
		ResponseObject responseObject = null;
		try {
			if (openOnlineStore(contextMain, appStoreSet)) {
				responseObject = new ResponseObject(Status.Success, null,oDataEntity);
			}
		} catch (Exception e) {
			DliteLogger.WriteLog(getClass(), LogLevel.Error, e.getMessage());
			responseObject = new ResponseObject(Status.Error, e.getMessage(), null);
		}
		return responseObject;
	}


	
	/**
	 * Looks up the named entity set on the cached service and returns a new, empty EntityValue of
	 * its entity type, with the same null and Error outcomes as getEntityWithAllocatedProperties.
	 */
	ResponseObject getEntityValueWithAllocatedProperties(final String pathQuery, final String collectionName, AppStoreSet appStoreSet) {
		ResponseObject responseObject = null;
		try {
			if (openOnlineStore(contextMain, appStoreSet)) {
				DataService service = dataServices.get(appStoreSet.getServiceName());
				EntitySet entitySet = service.getEntitySet(collectionName);
				EntityValue oDataEntityvalue = EntityValue.ofType(entitySet.getEntityType());
				responseObject = new ResponseObject(Status.Success, null,oDataEntityvalue);
			}
		} catch (Exception e) {
			DliteLogger.WriteLog(getClass(), LogLevel.Error, e.getMessage());
			responseObject = new ResponseObject(Status.Error, e.getMessage(), null);
		}
		return responseObject;
	}
	/**
	 * Fetches the single entity at mediaEntityPath and returns the value of its Line property as
	 * the content.
	 */
	public ResponseObject downloadMedia(final AppStoreSet appStoreSet,final String mediaEntityPath,final String entitySetName) {
		ResponseObject responseObject = new ResponseObject(Status.Error);
		try {
			if (openOnlineStore(contextMain,appStoreSet)) {
				final DataService dataService = dataServices.get(appStoreSet.getServiceName());
				final EntitySet entitySet = dataService.getEntitySet(entitySetName);
				final DataQuery query = new DataQuery().from(entitySet).withURL(mediaEntityPath);
				// Marks the query as single-valued so that getRequiredEntity reads exactly one
				// entity from the result.
				query.setExpectSingle(true);
				final EntityValue entityValue = dataService.executeQuery(query).getRequiredEntity();
				responseObject.setContent(entityValue.getEntityType().getProperty("Line").getValue(entityValue));
				responseObject.setStatus(Status.Success);
			}
		} catch (final DataServiceException e) {
			// Only a non-empty server response message is copied; otherwise the response stays
			// Error with no message.
			if(e.getResponse() != null && !e.getResponse().getMessage().isEmpty())
				responseObject.setMessage(e.getResponse().getMessage());
		} catch (Exception e) {
			DliteLogger.WriteLog(OnlineManager.class, LogLevel.Error, e.getMessage());
			responseObject.setContent(e.getMessage());
		}
		return responseObject;
	}

	/**
	 * Reads one entity addressed by entityPath within entitySetName and returns the EntityValue
	 * itself as the content.
	 */
	ResponseObject getEntity(final AppStoreSet appStoreSet, final String entityPath, final String entitySetName) {
		ResponseObject responseObject = new ResponseObject(Status.Error);
		try {
			if (openOnlineStore(contextMain, appStoreSet)) {
				EntitySet entitySet = dataServices.get(appStoreSet.getServiceName()).getEntitySet(entitySetName);
				DataQuery query = new DataQuery().from(entitySet).withURL(entityPath);
				query.setExpectSingle(true);
				EntityValue eval = dataServices.get(appStoreSet.getServiceName()).executeQuery(query).getRequiredEntity();
				responseObject.setContent(eval);
				responseObject.setStatus(Status.Success);
			}
		} catch (final DataServiceException e) {
			if(e.getResponse() != null && !e.getResponse().getMessage().isEmpty())
				responseObject.setMessage(e.getResponse().getMessage());
		} catch (Exception e) {
			DliteLogger.WriteLog(OnlineManager.class, LogLevel.Error, e.getMessage());
			responseObject.setMessage(e.getMessage());
		}
		return responseObject;
	}
	/**
	 * Runs a collection query against the named entity set and returns the EntityValueList. The
	 * network check runs before the store is opened, so with no connection no vault or HTTP setup
	 * takes place.
	 */
	ResponseObject getEntities(final AppStoreSet appStoreSet, final String query, final String entitySetName) {
		ResponseObject responseObject = new ResponseObject(Status.Error);
		contextMain = AndroidSystem.getContext();
		try {
			if (Common.isNetworkAvailable(contextMain)) {
				if (openOnlineStore(contextMain, appStoreSet)) {
					EntitySet entitySet = dataServices.get(appStoreSet.getServiceName()).getEntitySet(entitySetName);
					DataQuery dQuery = new DataQuery().from(entitySet).withURL(query);
					EntityValueList eVList = dataServices.get(appStoreSet.getServiceName()).executeQuery(dQuery).getEntityList();
					responseObject.setContent(eVList);
					responseObject.setStatus(Status.Success);
					// Clears the global online-store flag, but only after a successful read.
					AppSettings.isOpenOnlineAPStore = false;
				}
			} else {
				// With no network the response stays Error and carries the localized unavailable
				// message.
				responseObject.setMessage(contextMain.getString(R.string.alertNetworkUnAvailableMsg));
			}
		} catch (final DataServiceException e) {
			if(e.getResponse() != null && !e.getResponse().getMessage().isEmpty())
				responseObject.setMessage(e.getResponse().getMessage());
		} catch (Exception e) {
			DliteLogger.WriteLog(OnlineManager.class, LogLevel.Error, e.getMessage());
			responseObject.setMessage(e.getMessage());
		}
		return responseObject;
	}

	/**
	 * Sends a create, update or delete for eValue depending on entityMode; a mode outside these
	 * three makes no call yet still returns Success.
	 */
	ResponseObject saveUpdateDeleteEntity(final EntityValue eValue, final AppStoreSet appStoreSet,
                                          final EntityMode entityMode) {
		ResponseObject responseObject = new ResponseObject(Status.Error);
		try {
			if (openOnlineStore(contextMain, appStoreSet)) {
				try {
					if (entityMode.equals(EntityMode.Create))
						dataServices.get(appStoreSet.getServiceName()).createEntity(eValue);
					else if (entityMode.equals(EntityMode.Update)) {
						RequestOptions option = new RequestOptions();
						// The update is sent as a full replacement of the entity rather than a
						// partial merge.
						option.setUpdateMode(UpdateMode.REPLACE);
						dataServices.get(appStoreSet.getServiceName()).updateEntity(eValue, new HttpHeaders(), option);
					} else if (entityMode.equals(EntityMode.Delete))
						dataServices.get(appStoreSet.getServiceName()).deleteEntity(eValue);
					responseObject = new ResponseObject(Status.Success);
				} catch (final DataServiceException e) {
					// Server errors are caught here, inside the open-store try, so a failure to
					// open the store reaches the outer catch instead.
					if(e.getResponse() != null && !e.getResponse().getMessage().isEmpty())
						responseObject.setMessage(e.getResponse().getMessage());
				}
			}
		} catch (Exception e) {
			DliteLogger.WriteLog(OnlineManager.class, LogLevel.Error, e.getMessage());
			responseObject.setMessage(e.getMessage());
		}
		return responseObject;
	}
	
	/**
	 * Submits the change set to the cached service, then returns the first entity of the set as
	 * the content; the context refresh and network check happen before anything else.
	 */
	ResponseObject applyChanges(final ChangeSet chageSet,final AppStoreSet appStoreSet) {
		ResponseObject responseObject = new ResponseObject(Status.Error);
		contextMain = AndroidSystem.getContext();
        if (Common.isNetworkAvailable(contextMain)) {
			try {
				if (openOnlineStore(contextMain,appStoreSet)) {
					dataServices.get(appStoreSet.getServiceName()).applyChanges(chageSet);
					// The status is set to Success only after this entity is read from the change set.
					EntityValue eValue = chageSet.getEntity(0);
					responseObject.setContent(eValue);
					responseObject.setStatus(Status.Success);
				}
			} catch (final DataServiceException e) {
				if(e.getResponse() != null && !e.getResponse().getMessage().isEmpty())
					responseObject.setMessage(e.getResponse().getMessage());
			} catch (Exception e) {
				DliteLogger.WriteLog(OnlineManager.class, LogLevel.Error, e.getMessage());
				responseObject.setMessage(e.getMessage());
			}
		}else{
			// When offline, the message comes from the alert title resource, not the message text
			// that getEntities uses.
			responseObject.setMessage(contextMain.getString(R.string.alertNetworkUnAvailableTitle));
		}
		return responseObject;
	}
}
