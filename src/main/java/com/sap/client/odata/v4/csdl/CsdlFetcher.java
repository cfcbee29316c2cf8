/*
 * Extension point that schema loading consults for each alias/namespace pair. By default, accept
 * rejects namespaces under three built-in vocabulary prefixes. ignore skips nothing, and
 * subclasses must implement fetch, which returns a string for the given alias and namespace.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.StringFunction;

@SuppressWarnings("WeakerAccess")
public abstract class CsdlFetcher {
  public boolean accept(@NonNull String alias, @NonNull String namespace) {
    // Only namespace affects the result. alias is passed to Ignore.valueOf_string and plays no
    // part in the decision.
    Ignore.valueOf_string(alias);
    // A namespace is accepted only if it starts with none of the three prefixes. For example,
    // "Org.OData.Core.V1" is refused and "My.Service" is accepted.
    return
        !StringFunction.startsWith(namespace, "Org.OData.") &&
        !StringFunction.startsWith(namespace, "com.sap.vocabularies.") &&
        !StringFunction.startsWith(namespace, "com.sap.cloud.server.odata.");
  }

  @NonNull
  public abstract String fetch(@NonNull String alias, @NonNull String namespace);

  public boolean ignore(@NonNull String alias, @NonNull String namespace) {
    Ignore.valueOf_string(alias);
    Ignore.valueOf_string(namespace);
    // By default nothing is ignored, whatever the alias and namespace.
    return false;
  }
}
