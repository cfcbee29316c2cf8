package com.sap.client.odata.v4;

/**
 * Abstract, so it cannot be instantiated directly; it only holds state constants.
 */
abstract class OfflineState {

  /** State of an offline row indicating that its latest attempt to send modifications to the backend
  has caused an error. */
  public static final int ERROR = 1;

}
