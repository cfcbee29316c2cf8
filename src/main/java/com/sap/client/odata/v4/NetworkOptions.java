package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.http.HttpHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Mutable holder of network settings; setters store values as given without checks, and only the
 * gzip flag is declared volatile.
 */
public class NetworkOptions
{
  private boolean allowTunneling_;
  private boolean compressRequests_ = true;
  private boolean compressResponses_ = true;
  /**
   * The only volatile field, so a write from one thread is seen by readers on other threads; it is
   * package-private and has no public accessor.
   */
  private volatile boolean gzipAcceptable_ = false;
  private @Nullable
  @org.jetbrains.annotations.Nullable HttpHandler httpHandler_;
  private boolean streamDownloads_ = true;
  private boolean streamUploads_ = true;

  /**
   * Starts empty; setTunneledMethods replaces it with the caller's own list, so later edits to
   * that list are seen here.
   */
  private @NonNull
  @NotNull StringList tunneledMethods_ = new StringList();
  private @NonNull
  @NotNull String tunnelingHeader_ = "X-HTTP-Method";

  /**
   * Allows to enable requests tunneling.
   * @default false */
  public boolean getAllowTunneling()
  {
    return allowTunneling_;
  }

  /**
   * Allows to enable request compression (gzip encoding).
   * @default true */
  public boolean getCompressRequests()
  {
    return compressRequests_;
  }

  /**
   * Allows to enable response compression (gzip decoding).
   * @default true */
  public boolean getCompressResponses()
  {
    return compressResponses_;
  }

  boolean getGzipAcceptable()
  {
    return gzipAcceptable_;
  }

  /** Injects an alternative/dedicated object to send HTTP requests. */
  public @Nullable
  @org.jetbrains.annotations.Nullable HttpHandler getHttpHandler()
  {
    return httpHandler_;
  }

  /**
   * Enables streaming of results for operations which receive data from the server.
   * @default true */
  public boolean getStreamDownloads()
  {
    return streamDownloads_;
  }

  /**
   * Enables streaming of requests for operations which send data to the server.
   * @default true */
  public boolean getStreamUploads()
  {
    return streamUploads_;
  }

  /** Tunneled HTTP methods, may be customized. */
  public @NonNull
  @NotNull StringList getTunneledMethods()
  {
    return tunneledMethods_;
  }

  /**
   * Name of the HTTP header used for tunneling.
   * @default 'X-HTTP-Method'. */
  public @NonNull
  @NotNull String getTunnelingHeader()
  {
    return tunnelingHeader_;
  }

  public void setAllowTunneling(boolean allowTunneling)
  {
    allowTunneling_ = allowTunneling;
  }

  public void setCompressRequests(boolean allowed)
  {
    compressRequests_ = allowed;
  }

  public void setCompressResponses(boolean allowed)
  {
    compressResponses_ = allowed;
  }

  void setGzipAcceptable(boolean gzipAcceptable)
  {
    gzipAcceptable_ = gzipAcceptable;
  }

  /**
   * Passing null clears the handler; getHttpHandler then returns null.
   */
  public void setHttpHandler(@Nullable @org.jetbrains.annotations.Nullable HttpHandler handler)
  {
    httpHandler_ = handler;
  }

  public void setStreamDownloads(boolean enabled)
  {
    streamDownloads_ = enabled;
  }

  public void setStreamUploads(boolean enabled)
  {
    streamUploads_ = enabled;
  }

  public void setTunneledMethods(@NonNull @NotNull StringList methods)
  {
    tunneledMethods_ = methods;
  }

  public void setTunnelingHeader(@NonNull @NotNull String header)
  {
    tunnelingHeader_ = header;
  }
}
