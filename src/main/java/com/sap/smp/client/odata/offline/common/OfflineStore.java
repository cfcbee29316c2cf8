/*
 * Wraps a native offline OData store in a Java class for Android. Loading the class loads the JNI
 * library once; an instance opens a local store file from options and then serves reads, single
 * and batch requests, flushes of queued changes, refreshes and store uploads. Every operation
 * after opening checks the open and closed flags and holds the read side of a read-write lock,
 * while opening holds the write side, so requests wait until the open has finished. Open, flush,
 * refresh and send share one pattern: build a semicolon-separated parameter string, call the
 * native store, and on an auth-retry error fetch fresh credentials and retry once. Nested adapters
 * turn native state, progress, log and request-failure callbacks into the app's listener calls; a
 * store goes from new to open to closed and cannot be reopened.
 */
package com.sap.smp.client.odata.offline.common;

import static com.sap.smp.client.odata.offline.common.AbstractOfflineStoreOpenListener.OfflineStoreNotification.PendingFlush;
import static com.sap.smp.client.odata.offline.common.AbstractOfflineStoreOpenListener.OfflineStoreState.Closed;
import static com.sap.smp.client.odata.offline.common.AbstractOfflineStoreOpenListener.OfflineStoreState.Open;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.odata.offline.common.AbstractOfflineStoreOpenListener.OfflineStoreState;
import com.sap.smp.client.odata.offline.lodata.Edm;
import com.sap.smp.client.odata.offline.lodata.EntitySet;
import com.sap.smp.client.odata.offline.lodata.EntityType;
import com.sap.smp.client.odata.offline.lodata.LODataError;
import com.sap.smp.client.odata.offline.lodata.LODataLogListener;
import com.sap.smp.client.odata.offline.lodata.LODataRequestErrorListener;
import com.sap.smp.client.odata.offline.lodata.LODataStoreListener;
import com.sap.smp.client.odata.offline.lodata.LODataSyncProgressListener;
import com.sap.smp.client.odata.offline.lodata.Manager;
import com.sap.smp.client.odata.offline.lodata.Method;
import com.sap.smp.client.odata.offline.lodata.ModifyRequestFailure;
import com.sap.smp.client.odata.offline.lodata.PayloadType;
import com.sap.smp.client.odata.offline.lodata.ProgressState;
import com.sap.smp.client.odata.offline.lodata.ProgressStatus;
import com.sap.smp.client.odata.offline.lodata.RequestBatch;
import com.sap.smp.client.odata.offline.lodata.RequestSingle;
import com.sap.smp.client.odata.offline.lodata.Response;
import com.sap.smp.client.odata.offline.lodata.ResponseBatch;
import com.sap.smp.client.odata.offline.lodata.ResponseType;
import com.sap.smp.client.odata.offline.lodata.Store;
import com.sap.smp.client.odata.offline.lodata.StoreInfo;
import com.sap.smp.client.odata.offline.lodata.StoreNotification;
import com.sap.smp.client.odata.offline.lodata.StoreState;
import com.sap.smp.client.odata.offline.lodata.StreamWriter;
import com.sap.smp.client.supportability.ClientLogLevel;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The Odata offline store
 */
public class OfflineStore {

	/**
	 * Used for the default store directory, the native library path and tracing; may be null, and
	 * then every call that resolves a store location needs a store path in the options.
	 */
	private Context context;

	/**
	 * Directory of the app's native libraries, passed to the native layer as the
	 * _stream_library_location parameter; stays null when no context was given, and then that
	 * parameter is left out.
	 */
	private String _stream_library_location;

	private final static String DEFAULT_STORE_NAME = "localstore";

	/**
	 * Cached metadata document. It is filled during open and reset to null by a schema-upgrade
	 * progress event during refresh, after which getMetadata fetches it again.
	 */
	private String metadataStr = null;

	private String serviceRoot = null;

	/**
	 * open and closed form the lifecycle: both false for a new instance, open true after a
	 * successful open, closed true for good after closeStore; checkOfflineStoreStatus requires
	 * open and not closed.
	 */
	private AtomicBoolean open = new AtomicBoolean();

	private AtomicBoolean closed = new AtomicBoolean();

	// notifications is a bit mask of StoreNotification values
	private int notifications = 0;

	private HttpConversationManager conversationManager;

	/**
	 * Built from the conversation manager during open and used by getAuthParams to obtain auth
	 * stream parameters; released in finalize.
	 */
	private OfflineStoreHttpConversation conversation;

	/**
	 * Auth endpoint built during open from the options; it is also the URI used for the system
	 * proxy lookup, so it must be set before getSystemProxyStreamParms runs.
	 */
	private String authURL;

	/**
	 * Cached auth segment of the stream parameter string; an empty value makes the next
	 * getAuthParams call fetch it again, which is how forceReauthentication takes effect.
	 */
	private String authStreamParms = "";

	private LODataRequestErrorListener requestErrorListener;

	/**
	 * Open holds the write side and store operations hold the read side, so operations share the
	 * lock with each other but are shut out while a store is opening.
	 */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();

	/**
	 * Loads the JNI library behind the lodata classes; an Exception thrown while loading is logged
	 * as a stack trace instead of being propagated.
	 */
	private static void load() {
		Log.d("shim", "loading shared libraries");
		try {
			System.getProperty("java.vm.name").indexOf("Dalvik");
			System.loadLibrary("odataofflinejni");
		}
		catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Log.d("shim", sw.toString());
		}
		Log.d("shim", "loaded shared libraries");
	}

	static {
		// Runs once when the class is initialized, before any instance can make its native store
		// handle.
		load();
	}

	/**
	 * Initializes the Odata SDK for Offline libraries.
	 */
	public static void globalInit() {
		Log.d("shim", "calling Manager.Init()");
		Manager.init();
		Log.d("shim", "returned from Manager.Init()");
	}

	/**
	 * Terminates the Odata SDK for Offline library.
	 */
	public static void globalFini() {
		Log.d("shim", "calling Manager.Fini()");
		Manager.fini();
		Log.d("shim", "returned from Manager.Fini()");
	}

	/**
	 * Return library version.
	 */
	public static String libraryVersion() {
		return Manager.getLibraryVersion();
	}

	/**
	 * Removes the store name with the given path.
	 *
	 * @param context The app's running context.
	 * @param storeOptions Store options
	 * @throws OfflineStoreException
	 */
	public static void removeStore(Context context, OfflineStoreOptions storeOptions) throws OfflineStoreException {
		// Both native handles are released in the finally block on every exit, including the early
		// option checks.
		LODataError error = new LODataError();

		StoreInfo store_info = new StoreInfo();
		try {
			OfflineStoreLogger.setContext(context);
			//Make sure parameter is valid
			if (storeOptions == null) {
				throw OfflineStoreException.createWithCode(ErrorCode.SHIM_STORE_OPTIONS_NOT_PROVIDED);
			}
			// Uses the same name and path defaults as setupStoreWithOptions, so removeStore finds
			// a store opened with the same options; for example, a null name and path with a
			// context resolve to "localstore" in the app's files directory.
			String local_store_name = (storeOptions.storeName != null && !storeOptions.storeName.isEmpty()) ?
					storeOptions.storeName : DEFAULT_STORE_NAME;

			String local_store_path;
			if (storeOptions.storePath != null && !storeOptions.storePath.isEmpty()) {
				local_store_path = storeOptions.storePath;
			}
			else {
				if (context == null) {
					throw OfflineStoreException.createWithCode(ErrorCode.ANDROID_CONTEXT_NOT_PROVIDED);
				}

				local_store_path = context.getFilesDir().toString();
			}

			store_info.setStoreName(local_store_name);
			store_info.setStorePath(local_store_path);

			// Needs only the store name and path, so no open OfflineStore instance is required.
			Manager.dropStore(store_info, error);

			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			error.fini();
			store_info.fini();
		}

	}

	/**
	 * Leaves the store unopened with both flags false. The native store handle already exists
	 * here, because Java runs the store field initializer before this constructor body.
	 */
	public OfflineStore(Context localContext) {
		open.set(false);
		closed.set(false);
		context = localContext;

		OfflineStoreLogger.setContext(localContext);

		if (context != null) {
			try {
				// Looks up the app's native library directory; if the package is not found, falls
				// back to a lib directory under the app's data directory, built from the package
				// name.
				ApplicationInfo applicationInfo = localContext.getPackageManager().getApplicationInfo(localContext.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
				_stream_library_location = applicationInfo.nativeLibraryDir;
			} catch (PackageManager.NameNotFoundException e) {
				_stream_library_location = "/data/data/" + localContext.getPackageName() + "/lib";
			}
		}

	}

	/**
	 * Created with each instance and replaced with a fresh handle when open retries after an auth
	 * failure.
	 */
	private Store store = Manager.createStore();

	/**
	 * Throws STORE_NOT_OPEN both before a successful open and after close; the read-locked
	 * operations call it first.
	 */
	public void checkOfflineStoreStatus() throws OfflineStoreException {
		if ((closed.get() == true) || (open.get() == false)) {
			throw OfflineStoreException.createWithCode(ErrorCode.STORE_NOT_OPEN);
		}
	}

	/**
	 * Reset the store and close it. The store cannot be reused afterwards.
	 *
	 * @throws OfflineStoreException
	 */
	public void closeStore() throws OfflineStoreException {
		// compareAndSet below lets only one caller close the store; any later call, including the
		// one from finalize, gets STORE_PREVIOUSLY_CLOSED, and open checks the same flag, so a
		// closed instance can never reopen.
		LODataError error = new LODataError();
		try {
			OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.CLOSING_STORE);
			//Only one closure must be allowed
			if (closed.compareAndSet(false, true) == false) { //No operation allowed on a closed store
				throw OfflineStoreException.createWithCode(ErrorCode.STORE_PREVIOUSLY_CLOSED);
			}
			// open is cleared before the native close, so status checks fail from this point even
			// if the native close reports an error.
			open.set(false);

			// closeStore takes no lock, so a listener callback can call it during open while the
			// opening thread holds the write lock.
			if (store != null) {
				store.close(error);
			}

			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			error.fini();
		}
	}

	/**
	 * Same pattern as the other read-locked calls: check status, call the native store with a
	 * fresh error object, turn a non-OK error into OfflineStoreException, and release the lock and
	 * the error in finally.
	 */
	public StreamWriter createStreamWriter(RequestSingle modifyRequest) throws OfflineStoreException {
		StreamWriter result = null;
		LODataError error = new LODataError();
		readLock().lock();
		try {
			checkOfflineStoreStatus();

			result = store.createStreamWriter(modifyRequest, error);
			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			readLock().unlock();
			error.fini();
		}

		return result;
	}

	public EntityType getEntityTypeByName(String name) throws OfflineStoreException {
		EntityType result = null;
		LODataError error = new LODataError();
		readLock().lock();
		try {
			checkOfflineStoreStatus();

			result = store.getEntityTypeByName(name, error);
			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			readLock().unlock();
			error.fini();
		}

		return result;
	}

	public String determineEntityType(String requestURL) throws OfflineStoreException {
		LODataError error = new LODataError();

		readLock().lock();
		try {
			checkOfflineStoreStatus();

			// The native store resolves the URL to an entity set; determineEntityType returns that
			// set's type name, while determineEntitySet returns the set name.
			EntitySet entitySet = store.getEntitySetFromURL(requestURL, error);
			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}

			return entitySet.getEntityType().getName();
		}
		finally {
			readLock().unlock();
			error.fini();
		}
	}

	public String determineEntitySet(String requestURL) throws OfflineStoreException {
		LODataError error = new LODataError();

		readLock().lock();
		try {
			checkOfflineStoreStatus();

			EntitySet entitySet = store.getEntitySetFromURL(requestURL, error);
			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}

			return entitySet.getName();
		}
		finally {
			readLock().unlock();
			error.fini();
		}
	}

	public PayloadType determineODataType(String requestURL, Method method) throws OfflineStoreException {
		PayloadType result = null;

		LODataError error = new LODataError();

		readLock().lock();
		try {
			checkOfflineStoreStatus();
			result = store.getPayloadTypeFromURL(requestURL, method, error);
			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			readLock().unlock();
			error.fini();
		}
		return result;
	}

	public ResponseBatch exectueBatchRequest(RequestBatch requestBatch) throws OfflineStoreException {
		readLock().lock();
		try {
			checkOfflineStoreStatus();

			// The status check comes first, so a closed store reports STORE_NOT_OPEN even when the
			// request is also missing.
			if (requestBatch == null) {
				throw OfflineStoreException.createWithCode(ErrorCode.SHIM_MISSING_REQUEST);
			}

			return store.executeBatchRequest(requestBatch);
		}
		finally {
			readLock().unlock();
		}
	}

	public OfflineStoreMediaStream executeReadStreamRequest(URL requestURL) throws OfflineStoreException {
		Response response = null;

		// Made before the lock is taken and released in the inner finally on every path.
		RequestSingle modifyRequest = new RequestSingle();
		readLock().lock();
		try {
			checkOfflineStoreStatus();

			modifyRequest.init(requestURL.toString(), Method.GET);

			response = store.executeRequest(modifyRequest);

			// An ERR response becomes an exception from its error, and any type other than
			// MEDIA_STREAM is rejected with WRONG_METHOD_FOR_STREAM_READ.
			if (response.getResponseType() == ResponseType.ERR) {
				throw OfflineStoreException.createWithError(response.getError());
			}

			if (response.getResponseType() != ResponseType.MEDIA_STREAM) {
				throw OfflineStoreException.createWithCode(ErrorCode.WRONG_METHOD_FOR_STREAM_READ);
			}

			OfflineStoreMediaStream result = null;
			switch (response.getResponseType()) {
			case MEDIA_STREAM:
				result = new OfflineStoreMediaStream(response);
				break;
			default:
				throw OfflineStoreException.createWithCode(ErrorCode.WRONG_METHOD_FOR_STREAM_READ);
			}

			return result;
		}
		finally {
			try {
				// Only a media-stream response is left open, because the returned
				// OfflineStoreMediaStream takes it over; any other response is closed here before
				// the lock is released.
				if ((response != null) && (response.getResponseType() != ResponseType.MEDIA_STREAM)) {
					response.close();
				}
			}
			finally {
				readLock().unlock();
				modifyRequest.fini();
			}
		}
	}

	public Response executeRequest(RequestSingle requestSingle) throws OfflineStoreException {

		Response response = null;
		readLock().lock();
		try {
			checkOfflineStoreStatus();
			// The response is returned even when its type is ERR; the reason is only logged, so
			// the caller has to check the response type.
			response = store.executeRequest(requestSingle);
			if (response.getResponseType() == ResponseType.ERR) {
				OfflineStoreLogger.log(ClientLogLevel.ERROR, response.getError().getReason());
			}
			return response;
		}
		finally {
			readLock().unlock();
		}
	}

	@Override
	protected void finalize() {
		if (closed.get() == false) {
			try {
				closeStore();
			}
			catch(OfflineStoreException ex) {
			}
		}

		if (conversation != null) {
			conversation.fini();
			conversation = null;
		}

		if (store != null) store.fini(null);
	}

	/**
	 * Executes all queued requests from the offline store against the backend. 
	 * This method can be blocking.
	 * 
	 * @param flushListener The interface used to deliver the result of the flush.
	 * @throws OfflineStoreException
	 */
	public void flushQueuedRequestsWithListener(final AbstractOfflineStoreFlushListener flushListener) throws OfflineStoreException {
		flushQueuedRequestsWithListener(flushListener, null);
	}

	/**
	 * Executes all queued requests from the offline store against the backend. 
	 * This method can be blocking.
	 * 
	 * @param flushListener The interface used to deliver the result of the flush.
	 * @param categories  A set of categories, only requests that have those categories will be uploaded
	 * @throws OfflineStoreException
	 */
	public void flushQueuedRequestsWithListener(final AbstractOfflineStoreFlushListener flushListener, String [] categories) throws OfflineStoreException {
		// Listener callbacks come in the order started, progress updates, succeeded or failed,
		// then finished on every path; a failure is reported and also rethrown.
		try {
			LODataSyncProgressListener listener = null;
			if (flushListener != null) {
				flushListener.offlineStoreFlushStarted(this);

				// Adapts native progress events to the flush listener; with no flush listener, no
				// progress listener is passed down.
				listener = new LODataSyncProgressListener() {

					@Override
					public void updateSyncProgress(ProgressStatus status) {
						flushListener.offlineStoreProgressUpdate(OfflineStore.this, status);
					}

				};
			}

			flushQueuedRequests(listener, categories);

			if (flushListener != null) {
				flushListener.offlineStoreFlushSucceeded(OfflineStore.this);
			}

		}
		catch (OfflineStoreException e) {
			if (flushListener != null) {
				flushListener.offlineStoreFlushFailed(OfflineStore.this, e);
			}
			throw e;
		}
		finally {
			if (flushListener != null) {
				flushListener.offlineStoreFlushFinished(OfflineStore.this);
			}
		}
	}

	/**
	 * Cancels an ongoing download of an offline store.
	 * 
	 * @throws OfflineStoreException
	 */
	public void cancelDownload() throws OfflineStoreException {
		// Checks only the closed flag and takes no lock, so it does not wait on the write lock
		// held during openStoreWithListener and can run while an open is in progress.
		LODataError error = new LODataError();

		try {
			if (closed.get()) {
				throw OfflineStoreException.createWithCode(ErrorCode.STORE_NOT_OPEN);
			}

			store.cancelDownload(error);

			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			error.fini();
		}
	}


	/**
	 * Stops an ongoing flush between the offline store and the backend.
	 * 
	 * @throws OfflineStoreException
	 */
	public void cancelFlush() throws OfflineStoreException {	
		// Takes the shared read lock, which a running flush also holds, so it can run alongside
		// flushQueuedRequests.
		LODataError error = new LODataError();

		readLock().lock();
		try {
			checkOfflineStoreStatus();

			store.cancelFlush(error);

			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			readLock().unlock();
			error.fini();
		}
	}


	/**
	 * Sends the local store to the backend.
	 * 
	 * @throws OfflineStoreException
	 */
	public void sendStore() throws OfflineStoreException {
		// Sends with a null password; sendEncryptedStore passes its password through to the same
		// routine.
		SynchronousSendStore(null);
	}

	/**
	 * Sends the local store to the backend, encrypted with the given password.
	 * 
	 * @param password The password to encrypt the store
	 * @throws OfflineStoreException
	 */
	public void sendEncryptedStore(String password) throws OfflineStoreException {
		SynchronousSendStore(password);
	}	


	/**
	 * Force reauthentication next synchronization.
	 */
	public void forceReauthentication() {
		// Clearing the cached auth segment makes the next getAuthParams call fetch new parameters;
		// the instance monitor is the same one getAuthParams uses.
		synchronized(this) {
			readLock().lock();

			try {
				authStreamParms = "";
			}
			finally {
				readLock().unlock();
			}
		}
	}

	public Edm getEdm() throws OfflineStoreException {
		readLock().lock();
		try {
			checkOfflineStoreStatus();

			// Returns the native model directly, separate from the string cache that getMetadata
			// keeps.
			Edm result = store.getEdm();

			return result;
		}
		finally {
			readLock().unlock();
		}
	}

	/**
	 * Returns the metadata of the backend as String
	 * 
	 * @return metadata
	 * @throws OfflineStoreException
	 */
	public String getMetadata() throws OfflineStoreException {
		readLock().lock();
		try {
			checkOfflineStoreStatus();

			// Fetches "/$metadata" through the store only when the cache is empty; the response
			// and the request are released whether or not the fetch succeeds.
			if (metadataStr == null) {
				Response response = null;
				RequestSingle modifyRequest = null;

				try {
					modifyRequest = new RequestSingle();
					modifyRequest.init("/$metadata",Method.GET);

					response = store.executeRequest(modifyRequest);

					if (response.getResponseType() == ResponseType.ERR) {
						throw OfflineStoreException.createWithError(response.getError());
					}

					metadataStr = response.getMetadataDocument();
				}
				finally {
					if (response != null) {
						response.close();
					}
					if (modifyRequest != null) {
						modifyRequest.fini();
					}
				}
			}
			return metadataStr;
		}
		finally {
			readLock().unlock();
		}
	}

	/**
	 * The read lock is reentrant, so a caller holding it can still call the locked methods here;
	 * the write side stays private to opening.
	 */
	public ReentrantReadWriteLock.ReadLock readLock() {
		return rwl.readLock();
	}

	private ReentrantReadWriteLock.WriteLock writeLock() {
		return rwl.writeLock();
	}

	public boolean getRequestQueueIsEmpty() throws OfflineStoreException {
		LODataError error = new LODataError();
		readLock().lock();
		try {
			checkOfflineStoreStatus();
			boolean result = store.getRequestQueueIsEmpty(error);
			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
			return result;

		}
		finally {
			readLock().unlock();
			error.fini();
		}
	}

	/**
	 * Null until an open completes, then the root reported by the native store.
	 */
	public String getServiceRoot() {
		return serviceRoot;
	}

	public void openStoreWithListener(OfflineStoreOptions storeOptions, AbstractOfflineStoreOpenListener openListener) throws OfflineStoreException {		
		LODataError error = new LODataError();
		StoreInfo store_info = new StoreInfo();

		OfflineStoreLogger.log(ClientLogLevel.INFO, "Version: "+ OfflineStore.libraryVersion());
		OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.OPENING_STORE);

		// This check comes before the try, so null options throw without calling
		// offlineStoreOpenFailed or the finishing callbacks.
		if (storeOptions == null) {
			throw OfflineStoreException.createWithCode(ErrorCode.SHIM_STORE_OPTIONS_NOT_PROVIDED);
		}

		try {
			// The monitor makes concurrent opens run one after another, so the already-open and
			// closed checks below see a settled state.
			synchronized(this) {
				if (open.get() == true) {
					throw OfflineStoreException.createWithCode(ErrorCode.STORE_ALREADY_OPEN);
				}

				//No operation allowed on a closed store
				if (closed.get() == true) { 
					throw OfflineStoreException.createWithCode(ErrorCode.STORE_PREVIOUSLY_CLOSED);
				}

				// Resolves name and path and also normalizes storeOptions.urlSuffix in place,
				// which the authURL format below relies on.
				setupStoreWithOptions(storeOptions, store_info);

				conversationManager = storeOptions.conversationManager;
				conversation = new OfflineStoreHttpConversation(conversationManager);

				// Example: enableHTTPS true, host h, port 8443 and urlSuffix "odata/" (already
				// normalized to "/odata") give scheme https, then h:8443, then /odata, then the
				// fixed servlet path.
				authURL = String.format("%s://%s:%s%s%s", storeOptions.enableHTTPS ? "https" : "http" , storeOptions.host, storeOptions.port, storeOptions.urlSuffix, "/MobiLink/ServletAsync");

				// When the local .udb file does not exist yet, auth parameters are fetched before
				// the first native open; an existing file opens with the cached segment, which is
				// empty on a new instance.
				if (!localStoreExists(store_info))
				{
					getAuthParams(false);
				}

				boolean conv_retry = false;
				// The trace adds its headers to every open attempt and is ended with the label
				// "Open" in the inner finally.
				OfflineStoreE2ETrace json_obj = OfflineStoreE2ETrace.startTrace(context);
				try {
					// Held through the whole open, including the metadata fetch, so every
					// read-locked operation waits until metadataStr and serviceRoot are set.
					writeLock().lock();

					do {
						// Example of the joined string: "proxy_host=p;proxy_port=3128;", then the
						// trace headers, then the auth segment, then
						// "_stream_library_location=d;"; any part may be empty.
						String stream_parms = getSystemProxyStreamParms() 
								+ json_obj.getTraceHeaders()
								+ authStreamParms
								+ getStreamLibraryLocationParms();

						// The store listener gets openListener so native state changes reach the
						// app during open, and it collects notifications into the notifications
						// mask.
						store.open(store_info, stream_parms, null, new LODataRequestErrorListenerImpl(this), new LODataStoreListenerImpl(this, openListener),new LODataLogListenerImpl(), null, error);

						// A listener callback may call closeStore during the native open. This
						// path then reports Closed and returns; the finally blocks release the
						// lock, end the trace and still send the finishing callbacks, while open
						// stays false.
						if (closed.get()) {
							OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.STORE_STATE_CLOSED);

							if (openListener != null) {
								openListener.offlineStoreStateChanged(this, Closed);
							}

							return;  //Store was closed in user callback
						}

						if (error.isOK() == false) {
							// The failed native store is closed first. On the first auth-retry
							// error, when a conversation manager exists, new credentials are
							// fetched and the native handle is replaced, so the loop retries once
							// on a new store; any other error, or a second auth error, is thrown.
							store.close(null);
							OfflineStoreException exception = OfflineStoreException.createWithError(error);
							if (exception.isAuthRetryException() && !conv_retry && conversationManager != null) {
								conv_retry = true;
								// getAuthParams takes the read lock while this thread holds the
								// write lock, which ReentrantReadWriteLock allows.
								getAuthParams(true);
								error.clear();
								store.fini(null);
								store = Manager.createStore();
							}
							else {
								json_obj.requestFailed();
								throw exception;
							}
						}
						else {
							Response metadataResponse = null;
							RequestSingle metadataRequest = null;
							try {
								//Need to save this so we can return it in the "getMetadata()" method
								metadataRequest = new RequestSingle();
								metadataRequest.init("/$metadata",Method.GET);

								// Fetched while the write lock is still held, so the cache is
								// filled before any other operation can run.
								metadataResponse = store.executeRequest(metadataRequest);

								if (metadataResponse.getResponseType() == ResponseType.ERR) {
									throw OfflineStoreException.createWithError(metadataResponse.getError());
								}

								metadataStr = metadataResponse.getMetadataDocument();
							}
							finally {
								if (metadataResponse != null) {
									metadataResponse.close();
								}
								if (metadataRequest != null) {
									metadataRequest.fini();
								}
							}

							serviceRoot = store.getServiceRoot();

							break;							
						}
					} while (true);
				}
				finally {
					writeLock().unlock();

					json_obj.endTrace("Open");
				}

				// Set after the write lock is released, so the Open callback below runs without
				// the lock and can make read-locked store calls.
				open.set(true);

				//Call back with Open state after the write lock is released
				if (openListener != null && open.get() && !closed.get()) {
					openListener.offlineStoreStateChanged(this, Open);
				}
			}
		}
		catch(OfflineStoreException ex) {
			// Any OfflineStoreException from option setup, the native open or the metadata fetch
			// is reported to the listener and then rethrown.
			if (openListener != null) {
				openListener.offlineStoreOpenFailed(this, ex);
			}
			throw ex;
		}
		finally {
			error.fini();
			store_info.fini();
			// The notifications bits set by the native store listener during open are checked on
			// every exit, success or failure; each set bit logs a warning and sends a listener
			// notification.
			if ((notifications & StoreNotification.PENDING_REFRESH.getValue()) !=0 ) {
				OfflineStoreLogger.log(ClientLogLevel.WARNING, MessageCode.HAS_PENDING_DOWNLOAD);

				if (openListener != null) {
					openListener.offlineStoreNotification(this, PendingFlush);
				}
			}
			if ((notifications & StoreNotification.PENDING_FLUSH.getValue()) !=0 ) {
				OfflineStoreLogger.log(ClientLogLevel.WARNING, MessageCode.HAS_PENDING_UPLOAD);

				if (openListener != null) {
					openListener.offlineStoreNotification(this, PendingFlush);
				}
			}

			// The final DONE progress event and the open-finished callback come last on every path
			// that entered the try.
			if (openListener != null) {
				openListener.offlineStoreProgressUpdate(this, new ProgressStatus(ProgressState.DONE, 0, 0, 0));
				openListener.offlineStoreOpenFinished(this);
			}
		}
	}

	/**
	 * Refreshes the local store from the backend.
	 * This method can be blocking.
	 * 
	 * @param serviceRoot The URL for the new refreshed store, can be null
	 * @param refreshListener The interface to inform about the status of the refresh.
	 * @throws OfflineStoreException
	 */
	public void refreshWithListener(String serviceRoot, final AbstractOfflineStoreRefreshListener refreshListener) throws OfflineStoreException {
		// Callbacks follow the flush order: started, progress, succeeded or failed, then finished
		// on every path; a failure is also rethrown.
		try {
			LODataSyncProgressListener listener = null;
			if (refreshListener != null) {
				refreshListener.offlineStoreRefreshStarted(this);
				listener = new LODataSyncProgressListener() {

					@Override
					public void updateSyncProgress(ProgressStatus status) {
						// A schema upgrade clears the cached metadata, so the next getMetadata
						// fetches the new document; this happens only when a refresh listener is
						// given, since no progress listener exists otherwise.
						if (status.getProgressState() == ProgressState.UPGRADE_SCHEMA) {
							//Invalidate metadata
							metadataStr = null;
						}
						refreshListener.offlineStoreProgressUpdate(OfflineStore.this, status);
					}

				};
			}

			refresh(serviceRoot, listener);
			if (refreshListener != null) {
				refreshListener.offlineStoreRefreshSucceeded(OfflineStore.this);
			}
		}
		catch (OfflineStoreException e){
			if (refreshListener != null) {
				refreshListener.offlineStoreRefreshFailed(this, e);
			}
			throw e;
		}
		finally {
			if (refreshListener != null) {
				refreshListener.offlineStoreRefreshFinished(this);
			}
		}
	}

	/**
	 * Register the URL of a stream for download
	 * 
	 * @param url The URL of the stream
	 * @param eTag eTag of stream
	 * @throws OfflineStoreException
	 */
	public void registerStreamRequest(String url, String eTag) throws OfflineStoreException {
		// Logged before the status check, so a call on an unopened or closed store is still
		// recorded.
		OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.REGISTERING_STREAM_REQUEST, url, eTag);
		LODataError error = new LODataError();

		readLock().lock();
		try {
			checkOfflineStoreStatus();

			store.registerStreamRequest(url, eTag, error);

			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			readLock().unlock();
			error.fini();
		}
	}

	/**
	 * Set the optional error listener for async failed requests
	 * 
	 * @param requestErrorListener
	 */
	public void setRequestErrorListener(LODataRequestErrorListener requestErrorListener) {
		// Read by the request-error adapter each time a failure arrives, so a listener set after
		// open is still used.
		this.requestErrorListener = requestErrorListener;
	}

	/**
	 * Unregister a stream
	 * 
	 * @param eTag eTag of stream
	 * @throws OfflineStoreException
	 */
	public void unregisterStreamRequest(String eTag) throws OfflineStoreException {
		OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.UNREGISTERING_STREAM_REQUEST, eTag);
		LODataError error = new LODataError();

		readLock().lock();
		try {
			checkOfflineStoreStatus();

			store.unregisterStreamRequest(eTag, error);

			if (!error.isOK()) {
				throw OfflineStoreException.createWithError(error);
			}
		}
		finally {
			readLock().unlock();
			error.fini();
		}
	}

	private void flushQueuedRequests(LODataSyncProgressListener progressListener, String [] categories) throws OfflineStoreException {
		// Categories are logged only when given; a null array is passed down unchanged.
		if (categories != null) {
			OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.UPLOAD_CATEGORIES, Arrays.toString(categories));
		}
		OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.UPLOADING_QUEUED_REQUESTS);
		OfflineStoreE2ETrace json_obj = OfflineStoreE2ETrace.startTrace(context);

		LODataError error = new LODataError();

		readLock().lock();
		try {
			// conv_retry allows at most one reauthentication per call; the status is checked again
			// on each pass of the loop.
			boolean conv_retry = false;
			do {
				checkOfflineStoreStatus();

				//Might be an expensive call if retried
				getAuthParams(false);

				// Same part order as in open: proxy, trace headers, auth segment, then library
				// location.
				String stream_parms = getSystemProxyStreamParms() 
						+ json_obj.getTraceHeaders()
						+ authStreamParms
						+ getStreamLibraryLocationParms();
				store.flushQueuedRequests(stream_parms, null, error, progressListener, categories);

				if (error.isOK() == false) {
					OfflineStoreException exception = OfflineStoreException.createWithError(error);
					// A retry happens only on the first auth-retry error and only when a
					// conversation manager exists; the error object is cleared so it can be reused
					// on the next attempt.
					if (exception.isAuthRetryException() && !conv_retry && conversationManager != null) {
						conv_retry = true;
						getAuthParams(true);
						error.clear();
					}
					else {
						json_obj.requestFailed();
						throw exception;
					}
				}
				else {
					break;
				}

			} while (true);
		}
		finally {
			// The lock is released before the final DONE progress event, so listener code run by
			// that event does not hold the store lock; the trace ends even if that callback
			// throws.
			readLock().unlock();
			try {
				if (progressListener != null) {
					progressListener.updateSyncProgress(new ProgressStatus(ProgressState.DONE, 0, 0, 0));
				}
				error.fini();
			}
			finally {
				json_obj.endTrace("Flush");
			}
		}

		OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.FINISHED_UPLOAD);

	}

	private void getAuthParams(boolean forceReauth) throws OfflineStoreException{
		// Fetches parameters from the conversation when forced or when none are cached, otherwise
		// keeps the cached segment. The monitor orders it with forceReauthentication and open, and
		// the closed check stops a fetch for a closed store.
		synchronized(this) {
			readLock().lock();
			try {
				if (closed.get() == true) { 
					throw OfflineStoreException.createWithCode(ErrorCode.STORE_PREVIOUSLY_CLOSED);
				}

				if ((forceReauth) || (authStreamParms == null) || (authStreamParms.length() == 0)) {
					authStreamParms = conversation.getAuthStreamParams(authURL);
				}

			}
			finally {
				readLock().unlock();
			}
		}

	}

	private String getStreamLibraryLocationParms() {
		String result;
		// Example: a directory d gives "_stream_library_location=d;"; with no directory the
		// segment is empty and the other parts are unchanged.
		if (_stream_library_location == null) {
			result = "";
		}
		else {
			result = "_stream_library_location="+ _stream_library_location + ";";
		}
		return result;
	}

	private String getSystemProxyStreamParms() {
		String result = "";
		// Asks the JVM default proxy selector about authURL and takes the first proxy with an
		// InetSocketAddress; a NO_PROXY entry met first ends the search with an empty result.
		// Example: a proxy at host p, port 3128 gives "proxy_host=p;proxy_port=3128;".
		ProxySelector selector = ProxySelector.getDefault();
		List<Proxy> proxies = selector.select(URI.create(authURL));

		for (Proxy proxy : proxies) {
			if (proxy == Proxy.NO_PROXY) {
				break;
			}
			else {
				SocketAddress addr = proxy.address();
				if (addr instanceof InetSocketAddress) {
					InetSocketAddress inet_addr = (InetSocketAddress)addr;
					result = String.format("proxy_host=%s;proxy_port=%d;", inet_addr.getHostName(), inet_addr.getPort());
					break;
				}
			}
		}

		return result;
	}

	private boolean localStoreExists(StoreInfo storeInfo) {
		// Example: default options give the files directory, a separator and "localstore.udb".
		String filePath = storeInfo.getStorePath() + File.separator + storeInfo.getStoreName() + ".udb";
		boolean result = new File(filePath).exists();
		return result;
	}


	private void logOption(String name, String value, String logValue) {
		// value decides between the set and not-set messages, while logValue is what gets printed,
		// so a secret logs as "***" but still shows whether it was set.
		if (value != null) {
			OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.LOG_STORE_OPTION, name, logValue);
		}
		else {
			OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.LOG_STORE_OPTION_NOT_SET, name);
		}
	}

	private void logOption(String name, String value) {
		logOption(name, value, value);
	}

	/**
	 * The serviceRoot parameter hides the field and goes straight to the native refresh; the field
	 * is not changed here. The retry loop and cleanup match flushQueuedRequests.
	 */
	private void refresh(String serviceRoot, LODataSyncProgressListener progressListener) throws OfflineStoreException {
		OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.DOWNLOADING_STORE);
		OfflineStoreE2ETrace json_obj = OfflineStoreE2ETrace.startTrace(context);
		LODataError error = new LODataError();

		readLock().lock();
		try {
			boolean conv_retry = false;
			do {
				checkOfflineStoreStatus();

				//Might be an expensive call if retried
				getAuthParams(false);

				String stream_parms = getSystemProxyStreamParms() 
						+ json_obj.getTraceHeaders()
						+ authStreamParms
						+ getStreamLibraryLocationParms();
				store.refresh(serviceRoot, stream_parms, null, error, progressListener);

				if (error.isOK() == false) {
					OfflineStoreException exception = OfflineStoreException.createWithError(error);
					if (exception.isAuthRetryException() && !conv_retry && conversationManager != null) {
						conv_retry = true;
						getAuthParams(true);
						error.clear();
					}
					else {
						json_obj.requestFailed();
						throw exception;
					}
				}
				else {
					break;
				}

			} while (true);
		}
		finally {
			readLock().unlock();
			try {
				if (progressListener != null) {
					progressListener.updateSyncProgress(new ProgressStatus(ProgressState.DONE, 0, 0, 0));
				}
				error.fini();
			}
			finally {
				json_obj.endTrace("Refresh");
			}
		}

		OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.FINISHED_DOWNLOADING_STORE);

	}

	//Fills the store info from the options
	//including defining requests, custom cookies and custom headers
	private void setupStoreWithOptions(OfflineStoreOptions storeOptions, StoreInfo storeInfo) throws OfflineStoreException {		
		// A missing conversation manager or encryption key only logs a warning; without a manager,
		// the auth retry paths never run.
		if (storeOptions.conversationManager == null) {
			OfflineStoreLogger.log(ClientLogLevel.WARNING, MessageCode.SHIM_CONV_MANAGER_NOT_PROVIDED);
		}

		if (storeOptions.storeEncryptionKey == null || storeOptions.storeEncryptionKey.isEmpty()) {
			OfflineStoreLogger.log(ClientLogLevel.WARNING, MessageCode.ENCRYPT_KEY_NOT_PROVIDED);
		}

		String local_store_name = (storeOptions.storeName != null && !storeOptions.storeName.isEmpty()) ?
				storeOptions.storeName : DEFAULT_STORE_NAME;

		String local_store_path;
		if (storeOptions.storePath != null && !storeOptions.storePath.isEmpty()) {
			local_store_path = storeOptions.storePath;
		}
		else {
			if (context == null) {
				throw OfflineStoreException.createWithCode(ErrorCode.ANDROID_CONTEXT_NOT_PROVIDED);
			}

			local_store_path = context.getFilesDir().toString();
		}

		//Log Store Options
		logOption("serviceRoot", storeOptions.serviceRoot);
		logOption("storeName", storeOptions.storeName);
		logOption("storePath", storeOptions.storePath);
		logOption("storeEncryptionKey", storeOptions.storeEncryptionKey, "***");
		logOption("host", storeOptions.host);
		logOption("port", storeOptions.port);
		logOption("urlSuffix", storeOptions.urlSuffix);
		logOption("extraStreamParms", storeOptions.extraStreamParms);

		// Booleans and the page size are turned into strings, so they always log as set.
		logOption("enableRepeatableRequests", storeOptions.enableRepeatableRequests ? "true" : "false");
		logOption("enableHTTPS", storeOptions.enableHTTPS ? "true" : "false");

		logOption("pageSize", String.valueOf(storeOptions.pageSize));
		logOption("serverSupportsBind", storeOptions.serverSupportsBind ? "true" : "false");
		logOption("enableIndividualErrorArchiveDeletion", storeOptions.enableIndividualErrorArchiveDeletion ? "true" : "false");

		for (DefiningRequest dr : storeOptions.getDefiningRequests()) {
			OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.LOG_DEFINING_QUERY, dr.getName(), dr.getURL(), String.valueOf(dr.getRetrieveStreams()));
		}

		// Header and cookie values may carry credentials, so they are masked in the log
		for (String key : storeOptions.customHeaders.keySet()) {
			OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.LOG_CUSTOM_HEADER, key, "***");
		}

		for (String key : storeOptions.customCookies.keySet()) {
			OfflineStoreLogger.log(ClientLogLevel.INFO, MessageCode.LOG_CUSTOM_COOKIE, key, "***");
		}

		// Optional strings are copied only when present; unset ones are left as they are in
		// storeInfo.
		if (storeOptions.serviceRoot != null) {
			storeInfo.setServiceRoot(storeOptions.serviceRoot);
		}
		if (storeOptions.storeEncryptionKey != null) {
			storeInfo.setStoreEncryptionKey(storeOptions.storeEncryptionKey);
		}
		if (storeOptions.host != null) {
			storeInfo.setHost(storeOptions.host);
		}

		if (storeOptions.urlSuffix != null) {
			storeInfo.setURLSuffix(storeOptions.urlSuffix);
		}

		if (storeOptions.extraStreamParms != null) {
			storeInfo.setExtraStreamParms(storeOptions.extraStreamParms);
		}

		storeInfo.setStoreName(local_store_name);
		storeInfo.setStorePath(local_store_path);
		// port must be a decimal string; a null or non-numeric value throws NumberFormatException,
		// not OfflineStoreException.
		storeInfo.setPort(Integer.parseInt(storeOptions.port));

		storeInfo.setEnableHttps(storeOptions.enableHTTPS);
		storeInfo.setEnableRepeatableRequests(storeOptions.enableRepeatableRequests);

		storeInfo.setPageSize(storeOptions.pageSize);
		storeInfo.setServerSupportsBind(storeOptions.serverSupportsBind);
		storeInfo.setEnableIndividualErrorArchiveDeletion(storeOptions.enableIndividualErrorArchiveDeletion);

		// One error object is reused for every add and checked after each one, so the first
		// rejected defining request, header or cookie stops setup.
		LODataError error = new LODataError();
		try {			

			for (DefiningRequest dr : storeOptions.getDefiningRequests()) {
				storeInfo.addDefiningRequest(dr.getName(), dr.getURL(), dr.getRetrieveStreams(), error);

				if (!error.isOK()) {
					throw OfflineStoreException.createWithError(error);
				}
			}

			for (String key : storeOptions.customHeaders.keySet()) {
				String value = storeOptions.customHeaders.get(key);

				storeInfo.addCustomHeader(key, value, error);

				if (!error.isOK()) {
					throw OfflineStoreException.createWithError(error);
				}
			}

			for (String key : storeOptions.customCookies.keySet()) {
				String value = storeOptions.customCookies.get(key);

				storeInfo.addCustomCookie(key, value, error);

				if (!error.isOK()) {
					throw OfflineStoreException.createWithError(error);
				}
			}

		}
		finally {
			error.fini();
		}

		// Normalizes the suffix in the options object itself, after the raw value was copied into
		// storeInfo, so only authURL sees the new form: null or "/" becomes "", "odata/" becomes
		// "/odata", and "/odata" stays as it is.
		if ((storeOptions.urlSuffix == null) || ("/".equals(storeOptions.urlSuffix))) {
			storeOptions.urlSuffix = "";
		}
		else {
			if (storeOptions.urlSuffix.length()>0) {
				//Remove trailing '/' if any
				if (storeOptions.urlSuffix.endsWith("/")) {
					storeOptions.urlSuffix = storeOptions.urlSuffix.substring(0, storeOptions.urlSuffix.length()-1);
				}
				//Prepend with '/'
				if(!storeOptions.urlSuffix.startsWith("/")) {
					storeOptions.urlSuffix = "/" + storeOptions.urlSuffix;
				}
			}
		}
	}

	/**
	 * Synchronous send store
	 * 
	 * @param password The password to encrypt the store
	 * @throws OfflineStoreException
	 */
	private void SynchronousSendStore(String password) throws OfflineStoreException {
		// Same retry loop as flush and refresh, but the parameter string has no trace headers, and
		// neither a trace nor a progress listener is used.
		LODataError error = new LODataError();

		readLock().lock();
		try {
			boolean conv_retry = false;
			do {
				checkOfflineStoreStatus();

				getAuthParams(false);

				String stream_parms = getSystemProxyStreamParms() 
						+ authStreamParms
						+ getStreamLibraryLocationParms();

				// password is null for a plain send and the caller's password for an encrypted
				// send.
				store.sendStore(stream_parms, error, null,password);
				if (error.isOK() == false) {
					OfflineStoreException exception = OfflineStoreException.createWithError(error);
					if (exception.isAuthRetryException() && !conv_retry && conversationManager != null) {
						conv_retry = true;
						getAuthParams(true);
						error.clear();
					}
					else {
						throw exception;
					}
				}
				else {
					break;
				}

			} while (true);
		}
		finally {
			readLock().unlock();
			error.fini();
		}

	}

	/**
	 * Forwards native request failures to the listener set through setRequestErrorListener, if
	 * there is one, reading that field at each failure.
	 */
	private static final class LODataRequestErrorListenerImpl implements LODataRequestErrorListener {

		private final OfflineStore offlineStore;

		public LODataRequestErrorListenerImpl(final OfflineStore offlineStore) {
			this.offlineStore = offlineStore;
		}

		@Override
		public void requestFailed(ModifyRequestFailure modifyRequestFailure) {
			OfflineStoreException.createWithRequestFailure(modifyRequestFailure);

			if (this.offlineStore.requestErrorListener != null) {
				this.offlineStore.requestErrorListener.requestFailed(modifyRequestFailure);
			}
		}

	}

	/**
	 * Created for each open call; it forwards native state and progress to that call's open
	 * listener and collects notification bits for the store.
	 */
	private static final class LODataStoreListenerImpl implements LODataStoreListener {

		private final OfflineStore offlineStore;
		private final AbstractOfflineStoreOpenListener storeOpenListener;

		private LODataStoreListenerImpl(final OfflineStore ofs, final AbstractOfflineStoreOpenListener storeOpenListener) {
			this.offlineStore = ofs;
			this.storeOpenListener = storeOpenListener;
		}

		@Override
		public void storeStateChanged(StoreState storeState) {
			// These defaults apply only inside the listener branch; with no open listener, nothing
			// is logged or forwarded.
			MessageCode message_code = MessageCode.STORE_STATE_OPENING;
			boolean need_callback = true;
			OfflineStoreState store_state = OfflineStoreState.Closed;

			if (this.storeOpenListener != null) {
				switch (storeState) {
				case OPENING:
					message_code = MessageCode.STORE_STATE_OPENING;
					store_state = OfflineStoreState.Opening;
					break;
				case INITIALIZING:
					message_code = MessageCode.STORE_STATE_INITIALIZING;
					store_state = OfflineStoreState.Initializing;
					break;
				// Initial communication and downloading both map to Populating and log the same
				// message.
				case INITIAL_COMMUNICATION:
				case DOWNLOADING:
					message_code = MessageCode.STORE_STATE_INITIAL_COMMUNICATION;
					store_state = OfflineStoreState.Populating;
					break;
				case FILE_DOWNLOADING:
					message_code = MessageCode.STORE_STATE_DOWNLOADING;
					store_state = OfflineStoreState.Downloading;
					break;
				case SENDING_STORE:
					message_code = MessageCode.STORE_STATE_SENDING;
					store_state = OfflineStoreState.SendingStore;
					break;
				// Open is not forwarded here, because openStoreWithListener reports it after it
				// releases the write lock and sets the open flag.
				case OPEN:
					message_code = MessageCode.STORE_STATE_OPEN;
					store_state = OfflineStoreState.Open;
					need_callback = false;
					break;
				// Closed, error and unknown states are only logged; openStoreWithListener reports
				// closure or the failure itself.
				case CLOSED:
					message_code = MessageCode.STORE_STATE_CLOSED;
					store_state = OfflineStoreState.Closed;
					need_callback = false;
					break;
				case ERR:
					message_code = MessageCode.STORE_STATE_ERROR;
					store_state = OfflineStoreState.Closed;
					need_callback = false;
					break; //This indicates that an error has occurred, but the open callback will have the correct error
				default: //treat unknown state as error since error otherwise would not be delivered
					message_code = MessageCode.STORE_STATE_ERROR;
					store_state = OfflineStoreState.Closed;
					need_callback = false;
					break;
				}

				OfflineStoreLogger.log(ClientLogLevel.INFO, message_code);

				if (need_callback) { //Avoid triggering state Open callback if called during executing OpenWithError
					this.storeOpenListener.offlineStoreStateChanged(this.offlineStore, store_state);
				}
			}
		}

		@Override
		public void storeNotification(StoreNotification notification) {
			// ORs each notification bit into the store's mask, which openStoreWithListener reads
			// in its finally block.
			offlineStore.notifications |= notification.getValue();
		}

		@Override
		public void updateSyncProgress(ProgressStatus progress) {
			if (this.storeOpenListener != null) {
				this.storeOpenListener.offlineStoreProgressUpdate(this.offlineStore, progress);
			}
		}
	}

	/**
	 * Maps log levels one to one between the app's enum and the native enum in both directions;
	 * any level not matched becomes NONE.
	 */
	private static final class LODataLogListenerImpl implements LODataLogListener {

		@Override
		public com.sap.smp.client.odata.offline.lodata.ClientLogLevel getClientLogLevel() {
			com.sap.smp.client.odata.offline.lodata.ClientLogLevel ret_value;

			// Reports the app logger's current level, expressed in the native enum.
			switch (OfflineStoreLogger.getClientLogLevel()) {
			case ALL:
				ret_value = com.sap.smp.client.odata.offline.lodata.ClientLogLevel.ALL;
				break;
			case DEBUG:
				ret_value = com.sap.smp.client.odata.offline.lodata.ClientLogLevel.DEBUG;
				break;
			case INFO:
				ret_value = com.sap.smp.client.odata.offline.lodata.ClientLogLevel.INFO;
				break;
			case WARNING:
				ret_value = com.sap.smp.client.odata.offline.lodata.ClientLogLevel.WARNING;
				break;
			case ERROR:
				ret_value = com.sap.smp.client.odata.offline.lodata.ClientLogLevel.ERROR;
				break;
			case FATAL:
				ret_value = com.sap.smp.client.odata.offline.lodata.ClientLogLevel.FATAL;
				break;
			default:
				ret_value = com.sap.smp.client.odata.offline.lodata.ClientLogLevel.NONE;
				break;
			}
			return ret_value;
		}

		@Override
		public void log(com.sap.smp.client.odata.offline.lodata.ClientLogLevel clientLogLevel, String message) {
			switch (clientLogLevel) {
			case ALL:
				OfflineStoreLogger.log(ClientLogLevel.ALL, message);
				break;
			case DEBUG:
				OfflineStoreLogger.log(ClientLogLevel.DEBUG, message);
				break;
			case INFO:
				OfflineStoreLogger.log(ClientLogLevel.INFO, message);
				break;
			case WARNING:
				OfflineStoreLogger.log(ClientLogLevel.WARNING, message);
				break;
			case ERROR:
				OfflineStoreLogger.log(ClientLogLevel.ERROR, message);
				break;
			case FATAL:
				OfflineStoreLogger.log(ClientLogLevel.FATAL, message);
				break;
			default:
				OfflineStoreLogger.log(ClientLogLevel.NONE, message);
				break;
			}
		}

	}
}
