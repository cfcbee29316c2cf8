package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sap.client.odata.v4.DataQuery;
import com.sap.client.odata.v4.DataService;
import com.sap.client.odata.v4.DataServiceProvider;
import com.sap.client.odata.v4.ProxyInternal;
import com.sap.client.odata.v4.RequestOptions;
import com.sap.client.odata.v4.http.HttpHeaders;

import org.jetbrains.annotations.NotNull;

/**
 * Provides access to the SMP service.  This class contains methods for accessing the related entity types.
 */
@SuppressWarnings("unused")
public class SmpClient extends DataService {
  /**
   * Constructs a new SMP service.
   *
   * @param provider An object that communicates with the data source.
   */
  public SmpClient(@NonNull @NotNull DataServiceProvider provider) {
    // Java requires the superclass constructor to run first, and the provider must be set before
    // getProvider() can be used on the next line.
    super(provider);
    // Reading SmpClientMetadata.document forces that class to initialize on first use. That
    // registers the entity factories before this client can run any query. Every client instance
    // shares this same document object.
    getProvider().setMetadata(SmpClientMetadata.document);
  }

  /**
   * Retrieves {@link Capability} entities. Identical to {@link #getCapabilities(DataQuery)} with default options.
   *
   * @return A {@link CapabilityList} containing all the fetched {@link Capability} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public CapabilityList getCapabilities() {
    // Only the three-argument overload turns nulls into defaults. Every shorter overload forwards
    // nulls, so defaults change in one place.
    return getCapabilities(null, null, null);
  }

  /**
   * Retrieves {@link Capability} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @return A {@link CapabilityList} containing all the fetched {@link Capability} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public CapabilityList getCapabilities(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and request options stay null here and are replaced further down the chain.
    return getCapabilities(dataQuery, null, null);
  }

  /**
   * Retrieves {@link Capability} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @param headers   Specifies headers for the request or {@code null} for none.
   * @return A {@link CapabilityList} containing all the fetched {@link Capability} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public CapabilityList getCapabilities(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The trailing null is normalized by the callee, not here.
    return getCapabilities(dataQuery, headers, null);
  }

  /**
   * Retrieves {@link Capability} entities.
   *
   * @param dataQuery      Specifies data service query options or {@code null} for defaults.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return A {@link CapabilityList} containing all the fetched {@link Capability} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public CapabilityList getCapabilities(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // Normalizing first lets a null query reach fromDefault below instead of throwing
    // NullPointerException.
    dataQuery = DataQuery.newIfNull(dataQuery);
    // Headers and options are normalized here, so executeQuery always gets non-null arguments
    // whichever overload was called.
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // The query is bound to the Capabilities entity set before it runs. All matches come back as
    // one list. Unlike the single-entity getters, an empty result is not documented as a failure.
    return Capability.list(executeQuery(dataQuery.fromDefault(SmpClientMetadata.EntitySets.Capabilities), headers, requestOptions).getEntityList());
  }

  /**
   * Retrieves a {@link Capability} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @return The requested {@link Capability} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Capability getCapability(@NonNull @NotNull DataQuery dataQueryOrKey) {
    // dataQueryOrKey must not be null. Unlike the list getters, nothing below replaces a missing
    // query.
    return getCapability(dataQueryOrKey, null, null);
  }

  /**
   * Retrieves a {@link Capability} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @return The requested {@link Capability} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Capability getCapability(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The null options are normalized in the three-argument overload.
    return getCapability(dataQueryOrKey, headers, null);
  }

  /**
   * Retrieves a {@link Capability} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link Capability} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Capability getCapability(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // The query is not normalized here because it is required. A null dataQueryOrKey throws
    // NullPointerException at the fromDefault call below.
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // The single-entity contract depends on getRequiredEntity rather than getEntityList. The
    // untyped result is then narrowed to Capability by the cast helper.
    return Any_as_com_sap_smp_client_smpclient_Capability.cast(executeQuery(dataQueryOrKey.fromDefault(SmpClientMetadata.EntitySets.Capabilities), headers, requestOptions).getRequiredEntity());
  }

  /**
   * Retrieves a single {@link Capability} entity with the specified key.
   *
   * @param uniquePrincipalPid Specifies the {@code uniquePrincipalPid} key property value for the {@link Capability} entity to retrieve.
   * @param id                 Specifies the {@code id} key property value for the {@link Capability} entity to retrieve.
   * @param appId              Specifies the {@code appId} key property value for the {@link Capability} entity to retrieve.
   * @return The requested {@link Capability} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Capability getCapabilityWithKey(@NonNull @NotNull String uniquePrincipalPid, @NonNull @NotNull String id, @NonNull @NotNull String appId) {
    // All three key parts are required. The nulls select the default query, headers and options.
    return getCapabilityWithKey(uniquePrincipalPid, id, appId, null, null, null);
  }

  /**
   * Retrieves a single {@link Capability} entity with the specified key.
   *
   * @param uniquePrincipalPid Specifies the {@code uniquePrincipalPid} key property value for the {@link Capability} entity to retrieve.
   * @param id                 Specifies the {@code id} key property value for the {@link Capability} entity to retrieve.
   * @param appId              Specifies the {@code appId} key property value for the {@link Capability} entity to retrieve.
   * @param dataQuery          Specifies data service query options or {@code null} for defaults.
   * @return The requested {@link Capability} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Capability getCapabilityWithKey(@NonNull @NotNull String uniquePrincipalPid, @NonNull @NotNull String id, @NonNull @NotNull String appId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and options are left null for the full overload to handle.
    return getCapabilityWithKey(uniquePrincipalPid, id, appId, dataQuery, null, null);
  }

  /**
   * Retrieves a single {@link Capability} entity with the specified key.
   *
   * @param uniquePrincipalPid Specifies the {@code uniquePrincipalPid} key property value for the {@link Capability} entity to retrieve.
   * @param id                 Specifies the {@code id} key property value for the {@link Capability} entity to retrieve.
   * @param appId              Specifies the {@code appId} key property value for the {@link Capability} entity to retrieve.
   * @param dataQuery          Specifies data service query options or {@code null} for defaults.
   * @param headers            Specifies headers for the request or {@code null} for none.
   * @return The requested {@link Capability} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Capability getCapabilityWithKey(@NonNull @NotNull String uniquePrincipalPid, @NonNull @NotNull String id, @NonNull @NotNull String appId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // Only the request options are left to their default here.
    return getCapabilityWithKey(uniquePrincipalPid, id, appId, dataQuery, headers, null);

  }

  /**
   * Retrieves a single {@link Capability} entity with the specified key.
   *
   * @param uniquePrincipalPid Specifies the {@code uniquePrincipalPid} key property value for the {@link Capability} entity to retrieve.
   * @param id                 Specifies the {@code id} key property value for the {@link Capability} entity to retrieve.
   * @param appId              Specifies the {@code appId} key property value for the {@link Capability} entity to retrieve.
   * @param dataQuery          Specifies data service query options or {@code null} for defaults.
   * @param headers            Specifies headers for the request or {@code null} for none.
   * @param requestOptions     Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link Capability} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Capability getCapabilityWithKey(@NonNull @NotNull String uniquePrincipalPid, @NonNull @NotNull String id, @NonNull @NotNull String appId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // The query must be normalized in this method because withKey is called on it directly.
    // Headers and options can wait for the callee.
    dataQuery = DataQuery.newIfNull(dataQuery);

    // Key parts go to Capability.key in the order uniquePrincipalPid, id, appId. Swapping two of
    // these String arguments still compiles, so the order must be kept by hand. Headers and
    // options may still be null here, and getCapability normalizes them.
    return getCapability(dataQuery.withKey(Capability.key(uniquePrincipalPid, id, appId)), headers, requestOptions);
  }

  /**
   * Retrieves a {@link Connection} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @return The requested {@link Connection} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Connection getConnection(@NonNull @NotNull DataQuery dataQueryOrKey) {
    // A null query is not replaced anywhere in this chain and fails at fromDefault.
    return getConnection(dataQueryOrKey, null, null);
  }

  /**
   * Retrieves a {@link Connection} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @return The requested {@link Connection} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Connection getConnection(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The null options are normalized in the three-argument overload.
    return getConnection(dataQueryOrKey, headers, null);
  }

  /**
   * Retrieves a {@link Connection} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link Connection} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Connection getConnection(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // Only headers and options are normalized, because dataQueryOrKey is required.
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // Same pattern as getCapability, bound to the Connections entity set. The cast narrows the
    // required entity to Connection.
    return Any_as_com_sap_smp_client_smpclient_Connection.cast(executeQuery(dataQueryOrKey.fromDefault(SmpClientMetadata.EntitySets.Connections), headers, requestOptions).getRequiredEntity());
  }

  /**
   * Retrieves a single {@link Connection} entity with the specified key.
   *
   * @param connectionId Specifies the {@code connectionId} key property value for the {@link Connection} entity to retrieve.
   * @return The requested {@link Connection} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Connection getConnectionWithKey(@NonNull @NotNull String connectionId) {
    // connectionId is the only key part. The nulls select all defaults.
    return getConnectionWithKey(connectionId, null, null, null);
  }

  /**
   * Retrieves a single {@link Connection} entity with the specified key.
   *
   * @param connectionId Specifies the {@code connectionId} key property value for the {@link Connection} entity to retrieve.
   * @param dataQuery    Specifies data service query options or {@code null} for defaults.
   * @return The requested {@link Connection} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Connection getConnectionWithKey(@NonNull @NotNull String connectionId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and options are normalized further down the chain.
    return getConnectionWithKey(connectionId, dataQuery, null, null);
  }

  /**
   * Retrieves a single {@link Connection} entity with the specified key.
   *
   * @param connectionId Specifies the {@code connectionId} key property value for the {@link Connection} entity to retrieve.
   * @param dataQuery    Specifies data service query options or {@code null} for defaults.
   * @param headers      Specifies headers for the request or {@code null} for none.
   * @return The requested {@link Connection} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Connection getConnectionWithKey(@NonNull @NotNull String connectionId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // Only the request options are left to their default here.
    return getConnectionWithKey(connectionId, dataQuery, headers, null);

  }

  /**
   * Retrieves a single {@link Connection} entity with the specified key.
   *
   * @param connectionId   Specifies the {@code connectionId} key property value for the {@link Connection} entity to retrieve.
   * @param dataQuery      Specifies data service query options or {@code null} for defaults.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link Connection} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Connection getConnectionWithKey(@NonNull @NotNull String connectionId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // The query is normalized here because withKey is called on it directly below.
    dataQuery = DataQuery.newIfNull(dataQuery);

    // Headers and options may still be null and are normalized by getConnection.
    return getConnection(dataQuery.withKey(Connection.key(connectionId)), headers, requestOptions);
  }

  /**
   * Retrieves {@link Connection} entities. Identical to {@link #getConnections(DataQuery)} with default options.
   *
   * @return A {@link ConnectionList} containing all the fetched {@link Connection} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public ConnectionList getConnections() {
    // All defaulting happens in the three-argument overload.
    return getConnections(null, null, null);
  }

  /**
   * Retrieves {@link Connection} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @return A {@link ConnectionList} containing all the fetched {@link Connection} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public ConnectionList getConnections(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and options stay null until the full overload replaces them.
    return getConnections(dataQuery, null, null);
  }

  /**
   * Retrieves {@link Connection} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @param headers   Specifies headers for the request or {@code null} for none.
   * @return A {@link ConnectionList} containing all the fetched {@link Connection} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public ConnectionList getConnections(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The trailing null is normalized by the callee.
    return getConnections(dataQuery, headers, null);
  }

  /**
   * Retrieves {@link Connection} entities.
   *
   * @param dataQuery      Specifies data service query options or {@code null} for defaults.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return A {@link ConnectionList} containing all the fetched {@link Connection} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public ConnectionList getConnections(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // All three inputs are normalized, so every overload reaches executeQuery with non-null
    // arguments.
    dataQuery = DataQuery.newIfNull(dataQuery);
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // Bound to the Connections entity set. All matches come back as a ConnectionList.
    return Connection.list(executeQuery(dataQuery.fromDefault(SmpClientMetadata.EntitySets.Connections), headers, requestOptions).getEntityList());
  }

  /**
   * Retrieves an {@link Endpoint} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @return The requested {@link Endpoint} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Endpoint getEndpoint(@NonNull @NotNull DataQuery dataQueryOrKey) {
    // dataQueryOrKey is required, and nothing below replaces a null.
    return getEndpoint(dataQueryOrKey, null, null);
  }

  /**
   * Retrieves an {@link Endpoint} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @return The requested {@link Endpoint} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Endpoint getEndpoint(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The null options are normalized in the three-argument overload.
    return getEndpoint(dataQueryOrKey, headers, null);
  }

  /**
   * Retrieves an {@link Endpoint} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link Endpoint} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Endpoint getEndpoint(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // Only headers and options are normalized, because the query is required.
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // Bound to the Endpoints entity set. The cast narrows the required entity to Endpoint.
    return Any_as_com_sap_smp_client_smpclient_Endpoint.cast(executeQuery(dataQueryOrKey.fromDefault(SmpClientMetadata.EntitySets.Endpoints), headers, requestOptions).getRequiredEntity());
  }

  /**
   * Retrieves a single {@link Endpoint} entity with the specified key.
   *
   * @param url Specifies the {@code url} key property value for the {@link Endpoint} entity to retrieve.
   * @return The requested {@link Endpoint} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Endpoint getEndpointWithKey(@NonNull @NotNull String url) {
    // The url string is the whole key and is passed to Endpoint.key as given. It is not parsed or
    // checked here.
    return getEndpointWithKey(url, null, null, null);
  }

  /**
   * Retrieves a single {@link Endpoint} entity with the specified key.
   *
   * @param url       Specifies the {@code url} key property value for the {@link Endpoint} entity to retrieve.
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @return The requested {@link Endpoint} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Endpoint getEndpointWithKey(@NonNull @NotNull String url, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and options are normalized further down the chain.
    return getEndpointWithKey(url, dataQuery, null, null);
  }

  /**
   * Retrieves a single {@link Endpoint} entity with the specified key.
   *
   * @param url       Specifies the {@code url} key property value for the {@link Endpoint} entity to retrieve.
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @param headers   Specifies headers for the request or {@code null} for none.
   * @return The requested {@link Endpoint} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Endpoint getEndpointWithKey(@NonNull @NotNull String url, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // Only the request options are left to their default here.
    return getEndpointWithKey(url, dataQuery, headers, null);

  }

  /**
   * Retrieves a single {@link Endpoint} entity with the specified key.
   *
   * @param url            Specifies the {@code url} key property value for the {@link Endpoint} entity to retrieve.
   * @param dataQuery      Specifies data service query options or {@code null} for defaults.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link Endpoint} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public Endpoint getEndpointWithKey(@NonNull @NotNull String url, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // The query is normalized here because withKey is called on it directly below.
    dataQuery = DataQuery.newIfNull(dataQuery);

    // Headers and options may still be null and are normalized by getEndpoint.
    return getEndpoint(dataQuery.withKey(Endpoint.key(url)), headers, requestOptions);
  }

  /**
   * Retrieves {@link Endpoint} entities. Identical to {@link #getEndpoints(DataQuery)} with default options.
   *
   * @return A {@link EndpointList} containing all the fetched {@link Endpoint} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public EndpointList getEndpoints() {
    // All defaulting happens in the three-argument overload.
    return getEndpoints(null, null, null);
  }

  /**
   * Retrieves {@link Endpoint} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @return A {@link EndpointList} containing all the fetched {@link Endpoint} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public EndpointList getEndpoints(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and options stay null until the full overload replaces them.
    return getEndpoints(dataQuery, null, null);
  }

  /**
   * Retrieves {@link Endpoint} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @param headers   Specifies headers for the request or {@code null} for none.
   * @return A {@link EndpointList} containing all the fetched {@link Endpoint} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public EndpointList getEndpoints(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The trailing null is normalized by the callee.
    return getEndpoints(dataQuery, headers, null);
  }

  /**
   * Retrieves {@link Endpoint} entities.
   *
   * @param dataQuery      Specifies data service query options or {@code null} for defaults.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return A {@link EndpointList} containing all the fetched {@link Endpoint} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public EndpointList getEndpoints(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // All three inputs are normalized before the query runs.
    dataQuery = DataQuery.newIfNull(dataQuery);
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // Bound to the Endpoints entity set. All matches come back as an EndpointList.
    return Endpoint.list(executeQuery(dataQuery.fromDefault(SmpClientMetadata.EntitySets.Endpoints), headers, requestOptions).getEntityList());
  }

  /**
   * Retrieves {@link FeatureVectorPolicy} entities.
   *
   * @return A {@link FeatureVectorPolicyList} containing all the fetched {@link FeatureVectorPolicy} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicyList getFeatureVectorPolicies() {
    // All defaulting happens in the three-argument overload.
    return getFeatureVectorPolicies(null, null, null);
  }

  /**
   * Retrieves {@link FeatureVectorPolicy} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @return A {@link FeatureVectorPolicyList} containing all the fetched {@link FeatureVectorPolicy} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicyList getFeatureVectorPolicies(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and options stay null until the full overload replaces them.
    return getFeatureVectorPolicies(dataQuery, null, null);
  }

  /**
   * Retrieves {@link FeatureVectorPolicy} entities.
   *
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @param headers   Specifies headers for the request or {@code null} for none.
   * @return A {@link FeatureVectorPolicyList} containing all the fetched {@link FeatureVectorPolicy} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicyList getFeatureVectorPolicies(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The trailing null is normalized by the callee.
    return getFeatureVectorPolicies(dataQuery, headers, null);
  }

  /**
   * Retrieves {@link FeatureVectorPolicy} entities.
   *
   * @param dataQuery      Specifies data service query options or {@code null} for defaults.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return A {@link FeatureVectorPolicyList} containing all the fetched {@link FeatureVectorPolicy} entities.
   * @throws DataServiceError when the operation completes unsuccessfully.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicyList getFeatureVectorPolicies(@Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // All three inputs are normalized before the query runs.
    dataQuery = DataQuery.newIfNull(dataQuery);
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // Bound to the FeatureVectorPolicies entity set. All matches come back as a
    // FeatureVectorPolicyList.
    return FeatureVectorPolicy.list(executeQuery(dataQuery.fromDefault(SmpClientMetadata.EntitySets.FeatureVectorPolicies), headers, requestOptions).getEntityList());
  }

  /**
   * Retrieves a {@link FeatureVectorPolicy} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @return The requested {@link FeatureVectorPolicy} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicy getFeatureVectorPolicy(@NonNull @NotNull DataQuery dataQueryOrKey) {
    // dataQueryOrKey is required, and nothing below replaces a null.
    return getFeatureVectorPolicy(dataQueryOrKey, null, null);
  }

  /**
   * Retrieves a {@link FeatureVectorPolicy} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @return The requested {@link FeatureVectorPolicy} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicy getFeatureVectorPolicy(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // The null options are normalized in the three-argument overload.
    return getFeatureVectorPolicy(dataQueryOrKey, headers, null);
  }

  /**
   * Retrieves a {@link FeatureVectorPolicy} entity.
   *
   * @param dataQueryOrKey Specifies the query for retrieving the entity.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link FeatureVectorPolicy} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicy getFeatureVectorPolicy(@NonNull @NotNull DataQuery dataQueryOrKey, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // Only headers and options are normalized, because the query is required.
    headers = HttpHeaders.emptyIfNull(headers);
    requestOptions = RequestOptions.noneIfNull(requestOptions);

    // Bound to the FeatureVectorPolicies entity set. The cast narrows the required entity to
    // FeatureVectorPolicy.
    return Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy.cast(executeQuery(dataQueryOrKey.fromDefault(SmpClientMetadata.EntitySets.FeatureVectorPolicies), headers, requestOptions).getRequiredEntity());
  }

  /**
   * Retrieves a single {@link FeatureVectorPolicy} entity with the specified key.
   *
   * @param policyId Specifies the {@code policyId} key property value for the {@link FeatureVectorPolicy} entity to retrieve.
   * @return The requested {@link FeatureVectorPolicy} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicy getFeatureVectorPolicyWithKey(@NonNull @NotNull String policyId) {
    // policyId is the only key part. The nulls select all defaults.
    return getFeatureVectorPolicyWithKey(policyId, null, null, null);
  }

  /**
   * Retrieves a single {@link FeatureVectorPolicy} entity with the specified key.
   *
   * @param policyId  Specifies the {@code policyId} key property value for the {@link FeatureVectorPolicy} entity to retrieve.
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @return The requested {@link FeatureVectorPolicy} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicy getFeatureVectorPolicyWithKey(@NonNull @NotNull String policyId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery) {
    // Headers and options are normalized further down the chain.
    return getFeatureVectorPolicyWithKey(policyId, dataQuery, null, null);
  }

  /**
   * Retrieves a single {@link FeatureVectorPolicy} entity with the specified key.
   *
   * @param policyId  Specifies the {@code policyId} key property value for the {@link FeatureVectorPolicy} entity to retrieve.
   * @param dataQuery Specifies data service query options or {@code null} for defaults.
   * @param headers   Specifies headers for the request or {@code null} for none.
   * @return The requested {@link FeatureVectorPolicy} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicy getFeatureVectorPolicyWithKey(@NonNull @NotNull String policyId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers) {
    // Only the request options are left to their default here.
    return getFeatureVectorPolicyWithKey(policyId, dataQuery, headers, null);

  }

  /**
   * Retrieves a single {@link FeatureVectorPolicy} entity with the specified key.
   *
   * @param policyId       Specifies the {@code policyId} key property value for the {@link FeatureVectorPolicy} entity to retrieve.
   * @param dataQuery      Specifies data service query options or {@code null} for defaults.
   * @param headers        Specifies headers for the request or {@code null} for none.
   * @param requestOptions Specifies options for the request or {@code null} for defaults.
   * @return The requested {@link FeatureVectorPolicy} entity.
   * @throws DataServiceError when the operation completes unsuccessfully or if no results are returned.
   */
  @NonNull
  @NotNull
  public FeatureVectorPolicy getFeatureVectorPolicyWithKey(@NonNull @NotNull String policyId, @Nullable @org.jetbrains.annotations.Nullable DataQuery dataQuery, @Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers, @Nullable @org.jetbrains.annotations.Nullable RequestOptions requestOptions) {
    // The query is normalized here because withKey is called on it directly below.
    dataQuery = DataQuery.newIfNull(dataQuery);

    // Headers and options may still be null and are normalized by getFeatureVectorPolicy.
    return getFeatureVectorPolicy(dataQuery.withKey(FeatureVectorPolicy.key(policyId)), headers, requestOptions);
  }

  /**
   * Both steps run while holding this client's lock. Two refreshes on the same instance therefore
   * never interleave, and the merge always works on whatever getMetadata() returns just after the
   * refresh. The lock excludes only callers that synchronize on this same instance. The numeric
   * argument is passed as given.
   */
  @Override
  public void refreshMetadata() {
    synchronized (this) {
      ProxyInternal.refreshMetadata(this, null, 143619);
      // The merge must come after the refresh, because it takes the metadata as it stands at that
      // moment.
      SmpClientMetadataChanges.merge(getMetadata());
    }
  }
}
