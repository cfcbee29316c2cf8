/*
 * Declares the operations a data service back end must supply: entity create, update and delete,
 * link, media and stream handling, queries, method calls, batches, a server ping and metadata
 * handling. Every operation that performs a request takes HttpHeaders and RequestOptions as its
 * last two arguments, so callers pass per-request headers and options through to the
 * implementation. Metadata is fetched or loaded with headers and options through fetchMetadata and
 * loadMetadata. It is read or changed without them through getMetadata, setMetadata, hasMetadata
 * and unloadMetadata.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.csdl.CsdlDocument;
import com.sap.client.odata.v4.http.HttpHeaders;

public interface DataServiceProvider {
	void createEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	/**
	 * Link operations name the source entity, the Property it is linked through and the linked
	 * entity.
	 */
	void createLink(@NonNull EntityValue source, @NonNull Property target, @NonNull EntityValue link, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void createMedia(@NonNull EntityValue entity, @NonNull StreamBase stream, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void deleteByQuery(@NonNull DataQuery query, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void deleteEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void deleteLink(@NonNull EntityValue source, @NonNull Property target, @NonNull EntityValue link, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	/**
	 * Stream operations take a StreamLink property in addition to the entity, which the media
	 * operations do not.
	 */
	void deleteStream(@NonNull EntityValue entity, @NonNull StreamLink property, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	@NonNull ByteStream downloadMedia(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	@NonNull ByteStream downloadStream(@NonNull EntityValue entity, @NonNull StreamLink property, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	/**
	 * The only operation here whose result is nullable, so a method call may produce no value.
	 */
	@Nullable DataValue executeMethod(@NonNull DataMethod method, @NonNull ParameterList parameters, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	@NonNull QueryResult executeQuery(@NonNull DataQuery query, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	@NonNull CsdlDocument fetchMetadata(@NonNull HttpHeaders headers, @NonNull RequestOptions options);
	@NonNull CsdlDocument getMetadata();
	@NonNull String getServiceName();
	boolean hasMetadata();
	void loadMetadata(@NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void pingServer(@NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void processBatch(@NonNull RequestBatch batch, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void setMetadata(@NonNull CsdlDocument csdl);
	void unloadMetadata();
	void updateEntity(@NonNull EntityValue entity, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void updateLink(@NonNull EntityValue source, @NonNull Property target, @NonNull EntityValue link, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void uploadMedia(@NonNull EntityValue entity, @NonNull StreamBase stream, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
	void uploadStream(@NonNull EntityValue entity, @NonNull StreamLink property, @NonNull StreamBase stream, @NonNull HttpHeaders headers, @NonNull RequestOptions options);
}
