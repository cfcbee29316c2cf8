/*
 * Holds a client's service settings as mutable fields, each with one getter and one setter and
 * defaults set at construction. Most accessors lock on the instance itself. The five volatile
 * fields are read and written without that lock. Each call stands alone and needs no order. A
 * caller who wants several settings to change or be read together must hold the instance lock
 * around the calls, and even then the volatile fields are not covered by it.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.csdl.CsdlFetcher;
import com.sap.client.odata.v4.xml.XmlElementList;

/**
 * The lock object is the ServiceOptions instance itself, so outside code that synchronizes on the
 * same object blocks every locked accessor until it releases the lock.
 */
public class ServiceOptions {

  /**
   * Null by default, and the setter accepts null, so readers must handle an absent value.
   */
  @Nullable
  private String avoidInPaths_ = null;
  private boolean batchDownloads_ = false;
  private boolean batchUploads_ = false;
  private boolean cacheMetadata_ = false;
  private boolean checkQueries_ = true;
  private boolean checkResults_ = true;
  private boolean checkVersion_ = true;
  @Nullable
  private String clientInstanceID_;
  private boolean createReturnsContent_ = true;
  @Nullable
  private CsdlFetcher csdlFetcher_;
  private int csdlOptions_ = 0;
  /**
   * Starts at 2. The setter stores any int unchecked, so this class enforces no range.
   */
  private int dataFormat_ = 2;
  private int dataVersion_ = 0;
  private boolean databaseOnly_ = false;
  /**
   * Volatile and accessed without the instance lock. Each single read or write is visible across
   * threads, but holding the lock does not order it against the locked fields.
   */
  private volatile boolean deleteWithEntityTag_ = true;
  private boolean fixMissingEmptyLists_ = false;
  private boolean fixMissingNullValues_ = false;
  @NonNull
  private XmlElementList includeElements_ = new XmlElementList();
  @NonNull
  private DataSchemaList includeSchemas_ = new DataSchemaList();
  /**
   * Volatile and unlocked like deleteWithEntityTag_. Its default of 204 is only a stored number,
   * and any int may replace it.
   */
  private volatile int loadIfCreateStatus_ = 204;  // no content
  private volatile int loadIfUpdateStatus_ = 204;  // no content
  private boolean logErrors_ = true;
  private boolean logWarnings_ = true;
  @Nullable
  private String metadataFile_;
  @Nullable
  private String metadataText_;
  @Nullable
  private String metadataURL_;
  /**
   * Default value is a comma-separated list of three media types. The setter replaces the whole
   * string rather than adding to it.
   */
  @NonNull
  private String pingAccept_ = "application/atomsvc+xml,application/xml,application/json";
  @NonNull
  private String pingMethod_ = "HEAD";
  @NonNull
  private String pingResource_ = "/";
  /**
   * Volatile, with no initializer, so it is null until set. Reads and writes skip the instance
   * lock.
   */
  @Nullable
  private volatile GuidValue repeatabilityClientID_;
  /**
   * Starts non-null, but the field and its setter allow null, so callers cannot assume a header
   * name is present.
   */
  @Nullable
  private String requiresToken_ = "X-CSRF-Token";
  private boolean requiresType_ = false;
  private boolean supportsAlias_ = true;
  private boolean supportsBatch_ = true;
  private boolean supportsBind_ = true;
  private boolean supportsDelta_ = true;
  private boolean supportsNext_ = true;
  private boolean supportsPatch_ = true;
  private boolean supportsUnbind_ = true;
  private boolean updateReturnsContent_ = true;
  private volatile boolean updateWithEntityTag_ = true;

  @Nullable
  public String getAvoidInPaths() {
    // Reading under the same lock the setter takes guarantees that this returns the last value any
    // thread stored through setAvoidInPaths.
    synchronized (this) {
      return avoidInPaths_;
    }
  }

  public boolean getBatchDownloads() {
    synchronized (this) {
      return batchDownloads_;
    }
  }

  public boolean getBatchUploads() {
    synchronized (this) {
      return batchUploads_;
    }
  }

  public boolean getCacheMetadata() {
    synchronized (this) {
      return cacheMetadata_;
    }
  }

  public boolean getCheckQueries() {
    synchronized (this) {
      return checkQueries_;
    }
  }

  public boolean getCheckResults() {
    synchronized (this) {
      return checkResults_;
    }
  }

  public boolean getCheckVersion() {
    synchronized (this) {
      return checkVersion_;
    }
  }

  @Nullable
  public String getClientInstanceID() {
    synchronized (this) {
      return clientInstanceID_;
    }
  }

  public boolean getCreateReturnsContent() {
    synchronized (this) {
      return createReturnsContent_;
    }
  }

  @Nullable
  public CsdlFetcher getCsdlFetcher() {
    synchronized (this) {
      return csdlFetcher_;
    }
  }

  public int getCsdlOptions() {
    synchronized (this) {
      return csdlOptions_;
    }
  }

  public int getDataFormat() {
    synchronized (this) {
      return dataFormat_;
    }
  }

  public int getDataVersion() {
    synchronized (this) {
      return dataVersion_;
    }
  }

  public boolean getDatabaseOnly() {
    synchronized (this) {
      return databaseOnly_;
    }
  }

  public boolean getDeleteWithEntityTag() {
    // No synchronized block here. The volatile modifier alone makes the latest write visible.
    return deleteWithEntityTag_;
  }

  public boolean getFixMissingEmptyLists() {
    synchronized (this) {
      return fixMissingEmptyLists_;
    }
  }

  public boolean getFixMissingNullValues() {
    synchronized (this) {
      return fixMissingNullValues_;
    }
  }

  @NonNull
  public XmlElementList getIncludeElements() {
    // Returns the stored list itself, not a copy. Changes the caller makes to it alter this
    // configuration directly, and those changes happen outside the instance lock.
    synchronized (this) {
      return includeElements_;
    }
  }

  @NonNull
  public DataSchemaList getIncludeSchemas() {
    // Same as getIncludeElements: the live stored list is returned, so edits through it bypass
    // both the setter and the lock.
    synchronized (this) {
      return includeSchemas_;
    }
  }

  public int getLoadIfCreateStatus() {
    return loadIfCreateStatus_;
  }

  public int getLoadIfUpdateStatus() {
    return loadIfUpdateStatus_;
  }

  public boolean getLogErrors() {
    synchronized (this) {
      return logErrors_;
    }
  }

  public boolean getLogWarnings() {
    synchronized (this) {
      return logWarnings_;
    }
  }

  @Nullable
  public String getMetadataFile() {
    synchronized (this) {
      return metadataFile_;
    }
  }

  @Nullable
  public String getMetadataText() {
    synchronized (this) {
      return metadataText_;
    }
  }

  @Nullable
  public String getMetadataURL() {
    synchronized (this) {
      return metadataURL_;
    }
  }

  @NonNull
  public String getPingAccept() {
    synchronized (this) {
      return pingAccept_;
    }
  }

  @NonNull
  public String getPingMethod() {
    synchronized (this) {
      return pingMethod_;
    }
  }

  @NonNull
  public String getPingResource() {
    synchronized (this) {
      return pingResource_;
    }
  }

  @Nullable
  public GuidValue getRepeatabilityClientID() {
    // Unlocked volatile read that may return null when no ID has been set.
    return repeatabilityClientID_;
  }

  @Nullable
  public String getRequiresToken() {
    synchronized (this) {
      return requiresToken_;
    }
  }

  public boolean getRequiresType() {
    synchronized (this) {
      return requiresType_;
    }
  }

  public boolean getSupportsAlias() {
    synchronized (this) {
      return supportsAlias_;
    }
  }

  public boolean getSupportsBatch() {
    synchronized (this) {
      return supportsBatch_;
    }
  }

  public boolean getSupportsBind() {
    synchronized (this) {
      return supportsBind_;
    }
  }

  public boolean getSupportsDelta() {
    synchronized (this) {
      return supportsDelta_;
    }
  }

  public boolean getSupportsNext() {
    synchronized (this) {
      return supportsNext_;
    }
  }

  public boolean getSupportsPatch() {
    synchronized (this) {
      return supportsPatch_;
    }
  }

  public boolean getSupportsUnbind() {
    synchronized (this) {
      return supportsUnbind_;
    }
  }

  public boolean getUpdateReturnsContent() {
    synchronized (this) {
      return updateReturnsContent_;
    }
  }

  public boolean getUpdateWithEntityTag() {
    return updateWithEntityTag_;
  }

  /**
   * Stores the reference as given, with no validation. Passing null clears the setting back to its
   * default state.
   */
  public void setAvoidInPaths(@Nullable String value_) {
    synchronized (this) {
      avoidInPaths_ = value_;
    }
  }

  public void setBatchDownloads(boolean value_) {
    synchronized (this) {
      batchDownloads_ = value_;
    }
  }

  public void setBatchUploads(boolean value_) {
    synchronized (this) {
      batchUploads_ = value_;
    }
  }

  public void setCacheMetadata(boolean value_) {
    synchronized (this) {
      cacheMetadata_ = value_;
    }
  }

  public void setCheckQueries(boolean value_) {
    synchronized (this) {
      checkQueries_ = value_;
    }
  }

  public void setCheckResults(boolean value_) {
    synchronized (this) {
      checkResults_ = value_;
    }
  }

  public void setCheckVersion(boolean value_) {
    synchronized (this) {
      checkVersion_ = value_;
    }
  }

  public void setClientInstanceID(@Nullable String value_) {
    synchronized (this) {
      clientInstanceID_ = value_;
    }
  }

  public void setCreateReturnsContent(boolean value_) {
    synchronized (this) {
      createReturnsContent_ = value_;
    }
  }

  public void setCsdlFetcher(@Nullable CsdlFetcher value_) {
    synchronized (this) {
      csdlFetcher_ = value_;
    }
  }

  /**
   * Any int is stored as is. Nothing here checks the value against known option bits.
   */
  public void setCsdlOptions(int value_) {
    synchronized (this) {
      csdlOptions_ = value_;
    }
  }

  public void setDataFormat(int value_) {
    synchronized (this) {
      dataFormat_ = value_;
    }
  }

  public void setDataVersion(int value_) {
    synchronized (this) {
      dataVersion_ = value_;
    }
  }

  public void setDatabaseOnly(boolean value_) {
    synchronized (this) {
      databaseOnly_ = value_;
    }
  }

  public void setDeleteWithEntityTag(boolean value_) {
    // Unlocked volatile write, visible to the next getDeleteWithEntityTag call on any thread.
    deleteWithEntityTag_ = value_;
  }

  public void setFixMissingEmptyLists(boolean value_) {
    synchronized (this) {
      fixMissingEmptyLists_ = value_;
    }
  }

  public void setFixMissingNullValues(boolean value_) {
    synchronized (this) {
      fixMissingNullValues_ = value_;
    }
  }

  public void setIncludeElements(@NonNull XmlElementList value_) {
    synchronized (this) {
      includeElements_ = value_;
    }
  }

  /**
   * Keeps the caller's list reference, like setIncludeElements, so the caller and this object
   * share one DataSchemaList afterwards.
   */
  public void setIncludeSchemas(@NonNull DataSchemaList value_) {
    synchronized (this) {
      includeSchemas_ = value_;
    }
  }

  /**
   * Accepts any int, including negatives. The write is volatile and takes no lock.
   */
  public void setLoadIfCreateStatus(int value_) {
    loadIfCreateStatus_ = value_;
  }

  public void setLoadIfUpdateStatus(int value_) {
    loadIfUpdateStatus_ = value_;
  }

  public void setLogErrors(boolean value_) {
    synchronized (this) {
      logErrors_ = value_;
    }
  }

  public void setLogWarnings(boolean value_) {
    synchronized (this) {
      logWarnings_ = value_;
    }
  }

  public void setMetadataFile(@Nullable String value_) {
    synchronized (this) {
      metadataFile_ = value_;
    }
  }

  public void setMetadataText(@Nullable String value_) {
    synchronized (this) {
      metadataText_ = value_;
    }
  }

  /**
   * Replaces only the URL. metadataFile_ and metadataText_ keep whatever they held, so several
   * metadata sources can be set at once.
   */
  public void setMetadataURL(@Nullable String value_) {
    synchronized (this) {
      metadataURL_ = value_;
    }
  }

  public void setPingAccept(@NonNull String value_) {
    synchronized (this) {
      pingAccept_ = value_;
    }
  }

  /**
   * Any string is stored unchecked, for example "GET" instead of the default "HEAD".
   */
  public void setPingMethod(@NonNull String value_) {
    synchronized (this) {
      pingMethod_ = value_;
    }
  }

  public void setPingResource(@NonNull String value_) {
    synchronized (this) {
      pingResource_ = value_;
    }
  }

  /**
   * Volatile write with no lock. Passing null clears the stored ID.
   */
  public void setRepeatabilityClientID(@Nullable GuidValue value_) {
    repeatabilityClientID_ = value_;
  }

  /**
   * Passing null is allowed and leaves getRequiresToken returning null.
   */
  public void setRequiresToken(@Nullable String value_) {
    synchronized (this) {
      requiresToken_ = value_;
    }
  }

  public void setRequiresType(boolean value_) {
    synchronized (this) {
      requiresType_ = value_;
    }
  }

  public void setSupportsAlias(boolean value_) {
    synchronized (this) {
      supportsAlias_ = value_;
    }
  }

  public void setSupportsBatch(boolean value_) {
    synchronized (this) {
      supportsBatch_ = value_;
    }
  }

  public void setSupportsBind(boolean value_) {
    synchronized (this) {
      supportsBind_ = value_;
    }
  }

  public void setSupportsDelta(boolean value_) {
    synchronized (this) {
      supportsDelta_ = value_;
    }
  }

  public void setSupportsNext(boolean value_) {
    synchronized (this) {
      supportsNext_ = value_;
    }
  }

  public void setSupportsPatch(boolean value_) {
    synchronized (this) {
      supportsPatch_ = value_;
    }
  }

  public void setSupportsUnbind(boolean value_) {
    synchronized (this) {
      supportsUnbind_ = value_;
    }
  }

  public void setUpdateReturnsContent(boolean value_) {
    synchronized (this) {
      updateReturnsContent_ = value_;
    }
  }

  /**
   * Unlocked volatile write. This is the last of the five settings that bypass the instance lock.
   */
  public void setUpdateWithEntityTag(boolean value_) {
    updateWithEntityTag_ = value_;
  }

}
