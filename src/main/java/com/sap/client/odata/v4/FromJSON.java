/*
 * A DataQuery that carries raw JSON text together with a flag for whether one result is expected.
 * The three factories differ only in that flag: entity and entityKey set it to true, and
 * entityList sets it to false.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

public class FromJSON extends DataQuery {
  @NonNull
  public static DataQuery entity(@NonNull String json) {
    return build(json, true);
  }

  @NonNull
  public static DataQuery entityKey(@NonNull String json) {
    return build(json, true);
  }

  @NonNull
  public static DataQuery entityList(@NonNull String json) {
    return build(json, false);
  }

  @NonNull
  public String getText() {
    return text_;
  }

  public void setText(@NonNull String text) {
    text_ = text;
  }

  @NonNull
  private static FromJSON build(@NonNull String json, boolean expectSingle) {
    FromJSON query = new FromJSON();
    query.setText(json);
    query.setExpectSingle(expectSingle);
    return query;
  }

  @NonNull
  private String text_ = "";
}
