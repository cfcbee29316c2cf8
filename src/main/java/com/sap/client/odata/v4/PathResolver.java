/*
 * Assigns value paths to a data value and to everything nested in it, through mutual recursion
 * between resolvePaths and resolveChildPaths. resolvePaths branches on the value's data type code.
 * A complex value takes the path it is given. An entity gets its own canonical URL from
 * QueryFormatter after the model resolves it. Lists recurse once per element. resolveChildPaths
 * then walks a structure's properties and builds each child path by appending "/" and the
 * percent-encoded property name to the parent path.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.csdl.CsdlDocument;

/**
 * Resolves the value paths of entities, complex values and stream links.
 */
public abstract class PathResolver {

    /**
     * Runs two passes, structural properties first and navigation properties second, and skips
     * properties that have no data value or a null one. Example: with parent path P and a complex
     * property named Address, the child is resolved with path P/Address.
     */
    public static void resolveChildPaths(@NonNull CsdlDocument model, @NonNull StructureBase structure, @NonNull DataContext _context, @Nullable String contextOrParentPath) {
        final StructureType type = structure.getStructureType();

        for (int iProps = 1; iProps <= 2; iProps++) { // iterate over all structural and navigation properties
            final PropertyList properties = iProps == 1 ? type.getStructuralProperties() : type.getNavigationProperties();

            final int length = properties.length();
            for (int ix = 0; ix < length; ix++) {
                Property property = properties.get(ix);
                if (!structure.hasDataValue(property))
                    continue;
                DataValue dataValue = structure.getDataValue(property);
                if (dataValue == null)
                    continue; // property has null value
                // Branches on the property's type code. Code 52 calls the three-argument
                // resolvePaths, so the entity ignores the parent path and builds its own URL; the
                // other handled codes extend the parent path, and unlisted codes are left alone.
                switch (property.getType().getCode()) {
                    case 19: //fall-through
                    case 20: {
                        // stream links
                        (Any_as_data_StreamLink.cast(dataValue)).setValuePath(
                            CharBuffer.join3(contextOrParentPath, "/", StringFunction.percentEncode(property.getName())));
                            break;
                    }
                    case 51: {
                        // complex value
                        resolvePaths(model, _context, Any_as_data_ComplexValue.cast(dataValue), CharBuffer.join3(contextOrParentPath, "/", StringFunction.percentEncode(property.getName())));
                        break;
                    }
                    case 52: {
                        // entity value
                        resolvePaths(model, _context, Any_as_data_EntityValue.cast(dataValue));
                        break;
                    }
                    case 62: //fall-through
                    case 63: {
                        // complex or entity value lists
                        resolvePaths(model, _context, dataValue, CharBuffer.join3(contextOrParentPath, "/", StringFunction.percentEncode(property.getName())));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Entry point for a top-level value; it passes a null path, which the complex-value case
     * stores as given.
     */
    public static void resolvePaths(@NonNull CsdlDocument model, @NonNull DataContext _context, @Nullable DataValue dataValue) {
        resolvePaths(model, _context, dataValue, null);
    }

    /**
     * A null dataValue is ignored. A data type code not handled below reaches the default case and
     * throws UndefinedException.
     */
    public static void resolvePaths(@NonNull CsdlDocument model, @NonNull DataContext _context, @Nullable DataValue dataValue, @Nullable String contextOrParentPath) {
        if (dataValue != null) {
            switch (dataValue.getDataType().getCode()) {
                case 51: {
                    ComplexValue complexValue = Any_as_data_ComplexValue.cast(dataValue);
                    complexValue.setValuePath(contextOrParentPath);
                    resolveChildPaths(model, complexValue, _context, complexValue.getValuePath());
                    break;
                }
                case 52: {
                    EntityValue entityValue = Any_as_data_EntityValue.cast(dataValue);
                    // References and keyless entities get no path, and their children are not
                    // visited.
                    if (entityValue.isReference() || !entityValue.hasKey())
                        break; // reference or has no key
                    // The model resolves the entity before formatCanonicalURL is given the entity
                    // and context.
                    model.resolveEntity(entityValue);
                    entityValue.setValuePath(QueryFormatter.formatCanonicalURL(entityValue, _context));
                    // A media entity's stream path is the entity path followed by "/$value".
                    if (entityValue.getEntityType().isMedia())
                        entityValue.getMediaStream().setValuePath(CharBuffer.join2(entityValue.getValuePath(), "/$value"));
                    resolveChildPaths(model, entityValue, _context, entityValue.getValuePath());
                    break;
                }
                case 62: {
                    // Each element's path is the list path followed by its position in
                    // parentheses, so path P with two elements gives P(0) and P(1). Elements may
                    // be null; resolvePaths ignores a null element, but the position still
                    // advances.
                    ComplexValueListWithNulls complexValues = Any_as_data_ComplexValueList.cast(dataValue).withNulls();
                    int len = complexValues.length();
                    for (int ix = 0, countIx = 0; ix < len; ix++, countIx++) {
                        resolvePaths(
                            model,
                            _context,
                            complexValues.get(ix),
                            CharBuffer.join2(CharBuffer.join3(contextOrParentPath, "(", IntFunction.toString(countIx)), ")"));
                    }
                    break;
                }
                // Each entity in the list ignores the list's path and is resolved from its own
                // canonical URL.
                case 63: {
                    EntityValueList entityValues = Any_as_data_EntityValueList.cast(dataValue);
                    int len = entityValues.length();
                    for (int ix = 0; ix < len; ix++) {
                        resolvePaths(model, _context, entityValues.get(ix));
                    }
                    break;
                }
                default: {
                    throw new UndefinedException();
                }
            }
        }
    }
}
