/*
 * Reads an OData delta response from a character stream one item at a time. fromStream consumes
 * the start of the payload, passing annotation fields that come before the result array to
 * metaCheck, and stops just inside the array. Each next() reads one object, converts it with
 * parseItem into an EntityValue, a ChangedLink or null, and stores it as the current delta item.
 * After next() returns false, close() reads the fields that follow the array, closes the enclosing
 * objects and then the char stream, while abort() closes the char stream without reading further.
 * The data context's version code selects the framing and annotation names, and its expected-set
 * stack is pushed and popped around each URL parse.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ChangedLink;
import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.DataContext;
import com.sap.client.odata.v4.DeltaStream;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.ExpectedItem;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.QueryParser;
import com.sap.client.odata.v4.StructureType;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;

public class JsonDeltaStream extends DeltaStream
{
    private JsonDeltaStream()
    { }

    /**
     * Calling it twice does nothing; unlike close, nothing more is read, so any trailing delta or
     * next link is left unparsed.
     */
    public void abort()
    {
        if (this.isClosed())
        {
            return;
        }
        this.getCharStream().close();
        this.setDeltaItem(null);
        this.setClosed(true);
    }

    public void close()
    {
        if (this.isClosed())
        {
            return;
        }
        JsonElementStream jsonStream = this.getJsonStream();
        DataContext dataContext = this.getDataContext();
        int version = dataContext.getVersionCode();

        // Precondition: next() has already returned false, so the stream sits at the closing
        // bracket of the result array.
        jsonStream.endArray();
        boolean firstItem = true;
        // Every remaining field of the enclosing object goes through metaCheck, which is how a
        // trailing delta or next link gets recorded; the first one is read without expecting a
        // comma before it.
        while (!jsonStream.isEndObject())
        {
            if (!firstItem)
            {
                jsonStream.expectComma();
            }
            else
            {
                firstItem = false;
            }
            this.metaCheck(jsonStream.readString(), jsonStream);
        }
        // For version codes up to 300 the array lies inside a "d" object, so two objects must be
        // closed instead of one.
        if (version <= 300)
        {
            jsonStream.endObject();
        }
        jsonStream.endObject();
        this.getCharStream().close();
        this.setDeltaItem(null);
        this.setClosed(true);
    }

    @NonNull
    public static JsonDeltaStream fromStream(@NonNull CharStream charStream, @NonNull DataContext dataContext)
    {
        int version = dataContext.getVersionCode();
        JsonElementStream jsonStream = JsonElementStream.fromStream(charStream);
        // Created with firstItem set, so the first next() reads an item without expecting a comma
        // before it.
        JsonDeltaStream deltaStream = create(charStream, dataContext, jsonStream, true);
        Ignore.valueOf_any(jsonStream.beginObject());
        // Version codes up to 300 expect {"d": {..., "results": [...]}} with "__"-prefixed fields
        // allowed before "results"; higher codes expect {..., "value": [...]} with "@"-prefixed
        // fields allowed before "value".
        if (version <= 300)
        {
            if (StringOperator.notEqual(jsonStream.expectString().getValue(), "d"))
            {
                throw JsonException.withMessage("Expected \"d\" field.");
            }
            jsonStream.expectColon();
            Ignore.valueOf_any(jsonStream.beginObject());

            String fieldName;
            while (true)
            {
                fieldName = jsonStream.expectString().getValue();
                if (StringOperator.equal(fieldName, "results"))
                {
                    jsonStream.expectColon();
                    break;
                }
                else if (StringFunction.startsWith(fieldName, "__"))
                {
                    deltaStream.metaCheck(fieldName, jsonStream);
                    // metaCheck has consumed the field's colon and value, so a comma must separate
                    // it from the next field name.
                    jsonStream.expectComma();
                }
                else
                {
                    // Any other field before the array, such as a regular property, stops the
                    // parse with a JsonException that names the field.
                    throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected \"results\" field, found: ", ObjectFunction.toString(JsonString.of(fieldName))), "."));
                }
            }
        }
        else
        {
            String fieldName;
            while (true)
            {
                fieldName = jsonStream.expectString().getValue();
                if (StringOperator.equal(fieldName, "value"))
                {
                    jsonStream.expectColon();
                    break;
                }
                else if (StringFunction.startsWith(fieldName, "@"))
                {
                    deltaStream.metaCheck(fieldName, jsonStream);
                    jsonStream.expectComma();
                }
                else
                {
                    throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected \"value\" field, found: ", ObjectFunction.toString(JsonString.of(fieldName))), "."));
                }
            }
        }

        // Leaves the stream just after the array's opening bracket, where next() begins reading
        // items.
        Ignore.valueOf_any(jsonStream.beginArray());
        return deltaStream;
    }

    @NonNull
    private CharStream getCharStream()
    {
        return CheckProperty.isDefined(this, "charStream", this.charStream_);
    }

    @NonNull
    private DataContext getDataContext()
    {
        return CheckProperty.isDefined(this, "dataContext", this.dataContext_);
    }

    @NonNull
    private JsonElementStream getJsonStream()
    {
        return CheckProperty.isDefined(this, "jsonStream", this.jsonStream_);
    }

    /**
     * Consumes the colon and value of one annotation whose name has already been read, keeping
     * only the values it recognises; everything else is read and dropped so the stream stays
     * aligned on the next field.
     */
    void metaCheck(@NonNull String fieldName, @NonNull JsonElementStream stream)
    {
        DataContext dataContext = this.getDataContext();
        int version = dataContext.getVersionCode();

        stream.expectColon();
        if (StringFunction.startsWith(fieldName, "@odata."))
        {
            // Shortens long names: "@odata.nextLink" loses its first 7 characters ("@odata.") and
            // gets "@" back, giving "@nextLink", so both spellings match below.
            fieldName = CharBuffer.join2("@", StringFunction.slice(fieldName, 7));
        }
        if (StringOperator.equal(fieldName, "@context"))
        {
            Ignore.valueOf_boolean(dataContext.inferEntitySet(stream.readString()));
        }
        else if (StringOperator.equal(fieldName, version >= 400 ? "@deltaLink" : "__delta"))
        {
            // Link names switch at version code 400 ("@deltaLink" and "@nextLink" from 400 up,
            // "__delta" and "__next" below), while fromStream and close switch their framing at
            // 300; links pass through maybeRelative before being stored.
            this.setDeltaLink(NullableString.getValue(dataContext.maybeRelative(stream.readString())));
        }
        else if (StringOperator.equal(fieldName, version >= 400 ? "@nextLink" : "__next"))
        {
            this.setNextLink(NullableString.getValue(dataContext.maybeRelative(stream.readString())));
        }
        else if (version >= 400 && StringOperator.equal(fieldName, "@readLink"))
        {
            this.setReadLink(NullableString.getValue(dataContext.maybeRelative(stream.readString())));
        }
        else
        {
            // Without reading the unknown value here, the caller's next comma check would land on
            // it.
            Ignore.valueOf_any(stream.readElement());
        }
    }

    /**
     * Returns false when closed or at the end of the array; reaching the end clears the current
     * item but does not close anything, so close() is still required.
     */
    public boolean next()
    {
        if (this.isClosed())
        {
            return false;
        }
        JsonElementStream jsonStream = this.getJsonStream();
        if (!jsonStream.isEndArray())
        {
            if (this.firstItem)
            {
                this.firstItem = false;
            }
            else
            {
                jsonStream.expectComma();
            }
            // The whole item object is loaded before parseItem converts it.
            this.setDeltaItem(parseItem(jsonStream.readObject(), this.getDataContext()));
            return true;
        }
        this.setDeltaItem(null);
        return false;
    }

    @Nullable
    static Object parseItem(@NonNull JsonObject item, @NonNull DataContext dataContext)
    {
        return parseItem(item, dataContext, (EntityType)null);
    }

    @Nullable
    static Object parseItem(@NonNull JsonObject item, @NonNull DataContext dataContext, @Nullable EntityType putOnType)
    {
        // The default type is the expected set's entity type, narrowed to the expected derived
        // type when that is an entity type.
        ExpectedItem expected = dataContext.topExpected();
        EntityType entityType = expected.getEntitySet().getEntityType();
        StructureType derivedType = expected.getDerivedType();
        if (derivedType instanceof EntityType)
        {
            entityType = (EntityType)derivedType;
        }
        // A caller's putOnType survives only when the expected type is EntityType.undefined;
        // otherwise, or when none is given, the expected type is used.
        if (entityType != EntityType.undefined || putOnType == null)
        {
            putOnType = entityType;
        }
        EntitySet entitySet = null;
        boolean isDeleted = false;
        // Only the "@odata.context" spelling is looked up; its value is percent-decoded before the
        // suffix tests.
        String contextStr = item.getNullableString("@odata.context");
        if (contextStr != null)
        {
            contextStr = StringFunction.percentDecode(contextStr);
            if (StringFunction.endsWith(contextStr, "/$deletedEntity"))
            {
                isDeleted = true;
            }
            else if (StringFunction.endsWith(contextStr, "/$entity"))
            {
                // Drops "/$entity" (8 characters) and takes the text after "#" as the set name,
                // e.g. "$metadata#Customers/$entity" gives "Customers"; with no "#" the whole
                // remaining URI is used.
                String uri = StringFunction.substring(contextStr, 0, contextStr.length() - 8);
                int posHash = StringFunction.indexOf(uri, "#");
                String setName = posHash != -1 ? StringFunction.substring(uri, posHash + 1) : uri;
                entitySet = dataContext.getEntitySet(setName);
            }
            else
            {
                // Added or deleted link; any other kind of item yields null.
                ChangedLink targetLink;
                String uri;
                if (StringFunction.endsWith(contextStr, "/$deletedLink"))
                {
                    targetLink = newLink(true);
                    // 13 and 6 are the lengths of "/$deletedLink" and "/$link"; the rest of the
                    // URI names the source set, found as for "/$entity".
                    uri = StringFunction.substring(contextStr, 0, contextStr.length() - 13);
                }
                else if (StringFunction.endsWith(contextStr, "/$link"))
                {
                    targetLink = new ChangedLink();
                    uri = StringFunction.substring(contextStr, 0, contextStr.length() - 6);
                }
                else
                {
                    return null;
                }
                int posHash = StringFunction.indexOf(uri, "#");
                EntitySet sourceSet = dataContext.getEntitySet(posHash != -1 ? StringFunction.substring(uri, posHash + 1) : uri);
                EntityType sourceType = sourceSet.getEntityType();
                String id2 = item.getString("source");
                String property = item.getString("relationship");
                String target = item.getNullableString("target");
                // The source set is pushed as the expected set only for this parse and popped
                // straight after, keeping the stack balanced.
                dataContext.pushExpected(sourceSet);
                EntityValue source2 = QueryParser.parseCanonicalURL(id2, dataContext);
                dataContext.popExpected();
                // When the source URL yields no entity, a new entity of the source type in the
                // source set is used instead; either way it is marked not new.
                source2 = NullableObject.getValue(source2 == null ? EntityValue.ofType(sourceType).inSet(sourceSet) : source2);
                source2.setNew(false);
                Property prop = sourceType.getProperty(property);
                // An added link on an entity-list property is marked created, on any other
                // property updated; a deleted link keeps only its deleted flag.
                if (!targetLink.isDeleted())
                {
                    if (prop.getType().isEntityList())
                    {
                        targetLink.setCreated(true);
                    }
                    else
                    {
                        targetLink.setUpdated(true);
                    }
                }
                // The target set is the source set's path binding for the relationship name; with
                // no binding the link cannot be resolved and a JsonException is thrown.
                EntitySet targetSet = sourceSet.getPathBindings().get(property);
                if (targetSet == null)
                {
                    throw JsonException.withMessage(CharBuffer.join4("Cannot determine target entity set for relationship '", property, "' with Context URL: ", contextStr));
                }
                targetSet = NullableObject.getValue(targetSet);
                EntityType targetType = targetSet.getEntityType();
                dataContext.pushExpected(targetSet);
                // With no "target" field, target2 stays null, so a new entity of the target type
                // is created and its entity ID below is set to null.
                EntityValue target2 = target != null ? QueryParser.parseCanonicalURL(NullableString.getValue(target), dataContext) : null;
                dataContext.popExpected();
                target2 = NullableObject.getValue(target2 == null ? EntityValue.ofType(targetType).inSet(targetSet) : target2);
                target2.setNew(false);
                // Both ends keep the raw source and target strings as entity IDs, whereas a
                // deleted entity's ID goes through makeRelative.
                source2.setEntityID(id2);
                target2.setEntityID(target);
                targetLink.setSource(source2);
                targetLink.setSourceProperty(prop);
                targetLink.setTarget(target2);
                return targetLink;
            }
        }
        String id = "";
        String reason = null;
        if (isDeleted)
        {
            id = item.getString("id");
            reason = item.getNullableString("reason");
            // Removed before conversion so toEntityValue does not see these two fields.
            Ignore.valueOf_boolean(item.delete("id"));
            Ignore.valueOf_boolean(item.delete("reason"));
        }
        EntityValue entity;
        // A set named by the context URL is pushed as expected during conversion and its own
        // entity type used; otherwise putOnType decides the type.
        if (entitySet != null)
        {
            dataContext.pushExpected(entitySet);
            entity = JsonValue.toEntityValue(item, entitySet.getEntityType(), dataContext);
            dataContext.popExpected();
        }
        else
        {
            entity = JsonValue.toEntityValue(item, putOnType, dataContext);
        }
        entity = NullableObject.getValue(entity);
        if (isDeleted)
        {
            entity.setDeleted(true);
            entity.setEntityID(dataContext.makeRelative(id));
            if (NullableString.hasValue(reason, "changed"))
            {
                entity.setUpdated(true);
            }
        }
        // When the payload carried no key, the key is taken from parsing the entity ID as a
        // canonical URL against the entity's set, provided both are known.
        if (!entity.hasKey())
        {
            String link = entity.getEntityID();
            EntitySet entSet = entity.getEntitySet();
            if (link != null && entSet != EntitySet.undefined)
            {
                dataContext.pushExpected(entSet);
                EntityValue entity2 = QueryParser.parseCanonicalURL(link, dataContext);
                dataContext.popExpected();
                if (entity2 != null)
                {
                    entity.copyKey(entity2);
                }
            }
        }
        return entity;
    }

    private void setCharStream(@NonNull CharStream charStream)
    {
        this.charStream_ = charStream;
    }

    private void setDataContext(@NonNull DataContext dataContext)
    {
        this.dataContext_ = dataContext;
    }

    private void setJsonStream(@NonNull JsonElementStream stream)
    {
        this.jsonStream_ = stream;
    }

    /**
     * Sets all three references the CheckProperty getters require before the stream is handed out.
     */
    @NonNull
    private static JsonDeltaStream create(@NonNull CharStream charStream, @NonNull DataContext dataContext, @NonNull JsonElementStream stream, boolean firstItem_)
    {
        JsonDeltaStream deltaStream = new JsonDeltaStream();
        deltaStream.setCharStream(charStream);
        deltaStream.setDataContext(dataContext);
        deltaStream.setJsonStream(stream);
        deltaStream.firstItem = firstItem_;
        return deltaStream;
    }

    @NonNull
    private static ChangedLink newLink(boolean isDeleted)
    {
        ChangedLink link = new ChangedLink();
        link.setDeleted(isDeleted);
        return link;
    }

    @NonNull
    private CharStream charStream_;

    @NonNull
    private DataContext dataContext_;

    @NonNull
    private JsonElementStream jsonStream_;

    private boolean firstItem = false;
}
