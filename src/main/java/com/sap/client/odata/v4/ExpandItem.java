package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFunction;

import org.jetbrains.annotations.NotNull;

/**
 * One expand entry: a required path, an optional nested query and a hidden flag that defaults to
 * false.
 */
public class ExpandItem {
  @NonNull @NotNull private DataPath path_;
  @Nullable @org.jetbrains.annotations.Nullable private DataQuery query_;
  private boolean isHidden_;

  @NonNull @NotNull
  public DataPath getPath() {
    // No constructor assigns the path, so a bare new ExpandItem() fails this check until setPath
    // or of has supplied one.
    return CheckProperty.isDefined(this, "path", path_);
  }

  @Nullable @org.jetbrains.annotations.Nullable
  public DataQuery getQuery() {
    return query_;
  }

  /**
   * Returns the <em>ExpandItem</em>'s '<code>query</code>' property, first assigning a new
   * {@link DataQuery} to it if it is <code>null</code>.
   */
  @NonNull @NotNull
  public DataQuery getRequiredQuery() {
    // The created query is stored before it is returned, so later calls to getQuery and
    // getRequiredQuery see the same instance.
    @Nullable final DataQuery query = getQuery();
    if (query == null) {
      final DataQuery result = new DataQuery();
      setQuery(result);
      return result;
    }

    return query;
  }

  public boolean isHidden() {
    return isHidden_;
  }

  /**
   * Returns a new <em>ExpandItem</em> using the specified {@link PropertyPath} as
   * the <em>ExpandItem</em>'s '<code>path</code>' property. See the {@link ExpandItem} data type
   * for more details.
   * @param property The {@link PropertyPath} whose raw path should be referenced by the new
   *                 <em>ExpandItem</em>'s '<code>path</code>' property.
   * @return The new <em>ExpandItem</em> instance.
   */
  @NonNull @NotNull
  public static ExpandItem of(@NonNull @NotNull PropertyPath property) {
    return newExpandItem(property.toPath());
  }

  /**
   * Sets the <em>ExpandItem</em>'s '<code>hidden</code>' flag. See the {@link ExpandItem} data type
   * for more details.
   * @param value The new value of the '<code>hidden</code>' flag.
   */
  public void setHidden(boolean value) {
    isHidden_ = value;
  }

  /**
   * Sets the <em>ExpandItem</em>'s '<code>path</code>' property. See the {@link ExpandItem} data
   * type for more details.
   * @param value The new value to assign to the '<code>path</code>' property.
   */
  public void setPath(@NonNull @NotNull DataPath value) {
    path_ = value;
  }

  /**
   * Sets the <em>ExpandItem</em>'s '<code>query</code>' property. See the {@link ExpandItem} data
   * type for more details.
   * @param value The new value to assign to the '<code>query</code>' property.
   */
  public void setQuery(@Nullable @org.jetbrains.annotations.Nullable DataQuery value) {
    query_ = value;
  }

  /**
   * Returns the {@link Property} referenced by the <em>ExpandItem</em>'s path, or
   * <code>null</code> if the path has a parent path, i.e. is not a simple property path.
   * @return The referenced {@link Property} or <code>null</code>.
   */
  @Nullable @org.jetbrains.annotations.Nullable
  public Property toProperty() {
    @NonNull @NotNull final DataPath path = getPath();
    // Only a path without a parent resolves to a property. A nested path, one that has a parent
    // path, yields null even if it ends in a property.
    return path.getParentPath() == null ? path.getDefinedProperty() : null;
  }

  /**
   * Returns the {@link Property} referenced by the <em>ExpandItem</em>'s path.
   * A {@link DataQueryException} is thrown if the path is not a simple property path.
   * @return The referenced {@link Property}.
   */
  @NonNull @NotNull
  public Property toRequiredProperty() {
    @Nullable final Property result = toProperty();
    if (result == null) {
      // The message includes this item's toString output, which names the offending path.
      throw DataQueryException.withMessage(
        CharBuffer.join2(
          "Expand item does not reference a simple property path: ",
          ObjectFunction.toString(this)));
    }

    return result;
  }

  /**
   * Returns a string representation of the <em>ExpandItem</em> instance, useful for debugging
   * purposes.
   * @return The string representation of the <em>ExpandItem</em> instance.
   */
  @Override
  @NonNull @NotNull
  public String toString() {
    // Only the type and the path appear in the output; query and hidden are left out. getPath
    // fails here if no path was set.
    @NonNull @NotNull final AnyMap result = new AnyMap();
    result.set("@type", StringValue.of("ExpandItem"));
    result.set("path", StringValue.of(getPath().toString()));

    return result.toString();
  }

  /**
   * Sets the <em>ExpandItem</em>'s '<code>query</code>' property. See the {@link ExpandItem} data
   * type for more details.
   * @param value The new value to assign to the '<code>query</code>' property.
   * @return The current <em>ExpandItem</em> instance.
   */
  @NonNull @NotNull
  public ExpandItem withQuery(@NonNull @NotNull DataQuery value) {
    // Unlike setQuery, null is not accepted here, and this is returned for chaining.
    setQuery(value);
    return this;
  }

  @NonNull @NotNull
  private static ExpandItem newExpandItem(
    @NonNull @NotNull DataPath path) {

    @NonNull @NotNull final ExpandItem result = new ExpandItem();
    result.setPath(path);

    return result;
  }

  public ExpandItem() {
    isHidden_ = false;
  }
}
