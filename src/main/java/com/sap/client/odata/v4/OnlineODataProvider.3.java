package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.atom.AtomDeltaStream;
import com.sap.client.odata.v4.atom.AtomValue;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.http.HttpHeaders;
import com.sap.client.odata.v4.http.HttpRequest;
import com.sap.client.odata.v4.http.HttpStatusText;
import com.sap.client.odata.v4.json.JsonArray;
import com.sap.client.odata.v4.json.JsonDeltaStream;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonPretty;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.client.odata.v4.xml.XmlElementList;
import com.sap.client.odata.v4.xml.XmlPretty;

import org.jetbrains.annotations.NotNull;

/**
 * The OnlineODataProvider is responsible for online communication with the OData service
 */
public class OnlineODataProvider implements DataServiceProvider
{
	/**
	 * Create a data context for the given entity set
	 * 
	 * @param set the entity set
	 * @return the data context
	 */
	@NonNull
	public DataContext entityContext(@NonNull final EntitySet set)
	{
		return this.entityContext(set, null, 0, 0);
	}

	/**
	 * Create a data context for the given entity set and expected type
	 * 
	 * @param set the entity set
	 * @param type the expected type (optional)
	 * @return the data context
	 */
	@NonNull
	public DataContext entityContext(@NonNull final EntitySet set, @Nullable final StructureType type)
	{
		return this.entityContext(set, type, 0, 0);
	}

	/**
	 * Create a data context for the given entity set, expected type and data format
	 * 
	 * @param set the entity set
	 * @param type the expected type (optional)
	 * @param dataFormat the data format (1 for Atom)
	 * @return the data context
	 */
	@NonNull
	public DataContext entityContext(@NonNull final EntitySet set, @Nullable final StructureType type, final int dataFormat)
	{
		return this.entityContext(set, type, dataFormat, 0);
	}

	/**
	 * Create a data context for the given entity set, expected type, data format and version
	 * 
	 * @param set the entity set
	 * @param type the expected type (optional)
	 * @param dataFormat the data format (1 for Atom)
	 * @param versionCode the version code, or 0 for the selected version
	 * @return the data context
	 */
	@NonNull
	public DataContext entityContext(@NonNull final EntitySet set, @Nullable final StructureType type, final int dataFormat, final int versionCode)
	{
		ServiceOptions options = this.getServiceOptions();
		int version = versionCode == 0 ? this.getSelectedVersionCode() : versionCode;
		boolean supportsAlias = options.getSupportsAlias();
		// Atom when requested or configured for the service, JSON otherwise
		DataContext context = (dataFormat != 1 && !this.useAtomFormat() ? new JsonContext(this).withExpected(set, type)
				: new AtomContext(this).withExpected(set, type)).withVersion(version).allowAlias(supportsAlias);
		context.setAvoidInPaths(options.getAvoidInPaths());
		return context;
	}

	/**
	 * Create an entity stream for the given query
	 * 
	 * @param query the query
	 * @return the entity stream
	 */
	@NonNull
	public EntityStream entityStream(@NonNull final DataQuery query)
	{
		EntityStream result = new EntityStream(this.deltaStream(query));

		this.setCurrentFunction("entityStream");
	    return result;
	}

	/**
	 * Create an error from an HttpRequest and close the request
	 * 
	 * @param httpRequest the failed request
	 * @return the error
	 */
	@NonNull
	private DataServiceException errorAfterClosing(@NonNull final HttpRequest httpRequest)
	{
		DataServiceException result;
		
		// Status, status text and body are all read before the request is closed two steps below.
		int status = httpRequest.getStatus();
		String statusText = httpRequest.getStatusText();
		
		if (statusText.length() == 0)
		{
			statusText = HttpStatusText.forCode(status);
		}
		
		// The body is trimmed so that the '{' and '<' checks below see its first non-blank
		// character.
		String responseText = StringFunction.trim(httpRequest.getResponseText());

		this.closeHttpRequest(httpRequest);
		    
		result = DataServiceException.withStatus(status, responseText);
		
        String contentLanguage = httpRequest.getResponseHeader("Content-Language");
        ErrorResponse errorResponse;
        if (StringFunction.startsWith(responseText,"{"))
        {
            try
            {
                JsonObject jsonRoot = JsonElement.parseObject(responseText);
                
                // Wrap responses that carry a top-level "Message" instead of an "error" object
                if ((!jsonRoot.has("error")) && (jsonRoot.has("Message")))
                {
                    String errorMessage = jsonRoot.getString("Message");
                    // Message is removed first so that it ends up only in error.message and not
                    // again in innererror; e.g. {"Message":"m","Detail":"d"} becomes
                    // {"error":{"message":"m","innererror":{"Detail":"d"}}}.
                    jsonRoot.delete("Message");
                    final JsonObject error = new JsonObject();
                    error.setString("message", errorMessage);
                    final JsonObject wrappedRoot = new JsonObject();
                    wrappedRoot.setObject("error", error);
                    error.setObject("innererror", jsonRoot);
                    jsonRoot = wrappedRoot;
                }
                
                final JsonObject error = jsonRoot.getObject("error");
                
                // A message may be an object carrying lang and value; its lang replaces the
                // Content-Language header and its value becomes the plain message.
                if (error.get("message") instanceof JsonObject)
                {
                    final JsonObject messageObject = error.getObject("message");
                    contentLanguage = messageObject.getNullableString("lang");
                    error.setString("message", messageObject.getString("value"));
                }
                
                // A missing code becomes an empty string, while target stays null when absent.
                errorResponse = _new3(
                    StringDefault.emptyIfNull(error.getNullableString("code")),
                    contentLanguage,
                    error.getString("message"),
                    error.getNullableString("target"));
                
                // Entries in details that are not objects are skipped.
                final JsonArray details = error.getNullableArray("details");
                if (details != null)
                {
                    for (int i = 0, l = details.length(); i < l; i++)
                    {
                        JsonElement detail = details.get(i);
                        if (detail instanceof JsonObject)
                        {
                            JsonObject detailObject = (JsonObject)detail;
                            if (detailObject.get("message") instanceof JsonObject)
                            {
                                JsonObject messageObject = detailObject.getObject("message");

                                // contentLanguage is one shared variable, so a detail with an
                                // object message sets the language for itself and for every later
                                // detail, including those with plain messages.
                                contentLanguage = messageObject.getNullableString("lang");
                                detailObject.setString("message", messageObject.getString("value"));
                            }
                            ErrorResponse detailResponse = _new3(
                                StringDefault.emptyIfNull(detailObject.getNullableString("code")),
                                contentLanguage,
                                detailObject.getString("message"),
                                detailObject.getNullableString("target"));
                            errorResponse.getDetails().add(detailResponse);
                        }
                    }        
                }
                
                JsonObject innererror = error.getNullableObject("innererror");
                if (innererror != null)
                {
                    errorResponse.setInnerDetails(innererror.toString());
                }
                
                if (this.getPrettyTracing() == true)
                {
                    result.setMessage(StringFunction.trim(JsonPretty.print(error)));
                }
                else
                {
                    result.setMessage(error.toString());
                }
                // The parsed response is attached only when the whole JSON body was read without a
                // RuntimeException; otherwise the exception keeps just the status and the raw
                // body.
                result.setResponse(errorResponse);
            }
            catch (RuntimeException trace)
            {
                this.getLogger().warn("Cannot parse JSON error response",trace);
                // ignore response
            }            
        }
        else if (StringFunction.startsWith(responseText,"<"))
        {
            boolean ok = true;
            // check that the root element is an error element
            {
                int i = 0;
                if (StringFunction.startsWith(responseText,"<?xml"))
                {
                    i = StringFunction.indexOf(responseText,"?>",5);
                    ok = (i != -1);
                    if (ok) i = StringFunction.indexOf(responseText,"<",i+2);
                    ok = (i >= 0);
                }
                if (ok)
                {
                    int j = StringFunction.indexOf(responseText,">",i+1);
                    ok = (j != -1);

                    if (ok)
                    {
                        // The tag name is the text between '<' and the next '>', cut at the first
                        // space. For "<m:error xmlns:m=...>" this gives "m:error", which passes; a
                        // root such as "<html>" fails and the body is not parsed.
                        String errorName = StringFunction.beforeFirst(StringFunction.substring(responseText,i+1,j)," ");
                        if (!(StringOperator.equal(errorName,"error") || StringFunction.endsWith(errorName,":error")))
                        {
                            ok = false;
                        }
                    }
                }
            }
            
            if (ok)
            {
                try 
                {
                    XmlDocument xmlDocument = XmlDocument.parse(responseText);

                    XmlElement errorElement = xmlDocument.getRootElement();
                    // An ErrorResponse is built only when the parsed root's name equals "error";
                    // otherwise no response is attached.
                    if (StringOperator.equal(errorElement.getName(),"error"))
                    {
                        // In XML, code and message are required elements, and any failure to read
                        // them is caught below like a parse failure.
                        errorResponse = _new4(
                            errorElement.getRequiredElement("code").getText(),
                            contentLanguage,
                            errorElement.getRequiredElement("message").getText());
                        
                        XmlElement targetElement = errorElement.getElement("target");
                        if (targetElement != null)
                        {
                            errorResponse.setTarget(targetElement.getText());
                        }

                        XmlElement detailsElement = errorElement.getElement("details");
                        if (detailsElement != null)
                        {
                            XmlElementList detailElementList = detailsElement.elementsNamed("detail");
                            for (int i = 0, l = detailElementList.length(); i < l; i++)
                            {
                                XmlElement detailElement = detailElementList.get(i);
                                ErrorResponse detailResponse = _new4(
                                    detailElement.getRequiredElement("code").getText(),
                                    contentLanguage,
                                    detailElement.getRequiredElement("message").getText());
                                XmlElement detailTargetElement = detailElement.getElement("target");
                                if (detailTargetElement != null)
                                {
                                    detailResponse.setTarget(detailTargetElement.getText());
                                }
                                errorResponse.getDetails().add(detailResponse);
                            }        
                        }
                        
                        XmlElement innerError = errorElement.getElement("innererror");
                        if (innerError != null)
                        {
                            errorResponse.setInnerDetails(innerError.toString());
                        }

                        if (this.getPrettyTracing() == true)
                        {
                            result.setMessage(StringFunction.trim(XmlPretty.printElement(errorElement)));
                        }
                        else
                        {
                            result.setMessage(errorElement.toString());
                        }
                        result.setResponse(errorResponse);
                    }
                }
                catch (RuntimeException trace)
                {
                    this.getLogger().warn("Cannot parse XML error response",trace);
                    // ignore error
                }
            }
        }
        
        // The message reads like "Error 404 (Not Found); GET " followed by the URL, and then a
        // newline and the parsed error body when one was set above.
        String requestMessage = CharBuffer.join8(CharBuffer.join2("Error ",IntFunction.toString(status))," (",statusText,")","; ",httpRequest.getMethod()," ",httpRequest.getUrl());
        if (StringDefault.emptyIfNull(result.getMessage()).length() != 0)
        {
            requestMessage = CharBuffer.join3(requestMessage,"\n",result.getMessage());
        }

        if (this.getServiceOptions().getLogErrors() == true)
        {
            this.getLogger().error(requestMessage);
        }
        
        // The exception is rebuilt so that its message is the full request line built above, while
        // keeping the status and any parsed ErrorResponse.
        result = DataServiceException.withResponse(result.getStatus(),requestMessage,result.getResponse());
        
        return result;
    }
    
    /**
     * Create an error with the given message and adds the error message to the log<br/>
     * 
     * @param statusText the error message
     * @return the error
     */
    @NonNull
    private DataServiceException errorWithMessage(@NonNull final String statusText)
    {
        if (this.getServiceOptions().getLogErrors() == true)
        {
            this.getLogger().error(statusText);
        }

        return DataServiceException.withMessage(statusText);
    }
    
    /**
     * Create an error with the given status and (optional) statusText and adds the error message to the log<br/>
     * 
     * @param status
     * @param statusText
     * @return the error
     */
    @NonNull
    private DataServiceException errorWithStatus(final int status, @Nullable final String statusText)
    {
        if (this.getServiceOptions().getLogErrors() == true)
        {
            // Either way, the logged line shows the standard text for the code in parentheses; a
            // non-empty statusText is only appended after a newline.
            if (StringDefault.emptyIfNull(statusText).length() == 0)
            {
                this.getLogger().error(CharBuffer.join4(CharBuffer.join2("Error ",IntFunction.toString(status))," (",HttpStatusText.forCode(status),")"));
            }
            else
            {
               this.getLogger().error(CharBuffer.join5(CharBuffer.join2("Error ",IntFunction.toString(status))," (",HttpStatusText.forCode(status),")\n",statusText));
            }
        }

        return DataServiceException.withStatus(status, statusText);
    }
    /**
     * @see DataServiceProvider#executeMethod
     * @param dataMethod the method to call
     * @param parameterList the method parameters
     * @param headers the request headers
     * @param options the request options
     * @return the method result
     */
    @Override
    @Nullable
    public DataValue executeMethod(@NonNull final DataMethod dataMethod, @NonNull ParameterList parameterList, @NonNull final HttpHeaders headers, @NonNull final RequestOptions options)
    {
        DataQuery query = new DataQuery().invoke(dataMethod);
        // For a bound method, the first parameter is the binding entity. It is loaded into the
        // query path and removed from the parameters, so only the remaining ones are sent.
        if (dataMethod.isBound() == true && parameterList.length() != 0)
        {
            DataValue firstParameterValue = parameterList.get(0).getValue();
			if (firstParameterValue instanceof EntityValue)
            {
                Ignore.valueOf_any(query.load((EntityValue) firstParameterValue));
                parameterList = parameterList.slice(1);
            }
            else
            {
                // Binding to anything other than an entity is rejected, and the rejection is
                // logged when error logging is on.
                throw this.errorWithMessage(CharBuffer.join3("Unsupported: executeMethod with bound parameter of type '", ClassName.of(firstParameterValue),"'."));
            }
        }
        @NonNull
		DataMethodCall methodCall = (DataMethodCall) NullableObject.getValue(query.getMethodCall());
        methodCall.setParameters(parameterList);
        
        return this.executeQuery(query, headers, options).getResult();
    }
    
    /**
     * @see DataServiceProvider#executeQuery
     * @param query the query to execute
     * @return the (untyped) result object of the query
     */
    @Override
    @NonNull
    public QueryResult executeQuery(@NonNull final DataQuery query, @NonNull final HttpHeaders additionalHeader, @NonNull final RequestOptions requestOptions)
    {
		String url;
		DataValue result = null;
		long microTime;
		JsonElement jsonElement;
		XmlElement xmlElement;
		int defaultFlags;
		DataMethodCall methodCall;
		DataMethod method;
		HttpHeaders requestHeader;

	    Ignore.valueOf_any(requestOptions);

		if (this.getServiceOptions().getCheckQueries() == true)
		{
			query.check();
		}

        // Metadata must be available before an entity set is resolved from a type and before the
        // query is formatted.
        this.requiresMetadata();
        
		// The fetch counters are reset per query, so the metrics recorded in the finally blocks
		// below count only this query's bytes.
		this.set_fetchGzip(0L);
        this.set_fetchSize(0L);
        this.set_fetchTime(0L);
        
		boolean isAtom = this.useAtomFormat();
		// format code passed to followNext: 1 for Atom, 2 for JSON
		int valueType = isAtom ? 1 : 2;
		
        EntityKey entityKey = query.getEntityKey();
		EntitySet entitySet = query.getEntitySet();
        EntityType entityType = query.getEntityType();
		methodCall = query.getMethodCall();
		
		// Next links are followed only when the query sets no page size and the service supports
		// them. With a page size, the caller pages explicitly, and following is also switched off
		// on the context below.
		boolean doFollowNext = (query.getPageSize() == null) && (this.getServiceOptions().getSupportsNext() == true);

		if ((entitySet == null) && (methodCall == null) && (entityType != null))
		{
			// if this query does not belong to any entitySet, but an entityType is set,
			// we will resolve the entitySet now
			EntityValue entityValue = EntityValue.ofType(entityType);
            // Resolving a bare entity of the type fills in its entity set, which is then stored on
            // the query for formatting.
            this.getMetadata().resolveEntity(entityValue);
            query.setEntitySet(entityValue.getEntitySet());
            entitySet = entityValue.getEntitySet();
        }
        if (methodCall == null)
        {
            if (entitySet == null)
			{
				throw this.errorWithMessage("Either entitySet or methodCall must be non-null to execute query.");
			}

            // read the data from the entity set
			DataContext dataContext = this.entityContext(entitySet, query.getDerivedType());

			url = CharBuffer.join2(this.currentServiceRoot(), QueryFormatter.format(query, dataContext));
			

			microTime = SystemClock.microTime();
			// result rows are only counted when the read completed
			boolean completed = false;
			try
			{
				EntityType target = entitySet.getEntityType();
                DataType expect = Any_as_data_DataType.cast(target);
				DataPath path = query.getPropertyPath();
				if (path != null)
				{
					String propertyPath = path.toString();
					Property property = target.getProperty(propertyPath);
                    DataType propertyType = property.getType();
                    
					// The path decides the expected type. A plain property path expects the
					// property type, a key into an entity list expects one entity, and an index
					// into a complex list expects one item. Any other combination is rejected.
					if ((path.getEntityKey() == null) && (path.getItemIndex() == null))
					{
						expect = property.getType();
					}
					else if (propertyType.isEntityList() && (path.getEntityKey() != null))
					{
						expect = propertyType.getItemType();
					}
					else if (propertyType.isComplexList() && (path.getItemIndex() != null))
					{
						expect = propertyType.getItemType();
					}
					else
					{
						throw this.errorWithMessage(CharBuffer.join6("Datapath '",propertyPath,"'"," resolves to a property which has wrong entityKey/itemIndex set to the property type '",property.getType().toString(),"'."));
					}

					// Reads through a navigation path use the set bound to that path, falling back
					// to an undefined set when there is no binding.
					dataContext = this.entityContext(Default_undefined_EntitySet.ifNull(entitySet.getPathBindings().get(propertyPath)));
				}
				else if (!entitySet.isSingleton() && !query.getExpectSingle() && entityKey == null)
				{
					// A read of a whole non-singleton set, with no key and no single result
					// requested, expects a list.
					expect = DataType.listOf(expect);
				}  
				
				requestHeader = additionalHeader;
				if (query.getTrackChanges() == true)
				{
					// When this is a track changes query
					requestHeader = additionalHeader.copy();
					
					String preferHeader = StringDefault.emptyIfNull(requestHeader.get("Prefer"));
					if (preferHeader.length()!=0)
					{
						preferHeader = CharBuffer.join2(preferHeader,",");
					}
					preferHeader = CharBuffer.join2(preferHeader,"odata.track-changes");
					requestHeader.set("Prefer",preferHeader);
				}

				Integer pageSizeOption = query.getPageSize();
				if (pageSizeOption != null)
				{
					int pageSize = NullableInt.getValue(pageSizeOption);
					requestHeader = requestHeader.copy();
					
					String preferHeader = StringDefault.emptyIfNull(requestHeader.get("Prefer"));
					if (preferHeader.length()!=0)
					{
						preferHeader = CharBuffer.join2(preferHeader,",");
					}
					// With track changes and a page size of 50, the Prefer header becomes e.g.
					// "odata.track-changes,odata.maxpagesize=50".
					preferHeader = CharBuffer.join3(preferHeader,"odata.maxpagesize=",IntFunction.toString(pageSize));
					requestHeader.set("Prefer",preferHeader);
					dataContext.setFollowNext(false);
				}
				
				if (query.getCountOnly())
				{
					// A count-only query reads the raw body as a single LONG value.
					result = this.getRawValue(url, BasicType.LONG, null, requestHeader, requestOptions);
				}
				else if (query.getStreamResponse())
				{
					DataMetric totalResponseTime = entitySet.getMetrics().getOnlineExecuteQueryTime();
					DataMetric totalResponseBytes = entitySet.getMetrics().getOnlineQueryResultBytes();
					DataMetric totalResponseBytes_gzip = entitySet.getMetrics().getOnlineQueryResultBytes_gzip();
					
					if (query.getTrackChanges() == true)
					{
						// Track-changes streams are recorded against the delta or the initial
						// download metrics, depending on whether this is a delta response.
						totalResponseTime = query.getDeltaResponse() ? entitySet.getMetrics().getDeltaDownloadTime() : entitySet.getMetrics().getInitialDownloadTime();
						totalResponseBytes = query.getDeltaResponse() ? entitySet.getMetrics().getDeltaDownloadBytes() : entitySet.getMetrics().getInitialDownloadBytes();
						totalResponseBytes_gzip = query.getDeltaResponse() ? entitySet.getMetrics().getDeltaDownloadBytes_gzip() : entitySet.getMetrics().getInitialDownloadBytes_gzip();
					}

					CharStream charStream = this.getCharStream(url,requestHeader,requestOptions,totalResponseTime,totalResponseBytes,totalResponseBytes_gzip).withUndo();
					
					result = isAtom ? AtomDeltaStream.fromStream(charStream, dataContext) : JsonDeltaStream.fromStream(charStream, dataContext);
				}
				else if (isAtom == true)
				{
					xmlElement = this.getAtomValue(url, expect, null, requestHeader, requestOptions);
					long parseTime = SystemClock.microTime();
					result = AtomValue.parseDocument(xmlElement, expect, dataContext);
					// Only the parse step is added to the debug time, not the fetch.
					this.setDebugAtomValueTime(this.getDebugAtomValueTime() + (SystemClock.microTime() - parseTime));

					if (doFollowNext == true)
					{
						this.followNext(url, result, valueType, dataContext, requestHeader, requestOptions);
					}
				}
				else
				{
					jsonElement = this.getJsonValue(url, expect, null, requestHeader, requestOptions);
					long parseTime = SystemClock.microTime();
					result = JsonValue.parseDocument(jsonElement, expect, dataContext);
					this.setDebugJsonValueTime(this.getDebugJsonValueTime() + (SystemClock.microTime() - parseTime));

					if (doFollowNext == true)
					{
						this.followNext(url, result, valueType, dataContext, requestHeader, requestOptions);
                    }
                }
				completed = true;
			}
			finally
			{
				// Time and bytes are recorded even when the read throws. Reads by key go to the
				// read-entity time, and all other reads go to the query time.
				microTime = SystemClock.microTime() - microTime;
				if (query.getEntityKey() != null)
				{
					entitySet.getMetrics().getOnlineReadEntityTime().add(microTime);
				}
				else
				{
					entitySet.getMetrics().getOnlineExecuteQueryTime().add(microTime);
				}    
				entitySet.getMetrics().getOnlineQueryResultBytes().add(this.get_fetchSize());
				// The gzip byte count is recorded only when compressed bytes were fetched.
				if (this.get_fetchGzip() != 0L)
				{
					entitySet.getMetrics().getOnlineQueryResultBytes_gzip().add(this.get_fetchGzip());
				}
				// Row counts are recorded only for completed reads that produced an entity list.
				if (completed && result instanceof EntityValueList)
				{
					entitySet.getMetrics().getOnlineQueryResultRows().add(((EntityValueList)result).length());
				}
			}
		}
        else 
        {
            // read the data from a method call
            method = methodCall.getMethod();

			String httpMethod = method.getHttpMethod();
			
			// a method call that is not a GET needs a token first
			if (!NullableString.hasValue(httpMethod, "GET"))
			{
				this.acquireToken();
			}

			EntitySet set = method.getEntitySet();
			// A method without an entity set is given a context on an undefined set.
			DataContext dataContext = this.entityContext(Default_undefined_EntitySet.ifNull(set));

			url = CharBuffer.join2(this.currentServiceRoot(), QueryFormatter.format(query, dataContext));

			microTime = SystemClock.microTime();
			try
			{
				// Method calls are sent with the caller's headers unchanged, without the Prefer
				// additions used for set reads.
				result = this.methodResult(url, methodCall, additionalHeader, requestOptions);
				
				if (doFollowNext == true)
				{
					this.followNext(url, result, valueType, dataContext, additionalHeader, requestOptions);
				}
			}
			finally
			{
				microTime = SystemClock.microTime() - microTime;
				method.getMetrics().getOnlineMethodResultBytes().add(this.get_fetchSize());
				if (this.get_fetchGzip() != 0L)
				{
					method.getMetrics().getOnlineMethodResultBytes_gzip().add(this.get_fetchGzip());
				}
				method.getMetrics().getOnlineExecuteMethodTime().add(microTime);
			}    
        }
        
        
        QueryResult queryResult = new QueryResult(query, result);
        defaultFlags = 0;
        
        // Results of queries with a transform are not checked
        TransformValueList transformValues = query.getTransformValues();
        if (transformValues == null || transformValues.length() == 0)
        {
            // Flag 1 fills in missing null values and flag 2 fills in missing empty lists, so
            // enabling both passes 3 to check.
            if (this.getServiceOptions().getCheckResults() == true)
            {
                if (this.getServiceOptions().getFixMissingNullValues() == true)
                {
                    // fix missing null values
                    defaultFlags |= 1;
                }
                if (this.getServiceOptions().getFixMissingEmptyLists() == true)
                {
                    // fix missing empty lists
                    defaultFlags |= 2;
                }
                queryResult.check(defaultFlags);
            }
        }
        
		return queryResult;
	}
}
