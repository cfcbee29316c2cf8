/*
 * Turns a DataQuery into the relative URL text of an OData request: resource path, query options
 * and alias parameters. format is the entry point. It takes its path from a method call or an
 * entity set, appends the system query options built by the formatSelect through formatAggregation
 * helpers, and finally appends the alias values held by the context. Literals, paths and
 * expressions inside those options go through formatDataValue, which dispatches on the value's
 * class and type code and recurses into formatDataPath, formatQueryFunction, formatQueryOperator
 * and formatEntityKey. The shared DataContext supplies the version code that selects the wire
 * syntax, and its bind options bit 256 is set around key and parameter formatting, which changes
 * how formatDataValue encodes dates and strings.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Base16Binary;
import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.BooleanFunction;
import com.sap.client.odata.v4.core.ByteFunction;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.DecimalFunction;
import com.sap.client.odata.v4.core.DoubleFunction;
import com.sap.client.odata.v4.core.FloatFunction;
import com.sap.client.odata.v4.core.GUID;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.IntegerFunction;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.ShortFunction;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonValue;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static methods; nothing here reads or writes instance state.
 */
public abstract class QueryFormatter
{
    /**
     * Returns a prebuilt URL from the query unchanged when one is set; otherwise assembles path,
     * options and aliases. Each option helper receives '&' as separator and returns either an
     * empty string or text that starts with '&', so the pieces can be concatenated in a fixed
     * order.
     */
    @NonNull
    @NotNull
    public static String format(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx)
    {
        String url = query.getUrl();
        if (url != null)
        {
            return url;
        }
        // Read once here because the call branch below needs it to decide how the option string
        // must join the call's own parameters.
        int version = ctx.getVersionCode();

        // The argument order here is the order the options appear in the URL; for example a select
        // and a top produce "&$select=Name&$top=10".
        String qs = CharBuffer.join9(
            formatSelect(query, ctx, '&'),
            formatExpand(query, ctx, '&'),
            formatFilter(query, ctx, '&'),
            formatSearch(query, ctx, '&'),
            formatCustom(query, ctx, '&'),
            formatOrderBy(query, ctx, '&'),
            formatSkipTop(query, ctx, '&'),
            formatInlineCount(query, ctx, '&'),
            formatAggregation(query, ctx, '&')
        );

        // The leading separator of the first non-empty option becomes '?': "&$select=Name&$top=10"
        // turns into "?$select=Name&$top=10". An empty option string stays empty.
        if (StringFunction.startsWith(qs, "&"))
        {
            qs = CharBuffer.join2("?", StringFunction.substring(qs, 1));
        }
        String path = "";
        EntitySet entitySet = query.getEntitySet();
        DataMethodCall call = query.getMethodCall();

        // A method call takes priority over the entity set; when the method is bound, formatCall
        // itself writes the set and key in front of the method path.
        if (call != null)
        {
            path = formatCall(query, call, ctx);
            // Below version 400, formatCall already opens the query string with '?' when there are
            // parameters, except for POST calls above version 200. The options then have to
            // continue it with '&'.
            if ((version < 400) && (call.getParameters().length() != 0) && ! (NullableString.hasValue(call.getMethod().getHttpMethod(), "POST") && (version > 200)) && StringFunction.startsWith(qs, "?"))
            {
                // Example at version 300: call path "Fn?a=1" plus options "?$top=5" becomes
                // "Fn?a=1&$top=5".
                qs = CharBuffer.join2("&", StringFunction.substring(qs, 1));
            }
        }
        else
        if (entitySet != null)
        {
            EntityKey key = query.getEntityKey();
            String k = "";

            // Singletons are addressed without a key, so a key given for one is ignored.
            if ((key != null) && ! entitySet.isSingleton())
            {
                // Bit 256 is switched on only while the key is formatted, so formatDataValue
                // percent-encodes date and time literals and may substitute aliases inside it; it
                // is cleared again before anything else is formatted.
                ctx.setBindOptions(ctx.getBindOptions() | 256);
                k = formatEntityKey(key, entitySet.getEntityType(), ctx);
                ctx.setBindOptions(ctx.getBindOptions() & ~256);
            }
            // Only the resource path is encoded here, because formatEntityKey returns text with
            // its own encoding already applied; set "Orders" with key 7 gives "Orders(7)".
            String entityPath = CharBuffer.join2(StringFunction.percentEncode(entitySet.getResourcePath()), k);

            DataPath dataPath = query.getPropertyPath();
            if (dataPath != null)
            {
                // A property path navigates below the entity, e.g. "Orders(7)/Items".
                entityPath = CharBuffer.join3(entityPath, "/", formatDataPath(dataPath, ctx));
            }
            StructureType derivedType = query.getDerivedType();
            // A derived type becomes a type-cast segment after the entity path, written with its
            // qualified name.
            if (derivedType != null)
            {
                path = CharBuffer.join3(entityPath, "/", StringFunction.percentEncode(derivedType.getQualifiedName()));
            }
            else
            {
                path = entityPath;
            }
            // $count is appended after any cast, so the options follow it, as in
            // "Orders/$count?$filter=...".
            if (query.getCountOnly())
            {
                path = CharBuffer.join2(path, "/$count");
            }
        }
        // When neither a call nor an entity set is present, the result is only the option string.
        path += qs;

        String alias_values = "";
        // Read only after the path and options are built, so it reflects the context after
        // formatDataValue, which can call ctx.addAlias, has run.
        DataValueMap aliases = ctx.getAliasValues();

        if (aliases != null)
        {
            CharBuffer chars = new CharBuffer();

            DataValueMap.EntryList entries = aliases.entries();
            int n = entries.length();

            for (int i = 0; i < n; i++)
            {
                DataValueMap.Entry entry = entries.get(i);
                String key = entry.getKey();
                DataValue value = entry.getValue();

                // A '?' opens the query string only when no options were written and this is the
                // first alias; every other pair is joined with '&'. Example: options "?$top=5" and
                // alias p1 with string x give "?$top=5&@p1='x'".
                chars.add((chars.getLength() == 0) && (qs.length() == 0) ? '?' : '&');
                chars.add('@');
                chars.append(key);
                chars.add('=');
                // Alias values go through the same formatter as any literal, using the context's
                // current bind options.
                chars.append(formatDataValue(value, ctx));
            }
            alias_values = chars.toString();
        }
        path += alias_values;

        return path;
    }
    /**
     * Builds the $apply option from the query's transform values and optional group transform;
     * versions below 400 get no $apply at all.
     */
    @NonNull
    @NotNull
    static String formatAggregation(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        if (ctx.getVersionCode() < 400)
        {
            return "";
        }
        // A missing transform list is treated as empty so the length checks below need no null
        // test.
        TransformValueList values = Default_empty_TransformValueList.ifNull(query.getTransformValues());
        GroupTransform group = query.getGroupTransform();

        if ((values.length() == 0) && (group == null))
        {
            return "";
        }
        CharBuffer chars = new CharBuffer();

        chars.add(sep);
        chars.append("$apply=");

        // With a group transform, a new groupby transform is built instead of formatting the
        // query's group directly: its grouping paths are copied, then the group's own transforms
        // followed by the query's transform values are attached, so both sets end up nested inside
        // one groupby(...).
        if (group != null)
        {
            TransformValueList tvls = group.getTransformValues();
            PropertyPathList groupings = group.getGroupingPaths();

            GroupTransform groupby = null;
            int count = groupings.length();
            boolean first = true;

            for (int i = 0; i < count; i++)
            {
                PropertyPath path = groupings.get(i);

                // The first grouping path creates the transform; later paths are appended to its
                // list.
                if (first)
                {
                    groupby = GroupTransform.groupBy(path);
                    first = false;
                }
                else
                {
                    groupby.getGroupingPaths().add(path);
                }
            }
            if (groupby != null)
            {
                if (tvls != null)
                {
                    int n = tvls.length();

                    for (int i = 0; i < n; i++)
                    {
                        groupby.transform(tvls.get(i));
                    }
                }
                int m = values.length();

                for (int i = 0; i < m; i++)
                {
                    groupby.transform(values.get(i));
                }
                chars.append(formatTransformValue(groupby, ctx));
            }
        }
        else
        {
            // Without grouping, transforms are chained with '/', e.g.
            // "$apply=filter(...)/aggregate(...)".
            int count = values.length();
            boolean first = true;

            for (int i = 0; i < count; i++)
            {
                TransformValue value = values.get(i);

                if (first == false)
                {
                    chars.append("/");
                }
                chars.append(formatTransformValue(value, ctx));
                first = false;
            }
        }
        return chars.toString();
    }
    /**
     * Produces the path for a function or action call. Bound methods are prefixed with their
     * entity set and key. Parameters follow in one of two syntaxes: from version 400
     * "Fn(a=1,b='x')", below it "Fn?a=1&b='x'".
     */
    @NonNull
    @NotNull
    static String formatCall(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataMethodCall call, @NonNull @NotNull DataContext ctx)
    {
        int version = ctx.getVersionCode();
        boolean isV2 = version <= 200;
        boolean isV4 = version >= 400;

        CharBuffer chars = new CharBuffer();

        EntitySet entitySet = query.getEntitySet();
        EntityKey entityKey = query.getEntityKey();

        DataMethod method = call.getMethod();
        ParameterList parameters = call.getParameters();

        // An unbound method, or a bound one without an entity set on the query, starts directly
        // with the method's resource path.
        if (method.isBound() && (entitySet != null))
        {
            chars.append(StringFunction.percentEncode(entitySet.getResourcePath()));
            if (entityKey != null)
            {
                chars.append(formatEntityKey(entityKey, entitySet.getEntityType(), ctx));
            }
            chars.add('/');
        }
        chars.append(StringFunction.percentEncode(method.getResourcePath()));

        // POST calls carry their parameters in the body, except for V2
        if (NullableString.hasValue(method.getHttpMethod(), "POST") && ! isV2)
        {
            return chars.toString();
        }
        // From version 400 the parentheses are written even with no parameters, giving "Fn()";
        // below 400 a call without parameters adds nothing after the method path.
        if (isV4)
        {
            chars.add('(');
        }
        int count = parameters.length();
        boolean first = true;

        for (int i = 0; i < count; i++)
        {
            Parameter param = parameters.get(i);

            // Below version 400 the first parameter opens the query string with '?', which is why
            // format later rewrites the options' own '?' into '&'.
            if (first)
            {
                if (! isV4)
                {
                    chars.append("?");
                }
                first = false;
            }
            else
            {
                if (isV4)
                {
                    chars.append(",");
                }
                else
                {
                    chars.append("&");
                }
            }
            chars.append(StringFunction.percentEncode(param.getName()));
            chars.add('=');

            // Bit 256 is set only around the value so that version-400 parameter literals are
            // formatted the same way as key values; the parameter name was encoded above.
            if (isV4)
            {
                ctx.setBindOptions(ctx.getBindOptions() | 256);
            }
            chars.append(formatDataValue(param.getValue(), ctx));

            if (isV4)
            {
                ctx.setBindOptions(ctx.getBindOptions() & ~256);
            }
        }
        if (isV4)
        {
            chars.add(')');
        }
        return chars.toString();
    }
    /**
     * Canonical URL without the service root, e.g. "Orders(7)".
     */
    @NonNull
    @NotNull
    public static String formatCanonicalURL(@NonNull @NotNull EntityValue v, @NonNull @NotNull DataContext ctx)
    {
        return formatCanonicalURL(v, ctx, false);
    }
    /**
     * Returns a cached canonical URL when the entity has one; otherwise builds set path plus key,
     * optionally prefixed by the service root.
     */
    @NonNull
    @NotNull
    public static String formatCanonicalURL(@NonNull @NotNull EntityValue v, @NonNull @NotNull DataContext ctx, boolean includeServiceRoot)
    {
        String canon = v.get_canon();

        if (canon != null)
        {
            return canon;
        }
        EntityKey key = v.getEntityKey();
        EntitySet set = v.getEntitySet();
        EntityType type = v.getEntityType();

        // The previous bind options are saved and restored exactly, so bit 256 is only active
        // while the key is formatted and any earlier setting survives.
        int opts = ctx.getBindOptions();
        String root = includeServiceRoot ? ctx.getServiceRoot() : "";
        String path = StringFunction.percentEncode(set.getResourcePath());

        ctx.setBindOptions(opts | 256);
        // Singleton sets contribute no key. The root is concatenated directly, with no '/'
        // inserted between it and the set path.
        String url = CharBuffer.join3(root, path, set.isSingleton() ? "" : formatEntityKey(key, type, ctx));
        ctx.setBindOptions(opts);

        return url;
    }
    /**
     * Writes each custom option as sep, key, '=', value, with key and value percent-encoded; no
     * '$' is added, so keys appear as given. A null map yields an empty string.
     */
    @NonNull
    @NotNull
    static String formatCustom(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        Ignore.valueOf_any(ctx);
        StringMap params = query.getCustomOptions();
        if (params == null)
        {
            return "";
        }

        CharBuffer chars = new CharBuffer();

        StringMap.EntryList entries = params.entries();
        int count = entries.length();

        for (int i = 0; i < count; i++)
        {
            StringMap.Entry entry = entries.get(i);
            String key = entry.getKey();
            String raw = entry.getValue();
            String val = raw;

            chars.add(sep);
            chars.append(StringFunction.percentEncode(key));
            chars.add('=');
            chars.append(StringFunction.percentEncode(val));
        }
        return chars.toString();
    }
    /**
     * Renders a path as URL text. Explicit segments win when present; otherwise the parent path is
     * rendered recursively and joined with '/', and the last step is a lambda variable, a defined
     * property or a dynamic property, checked in that order. A path with none of these throws
     * UndefinedException.
     */
    @NonNull
    @NotNull
    static String formatDataPath(@NonNull @NotNull DataPath path, @NonNull @NotNull DataContext ctx)
    {
        if (path.hasSegments())
        {
            StringList segments = path.getPathSegments();

            // An empty segment list falls through to the structured form below.
            if (segments.length() != 0)
            {
                CharBuffer chars = new CharBuffer();
                int count = segments.length();

                for (int i = 0; i < count; i++)
                {
                    String seg = segments.get(i);

                    // A separator goes only between segments: ["A","B"] becomes "A/B".
                    if (chars.getLength() != 0)
                    {
                        chars.add('/');
                    }
                    chars.append(StringFunction.percentEncode(seg));
                }
                return chars.toString();
            }
        }
        String left = "";
        DataPath leftPath = path.getParentPath();

        if (leftPath != null)
        {
            left = CharBuffer.join2(formatDataPath(leftPath, ctx), "/");
        }
        String id = path.getLambdaVariable();

        // Lambda variables are written raw, without percent-encoding.
        if (id != null)
        {
            return CharBuffer.join2(left, id);
        }
        Property prop = path.getDefinedProperty();

        if (prop != null)
        {
            String r1 = null;
            Integer index = path.getItemIndex();

            // An item index applies only to list-typed properties, e.g. "Tags(2)", and takes
            // precedence over an entity key, which is used only for entity-list properties, e.g.
            // "Items(5)".
            if ((index != null) && prop.getDataType().isList())
            {
                r1 = NullableInt.toString(path.getItemIndex());
                r1 = CharBuffer.join2("(", r1);
                r1 = CharBuffer.join2(r1, ")");
            }
            String r2 = null;

            if ((path.getEntityKey() != null) && prop.getDataType().isEntityList())
            {
                // The key is formatted against the property's item entity type, so the key
                // property names and their count come from that type.
                r2 = formatEntityKey(NullableObject.getValue(path.getEntityKey()), prop.getItemEntityType(), ctx);
            }
            String name = StringFunction.percentEncode(prop.getName());
            String right = r1;

            if (right == null)
            {
                right = r2;
                if (right == null)
                {
                    right = "";
                }
            }
            return CharBuffer.join3(left, name, right);
        }
        String dynamic = path.getDynamicProperty();

        if (dynamic != null)
        {
            return CharBuffer.join2(left, StringFunction.percentEncode(dynamic));
        }
        throw new UndefinedException();
    }
    /**
     * Maps a data type to the Edm name written in URLs. Lists become Collection(...) around their
     * item type, recursively, so a list of strings gives "Collection(Edm.String)". Codes 9 and 10
     * both map to Edm.Decimal, codes 1 and 4 both to Edm.String, and codes 23 and 26 depend on the
     * version. Any code not listed falls back to the type's own name.
     */
    @NonNull
    @NotNull
    static String formatDataType(@NonNull @NotNull DataType t, @NonNull @NotNull DataContext ctx)
    {
        if (t.isList())
        {
            return CharBuffer.join3("Collection(", formatDataType(t.getItemType(), ctx), ")");
        }
        int version = ctx.getVersionCode();

        switch (t.getCode())
        {
            case 1:
            {
                return "Edm.String";
            }
            case 2:
            {
                return "Edm.Binary";
            }
            case 3:
            {
                return "Edm.Boolean";
            }
            case 10:
            {
                return "Edm.Decimal";
            }
            case 9:
            {
                return "Edm.Decimal";
            }
            case 12:
            {
                return "Edm.Double";
            }
            case 11:
            {
                return "Edm.Single";
            }
            case 7:
            {
                return "Edm.Int32";
            }
            case 8:
            {
                return "Edm.Int64";
            }
            case 5:
            {
                return "Edm.SByte";
            }
            case 6:
            {
                return "Edm.Int16";
            }
            case 4:
            {
                return "Edm.String";
            }
            case 18:
            {
                return "Edm.Guid";
            }
            case 23:
            {
                // From version 400 this is Edm.TimeOfDay; below, Edm.Time, the same name code 26
                // gets there.
                return version >= 400 ? "Edm.TimeOfDay" : "Edm.Time";
            }
            case 24:
            {
                return "Edm.DateTime";
            }
            case 25:
            {
                return "Edm.DateTimeOffset";
            }
            case 26:
            {
                return version >= 400 ? "Edm.Duration" : "Edm.Time";
            }
            case 22:
            {
                return "Edm.Date";
            }
            case 13:
            {
                return "Edm.Byte";
            }
        }
        return t.getName();
    }
    /**
     * Formats one value as URL literal or expression text. Class checks come first, so paths,
     * aliases, wrapped query values and type references bypass the type-code switch; the rest
     * dispatch on the data type code, and geography or geometry values are tried after the switch.
     * Anything unhandled throws DataQueryException naming the type and value.
     */
    @NonNull
    @NotNull
    public static String formatDataValue(@Nullable @org.jetbrains.annotations.Nullable DataValue val, @NonNull @NotNull DataContext ctx)
    {
        int version = ctx.getVersionCode();
        // Despite the name, this holds for every version up to 300 and selects the typed prefixes
        // and suffixes such as datetime'...', 123L and 1.5M.
        boolean legacyV2 = version <= 300;

        if (val == null)
        {
            // A null value is written as the literal null.
            return "null";
        }
        if (val instanceof Property)
        {
            return ((Property)(val)).urlString();
        }
        if (val instanceof DataPath)
        {
            return formatDataPath((DataPath)(val), ctx);
        }
        if (val instanceof QueryAlias)
        {
            return CharBuffer.join2("@", StringFunction.percentEncode(((QueryAlias)(val)).getAlias()));
        }
        if (val instanceof QueryValue)
        {
            // Wrapped values are unwrapped and formatted recursively.
            return formatDataValue(((QueryValue)(val)).unwrap(), ctx);
        }
        if (val instanceof QueryType)
        {
            return formatDataType(((QueryType)(val)).getDataType(), ctx);
        }
        // ignoreAliases is true when bit 256 is set; it turns on percent-encoding of date-time,
        // date-time-offset and time text. Alias substitution for strings additionally needs bit
        // 128, and so only happens while 256 is set as well.
        boolean ignoreAliases = (ctx.getBindOptions() & 256) != 0;
        boolean aliases = ignoreAliases && ((ctx.getBindOptions() & 128) != 0);
        DataType type = val.getDataType();

        switch (type.getCode())
        {
            case 3:
            {
                boolean x = BooleanValue.unwrap(val);
                return BooleanFunction.toString(x);
            }
            case 5:
            {
                return ByteFunction.toString(ByteValue.unwrap(val));
            }
            case 7:
            {
                int x = 0;
                x = IntValue.unwrap(val);
                return IntFunction.toString(x);
            }
            case 6:
            {
                short x = 0;
                x = ShortValue.unwrap(val);
                return ShortFunction.toString(x);
            }
            case 9:
            {
                // Codes 9 and 10 both get the M suffix up to version 300: 12.5 becomes "12.5M"
                // there and plain "12.5" from 400.
                return CharBuffer.join2(IntegerFunction.toString(IntegerValue.unwrap(val)), legacyV2 ? "M" : "");
            }
            case 10:
            {
                return CharBuffer.join2(DecimalFunction.toString(DecimalValue.unwrap(val)), legacyV2 ? "M" : "");
            }
            case 12:
            {
                double x = 0;
                x = DoubleValue.unwrap(val);
                // NaN and infinities use the value's own toString3 text, with no encoding and no D
                // suffix.
                if (DoubleFunction.isNaN(x) || DoubleFunction.isInfinite(x))
                {
                    DoubleValue v = Any_as_data_DoubleValue.cast(val);
                    return v.toString3();
                }
                // Finite doubles are percent-encoded and get a D suffix up to version 300, e.g.
                // "2.5D".
                return CharBuffer.join2(StringFunction.percentEncode(DoubleFunction.toString(x)), legacyV2 ? "D" : "");
            }
            case 11:
            {
                float x = 0;
                x = FloatValue.unwrap(val);
                if (FloatFunction.isNaN(x) || FloatFunction.isInfinite(x))
                {
                    FloatValue v = Any_as_data_FloatValue.cast(val);
                    return v.toString3();
                }
                return CharBuffer.join2(StringFunction.percentEncode(FloatFunction.toString(x)), legacyV2 ? "F" : "");
            }
            case 4:
            {
                char x = 0;
                x = CharValue.unwrap(val);
                String s = CharFunction.toString(x);
                s = StringFunction.percentEncode(s);
                // A doubled quote stands for an apostrophe inside single-quoted text, so any %27
                // the encoder emitted is replaced by ''.
                s = StringFunction.replaceAll(s, "%27", "''");
                return CharBuffer.join3("'", s, "'");
            }
            case 2:
            {
                byte[] bytes = null;
                bytes = BinaryValue.unwrap(val);
                String prefix = "binary'";

                if (legacyV2)
                {
                    prefix = "X'";
                }
                // Up to version 300 the bytes become hex inside X'...'; from 400 they become
                // Base64 inside binary'...'.
                String v = legacyV2 ? Base16Binary.format(bytes) : Base64Binary.formatPadSafe(bytes, true, true);
                return CharBuffer.join3(prefix, v, "'");
            }
            case 17:
            {
                // Type code 17 writes the type name in front of the quoted value text.
                return CharBuffer.join4(type.getName(), "'", val.toString(), "'");
            }
            case 22:
            {
                LocalDate x = null;
                x = Any_as_data_LocalDate.cast(val);
                String s = x.toString();
                // Dates get the date'...' wrapper only up to version 300; from 400 the bare text
                // is used.
                String r = legacyV2 ? CharBuffer.join3("date'", s, "'") : s;
                return r;
            }
            case 24:
            {
                LocalDateTime x = null;
                x = Any_as_data_LocalDateTime.cast(val);
                String s = x.toString();
                // Percent-encoding of date-time text happens only while bit 256 is set, which
                // format, formatCall and formatCanonicalURL turn on around keys and version-400
                // parameters.
                if (ignoreAliases)
                {
                    s = StringFunction.percentEncode(s);
                }
                String r = legacyV2 ? CharBuffer.join3("datetime'", s, "'") : s;
                return r;
            }
            case 25:
            {
                GlobalDateTime x = null;
                x = Any_as_data_GlobalDateTime.cast(val);
                String s = x.toString();
                if (ignoreAliases)
                {
                    s = StringFunction.percentEncode(s);
                }
                String r = legacyV2 ? CharBuffer.join3("datetimeoffset'", s, "'") : s;
                return r;
            }
            case 23:
            {
                LocalTime x = null;
                x = Any_as_data_LocalTime.cast(val);
                String s = x.toString();
                // Up to version 300 a time of day is written as a duration built from its hour,
                // minute, second and nano fields, inside time'...'.
                if (legacyV2)
                {
                    DayTimeDuration duration = DayTimeDuration.of(1, 0, x.getHour(), x.getMinute(), x.getSecond(), x.getNano());
                    s = duration.toString();
                }
                if (ignoreAliases)
                {
                    s = StringFunction.percentEncode(s);
                }
                String r = legacyV2 ? CharBuffer.join3("time'", s, "'") : s;
                return r;
            }
            case 26:
            {
                DayTimeDuration x = null;
                x = Any_as_data_DayTimeDuration.cast(val);
                String s = x.toString();
                // Durations are quoted in every version; the prefix is time' up to version 300 and
                // duration' from 400.
                String p = legacyV2 ? "time'" : "duration'";
                return CharBuffer.join3(p, s, "'");
            }
            case 18:
            {
                GUID x = null;
                x = Any_as_data_GuidValue.cast(val).getValue();
                String s = x.toString36();
                // Guids are bare from version 400 and wrapped in guid'...' up to 300.
                if (legacyV2)
                {
                    s = CharBuffer.join3("guid'", s, "'");
                }
                return s;
            }
            case 13:
            {
                return IntFunction.toString(UnsignedByte.unwrap(val));
            }
            case 8:
            {
                long x = LongValue.unwrap(val);
                // Up to version 300 a long gets an L suffix: 42 becomes "42L".
                String s = LongFunction.toString(x) + (legacyV2 ? "L" : "");

                return s;
            }
            case 1:
            {
                String x = StringValue.unwrap(val);
                // A string is replaced by an alias only when bits 256 and 128 are both set, an
                // avoid list exists and the text contains one of its entries; the name returned by
                // ctx.addAlias is then written as "@name", and the text itself is neither quoted
                // nor encoded.
                boolean a = aliases && (ctx.getAvoidInPaths() != null) && StringFunction.includesAny(x, ctx.getAvoidInPaths());
                String v = a ? CharBuffer.join2("@", ctx.addAlias(val)) : x;

                // Every other string is percent-encoded, its apostrophes doubled and the result
                // single-quoted.
                if (! a)
                {
                    v = StringFunction.percentEncode(v);
                    v = StringFunction.replaceAll(v, "%27", "''");
                    v = CharBuffer.join3("'", v, "'");
                }
                return v;
            }
            case 14:
            {
                return IntFunction.toString(UnsignedShort.unwrap(val));
            }
            case 93:
            {
                return formatQueryOperator(Any_as_data_QueryOperatorCall.cast(val), ctx);
            }
            case 92:
            {
                return formatQueryFunction(Any_as_data_QueryFunctionCall.cast(val), ctx);
            }
            case 91:
            {
                // Code 91 formats the filter's inner value rather than the filter object.
                return formatDataValue(Any_as_data_QueryFilter.cast(val).getValue(), ctx);
            }
            case 51:
            case 61:
            case 62:
            {
                // Codes 51, 61 and 62 are sent as percent-encoded JSON text.
                return jsonInURL(val, ctx);
            }
        }

        // Spatial values are written as percent-encoded WKT inside geography'...' or
        // geometry'...'.
        if (val instanceof GeographyValue)
        {
            return CharBuffer.join3("geography'", StringFunction.percentEncode(((GeographyValue)(val)).formatWKT(true)), "'");
        }
        if (val instanceof GeometryValue)
        {
            return CharBuffer.join3("geometry'", StringFunction.percentEncode(((GeometryValue)(val)).formatWKT(true)), "'");
        }
        throw DataQueryException.withMessage(CharBuffer.join3(CharBuffer.join2("Cannot format: type = ", ObjectFunction.toString(type)), ", value = ", ObjectFunction.toString(val)));
    }
    /**
     * Prefers the entity's edit link; without one, falls back to the canonical URL without service
     * root.
     */
    @NonNull
    @NotNull
    public static String formatEditLink(@NonNull @NotNull EntityValue v, @NonNull @NotNull DataContext ctx)
    {
        String editLink = v.getEditLink();
        if (editLink != null)
        {
            return editLink;
        }
        return formatCanonicalURL(v, ctx);
    }
    /**
     * Prefers the entity's ID; without one, falls back to the canonical URL without service root.
     */
    @NonNull
    @NotNull
    public static String formatEntityID(@NonNull @NotNull EntityValue v, @NonNull @NotNull DataContext ctx)
    {
        String entityID = v.getEntityID();
        if (entityID != null)
        {
            return entityID;
        }
        return formatCanonicalURL(v, ctx);
    }
    /**
     * Writes key values in the order of the type's key properties, looking each up by name in the
     * key map. A single key property is written bare, e.g. "(7)"; several are named, e.g.
     * "(OrderID=7,ItemNo=2)". A key property with no value in the map throws UndefinedException
     * naming the property and type.
     */
    @NonNull
    @NotNull
    public static String formatEntityKey(@NonNull @NotNull EntityKey key, @NonNull @NotNull EntityType type, @NonNull @NotNull DataContext ctx)
    {
        CharBuffer chars = new CharBuffer();

        chars.add('(');

        int keys = type.getKeyProperties().length();
        int count = 0;

        {
            PropertyList tnlist = type.getKeyProperties();
            int tn = tnlist.length();

            for (int ti = 0; ti < tn; ti++)
            {
                Property property = tnlist.get(ti);

                // A comma goes before every key part except the first.
                if (count > 0)
                {
                    chars.append(",");
                }
                DataValue value = key.getMap().get(property.getName());

                if (keys != 1)
                {
                    chars.append(StringFunction.percentEncode(property.getName()));
                    chars.add('=');
                }
                if (value != null)
                {
                    chars.append(formatDataValue(value, ctx));
                }
                else
                {
                    throw UndefinedException.withMessage(CharBuffer.join5("Undefined property value '", property.getName(), "' in entity type '", type.getQualifiedName(), "' - cannot format entity key!"));
                }
                count++;
            }
        }
        chars.add(')');
        return chars.toString();
    }
    /**
     * Builds $expand. Below version 400 nested expansions are flattened into slash paths, so item
     * Orders with nested Items becomes "Orders,Orders/Items". From 400 each item is written with
     * its nested options in parentheses by formatExpandItem.
     */
    @NonNull
    @NotNull
    static String formatExpand(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        int version = ctx.getVersionCode();
        ExpandItemList items = Default_empty_ExpandItemList.ifNull(query.getExpandItems());

        if (items.length() == 0)
        {
            return "";
        }
        CharBuffer chars = new CharBuffer();

        chars.add(sep);
        chars.append("$expand=");

        int count = items.length();
        boolean first = true;

        for (int i = 0; i < count; i++)
        {
            ExpandItem item = items.get(i);

            chars.append(first ? "" : ",");
            if (version < 400)
            {
                StringList paths = new StringList();
                v3ExpandPaths(item, paths, "");
                chars.append(paths.join(","));
            }
            else
            {
                chars.append(formatExpandItem(item, ctx));
            }
            first = false;
        }
        return chars.toString();
    }
    /**
     * Writes one expand path, followed, when the item has a query, by that query's options
     * separated by ';' in parentheses, e.g. "Orders($select=ID;$top=5)". Nested expand items
     * recurse here, which produces nested parentheses.
     */
    @NonNull
    @NotNull
    static String formatExpandItem(@NonNull @NotNull ExpandItem item, @NonNull @NotNull DataContext ctx)
    {
        CharBuffer chars = new CharBuffer();
        DataPath path = item.getPath();
        DataQuery query = item.getQuery();

        chars.append(formatDataPath(path, ctx));
        if (query != null)
        {
            CharBuffer p = new CharBuffer();

            SelectItemList items = Default_empty_SelectItemList.ifNull(query.getSelectItems());
            if (items.length() != 0)
            {
                p.append("$select=");

                int count = items.length();
                boolean first = true;

                for (int i = 0; i < count; i++)
                {
                    SelectItem item2 = items.get(i);

                    p.append(first ? "" : ",");
                    p.append(formatSelectItem(item2, ctx));
                    first = false;
                }
            }
            ExpandItemList items2 = Default_empty_ExpandItemList.ifNull(query.getExpandItems());
            if (items2.length() != 0)
            {
                // $select is written without a leading ';' but every later option adds one, so the
                // text starts with ';' only when no select was written.
                p.append(";$expand=");

                int count = items2.length();
                boolean first = true;

                for (int i = 0; i < count; i++)
                {
                    ExpandItem item2 = items2.get(i);

                    p.append(first ? "" : ",");
                    p.append(formatExpandItem(item2, ctx));
                    first = false;
                }
            }
            // Nested options reuse the top-level helpers with ';' as separator; $pagesize appears
            // only here, never in format.
            p.append(formatFilter(query, ctx, ';'));
            p.append(formatSearch(query, ctx, ';'));
            p.append(formatCustom(query, ctx, ';'));
            p.append(formatOrderBy(query, ctx, ';'));
            p.append(formatPageSize(query, ctx, ';'));
            p.append(formatSkipTop(query, ctx, ';'));
            p.append(formatInlineCount(query, ctx, ';'));

            if (p.getLength() != 0)
            {
                chars.add('(');
                // The leading ';' is dropped when present: ";$top=5" becomes "$top=5". An item
                // whose query yields no options gets no parentheses.
                chars.append(p.get(0) == ';' ? p.getRange(1, p.getLength()) : p.toString());
                chars.add(')');
            }
        }
        return chars.toString();
    }
    /**
     * Writes sep and $filter= followed by the filter expression rendered by formatDataValue; a
     * query without a filter gives an empty string.
     */
    @NonNull
    @NotNull
    static String formatFilter(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        DataValue par = query.getQueryFilter();
        if (par == null)
        {
            return "";
        }
        CharBuffer chars = new CharBuffer();

        chars.add(sep);
        chars.append("$filter=");
        chars.append(formatDataValue(par, ctx));

        return chars.toString();
    }
    /**
     * Requests an inline total: "$count=true" from version 400, "$inlinecount=allpages" below.
     */
    @NonNull
    @NotNull
    static String formatInlineCount(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        if (! query.getCountInline())
        {
            return "";
        }
        int version = ctx.getVersionCode();

        if (version >= 400)
        {
            return CharBuffer.join2(CharFunction.toString(sep), "$count=true");
        }
        return CharBuffer.join2(CharFunction.toString(sep), "$inlinecount=allpages");
    }
    /**
     * Lists sort values separated by commas; only descending order adds "%20desc", so ascending
     * items appear bare, as in "$orderby=Name,Price%20desc".
     */
    @NonNull
    @NotNull
    static String formatOrderBy(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        SortItemList items = query.getSortItems();
        int count = items != null ? items.length() : 0;

        if (count == 0)
        {
            return "";
        }
        CharBuffer chars = new CharBuffer();

        chars.add(sep);
        chars.append("$orderby=");

        for (int i = 0; i < count; i++)
        {
            SortItem item = items.get(i);
            QueryValue value = item.getValue();
            SortOrder order = item.getOrder();

            if (i > 0)
            {
                chars.add(',');
            }
            chars.append(formatDataValue(value, ctx));
            if (order == SortOrder.DESCENDING)
            {
                chars.append("%20desc");
            }
        }
        return chars.toString();
    }
    /**
     * Writes $pagesize when the query sets a page size; a null size gives an empty string.
     */
    @NonNull
    @NotNull
    static String formatPageSize(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        Ignore.valueOf_any(ctx);
        Integer size = query.getPageSize();
        if (size == null)
        {
            return "";
        }
        CharBuffer chars = new CharBuffer();

        chars.add(sep);
        chars.append("$pagesize=");
        chars.append(NullableInt.toString(size));

        return chars.toString();
    }
    /**
     * Writes a function call as name(args) with the arguments in list order, choosing the form by
     * argument count; counts other than 0 to 3 throw UndefinedException.
     */
    @NonNull
    @NotNull
    static String formatQueryFunction(@NonNull @NotNull QueryFunctionCall call, @NonNull @NotNull DataContext ctx)
    {
        int version = ctx.getVersionCode();
        QueryFunction qf = call.getQueryFunction();
        int code = qf.getCode();
        String name = qf.getName();

        DataValueList pl = call.getCallArguments();
        int count = pl.length();

        switch (count)
        {
            case 0:
            {
                return CharBuffer.join2(name, "()");
            }
            // The local names run backwards, but a1 holds the first argument and is printed first.
            case 2:
            {
                DataValue a1 = pl.get(0);
                DataValue a0 = pl.get(1);

                // V2/V3 substringof takes its arguments in reverse order
                if ((code == 1) && (version < 400))
                {
                    name = "substringof";
                    a1 = pl.get(1);
                    a0 = pl.get(0);
                }
                String v1 = formatDataValue(a1, ctx);
                String v0 = formatDataValue(a0, ctx);

                // For function code 27, at versions exactly 200 and 300, the second argument is
                // wrapped in extra single quotes.
                return CharBuffer.join6(name, "(", v1, ",", (code == 27) && ((version == 200) || (version == 300)) ? CharBuffer.join3("'", v0, "'") : v0, ")");
            }
            case 3:
            {
                DataValue a2 = pl.get(0);
                DataValue a1 = pl.get(1);
                DataValue a0 = pl.get(2);
                return CharBuffer.join8(name, "(", formatDataValue(a2, ctx), ",", formatDataValue(a1, ctx), ",", formatDataValue(a0, ctx), ")");
            }
            case 1:
            {
                return CharBuffer.join4(name, "(", formatDataValue(pl.get(0), ctx), ")");
            }
        }

        throw new UndefinedException();
    }
    /**
     * Writes an operator expression in parentheses with %20 as the space. Codes 16 and 17 take
     * three arguments and render as source/name(variable:expression), with the variable written by
     * formatDataPath. Other operators go by argument count: one gives "(name%20x)", two give
     * "(a%20name%20b)", e.g. "(Price%20gt%2010)" for an operator named gt; any other count throws
     * UndefinedException.
     */
    @NonNull
    @NotNull
    static String formatQueryOperator(@NonNull @NotNull QueryOperatorCall call, @NonNull @NotNull DataContext ctx)
    {
        QueryOperator qo = call.getQueryOperator();
        String name = qo.getName();

        DataValueList pl = call.getCallArguments();
        int count = pl.length();

        switch (qo.getCode())
        {
            case 16:
            case 17:
            {
                DataValue a2 = pl.get(0);
                DataPath a1 = Any_as_data_DataPath.cast(pl.get(1));
                DataValue a0 = pl.get(2);
                return CharBuffer.join8(formatDataValue(a2, ctx), "/", qo.getName(), "(", formatDataPath(a1, ctx), ":", formatDataValue(a0, ctx), ")");
            }
        }

        switch (count)
        {
            case 1:
            {
                String operand = formatDataValue(pl.getNullable(0), ctx);
                // Operator code 10 is written directly against its operand, without the space.
                return CharBuffer.join5("(", name, qo.getCode() == 10 ? "" : "%20", operand, ")");
            }
            case 2:
            {
                // If either argument is null, formatDataValue writes it as the literal null.
                DataValue arg1 = pl.getNullable(0);
                DataValue arg2 = pl.getNullable(1);
                String v1 = formatDataValue(arg1, ctx);
                String v2 = formatDataValue(arg2, ctx);
                return CharBuffer.join7("(", v1, "%20", name, "%20", v2, ")");
            }
        }

        throw new UndefinedException();
    }
    /**
     * Falls back from read link to edit link to canonical URL; the first non-null one is returned.
     */
    @NonNull
    @NotNull
    public static String formatReadLink(@NonNull @NotNull EntityValue v, @NonNull @NotNull DataContext ctx)
    {
        String readLink = v.getReadLink();
        if (readLink != null)
        {
            return readLink;
        }
        return formatEditLink(v, ctx);
    }
    /**
     * Writes the search text percent-encoded inside parentheses, e.g. "$search=(blue)"; null or
     * empty text gives an empty string.
     */
    @NonNull
    @NotNull
    static String formatSearch(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        Ignore.valueOf_any(ctx);
        String text = StringDefault.emptyIfNull(query.getSearchText());
        if (text.length() == 0)
        {
            return "";
        }
        return CharBuffer.join4(CharFunction.toString(sep), "$search=(", StringFunction.percentEncode(text), ")");
    }
    /**
     * Builds $select from the explicit items, then the entity type's key properties when keys are
     * selected, then '*' when everything is selected, comma-joined in that order: one item Name
     * plus all-selected gives "$select=Name,*". The key branch needs the query's entity set
     * through getRequiredEntitySet.
     */
    @NonNull
    @NotNull
    static String formatSelect(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        SelectItemList items = Default_empty_SelectItemList.ifNull(query.getSelectItems());
        int count = items.length();

        if ((count == 0) && ! query.getAllSelected() && ! query.getKeySelected())
        {
            return "";
        }
        CharBuffer chars = new CharBuffer();

        chars.add(sep);
        chars.append("$select=");

        int n = count;
        boolean first = true;

        for (int i = 0; i < n; i++)
        {
            SelectItem item = items.get(i);

            chars.append(first ? "" : ",");
            chars.append(formatSelectItem(item, ctx));
            first = false;
        }
        if (query.getKeySelected())
        {
            EntitySet es = query.getRequiredEntitySet();
            EntityType et = es.getEntityType();
            PropertyList keys = et.getKeyProperties();
            int count2 = keys.length();

            for (int i = 0; i < count2; i++)
            {
                Property key = keys.get(i);

                chars.append(first ? "" : ",");
                chars.append(formatSelectItem(SelectItem.of(key), ctx));
                first = false;
            }
        }
        if (query.getAllSelected())
        {
            chars.append(first ? "" : ",");
            chars.add('*');
        }
        return chars.toString();
    }
    /**
     * A select item is written as its data path.
     */
    @NonNull
    @NotNull
    static String formatSelectItem(@NonNull @NotNull SelectItem item, @NonNull @NotNull DataContext ctx)
    {
        Ignore.valueOf_any(ctx);
        DataPath path = item.getPath();

        return formatDataPath(path, ctx);
    }
    /**
     * $skip is written before $top, each with its own separator, e.g. "&$skip=20&$top=10"; a zero
     * value is still written, since only null is left out.
     */
    @NonNull
    @NotNull
    static String formatSkipTop(@NonNull @NotNull DataQuery query, @NonNull @NotNull DataContext ctx, char sep)
    {
        Ignore.valueOf_any(ctx);
        Integer skip = query.getSkipCount();
        Integer top = query.getTopCount();

        if ((skip == null) && (top == null))
        {
            return "";
        }
        CharBuffer chars = new CharBuffer();

        if (skip != null)
        {
            int v = NullableInt.getValue(skip);

            chars.add(sep);
            chars.append("$skip=");
            chars.append(IntFunction.toString(v));
        }
        if (top != null)
        {
            int v = NullableInt.getValue(top);

            chars.add(sep);
            chars.append("$top=");
            chars.append(IntFunction.toString(v));
        }
        return chars.toString();
    }
    /**
     * Renders one $apply transformation by its class: aggregate, groupby, amount transform, filter
     * or expand. Whatever the class, the value's chained items follow, each prefixed with '/', so
     * a filter with one chained aggregate becomes "filter(...)/aggregate(...)". A value of none of
     * these classes contributes only its chained items.
     */
    @NonNull
    @NotNull
    static String formatTransformValue(@NonNull @NotNull TransformValue value, @NonNull @NotNull DataContext ctx)
    {
        CharBuffer chars = new CharBuffer();

        if (value instanceof AggregateValue)
        {
            AggregateValue agg = (AggregateValue)(value);

            if (agg.getAggregateExpressionList().length() > 0)
            {
                AggregateExpressionList list = agg.getAggregateExpressionList();
                int count = list.length();
                boolean first = true;

                for (int i = 0; i < count; i++)
                {
                    AggregateExpression e = list.get(i);

                    if (i == 0)
                    {
                        chars.append("aggregate(");
                    }
                    // A count expression is written as "$count%20as%20alias".
                    if (e.isCount())
                    {
                        if (first == false)
                        {
                            chars.append(",");
                        }
                        chars.append("$count%20");
                        chars.append(CharBuffer.join2("as%20", e.getAlias()));

                        first = false;
                    }
                    else
                    {
                        // Other expressions render as an optional navigation path and '(', the
                        // value, an optional "%20with%20method", an optional "%20as%20alias" and
                        // the closing ')', e.g. "Price%20with%20sum%20as%20Total".
                        DataValue v = e.getValue();

                        if (v != null)
                        {
                            if (first == false)
                            {
                                chars.append(",");
                            }
                            PropertyPath path = e.getNavigationPath();

                            if (path != null)
                            {
                                chars.append(CharBuffer.join2(path.toPath().toString(), "("));
                            }
                            chars.append(formatDataValue(v, ctx));

                            AggregateMethod method = e.getMethod();

                            if (method != null)
                            {
                                chars.append(CharBuffer.join2("%20with%20", method.getName()));
                            }
                            String alias = e.getAlias();
                            if (alias != null)
                            {
                                chars.append(CharBuffer.join2("%20as%20", alias));
                            }
                            if (path != null)
                            {
                                chars.append(")");
                            }
                            first = false;
                        }
                    }
                    // From clauses follow each expression, each written as "%20from%20path" with
                    // an optional method.
                    AggregateFromList fl = e.getAggregateFromList();
                    int n = fl.length();

                    for (int j = 0; j < n; j++)
                    {
                        AggregateFrom parts = fl.get(j);

                        chars.append("%20from%20");
                        chars.append(formatDataValue(parts.getPropertyPath(), ctx));

                        AggregateMethod method = parts.getMethod();

                        if (method != null)
                        {
                            chars.append(CharBuffer.join2("%20with%20", method.getName()));
                        }
                    }
                }
                chars.append(")");
            }
        }
        else
        if (value instanceof GroupTransform)
        {
            // Written as groupby((p1,p2),t1/t2): paths inside an inner parenthesis, then a comma
            // before the first nested transform and '/' between later ones.
            GroupTransform groupby = (GroupTransform)(value);

            chars.append("groupby(");
            chars.append("(");

            PropertyPathList list = groupby.getGroupingPaths();
            int count = list.length();
            boolean first = true;

            for (int i = 0; i < count; i++)
            {
                PropertyPath path = list.get(i);

                if (first == false)
                {
                    chars.append(",");
                }
                chars.append(formatDataValue(path, ctx));
                first = false;
            }
            chars.append(")");

            TransformValueList values = groupby.getTransformValues();

            if (values != null)
            {
                int count2 = values.length();
                boolean first2 = true;

                for (int j = 0; j < count2; j++)
                {
                    TransformValue tv = values.get(j);

                    if (first2)
                    {
                        chars.append(",");
                        first2 = false;
                    }
                    else
                    {
                        chars.append("/");
                    }
                    chars.append(formatTransformValue(tv, ctx));
                }
            }
            chars.append(")");
        }
        else
        if (value instanceof AmountTransform)
        {
            // Rendered as name(amount,value) using the transform's own name.
            AmountTransform amount = (AmountTransform)(value);

            chars.append(CharBuffer.join2(amount.getName(), "("));
            chars.append(CharBuffer.join2(formatDataValue(amount.getAmount(), ctx), ","));
            chars.append(CharBuffer.join2(formatDataValue(amount.getValue(), ctx), ")"));
        }
        else
        if (value instanceof FilterTransform)
        {
            FilterTransform filter = (FilterTransform)(value);
            DataValue fvalue = filter.getQueryFilter();

            String v = formatDataValue(fvalue, ctx);
            // Filter text gets its own parentheses unless the formatted value already starts with
            // '(', as operator expressions do, so "(Price%20gt%2010)" gives
            // "filter(Price%20gt%2010)".
            String w = !StringFunction.startsWith(v, "(") ? CharBuffer.join3("(", v, ")") : v;

            chars.append(CharBuffer.join2("filter", w));
        }
        else
        if (value instanceof ExpandTransform)
        {
            ExpandTransform exp = (ExpandTransform)(value);

            chars.append(CharBuffer.join2("expand(", formatDataValue(exp.getPropertyPath(), ctx)));

            ExpandTransform expandItem = exp.getExpandItem();
            FilterTransform filter = exp.getFilter();

            // Only one nested part is written: a nested expand takes precedence over a filter.
            if ((expandItem != null) || (filter != null))
            {
                chars.append(",");

                if (expandItem != null)
                {
                    chars.append(formatTransformValue(expandItem, ctx));
                }
                else
                if (filter != null)
                {
                    chars.append(formatTransformValue(filter, ctx));
                }
            }
            chars.append(")");
        }

        TransformValueList items = value.getItems();
        int n = items.length();

        for (int i = 0; i < n; i++)
        {
            TransformValue tv = items.get(i);

            chars.append("/");
            chars.append(formatTransformValue(tv, ctx));
        }
        return chars.toString();
    }

    /**
     * Converts the value to JSON through JsonValue and percent-encodes the text for the URL.
     */
    @NonNull
    @NotNull
    private static String jsonInURL(@NonNull @NotNull DataValue val, @NonNull @NotNull DataContext ctx)
    {
        JsonElement x = JsonValue.fromDataValue(val, ctx);
        String json = x.toString();
        json = StringFunction.percentEncode(json);

        return json;
    }
    @NonNull
    @NotNull
    private static String singleQuotedText(@NonNull @NotNull String text)
    {
        return CharBuffer.join3("'", StringFunction.replaceAll(StringFunction.percentEncode(text), "%27", "''"), "'");
    }
    /**
     * Depth-first flattening for versions below 400: each item's path is added, prefixed by its
     * parent's path, before its nested expands. Paths are rendered with
     * DataContext.forConversionToString() rather than the caller's context.
     */
    private static void v3ExpandPaths(@NonNull @NotNull ExpandItem item, @NonNull @NotNull StringList result, @NonNull @NotNull String parent)
    {
        String path = formatDataPath(item.getPath(), DataContext.forConversionToString());

        if (parent.length() != 0)
        {
            path = CharBuffer.join3(parent, "/", path);
        }
        result.add(path);

        DataQuery subQuery = item.getQuery();

        if (subQuery != null)
        {
            ExpandItemList items = Default_empty_ExpandItemList.ifNull(subQuery.getExpandItems());
            if (items.length() != 0)
            {
                int count = items.length();

                for (int i = 0; i < count; i++)
                {
                    ExpandItem item2 = items.get(i);
                    v3ExpandPaths(item2, result, path);
                }
            }
        }
    }
}
