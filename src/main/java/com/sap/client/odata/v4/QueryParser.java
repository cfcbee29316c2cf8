/*
 * Turns a request path and a query string in OData URL syntax into a DataQuery tied to a
 * DataContext. Both parts are split by tokenize into typed QueryTokens. parseRequestPath then
 * resolves entity sets, key predicates, function imports, bound methods and property paths.
 * parseQueryString removes custom options and takes out each system option, giving its tokens to a
 * dedicated parser, with the recursive parseValue behind most of them. The context's stack of
 * expected entity sets is pushed and popped around every step that resolves property names, and
 * parse swaps '@alias' placeholders for their values once both parts are done.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.Base16Binary;
import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.DoubleConstant;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntDefault;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.NullableDouble;
import com.sap.client.odata.v4.core.NullableFloat;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableLong;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonValue;
import com.sap.client.odata.v4.xml.XmlDuration;

import java.math.BigDecimal;
import java.math.BigInteger;

public class QueryParser {
    // Single-character tokens.
    private static final char AMP = '&';
    /**
     * The tokenizer matches most of these characters both raw and in the percent-encoded form
     * listed below, but '-', '&' and '=' have no encoded entry and are matched only raw; SQUOTE
     * starts and ends string literals and doubles as an escaped quote inside them.
     */
    private static final char AT = '@';
    private static final char CLOSE = ')';
    private static final char COLON = ':';
    private static final char COMMA = ',';
    private static final char EQ = '=';
    private static final char OPEN = '(';
    private static final char PERCENT = '%';
    private static final char PLUS = '+';
    private static final char SEMI = ';';
    private static final char SLASH = '/';
    private static final char SPACE = ' ';
    private static final char SQUOTE = '\'';
    private static final char STAR = '*';
    private static final char TAB = '\t';

    // Percent-encoded tokens.
    private static final String BEGIN_ARRAY = "%5B";
    /**
     * Each encoded token is three characters long, which is why every match of one moves the scan
     * index by two extra positions through ifPercentThen2. The BEGIN and END pairs mark JSON
     * arrays and objects, which stay percent-encoded inside their token until parseJSON decodes
     * them.
     */
    private static final String BEGIN_OBJECT = "%7B";
    private static final String END_ARRAY = "%5D";
    private static final String END_OBJECT = "%7D";
    private static final String PERCENT_AT = "%40";
    /**
     * Inside a JSON string in the URL this marks an escaped character, which jsonInURL steps over
     * so that an escaped quote does not end the string.
     */
    private static final String PERCENT_BACKSLASH = "%5C";
    private static final String PERCENT_CLOSE = "%29";
    private static final String PERCENT_COLON = "%3A";
    private static final String PERCENT_COMMA = "%2C";
    /**
     * Each encoded double quote flips jsonInURL between inside-string and outside-string, so
     * brackets inside JSON string values are not counted as nesting.
     */
    private static final String PERCENT_DQUOTE = "%22";
    private static final String PERCENT_OPEN = "%28";
    private static final String PERCENT_PLUS = "%2B";
    private static final String PERCENT_SEMI = "%3B";
    private static final String PERCENT_SLASH = "%2F";
    private static final String PERCENT_SPACE = "%20";
    private static final String PERCENT_SQUOTE = "%27";
    private static final String PERCENT_STAR = "%2A";
    private static final String PERCENT_TAB = "%09";

    // Range of long values.
    private static final BigInteger MIN_LONG = new BigInteger("-9223372036854775808");
    private static final BigInteger MAX_LONG = new BigInteger("9223372036854775807");

    // Context information.
    private @NonNull DataContext context_;

    // Expected value type.
    private @Nullable DataType expectedType;

    // True: this instance is a sub-parser.
    private boolean isNested = false;

    // Top expands can implicate additional expand.
    private @NonNull QueryTokenLists expandMore = QueryTokenLists.empty;

    /**
     * Constructs a QueryParser
     */
    public QueryParser(@NonNull DataContext context) {
        // Only the reference is stored; parseRequestPath can later change the context's version
        // code and parseFormat its bind options, so callers holding the same context see those
        // changes after parsing.
        setContext(context);
    }

    /**
     * Strict amount-to-double converter.
     */
    private double amountToDouble(@NonNull DataValue value, @NonNull QueryTokenList tokens) {
        // Only byte, short, int, double and decimal values are accepted; a long amount gets the
        // same error as a non-number.
        double r;

        // Each accepted wrapper is unwrapped to its primitive and widened to double, and a decimal
        // goes through QueryNumber.getDouble; for example IntValue 50 gives 50.0 and ShortValue 3
        // gives 3.0.
        if (value instanceof ByteValue) {
            r = ByteValue.unwrap((ByteValue) value);
        } else if (value instanceof ShortValue) {
            r = ShortValue.unwrap((ShortValue) value);
        } else if (value instanceof IntValue) {
            r = IntValue.unwrap((IntValue) value);
        } else if (value instanceof DoubleValue) {
            r = DoubleValue.unwrap((DoubleValue) value);
        } else if (value instanceof DecimalValue) {
            r = QueryNumber.getDouble(value);
        } else {
            // The tokens passed in are the transform's whole argument list, so the error text
            // shows both parameters and not just the bad amount.
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, amount transform expects a numeric value as the first parameter: ",
                                    appendTokens(tokens)))
                    .safe();
        }

        return r;
    }

    /**
     * Strict amount-to-integer converter.
     */
    private int amountToInt(@NonNull DataValue value, @NonNull QueryTokenList tokens) {
        int r;

        // Only the byte, short and int wrappers are accepted, so a count given as 2.5 or as any
        // double or decimal value raises; topcount and bottomcount therefore take whole numbers no
        // larger than an int.
        if (value instanceof ByteValue) {
            r = ByteValue.unwrap((ByteValue) value);
        } else if (value instanceof ShortValue) {
            r = ShortValue.unwrap((ShortValue) value);
        } else if (value instanceof IntValue) {
            r = IntValue.unwrap((IntValue) value);
        } else {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, amount transform expects a numeric value as the first parameter: ",
                                    appendTokens(tokens)))
                    .safe();
        }

        return r;
    }

    /**
     * Joins tokens for error messages.
     */
    private @NonNull String appendTokens(@NonNull QueryTokenList tokens) {
        // Every error message in the class renders its tokens through this helper, so messages
        // show the token texts as the tokenizer produced them.
        return tokens.join();
    }

    /**
     * Adjusts the type of parsed literal value according to the context.
     *
     * @param value The parsed value.
     * @param type  The expected type from the context.
     * @return The possibly converted value.
     */
    private @Nullable DataValue convertValue(@Nullable DataValue value, @NonNull DataType type) {
        // Null is always fine.
        if (value == null) {
            return null;
        }
        // Type matches.
        if (value.getDataType() == type) {
            // The type is compared by object identity; a value whose data type is already the
            // expected one is returned without conversion.
            return value;
        }
        // Expected type is numeric.
        switch (type.getCode()) {
            // Codes 5 to 13 select a numeric target and QueryNumber converts the parsed literal to
            // it; for example a ByteValue 7 with an expected type of code 8 becomes LongValue 7.
            // For any other code, or a value that is already a match, the value is returned as
            // parsed.
            case 5:
                value = ByteValue.of(QueryNumber.getByte(value));
                break;
            case 6:
                value = ShortValue.of(QueryNumber.getShort(value));
                break;
            case 7:
                value = IntValue.of(QueryNumber.getInt(value));
                break;
            case 8:
                value = LongValue.of(QueryNumber.getLong(value));
                break;
            case 9:
                value = IntegerValue.of(QueryNumber.getInteger(value));
                break;
            case 10:
                value = DecimalValue.of(QueryNumber.getDecimal(value));
                break;
            case 11:
                value = FloatValue.of(QueryNumber.getFloat(value));
                break;
            case 12:
                value = DoubleValue.of(QueryNumber.getDouble(value));
                break;
            case 13:
                // Code 13 wraps the number in UnsignedByte, which takes an int, so the value is
                // read through getInt rather than getByte.
                value = UnsignedByte.of(QueryNumber.getInt(value));
                break;
        }
        return value;
    }

    /**
     * Find the matching closing parenthesis in a token list.
     *
     * @param tokens     Array of query tokens.
     * @param startIndex Index at opening parenthesis
     * @param endIndex   One place beyond end
     * @return Index of matching close parenthesis.
     */
    private int findCloseParen(@NonNull QueryTokenList tokens, int startIndex, int endIndex) {
        QueryToken token;
        int parens;
        int i;

        // The counter starts at zero and the token at startIndex is expected to be '(', which
        // lifts it to 1; the first ')' that brings it back to 0 is the match. Example: tokens ( a
        // ( b ) ) from index 0 count 1, 2, 1, 0 and return index 5.
        parens = 0;

        for (i = startIndex; i < endIndex; i++) {
            token = tokens.get(i);

            if (token.hasSymbol(OPEN)) {
                parens++;
            } else if (token.hasSymbol(CLOSE)) {
                parens--;

                if (parens == 0) {
                    return i;
                }
            }
        }

        // Reached when no ')' brings the count back to zero before endIndex; the message shows
        // only the searched range.
        throw DataQueryException.withMessage(CharBuffer.join2("Missing closing parentheses: ", appendTokens(tokens.slice(startIndex, endIndex))))
                .safe();
    }

    /**
     * Finds an expand item at the specified expand path.
     */
    private @Nullable ExpandItem findExpand(@NonNull String expandPath, @NonNull String currentPath,
                                            @Nullable ExpandItemList items) {
        // Depth-first search over the expand tree: each item is tested, then its nested query's
        // items are searched before moving to the next sibling. Null items or no match give null.
        if (items != null) {
            for (int i = 0, n = items.length(); i < n; i++) {
                ExpandItem item = items.get(i);
                DataPath path = item.getPath();
                // The full path of an item is its parent's path plus '/' plus its own path text;
                // at the top the prefix is empty. Example: item B nested under item A is compared
                // as 'A/B'.
                String thisPath = CharBuffer.join2(currentPath.length() == 0 ? "" : CharBuffer.join2(currentPath, "/"), ObjectFunction.toString(path));

                if (StringOperator.equal(thisPath, expandPath)) {
                    return item;
                }

                DataQuery expandQuery = item.getQuery();

                if (expandQuery != null) {
                    // Passing thisPath as the new prefix makes the nested items compare with their
                    // full path from the top.
                    ExpandItem foundItem = findExpand(expandPath, thisPath, expandQuery.getExpandItems());

                    if (foundItem != null) {
                        return foundItem;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gets the parse context.
     */
    private @NonNull DataContext getContext() {
        // Every parse step reaches the context through this accessor rather than reading the field
        // directly.
        return CheckProperty.isDefined(this, "context", context_);
    }

    /**
     * Gets an inferred entity set.
     */
    public static @Nullable EntitySet inferEntitySet(@NonNull String url, @NonNull DataContext context) {
        int q;
        int d;
        String path;
        QueryTokenList tokens;
        int n;
        QueryToken token;
        String name;
        EntitySet entitySet;
        int i;

        try {
            // The parser is only used for its tokenizer; no DataQuery is built, so no entity set
            // or version state changes on the context here.
            QueryParser parser = new QueryParser(context);
            // Text after '#' is taken as the path, so 'base#People/$entity' continues with
            // 'People/$entity'; a URL without '#' is used whole.
            q = StringFunction.indexOf(url, "#");
            if (q != -1) {
                path = StringFunction.slice(url, q + 1);
            } else {
                path = url;
            }
            // The last '/$' marks a trailing suffix, and it is cut only for the listed delta and
            // entity suffixes; for example 'People/$entity' becomes 'People'. Any other '/$'
            // suffix stays in the path and the token checks below then return null.
            d = StringFunction.lastIndexOf(path, "/$");
            if (d != -1
                    && (StringFunction.endsWith(path, "/$delta")
                    || StringFunction.endsWith(path, "/$entity")
                    || StringFunction.endsWith(path, "/$link")
                    || StringFunction.endsWith(path, "/$deletedEntity")
                    || StringFunction.endsWith(path, "/$deleted-entry")
                    || StringFunction.endsWith(path, "/$deletedLink")
                    || StringFunction.endsWith(path, "/$deleted-link"))) {
                path = StringFunction.slice(path, 0, d);
            }
            // The tokenizer raises on characters it does not accept; the catch at the end turns
            // that into a warning and a null result.
            tokens = parser.tokenize(path, 0);
            n = tokens.length();
            if (n >= 1) {
                token = tokens.get(0);

                // Only a plain name token qualifies; a token containing '/' is a path token, is
                // not a name, and leads to null.
                if (token.isName()) {
                    name = token.getText();
                    // An unknown name gives null here and so a null result for the whole method.
                    entitySet = context.getOptionalEntitySet(name);

                    if (entitySet != null) {
                        // A bare entity set or singleton name.
                        if (n == 1) {
                            return entitySet;
                        }

                        // An entity set with a single '(' ... ')' key predicate.
                        if (n >= 3
                                && tokens.get(1).hasSymbol(OPEN)
                                && tokens.get(n - 1).hasSymbol(CLOSE)
                                && !entitySet.isSingleton()) {
                            // found turns true if any ')' sits between the opening '(' and the
                            // last token. Example: 'People(1)' tokenizes as People ( 1 ) and
                            // returns the set, while 'People(1)(2)' has a ')' at index 3 and
                            // returns null. Singletons never take this branch.
                            boolean found = false;

                            for (i = 2; i < n - 1; i++) {
                                if (tokens.get(i).hasSymbol(CLOSE)) {
                                    found = true;
                                }
                            }

                            if (!found) {
                                return entitySet;
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // Every runtime failure in the steps above is logged with the URL and the method falls
            // through to return null.
            DebugConsole.warn(CharBuffer.join2("Error occurred while inferring entity set for URL: ", url), e);
        }

        return null;
    }

    /**
     * True if the input at the given index holds a GUID value.
     */
    private boolean isGuidValue(@NonNull String input, int startAt) {
        char ch;
        int i;

        // A GUID needs 36 characters from startAt. A hyphen is accepted only at offsets 8, 13, 18
        // and 23 and every other character must be a hex digit; a hyphen is not required at those
        // offsets, so 36 hex digits in a row also pass.
        if (input.length() - startAt < 36) {
            return false;
        }

        for (i = 0; i < 36; i++) {
            ch = input.charAt(startAt + i);
            if (ch == '-') {
                if (i != 8 && i != 13 && i != 18 && i != 23) {
                    return false;
                }
            } else if (!CharFunction.isHexDigit(ch)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A digit, a name start character, or a dot.
     */
    private boolean isNamePart(char ch) {
        // 0x30 to 0x39 are the ASCII digits and 0x2E is '.', so a qualified name such as 'NS.Type'
        // stays one name token; digits are allowed after the first character but cannot start a
        // name.
        return (ch >= 0x30 && ch <= 0x39) || isNameStart(ch) || (ch == 0x2E);
    }

    /**
     * True if character at 'at' can continue a Name.
     */
    private boolean isNamePartAt(int at, @NonNull String input) {
        // A '%' followed by two characters is read as an encoded byte, value = first hex digit *
        // 16 + second hex digit; for '%C3' that is 12 * 16 + 3 = 195, which is at least 0x80 and
        // counts as a name character. A '%' in the last two positions stays a plain '%', which is
        // no name character.
        int ch;
        ch = input.charAt(at);

        if (ch == PERCENT) {
            if (at + 2 < input.length()) {
                // Check for URL encoded, non-ASCII.
                ch = Base16Binary.getCharAsInt(input.charAt(at + 1)) * 16
                        + Base16Binary.getCharAsInt(input.charAt(at + 2));
            }
        }

        // The mask keeps the int within char range before the cast.
        return isNamePart((char) (0xffff & ch));
    }

    /**
     * True if character at 'at' starts a Name.
     */
    private boolean isNameStartAt(int at, @NonNull String input) {
        // Same decoding as isNamePartAt, so an encoded byte of 0x80 or above can start a name, and
        // '%24', decoded as 36, is '$' and starts one too.
        int ch;
        ch = input.charAt(at);

        if (ch == PERCENT) {
            if (at + 2 < input.length()) {
                // Check for URL encoded, non-ASCII.
                ch = Base16Binary.getCharAsInt(input.charAt(at + 1)) * 16
                        + Base16Binary.getCharAsInt(input.charAt(at + 2));
            }
        }

        return isNameStart((char) (0xffff & ch));
    }

    /**
     * Returns the percent-encoded JSON value starting at 'at'.
     */
    private @NonNull String jsonInURL(int at, @NonNull String input, @NonNull String open, @NonNull String close) {
        int n;
        boolean inside;
        int level;
        int i;

        n = input.length();
        inside = false;
        level = 0;

        for (i = at; i < n; i++) {
            // A marker is three characters; the index moves to the marker's last character because
            // the loop increment adds one more. Markers inside a JSON string do not change the
            // level.
            if (StringFunction.startsWith(input, open, i) && !inside) {
                level++;
                i += open.length() - 1;
            } else if (StringFunction.startsWith(input, close, i) && !inside) {
                level--;
                if (level == 0) {
                    // The whole closing marker is consumed before breaking, so i already points
                    // just past it and serves as the exclusive end of the slice.
                    i += close.length();
                    break;
                }
                i += close.length() - 1;
            } else if (inside && StringFunction.startsWith(input, PERCENT_BACKSLASH, i)) {
                // Skip the escaped character.
                i += 3;
                // After '%5C' the index sits on the escaped character; if that character is itself
                // encoded, such as '%22', two more positions are skipped so the encoded quote does
                // not toggle the string state.
                if (StringFunction.startsWith(input, "%", i)) {
                    i += 2;
                }
            } else if (StringFunction.startsWith(input, PERCENT_DQUOTE, i)) {
                inside = !inside;
            }
        }

        // Example: '%5B1,2%5D&x' from 0 closes at index 6, i becomes 9 and the result is
        // '%5B1,2%5D'. Without a matching close the loop runs to n and the rest of the input is
        // returned.
        return StringFunction.slice(input, at, IntMath.min(i, n));
    }

    /**
     * Throws if condition is not true.
     */
    private void mustBeTrue(boolean condition) {
        // Called inside the try blocks of parseQueryStringTokens, where this generic message is
        // caught and replaced by an option-specific one.
        if (!condition) {
            throw DataQueryException.withMessage("Condition is not true");
        }
    }

    /**
     * Parses an URL query.
     */
    public @NonNull DataQuery parse(@Nullable String requestPath, @Nullable String queryString) {
        // Create query.
        DataQuery query = createQuery(getContext());

        // Parse request path.
        if (requestPath != null && requestPath.length() != 0) {
            // The path is parsed first because it can set the entity set, key, method call and
            // even the version code, all of which the query-string parsing reads.
            parseRequestPath(query, requestPath);
        }
        // Parse query string.
        if (queryString != null && queryString.length() != 0) {
            parseQueryString(query, queryString);
        }
        // Resolve key alias.
        EntityKey entityKey = query.getEntityKey();

        // Key values written as '@name' in the path are still QueryAlias placeholders at this
        // point, because the alias values come from the query string, which is parsed only after
        // the path.
        if (entityKey != null) {
            DataValueMap aliasValues = query.getAliasValues();
            EntitySet entitySet = query.getEntitySet();
            DataValueMap values = entityKey.getMap();
            DataValueMap.EntryList entries = values.entries();

            for (int i = 0, n = entries.length(); i < n; i++) {
                DataValueMap.Entry entry = entries.get(i);
                String name = entry.getKey();
                DataValue value = entry.getValue();

                if (value instanceof QueryAlias) {
                    QueryAlias alias = (QueryAlias) value;

                    // Without alias values or an entity set the placeholder becomes null rather
                    // than staying an alias; an alias name with no defined value also yields null
                    // through convertValue.
                    if (aliasValues != null && entitySet != null) {
                        Property property = entitySet.getEntityType().getProperty(name);
                        // The aliased value is converted to the key property's declared type, e.g.
                        // a ByteValue 5 for a long-typed key becomes LongValue 5.
                        value = convertValue(aliasValues.get(alias.getAlias()), property.getType());
                    } else {
                        value = null;
                    }

                    values.set(name, value);
                }
            }
        }
        // Resolve function parameter alias.
        DataMethodCall methodCall = query.getMethodCall();

        // The same replacement runs for function parameters given as '@name' in the path or the V3
        // query string.
        if (methodCall != null) {
            DataValueMap aliasValues = query.getAliasValues();
            ParameterList parameters = methodCall.getParameters();

            for (int i = 0, n = parameters.length(); i < n; i++) {
                Parameter parameter = parameters.get(i);
                DataValue value = parameter.getValue();

                if (value instanceof QueryAlias) {
                    QueryAlias alias = (QueryAlias) value;

                    if (aliasValues != null) {
                        // A Parameter carries its declared type itself, so no entity set lookup is
                        // needed for the conversion.
                        value = convertValue(aliasValues.get(alias.getAlias()), parameter.getType());
                    } else {
                        value = null;
                    }

                    parameter.setValue(value);
                }
            }
        }

        return query;
    }

    /**
     * Parses (a safe subset of) the "aggregate" expression. Example ApplyExpr :
     * aggregate(Amount with sum as SumAmount). In the above example "Amount" is
     * "AggregatePropertyPath", Method call "sum" is
     * "AggregateMethod" and "SumAmount" is the alias ( AggregateAlias)
     */
    private @NonNull AggregateValue parseAggregate(@Nullable QueryTokenList tokens) {
        if (tokens == null) {
            throw DataQueryException.withMessage(CharBuffer.join2("Aggregate query is invalid, no paranthesis for aggregate ", appendTokens(tokens))).safe();
        }

        // Split tokens by ',', i.e
        // aggregate(Amount with sum as SumAmount,Quantity with max as MaxValue,$count as Count)
        // to
        // [ [Amount,with,sum,as,SumAmount], [Quantity,with,max,as,MaxValue], [$count,as,Count] ]
        QueryTokenLists parts = QueryTokenLists.split(tokens, 5, ",");

        // One AggregateExpression is built for each comma-separated part, in input order, and they
        // form the single AggregateValue returned.
        AggregateExpressionList expressions = new AggregateExpressionList();

        for (int i = 0, n = parts.length(); i < n; i++) {
            QueryTokenList slice = parts.get(i);

            // A '(' after the first token marks a navigation path.
            boolean hasNav = StringOperator.equal(slice.get(1).getText(), "(");
            Property navProperty = null;

            if (hasNav) {
                QueryToken navPathToken = slice.get(0);

                // Type codes 3 and 1 are the path and name token types assigned by tokenize; any
                // other first token before '(' is rejected.
                if (navPathToken.getType() != 3 && navPathToken.getType() != 1) {
                    throw DataQueryException
                            .withMessage(
                                    CharBuffer.join2(
                                            "Aggregate query is invalid, invalid navigation path: ",
                                            appendTokens(tokens)))
                            .safe();
                }

                // The navigation property is looked up on the entity type at the top of the
                // context's expected stack, which parseQueryStringTokens pushed for the query's
                // entity set.
                navProperty = getContext().topExpected().getEntitySet().getEntityType().getProperty(navPathToken.getText());
                // Only a collection of entities qualifies; a single-valued navigation or a
                // collection of non-entity items raises.
                if (!navProperty.isNavigation() || !navProperty.getDataType().isList()
                        || !(navProperty.getDataType().getItemType() instanceof EntityType)) {
                    throw DataQueryException
                            .withMessage(
                                    CharBuffer.join2(
                                            "Aggregate query is invalid, navigation path cannot be resolved to a navigation property with a type of a list of entity types: ",
                                            appendTokens(tokens)))
                            .safe();
                }
            }

            // Positions of the "with" expression, e.g. Amount with sum
            IntList withExpressions = slice.match(createToken("with", 1));
            // When a part has no 'with', withValue stays null and the method stays an empty custom
            // method, which routes the part to the $count branch below.
            DataValue withValue = null;
            AggregateMethod method = AggregateMethod.custom("");

            if (withExpressions.length() > 0) {
                // Resolve the aggregated value against the navigation target.
                if (navProperty != null) {
                    // The binding target of the navigation property is pushed so that the
                    // aggregated property resolves against the target entity type instead of the
                    // outer one; it is popped again right after parsing.
                    EntitySet boundSet = getContext().topExpected().getEntitySet();
                    boundSet = boundSet.getBinding(boundSet.getEntityType().getProperty(navProperty.toPath().toString()).getName());
                    getContext().pushExpected(boundSet);
                }

                // Indexes assume single space tokens between words. For 'Amount with sum as
                // SumAmount' the tokens are Amount, space, with, space, sum, space, as, space,
                // SumAmount: 'with' is at 2, so the value is slice(0, 1) and the method is token
                // 4. With a navigation prefix the value slice starts at 2, after the path and '('.
                withValue = parseValue(slice.slice(navProperty == null ? 0 : 2, withExpressions.get(0) - 1));
                method = AggregateMethod.custom(slice.get(withExpressions.get(0) + 2).getText());

                if (navProperty != null) {
                    getContext().popExpected();
                }
            }

            // The "as" expression is mandatory, e.g. sum as SumAmount
            IntList asExpressions = slice.match(createToken("as", 1));

            if (asExpressions.length() <= 0) {
                throw DataQueryException
                        .withMessage(CharBuffer.join2("Aggregate query is invalid, alias must be declared: ",
                                appendTokens(tokens)))
                        .safe();
            }

            // As with 'with', the alias sits two tokens after 'as', past the space between them.
            String asValue = slice.get(asExpressions.get(0) + 2).getText();
            AggregateExpression aggregateExpression;

            if (withValue != null) {
                aggregateExpression = AggregateExpression.createWithNavigationPath(withValue, method, asValue,
                        navProperty);
            } else {
                // Without "with" only $count is allowed, e.g. $count as Count
                QueryTokenList countTokens = slice.slice(0, asExpressions.get(0) - 1);

                // For '$count as Count' the tokens are $count, space, as, space, Count; 'as' is at
                // 2, so slice(0, 1) holds only $count, which must be a name token (type 1) with
                // exactly that text.
                if (countTokens.length() != 1
                        || countTokens.get(0).getType() != 1
                        || !StringOperator.equal(countTokens.get(0).getText(), "$count")) {
                    throw DataQueryException
                            .withMessage(CharBuffer.join2("Aggregate query is invalid: ", appendTokens(tokens))).safe();
                }

                aggregateExpression = AggregateExpression.count(asValue);
            }

            // If we have from expression - e.g aggregate(Amount with sum from Sub/Amount as TotalAmount)
            parseAggregateFrom(aggregateExpression,
                    slice.slice(withExpressions.length() == 0 ? 0 : withExpressions.get(0)));

            // parseAggregateFrom received the tokens from 'with' onwards, or the whole part when
            // there is no 'with', so any 'from' clauses have been attached to the expression
            // before it is added.
            expressions.add(aggregateExpression);
        }

        return AggregateValue.createWithExpressionList(expressions);
    }

    /**
     * Parses "from" expressions and adds their property paths to the aggregate.
     */
    private void parseAggregateFrom(@NonNull AggregateExpression aggregate, @NonNull QueryTokenList tokens) {
        // e.g aggregate(Amount with sum from Sub/Amount as TotalAmount)
        IntList fromExpressions = tokens.match(createToken("from", 1), false);

        // Each position of a 'from' token yields one from-path, taken as the single token two
        // places later, past the space.
        for (int i = 0, n = fromExpressions.length(); i < n; i++) {
            int startIdx = fromExpressions.get(i);
            DataValue fromValue = parseValue(tokens.slice(startIdx + 2, startIdx + 3));
            // A 'with' found from the 'from' position on supplies the method for that level, but
            // only when the token two places after it is a name; otherwise the method stays null.
            IntList withExpressions = tokens.match(createToken("with", 1), true, startIdx);

            AggregateMethod method = null;

            // Consider the case when a from value also has a with expression
            if (withExpressions.length() != 0) {
                QueryToken wtoken = tokens.get(withExpressions.get(0) + 2);
                if (wtoken.getType() == 1) {
                    method = AggregateMethod.custom(wtoken.getText());
                }
            }

            // Only a property path is accepted, so a 'from' operand that parses to a literal or an
            // expression raises.
            if (fromValue instanceof PropertyPath) {
                aggregate.from((PropertyPath) fromValue, method);
            } else {
                throw DataQueryException
                        .withMessage(CharBuffer.join2("Aggregate from value could not be resolved as property path ",
                                appendTokens(tokens)))
                        .safe();
            }
        }
    }

    /**
     * Parses an transform with amount.
     */
    private @NonNull AmountTransform parseAmountTransform(@NonNull QueryTokenList itemTokens, @NonNull String functionName) {
        QueryTokenLists tokenLists;
        QueryTokenList tokenList0;
        QueryTokenList tokenList1;
        DataValue amount;
        DataValue count;

        // Splitting on ',' symbol tokens gives the parameter lists; exactly two are required, e.g.
        // 'topcount(3,Amount)' gives [3] and [Amount].
        tokenLists = QueryTokenLists.split(itemTokens, 5, ",");

        if (tokenLists.length() != 2) {
            throw DataQueryException.withMessage(CharBuffer.join2("Apply query is invalid, amount transform expects 2 parameters: ", appendTokens(itemTokens)))
                    .safe();
        }

        tokenList0 = tokenLists.get(0);
        tokenList1 = tokenLists.get(1);

        // The first argument is the amount and the second the value being ranked. The second is
        // checked for null first, so 'topsum(null,null)' reports the second argument.
        amount = parseValue(tokenList0);
        count = parseValue(tokenList1);

        if (count == null) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, amount transform's second argument could not be parsed: ",
                                    appendTokens(itemTokens)))
                    .safe();
        }
        if (amount == null) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, amount transform's first argument could not be parsed: ",
                                    appendTokens(itemTokens)))
                    .safe();
        }

        // The count variants use amountToInt and the sum and percent variants amountToDouble, so
        // 'topcount(2.5,X)' raises while 'toppercent(50,X)' gives 50.0.
        if (StringOperator.equal(functionName, "topcount")) {
            return TopTransform.count(amountToInt(amount, itemTokens), count);
        }
        if (StringOperator.equal(functionName, "topsum")) {
            return TopTransform.sum(amountToDouble(amount, itemTokens), count);
        }
        if (StringOperator.equal(functionName, "toppercent")) {
            return TopTransform.percent(amountToDouble(amount, itemTokens), count);
        }
        if (StringOperator.equal(functionName, "bottomcount")) {
            return BottomTransform.count(amountToInt(amount, itemTokens), count);
        }
        if (StringOperator.equal(functionName, "bottomsum")) {
            return BottomTransform.sum(amountToDouble(amount, itemTokens), count);
        }
        if (StringOperator.equal(functionName, "bottompercent")) {
            return BottomTransform.percent(amountToDouble(amount, itemTokens), count);
        }

        throw DataQueryException
                .withMessage(CharBuffer.join2("Apply query is invalid, unknown amount transform: ", appendTokens(itemTokens)))
                .safe();
    }

    /**
     * Parses an argument list between the parentheses at 'tokenAt' and 'tokenAfter'.
     */
    private @NonNull DataValueList parseArguments(@NonNull QueryTokenList tokenList, int tokenAt, int tokenAfter) {
        int parens;
        DataValueList arguments;
        DataValue value;
        QueryToken token;
        int i;
        int b;

        // b marks where the current argument starts, beginning just after the '(' at tokenAt;
        // parens tracks nesting so commas inside nested calls do not split.
        arguments = new DataValueList();
        parens = 0;
        i = tokenAt + 1;
        b = i;

        for (; i < tokenAfter; i++) {
            token = tokenList.get(i);

            // Only symbol tokens (type 5) affect nesting or splitting; a comma inside a string
            // literal is part of a string token and is ignored here.
            if (token.getType() == 5) {
                if (token.hasSymbol(OPEN)) {
                    parens++;
                } else if (token.hasSymbol(CLOSE)) {
                    parens--;
                    if (parens < 0) {
                        throw DataQueryException
                                .withMessage(
                                        CharBuffer.join2(
                                                "Unexpected left parenthesis in argument list: ",
                                                appendTokens(tokenList.slice(tokenAt, tokenAfter))))
                                .safe();
                    }
                } else if (parens <= 0 && token.hasSymbol(COMMA)) {
                    // One leading and one trailing space token are trimmed before parsing.
                    // Example: f ( a , space b ) splits at index 3 into 'a', then after the loop b
                    // moves from the space at 4 to 5 and 'b' is parsed.
                    if (b < i && tokenList.get(b).isSpace()) {
                        b++;
                    }

                    value = parseValue(tokenList, b, b < i && tokenList.get(i - 1).isSpace() ? i - 1 : i);
                    arguments.addNullable(value);
                    b = i + 1;
                }
            }
        }

        // The last argument has no trailing comma, so it is parsed after the loop; for empty
        // parentheses b already equals tokenAfter and no argument is added.
        if (b < tokenAfter) {
            if (b < i && tokenList.get(b).isSpace()) {
                b++;
            }

            value = parseValue(tokenList, b, b < i && tokenList.get(i - 1).isSpace() ? i - 1 : i);
            arguments.addNullable(value);
        }

        if (parens > 0) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Unexpected right parenthesis in argument list: ",
                                    appendTokens(tokenList.slice(tokenAt, tokenAfter))))
                    .safe();
        }

        return arguments;
    }

    /**
     * Parses an canonical (non-URL-encoded) entity ID into the EntityValue format.
     */
    public static @Nullable EntityValue parseCanonicalURL(@NonNull String canonicalURL, @NonNull DataContext context) {
        String entryString;
        String relativeURL;
        DataQuery query;
        EntityType entityType;
        EntitySet entitySet;
        EntityKey entityKey;
        EntityValue entity;

        try {
            // The 'odata:entry:' prefix is twelve characters long, so slicing at 12 leaves the
            // entity URL.
            if (StringFunction.startsWith(canonicalURL, "odata:entry:")) {
                entryString = StringFunction.slice(canonicalURL, 12);
            } else {
                entryString = canonicalURL;
            }
            // A null result from makeRelative raises here and is then caught below, which makes
            // the method return null.
            relativeURL = context.makeRelative(entryString);
            if (relativeURL == null) {
                throw DataQueryException.withMessage(CharBuffer.join2("Cannot convert to relative URL: ", entryString)).safe();
            }
            // Only URLs containing '(' are parsed as a request path; a bare name without
            // parentheses falls through to the error after this block.
            if (StringFunction.includesChar(relativeURL, OPEN)) {
                query = new QueryParser(context).parse(relativeURL, null);
                // An entity ID must address a whole entity, so a URL that ends in a property path
                // gives null.
                if (query.getPropertyPath() != null) {
                    return null;
                }
                entitySet = query.getEntitySet();
                entityKey = query.getEntityKey();
                if (entitySet != null) {
                    entityType = entitySet.getEntityType();
                    entity = EntityValue.ofType(entityType).inSet(entitySet);
                    // The entity is marked as not new, since the URL identifies an entity that
                    // already exists rather than one to be created.
                    entity.setNew(false);
                    if (entityKey != null) {
                        return entity.withKey(entityKey);
                    } else {
                        if (!entitySet.isSingleton()) {
                            throw DataQueryException.withMessage(CharBuffer.join2("Cannot find key predicate after entity set name in resource path: ", entryString)).safe();
                        }
                        return entity;
                    }
                }
            }
            throw DataQueryException.withMessage(CharBuffer.join2("Cannot find entity set or singleton name in resource path: ", entryString)).safe();
        } catch (RuntimeException e) {
            // Every failure, including the errors raised above, is logged with the original URL
            // and leads to a null return.
            DebugConsole.warn(CharBuffer.join2("Cannot parse canonical URL: ", canonicalURL), e);
        }

        return null;
    }

    /**
     * Parses "custom" query options.
     */
    private @NonNull String parseCustom(@NonNull DataQuery query, @NonNull String queryString) {
        StringList queries;
        StringList other;
        int eq;
        StringMap custom = null;
        String key;
        String value;
        String q;

        // The query string is split on raw '&' and each part keeps its original encoding, so the
        // parts that are not custom options can be rejoined unchanged for the tokenizer.
        queries = StringList.split(queryString, "&");
        other = new StringList(queries.length());

        for (int i = 0, n = queries.length(); i < n; i++) {
            q = queries.get(i);
            eq = StringFunction.indexOf(q, "=");

            if (eq != -1) {
                // The key is decoded before testing, so an encoded '%24top' is still seen as
                // containing '$' and is passed on as a system option.
                key = StringFunction.percentDecode(StringFunction.slice(q, 0, eq));

                // Keys with '@' (alias definitions) or '$' (system options) are left for the token
                // parser, in their original order.
                if (StringFunction.indexOf(key, "@") != -1 || StringFunction.indexOf(key, "$") != -1) {
                    other.add(q);
                    continue;
                }
                // A leading '?' on the key is dropped, which covers the first option when the
                // query string still starts with '?'.
                if (StringFunction.startsWith(key, "?")) {
                    key = StringFunction.slice(key, 1);
                }

                value = StringFunction.percentDecode(StringFunction.slice(q, eq + 1));

                // Values containing '=' are not taken as custom query options.
                if (StringFunction.indexOf(value, "=") == -1) {
                    if (custom == null) {
                        custom = new StringMap();
                    }
                    custom.set(key, value);
                } else {
                    other.add(q);
                }
            } else {
                other.add(q);
            }
        }

        // The custom map is set even when nothing was found, in which case the query's custom
        // options become null.
        query.setCustomOptions(custom);

        // With no custom option the input is returned as is; otherwise the remaining parts are
        // joined by '&', e.g. 'x=1&$top=2' gives '$top=2' with x stored as a custom option.
        if (custom == null) {
            return queryString;
        }

        return other.join("&");
    }

    /**
     * Parses an entity ID into the EntityValue format (compatibility alias).
     */
    public static @Nullable EntityValue parseEntityID(@NonNull String entityID, @NonNull DataContext context) {
        return parseCanonicalURL(entityID, context);
    }

    /**
     * Parses an "$expand" query suboption.
     */
    private @NonNull ExpandItemList parseExpand(@NonNull DataQuery query, @NonNull QueryTokenList tokenList) {
        DataContext context = getContext();
        // Versions below 400 take the V3 route: nested paths such as 'A/B' are turned into a tree
        // of expand items here, and nested $select paths are moved into them at the end.
        boolean v4 = context.getVersionCode() >= 400;
        boolean v3 = !v4;
        ExpandItem expandItem;
        ExpandItemList allExpands;
        ExpandItemList topExpands;
        QueryTokenLists tokenLists;
        QueryTokenList itemTokens;
        QueryTokenList otherTokens;
        DataQuery expandQuery;
        DataValue expandValue;
        DataPath parentPath;
        String pathText;
        Property expandProperty;
        Property seletProperty;
        QueryParser parser;
        EntitySet entitySet;
        QueryToken token;
        boolean isTop;
        boolean fail;
        ExpandItem parentItem;
        DataQuery parentQuery;
        SelectItemList parentSelects;
        QueryTokenLists clone;
        QueryTokenList cloneTokens;
        StringSet pathSet;
        QueryTokenLists nubTokenLists;
        DataPath select;
        int lastSlash;
        String parentPathText;
        boolean exists;
        QueryToken dummyToken;

        allExpands = new ExpandItemList();
        topExpands = new ExpandItemList();
        // The $expand value is split on ',' symbols into one token list per item; commas inside
        // nested options are expected to stay within their item.
        tokenLists = QueryTokenLists.split(tokenList, 5, ",");

        // Append automatic tokens.
        if (!expandMore.isEmpty()) {
            if (tokenLists.length() == 1 && tokenLists.first().isEmpty()) {
                tokenLists.clear();
            }
            tokenLists.addAll(expandMore);
        }

        // Drop duplicate expand items.
        pathSet = new StringSet();
        // Items are compared by the text of their token lists; the first of each duplicate is kept
        // in its original position, so 'A,B,A' leaves 'A,B'.
        clone = tokenLists.copy();
        nubTokenLists = new QueryTokenLists(tokenLists.length());

        for (int i = 0, n = clone.length(); i < n; i++) {
            cloneTokens = clone.get(i);
            String pathString = cloneTokens.toString();

            if (!pathSet.has(pathString)) {
                nubTokenLists.add(cloneTokens);
                pathSet.add(pathString);
            }
        }

        // V3. Add implied expand items for the parents of nested paths.
        if (v3) {
            boolean haveAllParents;
            do {
                // Each single path token 'A/B/C' needs an item for its parent 'A/B'. A missing
                // parent is appended and the pass repeats until nothing is added, since items
                // appended in a pass are not visited in that pass; so 'A/B/C' alone grows to
                // 'A/B/C', 'A/B' and then 'A'.
                haveAllParents = true;
                for (int i = 0, n = nubTokenLists.length(); i < n; i++) {
                    itemTokens = nubTokenLists.get(i);
                    if (itemTokens.length() == 1) {
                        dummyToken = itemTokens.single();
                        if (dummyToken.isPath()) {
                            lastSlash = StringFunction.lastIndexOfChar(dummyToken.getText(), SLASH);
                            if (lastSlash != -1) {
                                parentPathText = StringFunction.slice(dummyToken.getText(), 0, lastSlash);
                                exists = false;
                                for (int j = 0, o = nubTokenLists.length(); j < o; j++) {
                                    otherTokens = nubTokenLists.get(j);
                                    if (otherTokens != itemTokens
                                            && otherTokens.length() == 1
                                            && StringOperator.equal(otherTokens.single().getText(), parentPathText)) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    // The parent is created as a path token (type 3) even when it
                                    // has no slash, which parseValue accepts the same way as a
                                    // name.
                                    dummyToken = createToken(parentPathText, 3);
                                    nubTokenLists.add(new QueryTokenList().addThis(dummyToken));
                                    // We just added a token. Restart the loop
                                    haveAllParents = false;
                                }
                            }
                        }
                    }
                }
            } while (!haveAllParents);
        }

        // Parse expand items.
        fail = nubTokenLists.length() == 0;

        if (!fail) {
            // Sort by path.
            nubTokenLists.sortByPath();

            // sortByPath puts shorter paths first, as parseSelect notes, so a parent item is
            // parsed and in allExpands before any child looks for it below.
            for (int i = 0, n = nubTokenLists.length(); i < n; i++) {
                itemTokens = nubTokenLists.get(i);
                int m = itemTokens.length();

                if (m == 0) {
                    fail = true;
                    break;
                }
                // '$value' as the only token expands the media property; it needs a known entity
                // set whose entity type is a media type.
                if (itemTokens.length() == 1 && itemTokens.get(0).hasName("$value")) {
                    EntityType entityType = query.getRequiredEntitySet().getEntityType();
                    if (!entityType.isMedia()) {
                        throw DataQueryException.withMessage("Cannot expand $value for non-media entity type.").safe();
                    }
                    topExpands.add(ExpandItem.of(entityType.getMediaProperty()));
                    continue;
                }

                int parenAt;
                int parenAfter;

                parenAt = -1;
                parenAfter = -1;

                // parenAt is the first '(' after the first token and parenAfter is set only when
                // the last token is ')'; both are needed for nested options, otherwise the whole
                // item is taken as the path.
                for (int j = 0; j < m; j++) {
                    token = itemTokens.get(j);

                    if (token.hasSymbol(OPEN) && j > 0 && parenAt == -1) {
                        parenAt = j;
                    } else if (token.hasSymbol(CLOSE) && j == m - 1) {
                        parenAfter = j;
                    }
                }

                // Example: 'Orders($top=2)' is Orders, (, $top, =, 2, ) so parenAt is 1 and
                // parenAfter 5; the path is tokens 0 to 1 and the nested options are tokens 2 to
                // 4.
                isTop = parenAt == -1 || parenAfter == -1;

                if (!isTop) {
                    m = parenAt;
                }
                // The path resolves against the entity set on top of the context's expected stack;
                // anything that is not a DataPath marks the whole $expand invalid.
                expandValue = parseValue(itemTokens.slice(0, m));
                if (!(expandValue instanceof DataPath)) {
                    fail = true;
                    break;
                }
                expandItem = createExpandItem((DataPath) expandValue);

                // Nested query options.
                if (!isTop) {
                    parenAt += 1;
                    QueryTokenList optionTokens = itemTokens.slice(parenAt, parenAfter);
                    // A separate parser with isNested set handles the nested options, so ';'
                    // separates them without changing this parser; it shares the context and so
                    // its expected-set stack.
                    parser = new QueryParser(getContext());
                    parser.isNested = true;
                    // The nested query is bound to the navigation target, found through the
                    // binding of the expanded property on the current query's entity set.
                    entitySet = query.getRequiredEntitySet().getBinding(expandItem.toRequiredProperty().getName());

                    expandQuery = createQuery(context).from(entitySet);
                    // parseQueryStringTokens pushes the nested query's entity set, so names in a
                    // nested $filter or $select resolve against the target type.
                    parser.parseQueryStringTokens(expandQuery, optionTokens);
                    expandItem.setQuery(expandQuery);
                }
                // V3. Attach nested expand items to their parents.
                if (v3 && expandItem.getPath().getParentPath() != null) {
                    pathText = expandItem.getPath().toString();
                    int segmentCount = expandItem.getPath().getSegmentCount();
                    expandProperty = expandItem.getPath().getDefinedProperty();

                    exists = false;

                    // A nested path attaches to an already parsed item whose path is exactly one
                    // segment shorter and is followed by '/', e.g. 'A/B' joins the query of 'A'.
                    // Items without such a parent stay top-level.
                    for (int j = 0, o = allExpands.length(); j < o; j++) {
                        final ExpandItem thisExpandItem = allExpands.get(j);
                        final int thisSegmentCount = thisExpandItem.getPath().getSegmentCount();
                        final Property thisSeletProperty = thisExpandItem.getPath().getDefinedProperty();

                        if (segmentCount == thisSegmentCount + 1 && expandProperty != null && thisSeletProperty != null) {
                            if (StringFunction.startsWith(pathText, CharBuffer.join2(thisExpandItem.getPath().toString(), "/"))) {
                                thisExpandItem.getRequiredQuery().addExpandItem(expandItem);
                                exists = true;
                                break;
                            }
                        }
                    }

                    // Every item goes into allExpands so later, deeper paths can find it as their
                    // parent, whether or not it became top-level.
                    allExpands.add(expandItem);
                    if (!exists) {
                        topExpands.add(expandItem);
                    }
                } else {
                    allExpands.add(expandItem);
                    topExpands.add(expandItem);
                }
            }

            // V3. Nested paths become relative to their parents.
            if (v3) {
                // This runs only after all items are attached, because the attachment above
                // compares full path texts.
                for (int i = 0, n = allExpands.length(); i < n; i++) {
                    allExpands.get(i).getPath().clearParentPath();
                }
            }
        }

        if (fail) {
            throw DataQueryException.withMessage(CharBuffer.join2("Invalid $expand tokens: ", appendTokens(tokenList))).safe();
        }
        // V3. Move nested select items into their expand items.
        if (v3) {
            // Each $select path that has a parent, e.g. 'A/Name', is moved into the select list of
            // the expand item for 'A', creating that item's query and select list when absent;
            // only paths without a parent stay on the outer query.
            SelectItemList allItems = Default_empty_SelectItemList.ifNull(query.getSelectItems());
            SelectItemList topItems = new SelectItemList(allItems.length());
            SelectItem item;

            for (int i = 0, n = allItems.length(); i < n; i++) {
                item = allItems.get(i);
                select = item.getPath();
                parentPath = select.getParentPath();
                seletProperty = select.getDefinedProperty();

                // Test for implied expand item.
                if (parentPath != null && seletProperty != null) {
                    parentPathText = parentPath.toString();
                    // findExpand searches the whole expand tree from an empty prefix, so
                    // 'A/B/Name' can land in an item nested under 'A'.
                    parentItem = findExpand(parentPathText, "", topExpands);

                    if (parentItem == null) {
                        // A nested select with no matching expand item raises instead of being
                        // silently dropped.
                        throw DataQueryException
                                .withMessage(CharBuffer.join2("No provided expand item supports select item: ", ObjectFunction.toString(select)))
                                .safe();
                    }

                    parentQuery = Default_new_DataQuery.ifNull(parentItem.getQuery());
                    parentItem.setQuery(parentQuery);

                    parentSelects = Default_new_SelectItemList.ifNull(parentQuery.getSelectItems());
                    parentQuery.setSelectItems(parentSelects);

                    // Only the last property is added, so the moved select is relative to the
                    // expanded entity.
                    parentSelects.add(SelectItem.of(seletProperty));

                    continue;
                }

                topItems.add(item);
            }

            query.setSelectItems(topItems);
        }

        // Only top-level items are returned; nested ones are reached through their parents'
        // queries.
        return topExpands;
    }

    /**
     * Parses an expand transform with an optional nested expand or filter transform.
     */
    private @NonNull ExpandTransform parseExpandTransform(@NonNull QueryTokenList itemTokens) {
        QueryTokenLists tokenLists;
        QueryTokenList groupTokens;
        EntitySet entitySet;
        EntitySet boundSet;
        DataValue dataValue;
        PropertyPath navigationPath;
        String transformName;
        TransformValue transformValue;
        FilterTransform filterTransform;
        ExpandTransform expandTransform;
        TransformValueList transformValues;
        Property navigationProperty;

        // Accepted forms are 'expand(Nav)', 'expand(Nav,filter(...))' and
        // 'expand(Nav,expand(...))'; splitting on ',' gives one or two parameter lists.
        tokenLists = QueryTokenLists.split(itemTokens, 5, ",");

        if (tokenLists.length() != 1 && tokenLists.length() != 2) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, expand transform expects 1 or 2 parameters: ",
                                    appendTokens(itemTokens)))
                    .safe();
        }

        dataValue = parseValue(tokenLists.get(0));
        if (dataValue == null) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, expand transform expects a navigation property as its first parameter ",
                                    appendTokens(itemTokens)))
                    .safe();
        }

        if (!(dataValue instanceof PropertyPath)) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, expand transform expects a navigation property as its first parameter ",
                                    appendTokens(itemTokens)))
                    .safe();
        }

        navigationPath = (PropertyPath) dataValue;
        // The navigation property is looked up by its path text on the entity type of the set at
        // the top of the expected stack, and must be a collection of entities.
        boundSet = getContext().topExpected().getEntitySet();

        navigationProperty = boundSet.getEntityType().getProperty(navigationPath.toPath().toString());

        if (!navigationProperty.isNavigation() || !navigationProperty.getDataType().isEntityList()) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, expand transform could not resolve to an entity list typed navigation property ",
                                    appendTokens(itemTokens)))
                    .safe();
        }

        entitySet = boundSet.getBinding(navigationProperty.getName());

        // The target set is pushed before the optional second argument is parsed, so a nested
        // filter or expand resolves names against the navigation target; each successful return
        // pops it again.
        getContext().pushExpected(entitySet);

        if (tokenLists.length() == 2) {
            groupTokens = tokenLists.get(1);
            // The first token of the second argument names the nested transform;
            // parseTransformValues parses the whole argument and must produce exactly one value.
            transformName = groupTokens.get(0).getText();

            if (StringOperator.equal(transformName, "filter") || StringOperator.equal(transformName, "expand")) {
                transformValues = parseTransformValues(groupTokens);

                if (transformValues.length() != 1) {
                    throw DataQueryException
                            .withMessage(
                                    CharBuffer.join2(
                                            "Apply query is invalid, expand transform expects 1 expand or filter transform as its second parameter ",
                                            appendTokens(itemTokens)))
                            .safe();
                }

                transformValue = transformValues.get(0);
                if (transformValue instanceof ExpandTransform) {
                    expandTransform = (ExpandTransform) transformValue;

                    getContext().popExpected();

                    return ExpandTransform.withExpand(navigationPath, expandTransform);
                }
                if (transformValue instanceof FilterTransform) {
                    filterTransform = (FilterTransform) transformValue;

                    getContext().popExpected();

                    return ExpandTransform.withFilter(navigationPath, filterTransform);
                }

                throw DataQueryException
                        .withMessage(
                                CharBuffer.join2(
                                        "Apply query is invalid, expand transform expects 1 expand or filter transform as its second parameter ",
                                        appendTokens(itemTokens)))
                        .safe();
            }

            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "Apply query is invalid, expand transform expects 1 expand or filter transform as its second parameter ",
                                    appendTokens(itemTokens)))
                    .safe();
        }

        getContext().popExpected();

        return ExpandTransform.create(navigationPath);
    }

    /**
     * Parses an '$filter' query suboption.
     */
    private @NonNull QueryFilter parseFilter(@NonNull QueryTokenList tokenList) {
        // The whole token list is one expression; a bare null literal gives null from parseValue
        // and is rejected here.
        DataValue value = parseValue(tokenList);

        if (value == null) {
            throw DataQueryException.withMessage(CharBuffer.join2("Invalid $filter tokens: ", appendTokens(tokenList))).safe();
        }

        return QueryFilter.from(value);
    }

    /**
     * Parses an '$format' query suboption.
     */
    private int parseFormat(@NonNull QueryTokenList tokenList) {
        // Matching is by substring on the lower-cased joined tokens, so
        // 'application/json;odata.metadata=full' both sets bind option bit 0x20 and returns 2.
        String format = StringFunction.toLowerCase(tokenList.join());

        if (StringFunction.includes(format, "application/")) {
            if (StringFunction.includes(format, ";odata.metadata=full")) {
                getContext().setBindOptions(getContext().getBindOptions() | 0x20);
            }
        }
        // This bit 0x4000 is set whenever the text contains the parameter, whatever the media
        // type.
        if (StringFunction.includes(format, "ieee754compatible=true")) {
            getContext().setBindOptions(getContext().getBindOptions() | 0x4000);
        }
        // 'atom' is tested before 'json', so a value containing both returns 1.
        if (StringFunction.includes(format, "atom")) {
            return 1;
        }
        if (StringFunction.includes(format, "json")) {
            return 2;
        }
        if (StringFunction.includes(format, "html")) {
            return 3;
        }

        throw DataQueryException.withMessage(CharBuffer.join2("Unsupported result format: ", appendTokens(tokenList))).safe();
    }

    /**
     * Parses the parameters of a function call in a request path.
     */
    private void parseFunctionCall(@NonNull DataQuery query, @NonNull QueryTokenList funcTokens) {
        boolean fail;
        boolean bound;
        QueryTokenList itemTokens;
        QueryTokenLists argsTokenLists;
        String paramName0;
        DataValue paramValue;
        Parameter param;
        DataValueMap args;
        DataMethodCall methodCall = query.getMethodCall();
        DataMethod dataMethod = methodCall.getMethod();
        ParameterList params = dataMethod.getParameters();
        ParameterList itemParams = methodCall.getParameters();
        // The arguments are split on ',' into name=value items, e.g. 'F(a=1,b=@x)' gives [a, =, 1]
        // and [b, =, @, x].
        argsTokenLists = QueryTokenLists.split(funcTokens, 5, ",");
        args = new DataValueMap();

        // Parameters are declared, but no arguments are given.
        fail = (argsTokenLists.isEmpty() || argsTokenLists.length() == 1 && argsTokenLists.get(0).isEmpty())
                && params.length() != 0;

        // With no declared parameters the argument tokens are not checked at all; otherwise each
        // item needs a name, '=' and at least one value token.
        if (!fail && params.length() != 0) {
            for (int i = 0, n = argsTokenLists.length(); i < n; i++) {
                itemTokens = argsTokenLists.get(i);

                if (itemTokens.length() < 3 || !itemTokens.get(0).isName() || !itemTokens.get(1).hasSymbol(EQ)) {
                    fail = true;
                    break;
                }

                paramName0 = itemTokens.get(0).getText();
                QueryTokenList valueTokens = itemTokens.slice(2, itemTokens.length());

                // JSON arguments are parsed with the declared parameter type.
                for (int j = 0, o = params.length(); j < o; j++) {
                    param = params.get(j);
                    if (StringOperator.equal(param.getName(), paramName0)) {
                        // expectedType is set only while this one argument is parsed and cleared
                        // right after, so parseJSON sees the declared type of the matching
                        // parameter; an argument with no matching declaration is parsed with
                        // expectedType null.
                        expectedType = param.getType();
                        break;
                    }
                }

                // parseValueAllowAlias lets '@name' stand for a value defined later as '@name=...'
                // in the query string; parse swaps it in at the end.
                args.set(paramName0, parseValueAllowAlias(valueTokens));
                expectedType = null;
            }
        }

        if (fail) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join5(
                                    "Unsupported function call: ",
                                    dataMethod.getName(),
                                    "(",
                                    appendTokens(funcTokens),
                                    ")"))
                    .safe();
        }

        // bound is true only for index 0: for a bound method the first declared parameter is the
        // binding parameter and is skipped, so a bound method declared with (binding, a) needs
        // only 'a' in the path.
        bound = true;

        for (int i = 0, n = params.length(); i < n; i++) {
            Parameter param0 = params.get(i);

            // The binding parameter of a bound method is skipped.
            if (!bound || !dataMethod.isBound()) {
                paramName0 = param0.getName();

                // Every other declared parameter must be supplied; arguments whose names are not
                // declared are not copied.
                if (!args.has(paramName0)) {
                    throw DataQueryException
                            .withMessage(
                                    CharBuffer.join7(
                                            "Missing parameter: ",
                                            paramName0,
                                            " in ",
                                            dataMethod.getName(),
                                            "(",
                                            appendTokens(funcTokens),
                                            ")"))
                            .safe();
                }

                // Values are converted to the declared type and copied into new Parameter objects
                // on the method call, in declaration order.
                paramValue = convertValue(args.get(paramName0), param0.getType());
                param = createParameter(param0.isNullable(), paramName0, param0.getType(), paramValue);
                itemParams.add(param);
            }

            bound = false;
        }
    }

    /**
     * Parses the parameters of a V3 function call in a query string.
     */
    private void parseFunctionCallV3(@NonNull DataQuery query, @NonNull QueryTokenList funcTokens) {
        DataMethodCall methodCall;
        DataMethod dataMethod;
        ParameterList itemParams;
        ParameterList params;
        QueryTokenLists argsTokenLists;
        QueryTokenList itemTokens;
        String paramName;
        DataValue paramValue;
        Parameter param;
        DataValueMap args;
        boolean fail;

        methodCall = query.getMethodCall();
        dataMethod = methodCall.getMethod();
        itemParams = methodCall.getParameters();
        // V3 passes function parameters as ordinary query options, so the remaining query tokens
        // are split on '&', e.g. 'a=1&b=2' gives [a, =, 1] and [b, =, 2].
        argsTokenLists = QueryTokenLists.split(funcTokens, 5, "&");
        args = new DataValueMap();

        // Test and collect arguments.
        fail = argsTokenLists.length() == 0;

        // Each item must be a name followed by '=' and at least one value token; the first item
        // that is not fails the whole call.
        if (!fail) {
            for (int i = 0, n = argsTokenLists.length(); i < n; i++) {
                itemTokens = argsTokenLists.get(i);

                if (itemTokens.length() < 3 || !itemTokens.get(0).isName() || !itemTokens.get(1).hasSymbol(EQ)) {
                    fail = true;
                    break;
                }

                paramName = itemTokens.get(0).getText();
                // expectedType is not set on this path, so a JSON argument raises in parseJSON; an
                // '@name' value is allowed.
                args.set(paramName, parseValueAllowAlias(itemTokens.slice(2, itemTokens.length())));
            }
        }

        if (fail) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join4(
                                    "Unsupported function call: ",
                                    dataMethod.getName(),
                                    "?",
                                    appendTokens(funcTokens)))
                    .safe();
        }

        // Apply and test arguments.
        params = dataMethod.getParameters();

        // Here every declared parameter must be present, with no binding-parameter skip as in
        // parseFunctionCall.
        for (int i = 0, n = params.length(); i < n; i++) {
            Parameter param0 = params.get(i);

            // Test parameter existence.
            paramName = param0.getName();

            if (!args.has(paramName)) {
                throw DataQueryException
                        .withMessage(
                                CharBuffer.join6(
                                        "Missing parameter: ",
                                        paramName,
                                        " in ",
                                        dataMethod.getName(),
                                        "?",
                                        appendTokens(funcTokens)))
                        .safe();
            }

            paramValue = convertValue(args.get(paramName), param0.getType());
            param = createParameter(param0.isNullable(), paramName, param0.getType(), paramValue);
            itemParams.add(param);
        }
    }

    /**
     * Parses the "groupby" expression.
     */
    private @NonNull GroupTransform parseGroupBy(@Nullable QueryTokenList tokens) {
        if (tokens == null) {
            throw DataQueryException.withMessage(CharBuffer.join2("GroupBy query is invalid, no matching paranthesis: ", appendTokens(tokens))).safe();
        }

        // Take out the paranthesis
        QueryTokenList groupByPropertiesTokens = takeParanthesis(tokens);

        // The groupby argument is '(' properties ')' optionally followed by ',' and transforms, so
        // the properties are the contents of the first parenthesis, e.g. 'A,B' for
        // '(A,B),aggregate(...)'.
        if (groupByPropertiesTokens == null) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "GroupBy query does not contain grouping properies: ",
                                    appendTokens(tokens)))
                    .safe();
        }

        // go through grouping properies
        GroupTransform groupBy = null;
        QueryToken tok;

        for (int i = 0, n = groupByPropertiesTokens.length(); i < n; i++) {
            tok = groupByPropertiesTokens.get(i);
            // Only name and path tokens (types 1 and 3) are parsed, one at a time; commas and
            // spaces between them are skipped, and a token that does not resolve to a PropertyPath
            // is dropped.
            if (tok.getType() == 1 || tok.getType() == 3) {
                QueryTokenList t = new QueryTokenList();
                t.add(tok);
                DataValue value = parseValue(t);

                if (value instanceof PropertyPath) {
                    PropertyPath propPath = (PropertyPath) value;

                    if (groupBy == null) {
                        groupBy = GroupTransform.groupBy(propPath);
                    } else {
                        groupBy.getGroupingPaths().add(propPath);
                    }
                }
            }
        }

        if (groupBy == null) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join2(
                                    "No grouping path could be resolved: ",
                                    appendTokens(tokens)))
                    .safe();
        }

        // The properties plus '(', ')' and ',' account for three more tokens; anything beyond is
        // the transform list. Example: '(A),aggregate(...)' has one property, so tokens from index
        // 4 are parsed as transforms.
        if (tokens.length() > groupByPropertiesTokens.length() + 3) {
            // Transforms following the grouping properties.
            QueryTokenList transformTok = tokens.slice(groupByPropertiesTokens.length() + 3);
            groupBy.transformList(parseTransformValues(transformTok));
        }

        return groupBy;
    }

    /**
     * Parses a full JSON element.
     */
    private @Nullable DataValue parseJSON(@NonNull String input) {
        DataValue value;
        JsonElement json;
        DataContext context;
        DataType dataType;

        try {
            context = getContext();
            // The tokenizer keeps JSON text percent-encoded; it is decoded only here, just before
            // JSON parsing.
            input = StringFunction.percentDecode(input);
            dataType = expectedType;
            // A JSON literal has no type marker in the URL, so the type must come from
            // expectedType, which only parseFunctionCall sets.
            if (dataType == null) {
                throw DataQueryException.withMessage("Cannot parse JSON in URL without knowing the expected type!").safe();
            }
            json = JsonElement.parse(input);
            value = JsonValue.toDataValue(json, dataType, context);
        } catch (RuntimeException e) {
            // Both the missing-type error and any JSON or conversion failure are rewrapped as a
            // DataQueryException with the original as cause.
            throw DataQueryException.withCause(e);
        }

        return value;
    }

    /**
     * Parses an entity key predicate.
     */
    private @NonNull EntityKey parseKeyPredicate(@NonNull EntityType entityType, @NonNull QueryTokenList tokenList) {
        boolean error;
        boolean compound;
        String propertyName;
        DataValueMap valueMap;
        QueryTokenLists keyLists;
        PropertyList keyProperties;
        int numKeyProperties;
        Property property;
        QueryTokenList keyTokens;
        DataValue dataValue;
        EntityKey entityKey;

        valueMap = new DataValueMap();
        keyLists = QueryTokenLists.split(tokenList, 5, ",");
        keyProperties = entityType.getKeyProperties();
        numKeyProperties = keyProperties.length();
        // Example: a type with one key property accepts '(1)'; a type with two needs '(A=1,B=2)'.
        compound = numKeyProperties > 1;

        error = keyLists.length() == 0;

        if (!error) {
            for (int i = 0, n = keyLists.length(); i < n; i++) {
                keyTokens = keyLists.get(i);

                // Compound keys need name=value pairs.
                if (keyTokens.length() < (compound ? 3 : 1)) {
                    error = true;
                    break;
                }

                if (keyTokens.length() >= 3 && keyTokens.get(0).isName() && keyTokens.get(1).hasSymbol(EQ)) {
                    // Named key: name=value.
                    propertyName = keyTokens.get(0).getText();
                    keyTokens = keyTokens.slice(2, keyTokens.length());
                } else if (numKeyProperties > 1) {
                    throw DataQueryException
                            .withMessage(
                                    CharBuffer
                                            .join4(
                                                    "Entity type '",
                                                    entityType.getName(),
                                                    "' requires a compound key predicate, but found: ",
                                                    appendTokens(keyTokens)))
                            .safe();
                } else {
                    // Simple key syntax: value.
                    propertyName = keyProperties.get(0).getName();
                }

                // A key value may be '@name'; parse replaces the placeholder after the query
                // string has supplied the alias values.
                dataValue = parseValueAllowAlias(keyTokens);
                valueMap.set(propertyName, dataValue);
            }
        }

        if (error) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join5(
                                    "Unsupported key predicate: ",
                                    entityType.getName(),
                                    "(",
                                    appendTokens(tokenList),
                                    ")"))
                    .safe();
        }

        // Create actual key collection.
        entityKey = new EntityKey();
        // Each named key is checked against the entity type, so a name that is not a property, or
        // not a key property, raises before the count check.
        DataValueMap.EntryList entries = valueMap.entries();
        for (int i = 0, n = entries.length(); i < n; i++) {
            DataValueMap.Entry entry = entries.get(i);
            propertyName = entry.getKey();
            dataValue = entry.getValue();
            property = entityType.getPropertyMap().get(propertyName);
            if (property == null) {
                throw DataQueryException.withMessage(CharBuffer.join3("Key predicate: property '", propertyName, "' does not exist!")).safe();
            } else if (!property.isKey()) {
                throw DataQueryException.withMessage(CharBuffer.join3("Key predicate: property '", propertyName, "' is not a key property!")).safe();
            }

            // Literals are converted to the key property's declared type, e.g. the literal 1 is
            // parsed as a ByteValue and converted to whatever numeric type the key declares.
            dataValue = convertValue(dataValue, property.getType());
            Ignore.valueOf_any(entityKey.withProperty(property, dataValue));
        }

        // A key predicate that names fewer parts than the type has fails here, e.g. 'A=1' for a
        // two-part key gives size 1 against 2.
        if (valueMap.size() != numKeyProperties) {
            throw DataQueryException
                    .withMessage(
                            CharBuffer.join5(
                                    "Key predicate (",
                                    appendTokens(tokenList),
                                    ") is not valid for entity type '",
                                    entityType.getName(),
                                    "'."))
                    .safe();
        }

        return entityKey;
    }

    /**
     * Parses an '$orderby' query suboption.
     */
    private @NonNull SortItemList parseOrderBy(@NonNull QueryTokenList tokenList) {
        DataValue dataValue;
        QueryTokenList itemTokens;
        QueryTokenLists itemTokenLists;
        QueryValue queryValue;
        SortItemList sortItems;
        QueryToken lastToken;
        SortOrder sortOrder;
        boolean fail;

        sortItems = new SortItemList();
        // Each comma-separated item is an expression with an optional trailing ' asc' or ' desc';
        // without one the order is ascending.
        itemTokenLists = QueryTokenLists.split(tokenList, 5, ",");

        fail = itemTokenLists.length() == 0;

        if (!fail) {
            // Parse expressions.
            for (int i = 0, n = itemTokenLists.length(); i < n; i++) {
                itemTokens = itemTokenLists.get(i);
                int m = itemTokens.length();

                if (m == 0) {
                    fail = true;
                    break;
                }
                sortOrder = SortOrder.ASCENDING;

                lastToken = itemTokens.get(m - 1);
                // Parse ordering.
                if (lastToken.hasName("asc")) {
                    sortOrder = SortOrder.ASCENDING;
                    // At least three tokens are needed (value, space, direction), so a lone 'asc'
                    // or 'desc' is an error rather than a property name.
                    if (m < 3) {
                        fail = true;
                        break;
                    }
                    // Two tokens are dropped, the direction and the space before it; for 'Name
                    // desc' m goes from 3 to 1 and token 1 must be the space, otherwise the item
                    // fails.
                    m -= 2;
                    if (!itemTokens.get(m).isSpace()) {
                        fail = true;
                        break;
                    }
                } else if (lastToken.hasName("desc")) {
                    sortOrder = SortOrder.DESCENDING;
                    if (m < 3) {
                        fail = true;
                        break;
                    }
                    m -= 2;
                    if (!itemTokens.get(m).isSpace()) {
                        fail = true;
                        break;
                    }
                }

                dataValue = parseValue(itemTokens.slice(0, m));
                queryValue = null;

                // Synthesize QueryValue surrogate.
                if (dataValue == null) {
                    fail = true;
                } else {
                    // The parsed value is wrapped so it can serve as a sort key.
                    queryValue = QueryValue.wrap(dataValue);
                }

                if (!fail) {
                    sortItems.add(createSortItem(queryValue, sortOrder));
                }
            }
        }

        if (fail) {
            throw DataQueryException.withMessage(CharBuffer.join2("Invalid $orderby tokens: ", appendTokens(tokenList))).safe();
        }

        return sortItems;
    }

    /**
     * Parses a path property collection.
     */
    private void parsePropertyPath(@NonNull DataQuery query, @NonNull StringList pathSegments) {
        DataContext context = getContext();
        EntityType derivedType;
        EntityType entityType;
        Property property;
        StructureType propertyType;
        DataPath path;
        String segment;
        String propertyName;

        // The segments come from the request path after the key predicate, e.g. ['NS.Special',
        // 'Address', 'City'].
        entityType = query.getRequiredEntitySet().getEntityType();

        propertyName = pathSegments.get(0);

        // V4.00. Check for derived entity type declaration.
        if (StringFunction.includesChar(propertyName, '.')) {
            // A dot in the first segment makes it a type cast that must name a known entity type;
            // a cast with nothing after it only sets the derived type.
            derivedType = context.getCsdlDocument().getEntityTypes().get(propertyName);

            if (derivedType == null) {
                throw DataQueryException.withMessage(CharBuffer.join3("Unknown derived entity type (", propertyName, ") in resource path.")).safe();
            }

            query.setDerivedType(derivedType);

            pathSegments.removeAt(0);

            if (pathSegments.length() == 0) {
                return;
            }

            propertyName = pathSegments.get(0);
            entityType = derivedType;
        }

        // Regular property.
        path = parsePropertyPathSegment(propertyName, entityType);
        // The first segment is resolved against the (possibly derived) entity type; each later one
        // against the type of the previous property.
        pathSegments.removeAt(0);

        for (int i = 0, n = pathSegments.length(); i < n; i++) {
            segment = pathSegments.get(i);
            property = path.getDefinedProperty();

            propertyType = null;
            // Only complex and entity properties supply a type for the next segment; after any
            // other property the next segment becomes a dynamic segment.
            if (property != null && (property.getType().isComplex() || property.getType().isEntity())) {
                propertyType = Any_as_data_StructureType.cast(property.getType());
            }

            path = parsePropertyPathSegment(segment, propertyType, path);
        }

        // The path is set only when at least one property segment follows any cast.
        query.setPropertyPath(path);
    }

    /**
     * Parses a path property token into a path property collection.
     */
    private @NonNull DataPath parsePropertyPathSegment(@NonNull String segment, @Nullable StructureType propertyType) {
        DataPath path = null;

        // Passing null as the parent path starts a new path at this segment.
        return parsePropertyPathSegment(segment, propertyType, path);
    }

    /**
     * Parses a path property token into a path property collection.
     */
    private @NonNull DataPath parsePropertyPathSegment(@NonNull String segment, @Nullable StructureType propertyType, @Nullable DataPath path) {
        String keyPredicate;
        DataType dataType;
        DataPath newPath;
        Property property;
        int lp;
        int rp;
        String propertyName;

        // A segment may carry a key predicate, e.g. 'Items(3)': lp is 5, rp is 7, the predicate is
        // '3' and the name is 'Items'. Empty parentheses make rp equal keyAt and raise.
        lp = StringFunction.indexOf(segment, "(");
        rp = StringFunction.indexOf(segment, ")");
        keyPredicate = null;

        if (lp != -1) {
            int keyAt = lp + 1;
            if (rp <= keyAt) {
                throw DataQueryException.withMessage(CharBuffer.join2("Invalid property path segment ", segment)).safe();
            }
            keyPredicate = StringFunction.slice(segment, keyAt, rp);
        }
        propertyName = lp == -1 ? segment : StringFunction.slice(segment, 0, lp);

        // A name the structure type does not declare, or any segment when no type is known,
        // becomes a dynamic segment built from the whole segment text, predicate included.
        if (propertyType != null && propertyType.getPropertyMap().has(propertyName)) {
            property = propertyType.getProperty(propertyName);
            newPath = path == null ? DataPath.of(property) : path.path(property);

            // Process key predicate of entity list.
            if (keyPredicate != null) {
                dataType = property.getDataType();

                if (!dataType.isEntityList()) {
                    throw DataQueryException.withMessage(CharBuffer.join3("Invalid property path segment ", segment, ". Path should have an entity list type.")).safe();
                }

                EntityType entityType = Any_as_data_EntityType.cast(dataType.getItemType());
                // The predicate text is tokenized again and parsed as a key of the list's item
                // entity type, then attached to the new path.
                QueryTokenList keyTokens = tokenize(keyPredicate, 0);
                EntityKey entityKey = parseKeyPredicate(entityType, keyTokens);
                newPath = newPath.withKey(entityKey);
            }
        } else {
            newPath = path == null ? DataPath.ofDynamic(segment) : path.dynamicPath(segment);
        }

        return newPath;
    }

    /**
     * Normalizes and parses a query string.
     */
    private void parseQueryString(@NonNull DataQuery query, @NonNull String queryString) {
        int versionCode = getContext().getVersionCode();

        // The raw string is stored on the query before normalization and custom-option removal
        // change it.
        query.setQueryString(queryString);

        queryString = StringFunction.percentNormal(queryString);

        // Parse custom query options. V3 function call parameters
        // would conflict with custom options.
        if (query.getMethodCall() == null || versionCode >= 400) {
            queryString = parseCustom(query, queryString);
        }

        // Parse core query options.
        QueryTokenList tokenList = tokenize(queryString, StringFunction.startsWith(queryString, "?") ? 1 : 0);

        // Tokenizing starts at index 1 when a '?' is still in front, so '?$top=1' and '$top=1'
        // give the same tokens.
        parseQueryStringTokens(query, tokenList);
    }

    /**
     * Parses the tokens of a query string.
     */
    private void parseQueryStringTokens(@NonNull DataQuery query, @NonNull QueryTokenList tokenList) {
        int versionCode = getContext().getVersionCode();

        // v4 check.
        boolean v4 = versionCode >= 400;

        // v3 check.
        boolean v3 = !v4;

        // Each option is removed from tokenList as it is taken out, so after all steps only alias
        // definitions or V3 function parameters may remain; anything else raises at the end.
        QueryTokenList formats = takeOut("$format", tokenList);
        QueryTokenList selects = takeOut("$select", tokenList);
        QueryTokenList expands = takeOut("$expand", tokenList);
        QueryTokenList filters = takeOut("$filter", tokenList);
        QueryTokenList orders = takeOut("$orderby", tokenList);
        // The counting option's name depends on the version; both names are validated below by the
        // same single-token rules.
        QueryTokenList counts = takeOut(v4 ? "$count" : "$inlinecount", tokenList);
        QueryTokenList pagesizes = takeOut("$pagesize", tokenList);
        QueryTokenList deltas = takeOut("$deltatoken", tokenList);
        if (deltas == null) {
            deltas = takeOut("!deltatoken", tokenList);
        }
        QueryTokenList skiptokens = takeOut("$skiptoken", tokenList);
        QueryTokenList skips = takeOut("$skip", tokenList);
        QueryTokenList tops = takeOut("$top", tokenList);
        QueryTokenList applys = takeOut("$apply", tokenList);

        // Parse expressions that do not depend on the entity set.
        if (formats != null) {
            // $format is handled before the entity set is pushed because it depends only on its
            // own text; it can also set bind options on the context.
            query.setDataFormat(parseFormat(formats));
        }
        // EntitySet.undefinedIfNull supplies a placeholder when the query has no entity set;
        // parseValue raises when a name has to be resolved against it.
        getContext().pushExpected(EntitySet.undefinedIfNull(query.getEntitySet()));

        // A navigation property path switches to its binding.
        DataPath propertyPath = query.getPropertyPath();
        if (propertyPath != null) {
            DataPath thisPath = propertyPath.toPath();
            Property thisProperty = thisPath.getDefinedProperty();
            // Only a single-segment navigation path switches the context, e.g. for
            // 'Orders(1)/Items' the options resolve against the Items target set; deeper paths
            // keep the outer set.
            if (thisProperty != null && thisPath.getParentPath() == null && thisProperty.isNavigation()) {
                EntitySet boundSet = getContext().topExpected().getEntitySet().getBinding(thisProperty.getName());
                getContext().popExpected();
                getContext().pushExpected(boundSet);
            }
        }

        // Parse expressions that depend on the entity set.
        if (selects != null) {
            query.setSelectItems(parseSelect(query, selects));
        }
        // Queued implied expands force an expand pass even when the URL has no $expand.
        if (expands == null && !expandMore.isEmpty()) {
            expands = QueryTokenList.empty;
        }
        if (expands != null) {
            query.setExpandItems(parseExpand(query, expands));
        }
        if (filters != null) {
            query.setQueryFilter(parseFilter(filters));
        }
        if (orders != null) {
            query.setSortItems(parseOrderBy(orders));
        }
        // $apply is parsed under the same expected set, which is popped right after; the integer
        // options below need no entity context.
        if (applys != null) {
            query.setTransformValues(parseTransformValues(applys));
        }

        // Restore the expected entity set.
        getContext().popExpected();

        // Parse integer expressions.
        if (counts != null) {
            boolean count0;
            try {
                // $count takes a single name token: 'true' or 'false' in V4, 'allpages' or 'false'
                // in V3; anything else, including a number, raises.
                mustBeTrue(counts.length() == 1);
                QueryToken token = counts.get(0);
                mustBeTrue(token.isName());
                count0 = (v4 && StringOperator.equal(token.getText(), "true")) || (v3 && StringOperator.equal(token.getText(), "allpages"));
                boolean count1 = StringOperator.equal(token.getText(), "false");
                mustBeTrue(count0 || count1);
                query.setCountInline(count0);
            } catch (RuntimeException e) {
                Ignore.valueOf_error(e);
                throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $count value: ", appendTokens(counts))).safe();
            }
        }
        if (pagesizes != null) {
            try {
                mustBeTrue(pagesizes.length() == 1);
                QueryToken token = pagesizes.get(0);
                mustBeTrue(token.isNumber());
                // '$pagesize=50' sets 50; a token that is not a number, or a null parse result,
                // raises.
                Integer integer = NumberParser.parseInt(token.getText());
                mustBeTrue(integer != null);
                query.setPageSize(NullableInt.getValue(integer));
            } catch (RuntimeException e) {
                Ignore.valueOf_error(e);
                throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $pagesize value: ", appendTokens(pagesizes))).safe();
            }
        }

        if (deltas != null) {
            // The delta token is the tokens joined back, so its text is kept as tokenized.
            String deltaToken = appendTokens(deltas);

            query.setDeltaToken(deltaToken);
        } else if (v3) {
            // Parse old syntax !deltatoken=$token
            StringMap customOptions = query.getCustomOptions();

            // In V3 a '!deltatoken' that parseCustom stored as a custom option is moved into the
            // delta token, and the custom map becomes null when that empties it.
            if (customOptions != null) {
                String tok = customOptions.get("!deltatoken");

                if (tok != null) {
                    query.setDeltaToken(tok);
                    Ignore.valueOf_boolean(customOptions.delete("!deltatoken"));

                    if (customOptions.size() == 0) {
                        query.setCustomOptions(null);
                    }
                }
            }
        }

        if (skiptokens != null) {
            String skipToken;
            try {
                skipToken = skiptokens.join();
                query.setSkipToken(skipToken);
            } catch (RuntimeException e) {
                Ignore.valueOf_error(e);
                throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $skiptoken value: ", appendTokens(skiptokens))).safe();
            }
        }
        if (skips != null) {
            try {
                mustBeTrue(skips.length() == 1);
                QueryToken token = skips.get(0);
                mustBeTrue(token.isNumber());
                // A null parse result maps to -1 and is rejected together with negative values;
                // '$skip=10' sets 10.
                int integer = IntDefault.ifNull(SchemaFormat.parseInt(token.getText()), -1);
                mustBeTrue(integer >= 0);
                query.setSkipCount(integer);
            } catch (RuntimeException e) {
                Ignore.valueOf_error(e);
                throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $skip value: ", appendTokens(skips))).safe();
            }
        }
        if (tops != null) {
            try {
                mustBeTrue(tops.length() == 1);
                QueryToken token = tops.get(0);
                mustBeTrue(token.isNumber());
                int integer = IntDefault.ifNull(SchemaFormat.parseInt(token.getText()), -1);
                mustBeTrue(integer >= 0);
                query.setTopCount(integer);
            } catch (RuntimeException e) {
                Ignore.valueOf_error(e);
                throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $top value: ", appendTokens(tops))).safe();
            }
        }
        // Parse v3 Function call.
        if (query.getMethodCall() != null && v3) {
            // With a V3 method call every remaining token is taken as a function parameter, so the
            // list is emptied afterwards and the alias loop and the final check see nothing.
            parseFunctionCallV3(query, tokenList);
            tokenList.clear();
        }

        // Parse "@alias=value" expressions.
        while (true) {
            // d skips one leading '&' left by options taken out earlier; each round needs '@', a
            // name, '=' and at least one value token. Example: '&@x=5' gives d = 1 and alias 'x'
            // with the value 5.
            int d = tokenList.length() > 0 && tokenList.get(0).hasSymbol(AMP) ? 1 : 0;

            if (tokenList.length() - d < 4) {
                break;
            }

            QueryToken t0 = tokenList.get(d);
            QueryToken t1 = tokenList.get(d + 1);
            QueryToken t2 = tokenList.get(d + 2);

            if (!t0.hasSymbol(AT)) {
                break;
            }
            if (!t1.isName()) {
                break;
            }
            if (!t2.hasSymbol(EQ)) {
                break;
            }

            // Removing '@' leaves 'x=...', so takeOut finds the alias like any other option and
            // removes it together with its separator.
            tokenList.removeAt(d);

            String alias = t1.getText();
            DataValue value = parseValue(takeOut(alias, tokenList));
            DataValueMap aliases = query.getAliasValues();
            if (aliases == null) {
                aliases = new DataValueMap();
                query.setAliasValues(aliases);
            }
            aliases.set(alias, value);
        }
        // Adjust query items.
        query.adjustItems(versionCode);

        // Finished parsing.
        if (tokenList.length() != 0) {
            // Leftover tokens, such as an unknown option or a duplicate option, raise here after
            // the query is otherwise complete.
            throw DataQueryException.withMessage(CharBuffer.join2("Unexpected query tokens: ", appendTokens(tokenList))).safe();
        }
    }

    /**
     * Parses a complete URL request path.
     */
    private void parseRequestPath(@NonNull DataQuery query, @NonNull String requestPath) {
        String path;

        // The raw path is stored before '/$count' and the leading '/' are removed.
        query.setRequestPath(requestPath);

        if (StringFunction.endsWith(requestPath, "/$count")) {
            query.setCountOnly(true);
            // A negative end of -7 cuts the seven characters of '/$count' from the end.
            requestPath = StringFunction.slice(requestPath, 0, -7);
        }

        path = StringFunction.startsWith(requestPath, "/") ? StringFunction.slice(requestPath, 1) : requestPath;

        path = StringFunction.percentNormal(path);

        // Parse 'odata:<major>.<minor>/...' URLs, which set the version code.
        if (path.length() >= 10
                && StringFunction.startsWith(path, "odata:")
                && CharFunction.isDigit(path.charAt(6))
                && path.charAt(7) == '.'
                && CharFunction.isDigit(path.charAt(8))
                && path.charAt(9) == '/') {
            // Characters 6 to 8 hold '<digit>.<digit>', e.g. 'odata:4.0/People' takes its version
            // from '4.0' and continues with 'People'.
            getContext().setVersionCode(DataVersion.parse(StringFunction.slice(path, 6, 9)));
            path = StringFunction.slice(path, 10);

            // Path is fully parsed.
            if (path.length() == 0) {
                return;
            }
        }

        // Parse main tokens.
        parseRequestPathTokens(query, tokenize(path, 0));
    }

    /**
     * Parses the tokens of a complete URL request path.
     */
    private void parseRequestPathTokens(@NonNull DataQuery query, @NonNull QueryTokenList tokenList) {
        DataContext context = getContext();
        int versionCode = context.getVersionCode();
        QueryToken token;
        DataMethod dataMethod;
        EntityType entityType;
        EntitySet entitySet;
        EntityType derivedType;
        QueryTokenList parameterTokens = QueryTokenList.empty;
        StringList pathSegmentTokens = StringList.empty;
        String boundAction = null;
        int length;
        int cut;
        // A function call lacks its parameter list.
        boolean missingParameters = false;
        // No valid key predicate follows the entity set name.
        boolean expectEntitySet = true;
        // V4.00. Functions need a parameter list.
        boolean allowProcedure = versionCode >= 400;

        length = tokenList.length();

        // Content-ID references are not supported.
        if (length == 1) {
            token = tokenList.get(0);

            // A lone name or path token starting with '$', such as '$1/Items', is read as a
            // Content-ID reference and always raises.
            if ((token.isName() || token.isPath()) && StringFunction.startsWith(token.getText(), "$")) {
                String referenceID = StringFunction.slice(token.getText(), 1);
                StringList referenceTokens;
                String referenceName;
                int j = StringFunction.indexOf(referenceID, "/");

                if (j != -1) {
                    referenceTokens = StringList.split(StringFunction.slice(referenceID, j + 1), "/");
                    referenceName = StringFunction.slice(referenceID, 0, j);
                }

                throw DataQueryException.withMessage(CharBuffer.join2("Invalid Content-ID reference: ", token.getText())).safe();
            }
        }

        // Bound method or property path after a key predicate.
        if (length >= 6) {
            QueryToken nameToken = tokenList.get(0);
            QueryToken parenToken = tokenList.get(1);

            if (nameToken.isName() && parenToken.hasSymbol(OPEN)) {
                // Only paths shaped 'Name(' ... with at least six tokens are examined; the tokens
                // after the '/' are what follows the key predicate.
                QueryTokenList boundSlicedTokens = tokenList.after(5, "/");
                int l = boundSlicedTokens.length();

                if (l > 0) {
                    QueryToken boundToken = boundSlicedTokens.get(0);

                    if (boundToken.isName() || boundToken.isPath()) {
                        // cut is the index of the '/' before the sliced tokens, so removing from
                        // cut leaves only 'Name(key)' for the key parsing below; 'Orders(1)/Items'
                        // has six tokens and one after the slash, so cut is 4.
                        cut = length - l - 1;

                        boundAction = boundSlicedTokens.get(0).getText();

                        if (boundToken.isName()) {
                            // A qualified name counts as a bound method only when no structure
                            // type of that name is known; a cast such as 'NS.Type' resets
                            // boundAction to null and becomes a path segment.
                            boolean qualified = StringFunction.includes(boundAction, ".");

                            // Not a structure type cast and not a property: a bound method.
                            if (qualified && !context.hasStructureType(boundAction)
                                    || !qualified && query.getEntitySet() != null && query.getEntityKey() != null
                                    && !query.getEntitySet().getEntityType().getPropertyMap().has(boundAction)) {
                                // Parameters are taken only when the method name is followed by
                                // '(' and the slice ends with ')'; slice(2, -1) drops the name and
                                // both parentheses.
                                if (l >= 4 && boundSlicedTokens.get(1).hasSymbol(OPEN) && boundSlicedTokens.get(l - 1).hasSymbol(CLOSE)) {
                                    parameterTokens = boundSlicedTokens.slice(2, -1);
                                }
                            } else {
                                boundAction = null;
                            }
                        } else {
                            boundAction = null;
                        }

                        if (boundAction == null) {
                            // For a cast or property path, the text after the slash is rejoined
                            // and split at '/' into segments.
                            pathSegmentTokens = StringList.split(boundSlicedTokens.join(), "/");
                        }

                        // Remove the tokens after the key predicate.
                        tokenList.removeRange(cut, length);
                        length = tokenList.length();
                    }
                }
            }
        }

        if (length > 0) {
            token = tokenList.get(0);

            // Singleton with an entity type cast.
            if (token.isPath() && pathSegmentTokens.length() == 0) {
                String path0;
                String path1;
                String tokenText = token.getText();

                path0 = StringFunction.beforeFirst(tokenText, "/");
                path1 = StringFunction.afterFirst(tokenText, "/");

                // A single path token such as 'Me/NS.Manager' is split at the first '/'; when the
                // rest names an entity type the token becomes the name 'Me' and the cast is queued
                // as a path segment.
                if (context.getCsdlDocument().getEntityTypes().has(path1)) {
                    token.setType(1);
                    token.setText(path0);
                    pathSegmentTokens = new StringList().addThis(path1);
                }
            }

            if (token.isName()) {
                // Function or action import.
                if (context.getCsdlDocument().getLookupMethods().has(token.getText())) {
                    // The method call starts with an empty parameter list that parseFunctionCall
                    // or, in V3, parseFunctionCallV3 fills.
                    dataMethod = context.getDataMethod(token.getText());
                    query.setMethodCall(createMethodCall(dataMethod, new ParameterList()));

                    if (length >= 1) {
                        // Explicit: Name(...) with '()' wrapper.
                        if (length > 1 && tokenList.get(1).hasSymbol(OPEN) && tokenList.get(length - 1).hasSymbol(CLOSE)) {
                            // slice(2, -1) passes the tokens between '(' and the last ')', e.g.
                            // 'F(a=1)' passes a, =, 1.
                            parseFunctionCall(query, tokenList.slice(2, -1));
                        } else if (allowProcedure && !dataMethod.isAction()) {
                            // In V4 a function named without parentheses sets missingParameters
                            // and falls through to the final error; actions and all V3 methods
                            // return here, V3 parameters coming from the query string.
                            missingParameters = true;
                        }
                    }

                    if (!missingParameters) {
                        return;
                    }
                    // Entity set name.
                } else if (context.getCsdlDocument().getLookupSets().has(token.getText())) {
                    // Setting the entity set here also makes it the expected set for the
                    // query-string options parsed later.
                    entitySet = context.getEntitySet(token.getText());
                    entityType = entitySet.getEntityType();
                    query.setEntitySet(entitySet);

                    // Try to parse key predicate.
                    if (length > 1) {
                        // A key is taken only from '(' ... ')' spanning all remaining tokens; a
                        // bare name also counts as resolved, so casts and property paths may
                        // follow it.
                        if (tokenList.get(1).hasSymbol(OPEN) && tokenList.get(length - 1).hasSymbol(CLOSE)) {
                            query.setEntityKey(parseKeyPredicate(query.getEntitySet().getEntityType(), tokenList.slice(2, -1)));
                            expectEntitySet = false;
                        }
                    } else {
                        expectEntitySet = false;
                    }

                    // Parse bound method, entity type cast and property path.
                    if (!expectEntitySet) {
                        if (boundAction != null) {
                            // Bound methods are looked up under '<qualified entity type
                            // name>/<method name>'.
                            boundAction = CharBuffer.join3(entityType.getQualifiedName(), "/", boundAction);

                            DataMethod boundMethod = context.getCsdlDocument().getLookupMethods().get(boundAction);

                            if (boundMethod == null) {
                                throw DataQueryException.withMessage(CharBuffer.join2("Undefined bound method: ", boundAction));
                            }

                            query.setMethodCall(createMethodCall(boundMethod, new ParameterList()));

                            if (parameterTokens.length() != 0) {
                                // Bound action is not allowed.
                                if (!boundMethod.isFunction()) {
                                    throw DataQueryException
                                            .withMessage(
                                                    "Bound action parameters must appear in request content, not in request path.")
                                            .safe();
                                }
                                parseFunctionCall(query, parameterTokens);
                            }
                        }
                        if (pathSegmentTokens.length() != 0) {
                            // Entity type cast?
                            String derivedTypeName = pathSegmentTokens.first();

                            // A dotted first segment that names a known entity type becomes the
                            // derived type and is removed; an unknown dotted name stays for
                            // parsePropertyPath, which raises on it.
                            if (StringFunction.includes(derivedTypeName, ".")) {
                                derivedType = context.getCsdlDocument().getEntityTypes().get(derivedTypeName);
                                if (derivedType != null) {
                                    query.setDerivedType(derivedType);
                                    pathSegmentTokens.removeAt(0);
                                }
                            }
                        }
                        if (pathSegmentTokens.length() != 0) {
                            parsePropertyPath(query, pathSegmentTokens);
                        }
                        return;
                    }
                }
            }
        }

        // Reached for unknown names, a V4 function without parentheses, and an entity set followed
        // by tokens that are not exactly one key predicate.
        throw DataQueryException.withMessage(CharBuffer.join2("Unsupported request path: ", appendTokens(tokenList))).safe();
    }

    /**
     * Parses an '$select' query suboption.
     */
    private @NonNull SelectItemList parseSelect(@NonNull DataQuery query, @NonNull QueryTokenList tokenList) {
        int versionCode = getContext().getVersionCode();
        QueryTokenList tokenList1;
        QueryToken token;
        boolean v3 = !(versionCode >= 400);
        DataPath path;
        DataValue value;
        SelectItemList selectItems;
        QueryTokenLists tokenLists;
        boolean fail;

        selectItems = new SelectItemList();
        tokenLists = QueryTokenLists.split(tokenList, 5, ",");

        fail = tokenLists.length() == 0;

        if (!fail) {
            // Shorter paths first.
            tokenLists.sortByPath();

            for (int i = 0, n = tokenLists.length(); i < n; i++) {
                tokenList1 = tokenLists.get(i);
                int m = tokenList1.length();

                if (m == 0) {
                    fail = true;
                    break;
                }
                if (m == 1) {
                    token = tokenList1.get(0);
                    // '*' selects all properties and adds no select item.
                    if (token.hasSymbol(STAR)) {
                        query.selectAll();
                        continue;
                    }
                    // V3: add expand item for nested, implied expand item.
                    if (v3 && token.isPath() && StringFunction.endsWith(token.getText(), "/*")) {
                        QueryTokenLists expandMore0 = expandMore;
                        if (expandMore0.isEmpty()) {
                            expandMore0 = new QueryTokenLists();
                            expandMore = expandMore0;
                        }
                        token.setText(StringFunction.slice(token.getText(), 0, -2));
                        expandMore0.add(tokenList1);
                        continue;
                    }
                }

                // Every other item must resolve to a DataPath; in V3 nested paths such as 'A/Name'
                // stay here until parseExpand moves them.
                value = parseValue(tokenList1);

                if (!(value instanceof DataPath)) {
                    fail = true;
                    break;
                }
                path = (DataPath) value;
                selectItems.add(createSelectItem(path));
            }
        }

        if (fail) {
            throw DataQueryException.withMessage(CharBuffer.join2("Invalid $select tokens: ", appendTokens(tokenList))).safe();
        }

        return selectItems;
    }

    /**
     * Parses a series of transform values.
     */
    private @NonNull TransformValueList parseTransformValues(@NonNull QueryTokenList tokens) {
        QueryTokenList itemTokens;
        QueryTokenList subTokens;
        int n;
        TransformValueList transformValues;
        String functionName;

        n = tokens.length();
        transformValues = new TransformValueList();

        // Tokens are scanned left to right; each known transform name must be followed by '(' and
        // consumes its parenthesised arguments before the scan moves on.
        for (int i = 0; i < n; i++) {
            functionName = tokens.get(i).getText();

            // Aggregate.
            if (StringOperator.equal(functionName, "aggregate")) {
                if (!tokens.get(i + 1).hasSymbol(OPEN)) {
                    throw DataQueryException
                            .withMessage(CharBuffer.join2("Aggregate query is invalid, no open paranthesis: ", appendTokens(tokens))).safe();
                }
                itemTokens = takeParanthesis(tokens.slice(i));

                if (itemTokens != null) {
                    transformValues.add(parseAggregate(itemTokens));
                    // i jumps over the contents and both parentheses; the loop increment then
                    // moves past them. For 'filter(A)/expand(B)' i goes from 0 to 3, and index 4
                    // is the '/' separator.
                    i += itemTokens.length() + 2;
                }
            } else if (StringOperator.equal(functionName, "groupby")) {
                if (!tokens.get(i + 1).hasSymbol(OPEN)) {
                    throw DataQueryException.withMessage(CharBuffer.join2("Apply query is invalid, no paranthesis: ", appendTokens(tokens))).safe();
                }
                itemTokens = takeParanthesis(tokens.slice(i));

                if (itemTokens != null) {
                    transformValues.add(parseGroupBy(itemTokens));
                    i += itemTokens.length() + 2;
                }
            } else if (StringOperator.equal(functionName, "topcount")
                    || StringOperator.equal(functionName, "topsum")
                    || StringOperator.equal(functionName, "toppercent")
                    || StringOperator.equal(functionName, "bottomcount")
                    || StringOperator.equal(functionName, "bottomsum")
                    || StringOperator.equal(functionName, "bottompercent")) {
                if (!tokens.get(i + 1).hasSymbol(OPEN)) {
                    throw DataQueryException.withMessage(CharBuffer.join2("Apply query is invalid, no paranthesis: ", appendTokens(tokens))).safe();
                }
                subTokens = takeParanthesis(tokens.slice(i));

                if (subTokens != null) {
                    transformValues.add(parseAmountTransform(subTokens, functionName));
                    i += subTokens.length() + 2;
                }
            } else if (StringOperator.equal(functionName, "filter")) {
                if (!tokens.get(i + 1).hasSymbol(OPEN)) {
                    throw DataQueryException.withMessage(CharBuffer.join2("Apply query is invalid, no paranthesis: ", appendTokens(tokens))).safe();
                }
                subTokens = takeParanthesis(tokens.slice(i));

                if (subTokens != null) {
                    transformValues.add(FilterTransform.of(parseFilter(subTokens)));
                    i += subTokens.length() + 2;
                }
            } else if (StringOperator.equal(functionName, "expand")) {
                if (!tokens.get(i + 1).hasSymbol(OPEN)) {
                    throw DataQueryException.withMessage(CharBuffer.join2("Apply query is invalid, no paranthesis: ", appendTokens(tokens))).safe();
                }
                subTokens = takeParanthesis(tokens.slice(i));

                if (subTokens != null) {
                    transformValues.add(parseExpandTransform(subTokens));
                    i += subTokens.length() + 2;
                }
            } else if (StringOperator.notEqual(functionName, "/")) {
                throw DataQueryException.withMessage(CharBuffer.join2("Apply query is invalid, unknown transform: ", appendTokens(tokens))).safe();
            }
        }

        return transformValues;
    }

    /**
     * Parses a data value.
     */
    private @Nullable DataValue parseValue(@NonNull QueryTokenList tokenList) {
        // Integer.MAX_VALUE as end means up to the end of the list; the main overload clamps it to
        // the list length.
        return parseValue(tokenList, 0, Integer.MAX_VALUE);
    }

    /**
     * Parses a data value.
     */
    private @Nullable DataValue parseValue(@NonNull QueryTokenList tokenList, int startAt) {
        return parseValue(tokenList, startAt, Integer.MAX_VALUE);
    }

    /**
     * Parses a data value.
     */
    private @Nullable DataValue parseValue(@NonNull QueryTokenList tokenList, int startAt, int endAt) {
        int m;
        QueryToken token;
        QueryToken token0;
        QueryToken token1;
        String value;
        String text;
        QueryOperator operator;
        int operatorAt;
        int parens;
        int b;
        DataValue value0;
        DataValue valueA;
        DataValue valueB;

        // After clamping, m is the number of tokens in the half-open range from startAt to endAt.
        endAt = IntMath.min(endAt, tokenList.length());
        int versionCode = getContext().getVersionCode();
        m = endAt - startAt;

        // Empty expression.
        if (m == 0) {
            throw DataQueryException.withMessage(CharBuffer.join2("Missing query expression after: ", appendTokens(tokenList.slice(0, startAt)))).safe();
        }

        token0 = tokenList.get(startAt);

        // One part expression.
        if (m == 1) {
            if (token0.isNull()) {
                return null;
            }
            if (token0.isBoolean()) {
                return BooleanValue.of(token0.isTrue());
            }
            if (token0.isNumber()) {
                // Exponent: double; fraction: decimal; else the smallest fitting integer type.
                String token0Text = StringFunction.toLowerCase(token0.getText());
                // Examples: '1e3' contains 'e' and gives DoubleValue 1000.0; '2.50' contains '.'
                // and gives a DecimalValue; a plain integer takes the smallest of byte, short, int
                // and long that NumberParser accepts, and decimal beyond that.
                double d = SchemaFormat.toDouble(token0.getText());

                if (StringFunction.indexOf(token0Text, "e") != -1) {
                    return DoubleValue.of(d);
                }
                if (StringFunction.indexOf(token0Text, ".") != -1) {
                    return DecimalValue.of(SchemaFormat.toDecimal(token0Text));
                }
                if (NumberParser.isByte(token0Text)) {
                    return ByteValue.of((byte) (int) d);
                }
                if (NumberParser.isShort(token0Text)) {
                    return ShortValue.of((short) (int) d);
                }
                if (NumberParser.isInt(token0Text)) {
                    return IntValue.of((int) d);
                }
                if (NumberParser.isLong(token0Text)) {
                    return LongValue.of(SchemaFormat.toLong(token0Text));
                }
                return DecimalValue.of(SchemaFormat.toDecimal(token0Text));
            }
            if (token0.isString()) {
                return StringValue.of(token0.getText());
            }
            // 'NaN' and 'INF' are name tokens, so they are caught before the property lookup would
            // reject them.
            if (token0.isPath() || token0.isName()) {
                text = token0.getText();
                if (StringOperator.equal(text, "NaN")) {
                    return DoubleValue.of(DoubleConstant.nan());
                }
                if (StringOperator.equal(text, "INF")) {
                    return DoubleValue.of(DoubleConstant.positiveInfinity());
                }

                // Names resolve against the entity set on top of the context's expected stack; the
                // undefined placeholder means no set is known.
                EntitySet entitySet = getContext().topExpected().getEntitySet();

                if (entitySet == EntitySet.undefined) {
                    throw DataQueryException.withMessage(CharBuffer.join3("There is no entity set context for evaluation of path '", token0.getText(), "'")).safe();
                }

                EntityType entityType = entitySet.getEntityType();

                // Property path, resolved segment by segment.
                StringList segments = StringList.split(text, "/");
                DataPath path = null;

                // The first segment must be a declared property unless the type is open; each
                // later segment follows an entity or entity-list property into its entity type and
                // becomes a dynamic segment when that fails. Example: 'Customer/Name' gives the
                // Customer property, then Name on the customer's entity type.
                for (int i = 0, n = segments.length(); i < n; i++) {
                    String segment = segments.get(i);
                    if (path == null) {
                        Property property0 = entityType.getPropertyMap().get(segment);

                        if (property0 != null) {
                            path = DataPath.of(property0);
                        } else if (entityType.isOpenType()) {
                            path = DataPath.ofDynamic(segment);
                        } else {
                            throw DataQueryException
                                    .withMessage(
                                            CharBuffer.join5(
                                                    "Entity type '",
                                                    entityType.getName(),
                                                    "' does not have a property named '",
                                                    token0.getText(),
                                                    "'"))
                                    .safe();
                        }
                    } else {
                        Property property = path.getDefinedProperty();

                        // Resolve the segment against a navigation target.
                        if (property != null) {
                            DataType dataType = property.getType();
                            if (dataType.isEntity() || dataType.isEntityList()) {
                                if (dataType.isList()) {
                                    dataType = dataType.getItemType();
                                }
                                Property property0 = Any_as_data_EntityType.cast(dataType).getPropertyMap().get(segment);
                                if (property0 != null) {
                                    path = path.path(property0);
                                    continue;
                                }
                            }
                        }
                        path = path.dynamicPath(segment);
                    }
                }

                return path;
            }
            // GUID and JSON tokens come straight from the tokenizer; JSON additionally needs
            // expectedType.
            if (token0.isGuid()) {
                return GuidValue.parse(token0.getText());
            }
            if (token0.isJson()) {
                return parseJSON(token0.getText());
            }
            // Erroneous.
            throw DataQueryException.withMessage(CharBuffer.join2("Unexpected value token: ", ObjectFunction.toString(token0))).safe();
        }

        // <number><suffix>: typed numeric literal, e.g. 1.5f, 42L, 3.14m.
        if (startAt + 2 == endAt && token0.isNumber() && tokenList.get(startAt + 1).isName()) {
            text = token0.getText();
            token = tokenList.get(startAt + 1);

            // The tokenizer ends a number at any letter other than 'e' or 'E', so '1.5f' arrives
            // as the number '1.5' followed by the name 'f'.
            if (token.hasName("f") || token.hasName("F")) {
                Float f = SchemaFormat.parseFloat(text);
                if (f == null) {
                    throw DataQueryException.cannotParse(text, "float");
                }
                return FloatValue.of(NullableFloat.getValue(f));
            }
            if (token.hasName("d") || token.hasName("D")) {
                Double dbl = SchemaFormat.parseDouble(text);
                if (dbl == null) {
                    throw DataQueryException.cannotParse(text, "double");
                }
                return DoubleValue.of(NullableDouble.getValue(dbl));
            }
            if (token.hasName("l") || token.hasName("L")) {
                Long lng = SchemaFormat.parseLong(text);
                if (lng == null) {
                    throw DataQueryException.cannotParse(text, "long");
                }
                return LongValue.of(NullableLong.getValue(lng));
            }
            if (token.hasName("m") || token.hasName("M")) {
                BigDecimal decimal = SchemaFormat.parseDecimal(text);
                if (decimal == null) {
                    throw DataQueryException.cannotParse(text, "decimal");
                }
                return DecimalValue.of(decimal);
            }
        }

        // <name>'<string>': typed literal.
        if (startAt + 2 == endAt && token0.isName() && tokenList.get(startAt + 1).isString()) {
            text = tokenList.get(startAt + 1).getText();
            token = token0;

            // V3 and earlier.
            if (versionCode <= 300) {
                // V3 and earlier use X'...' for hex binary and the date, time and guid prefixes;
                // V4 uses binary'...' with base64 and duration'...'.
                if (token.hasName("X")) {
                    byte[] bytes = Base16Binary.parse(text);
                    if (bytes == null) {
                        throw DataQueryException.cannotParse(text, "base16Binary");
                    }
                    return BinaryValue.of(bytes);
                }
                if (token.hasName("date")) {
                    LocalDate date = LocalDate.parse(text);
                    if (date == null) {
                        throw DataQueryException.cannotParse(text, "LocalDate");
                    }
                    return date;
                }
                if (token.hasName("timeofday")) {
                    LocalTime time = LocalTime.parse(text);
                    if (time == null) {
                        throw DataQueryException.cannotParse(text, "LocalTime");
                    }
                    return time;
                }
                if (token.hasName("datetime")) {
                    LocalDateTime dateTime = LocalDateTime.parse(text);
                    if (dateTime == null) {
                        throw DataQueryException.cannotParse(text, "LocalDateTime");
                    }
                    return dateTime;
                }
                if (token.hasName("datetimeoffset")) {
                    GlobalDateTime dateTime = GlobalDateTime.parse(text);
                    if (dateTime == null) {
                        throw DataQueryException.cannotParse(text, "GlobalDateTime");
                    }
                    return dateTime;
                }
                // Duration converted to local time.
                if (token.hasName("time")) {
                    XmlDuration xmlDuration = XmlDuration.parse(text);
                    if (xmlDuration != null) {
                        LocalTime time = xmlDuration.toTime();
                        if (time != null) {
                            return time;
                        }
                    }

                    throw DataQueryException.cannotParse(text, "LocalTime(xs:duration)");
                }
                if (token.hasName("guid")) {
                    GuidValue guid = GuidValue.parse(text);
                    if (guid == null) {
                        throw DataQueryException.cannotParse(text, "GuidValue");
                    }
                    return guid;
                }
            }
            // V4 and later.
            if (versionCode >= 400) {
                // These two prefixes are recognised only from version 400 on; in V3 they fall
                // through to the enum lookup and raise there.
                if (token.hasName("binary")) {
                    byte[] bytes = Base64Binary.parse(text);
                    if (bytes == null) {
                        throw DataQueryException.cannotParse(text, "base64Binary");
                    }
                    return BinaryValue.of(bytes);
                }
                if (token.hasName("duration")) {
                    DayTimeDuration duration = DayTimeDuration.parse(text);
                    if (duration == null) {
                        throw DataQueryException.cannotParse(text, "DayTimeDuration");
                    }
                    return duration;
                }
            }
            // geography and geometry accept WKT text in every version; parse errors are rewrapped
            // with the original as cause.
            if (token.hasName("geography")) {
                try {
                    return GeographyValue.parseAnyWKT(text, true);
                } catch (RuntimeException e) {
                    throw DataQueryException.withCause(e);
                }
            }
            if (token.hasName("geometry")) {
                try {
                    return GeometryValue.parseAnyWKT(text, true);
                } catch (RuntimeException e) {
                    throw DataQueryException.withCause(e);
                }
            }

            // Enum literal qualified by its type name.
            DataType dataType = getContext().resolveAnyType(token.getText());

            // A prefix that is none of the literal types above must name an enum type, e.g.
            // NS.Color'Red'.
            if (dataType == null) {
                throw DataQueryException
                        .withMessage(
                                CharBuffer.join5(
                                        "Unknown type '",
                                        token.getText(),
                                        "' cannot be used to qualify literal '",
                                        text,
                                        "'"))
                        .safe();
            }
            if (!(dataType instanceof EnumType)) {
                throw DataQueryException
                        .withMessage(
                                CharBuffer.join5(
                                        "Data type '",
                                        dataType.getName(),
                                        "' cannot be used to qualify literal '",
                                        text,
                                        "'"))
                        .safe();
            }
            // The member is looked up by the quoted text.
            return ((EnumType) dataType).getMember(text);
        }

        // '(' tokens ')': Sub-expression.
        if (token0.hasSymbol(OPEN)
                && findCloseParen(tokenList, startAt, endAt) + 1 == endAt) {
            // Only when the '(' at startAt closes exactly at the last token is the inner part
            // parsed; '(a) eq (b)' fails this test and goes on to the operator search.
            return parseValue(tokenList, startAt + 1, endAt - 1);
        }

        // Date, date-time and time literals.
        if (token0.isNumber()) {
            // Dates arrive as number, '-', number, '-', number because the tokenizer ends a number
            // at an inner '-'. The time part starts with a name token such as 'T10' (letter plus
            // hour), then ':', minutes, ':', seconds.
            if (startAt + 4 < endAt
                    && tokenList.get(startAt + 1).hasSymbol('-')
                    && tokenList.get(startAt + 2).isNumber()
                    && tokenList.get(startAt + 3).hasSymbol('-')
                    && tokenList.get(startAt + 4).isNumber()) {
                if (startAt + 9 < endAt
                        && tokenList.get(startAt + 5).isName()
                        && StringFunction.startsWith(tokenList.get(startAt + 5).getText(), "T")
                        && tokenList.get(startAt + 6).hasSymbol(COLON)
                        && tokenList.get(startAt + 7).isNumber()
                        && tokenList.get(startAt + 8).hasSymbol(COLON)
                        && tokenList.get(startAt + 9).isNumber()) {
                    // Date-time with offset.
                    boolean pass0 = false;
                    // An offset adds four tokens (sign, hours, ':', minutes) and must end the
                    // range, 14 tokens in total.
                    if (startAt + 13 < endAt) {
                        QueryToken token10 = tokenList.get(startAt + 10);
                        pass0 = (token10.hasSymbol(PLUS) || token10.hasSymbol('-'))
                                && tokenList.get(startAt + 11).isNumber()
                                && tokenList.get(startAt + 12).hasSymbol(COLON)
                                && tokenList.get(startAt + 13).isNumber()
                                && startAt + 14 == endAt;
                    }
                    if (pass0) {
                        value = tokenList.slice(startAt, endAt).join();
                        GlobalDateTime dateTime = GlobalDateTime.parse(value);
                        if (dateTime == null) {
                            throw DataQueryException.cannotParse(value, "GlobalDateTime");
                        }
                        return dateTime;
                    }

                    // Date-time in UTC.
                    if (startAt + 11 == endAt && tokenList.get(startAt + 10).hasName("Z")) {
                        // A trailing 'Z' name token makes 11 tokens; the joined text is parsed as
                        // a global date-time.
                        value = tokenList.slice(startAt, endAt).join();
                        GlobalDateTime dateTime = GlobalDateTime.parse(value);
                        if (dateTime == null) {
                            throw DataQueryException.cannotParse(value, "GlobalDateTime");
                        }
                        return dateTime;
                    }

                    // Local date-time.
                    if (startAt + 10 == endAt) {
                        // Ten tokens without offset or 'Z' form a local date-time.
                        value = tokenList.slice(startAt, endAt).join();
                        LocalDateTime dateTime = LocalDateTime.parse(value);
                        if (dateTime == null) {
                            throw DataQueryException.cannotParse(value, "LocalDateTime");
                        }
                        return dateTime;
                    }
                } else if (startAt + 5 == endAt) {
                    value = tokenList.slice(startAt, endAt).join();
                    LocalDate date = LocalDate.parse(value);
                    if (date == null) {
                        throw DataQueryException.cannotParse(value, "LocalDate");
                    }
                    return date;
                }
            } else if (startAt + 4 < endAt
                    && tokenList.get(startAt + 1).hasSymbol(COLON)
                    && tokenList.get(startAt + 2).isNumber()
                    && tokenList.get(startAt + 3).hasSymbol(COLON)
                    && tokenList.get(startAt + 4).isNumber()) {
                // Number, ':', number, ':', number forms a time of day; everything up to endAt is
                // joined, so fractional seconds stay in the text.
                value = tokenList.slice(startAt, endAt).join();
                LocalTime time = LocalTime.parse(value);
                if (time == null) {
                    throw DataQueryException.cannotParse(value, "LocalTime");
                }
                return time;
            }
        }

        // Seek the operator with the lowest binding outside of parentheses.
        operatorAt = -1;
        parens = 0;
        operator = null;

        // Within the top nesting level the operator with the highest getPriority value wins, and
        // among equals the last one, since only a strictly lower priority is skipped; so 'a sub b
        // sub c' splits at the second 'sub' and groups from the left.
        for (int i = startAt; i < endAt; i++) {
            token = tokenList.get(i);

            if (token.hasSymbol(OPEN)) {
                parens++;
            } else if (token.hasSymbol(CLOSE)) {
                parens--;
            } else if (parens <= 0) {
                QueryOperator operator0;
                if (token.hasSymbol('-')) {
                    // Unary minus only at the start of the expression.
                    if (i != startAt) {
                        continue;
                    }
                    if (i + 1 >= endAt || tokenList.get(i + 1).isSpace() && i + 2 >= endAt) {
                        continue;
                    }
                } else if (!token.isName() || i - 2 < startAt || !tokenList.get(i - 1).isSpace()
                        || i + 2 >= endAt || !tokenList.get(i + 1).isSpace()) {
                    // Other operators are names surrounded by spaces.
                    continue;
                }
                // Names not in operatorMap, such as property names, are skipped; '-' is looked up
                // by its symbol text.
                operator0 = QueryOperator.operatorMap.get(token.getText());
                if (operator0 == null || operator != null && operator0.getPriority() < operator.getPriority()) {
                    continue;
                }
                operatorAt = i;
                operator = operator0;
            }
        }

        if (operator != null) {
            // Parse unary operator.
            if (operator.getArity() == 1) {
                // b is the operand's first token, after the operator and one optional space; for
                // '-5' b is 1 and the operand is 5.
                b = operatorAt + 1;
                Assert.isTrue(b < endAt,
                        "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2922:17");
                if (tokenList.get(b).isSpace()) {
                    Assert.isTrue(++b < endAt,
                            "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2926:21");
                }

                // Minimum values cannot be parsed as positive literals.
                if (b + 1 == endAt) {
                    token0 = tokenList.get(b);

                    // 2147483648 is one past the int maximum, so '-2147483648' is built directly
                    // as Integer.MIN_VALUE rather than by negating the positive literal;
                    // '-9223372036854775808L' does the same for long.
                    if (token0.getType() == 2 && StringOperator.equal(token0.getText(), "2147483648")) {
                        return IntValue.of(Integer.MIN_VALUE);
                    }
                }
                if (b + 2 == endAt) {
                    token0 = tokenList.get(b);
                    token1 = tokenList.get(b + 1);

                    if ((token1.hasName("l") || token1.hasName("L")) && token0.getType() == 2 && StringOperator.equal(token0.getText(), "9223372036854775808")) {
                        return LongValue.of(Long.MIN_VALUE);
                    }
                }

                // For operator code 10 with a numeric literal, QueryNumber.negate folds the
                // operator into the value; other unary cases keep an operator call node.
                value0 = parseValue(tokenList, b, endAt);

                // Negate numeric literals in place.
                if (operator.getCode() == 10 && value0 != null && value0.getDataType().isNumber()) {
                    return QueryNumber.negate(value0);
                }

                return new QueryOperatorCall(operator, new DataValueList().addNullable(value0));
            }
            // Parse binary operator.
            Assert.isTrue(operatorAt - 2 >= startAt,
                    "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2970:17");
            // The scan only accepts name operators with a space on each side and tokens beyond
            // them, so these checks restate what it guaranteed.
            Assert.isTrue(tokenList.get(operatorAt - 1).isSpace(),
                    "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2971:17");
            Assert.isTrue(tokenList.get(operatorAt + 1).isSpace(),
                    "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2972:17");
            Assert.isTrue(operatorAt + 2 < endAt,
                    "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2973:17");
            // The left operand ends before the space at operatorAt - 1 and the right starts after
            // the space at operatorAt + 1; 'a eq 1' has 'eq' at 2, left [0, 1) and right [4, 5).
            valueA = parseValue(tokenList, startAt, operatorAt - 1);
            valueB = parseValue(tokenList, operatorAt + 2, endAt);

            return new QueryOperatorCall(operator, new DataValueList().addNullable(valueA).addNullable(valueB));
        }

        // Parse function call. <NAME> '(' args ')'.
        if (token0.isName()) {
            int openAt = startAt + 1;
            if (openAt < endAt && tokenList.get(openAt).hasSymbol(OPEN)) {
                int closeAt = endAt - 1;
                if (tokenList.get(closeAt).hasSymbol(CLOSE)) {
                    QueryFunction function;
                    DataValueList arguments;

                    // substringof maps to function code 1 with its two arguments swapped, so
                    // substringof('x',Name) is stored as (Name, 'x').
                    if (StringOperator.equal(token0.getText(), "substringof")) {
                        function = QueryFunction.forCode(1);
                        arguments = parseArguments(tokenList, openAt, closeAt);
                        // Reverse function arguments for substringof.
                        arguments.reverse();
                        return new QueryFunctionCall(function, arguments);
                    }

                    // Any other name goes through QueryFunction.forName, and the tokens between
                    // '(' and the last ')' are split by parseArguments.
                    function = QueryFunction.forName(token0.getText());
                    arguments = parseArguments(tokenList, openAt, closeAt);
                    return new QueryFunctionCall(function, arguments);
                }
            }
        }
        // Unsupported value tokens.
        throw DataQueryException.withMessage(CharBuffer.join2("Unsupported value tokens: ", appendTokens(tokenList.slice(startAt, endAt)))).safe();
    }

    /**
     * Parses a data value, but allow the occurrence of an alias.
     */
    private @Nullable DataValue parseValueAllowAlias(@NonNull QueryTokenList tokens) {
        return parseValueAllowAlias(tokens, 0, Integer.MAX_VALUE);
    }

    /**
     * Parses a data value, but allow the occurrence of an alias.
     */
    private @Nullable DataValue parseValueAllowAlias(@NonNull QueryTokenList tokens, int startAt) {
        return parseValueAllowAlias(tokens, startAt, Integer.MAX_VALUE);
    }

    /**
     * Parses a data value, but allow a key-alias to occur in place.
     */
    private @Nullable DataValue parseValueAllowAlias(@NonNull QueryTokenList tokens, int startAt, int endAt) {
        // '@' alias.
        if (tokens.length() >= 2
                && tokens.get(0).hasSymbol(AT)
                && tokens.get(1).isName()) {
            // The alias becomes a QueryAlias placeholder that parse resolves once the query
            // string's '@name=value' options are known.
            return createAlias(tokens.get(1).getText());
        }

        return parseValue(tokens, startAt, endAt);
    }

    /**
     * Finds the range of a name=value clause.
     */
    private @Nullable QueryTokenRange rangeOf(@NonNull String name, @NonNull QueryTokenList tokenList) {
        int i;
        int parens;
        int n;
        QueryToken token;

        // Finds a top-level 'name=' that starts the list or follows '&' (or ';' in a nested
        // parser) and returns the range from the name to the next top-level separator or the list
        // end. Example: '$top=2&$skip=1' searched for '$skip' gives 4 to 7.
        parens = 0;
        n = tokenList.length();

        for (i = 0; i < n; i++) {
            token = tokenList.get(i);

            if (token.hasSymbol(OPEN)) {
                parens++;
            } else if (token.hasSymbol(CLOSE)) {
                parens--;
            } else if (parens == 0 && token.hasName(name)) {
                if (i + 1 < n && tokenList.get(i + 1).hasSymbol(EQ)) {
                    // Requiring a separator before the name keeps the same name appearing after a
                    // space or symbol inside another option's value from matching.
                    if (i == 0 || (tokenList.get(i - 1).hasSymbol(AMP) || isNested && tokenList.get(i - 1).hasSymbol(SEMI))) {
                        // The value scan tracks nesting, so '&' or ';' inside parentheses does not
                        // end the value, as in '$expand=A($top=1;$skip=2)'.
                        for (int a = i + 1; a < n; a++) {
                            token = tokenList.get(a);
                            if (token.hasSymbol(OPEN)) {
                                parens++;
                            } else if (token.hasSymbol(CLOSE)) {
                                parens--;
                            } else {
                                if (parens == 0 && token.hasSymbol(AMP)) {
                                    return QueryTokenRange.of(i, a);
                                }
                                if (parens == 0 && isNested && token.hasSymbol(SEMI)) {
                                    return QueryTokenRange.of(i, a);
                                }
                            }
                        }
                        return QueryTokenRange.of(i, n);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sets the parse context.
     */
    private void setContext(@NonNull DataContext value) {
        context_ = value;
    }

    /**
     * Removes a name=value clause and returns its value tokens.
     */
    private @Nullable QueryTokenList takeOut(@NonNull String name, @NonNull QueryTokenList tokenList) {
        QueryTokenList tokenList0;
        QueryTokenList selects;
        QueryToken token;
        QueryTokenRange selectRange;
        int t;

        // Example: '$top=2&$skip=1' with name '$skip' has range 4 to 7; the value tokens are [1],
        // and the '&' at 3 is removed too, leaving '$top=2'.
        selectRange = rangeOf(name, tokenList);

        if (selectRange != null) {
            selects = new QueryTokenList();
            // start + 2 skips the name and the '='.
            selects.addAll(tokenList.slice(selectRange.getStart() + 2, selectRange.getEnd()));

            t = selectRange.getStart();

            // Also remove the preceding separator.
            if (t > 0) {
                // Removing the separator before the clause keeps the remaining list free of
                // doubled separators.
                token = tokenList.get(selectRange.getStart() - 1);
                if (token.hasSymbol(AMP) || isNested && token.hasSymbol(SEMI)) {
                    t--;
                }
            }

            tokenList.removeRange(t, selectRange.getEnd());

            tokenList0 = selects;
        } else {
            tokenList0 = null;
        }

        return tokenList0;
    }

    /**
     * Returns tokens in the outer-most paranthesis.
     */
    private @Nullable QueryTokenList takeParanthesis(@NonNull QueryTokenList tokens) {
        // Returns the contents from the first '(' to its matching ')', both excluded; 'f(a,(b))'
        // yields a , ( b ). With no '(' the result is null.
        int openParen = 0;
        QueryToken queryToken;
        int running = 0;
        int i = 0;
        int n = tokens.length();

        for (; i < n; i++) {
            queryToken = tokens.get(i);

            if (queryToken.hasSymbol(OPEN)) {
                openParen++;
                running = i + 1;

                for (int j = running; j < n; j++) {
                    queryToken = tokens.get(j);

                    if (queryToken.hasSymbol(OPEN)) {
                        openParen++;
                    } else if (queryToken.hasSymbol(CLOSE)) {
                        openParen--;
                    }

                    if (openParen == 0) {
                        return tokens.slice(running, j);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tokenizes an URL-encoded query string.
     */
    private @NonNull QueryTokenList tokenize(@NonNull String input, int startAt) {
        QueryTokenList tokenList;
        char ch;
        int i;
        int j;
        int n;
        String value;
        String path0;
        String numeral;

        // Walks the input once from startAt and appends one typed token per lexeme: 6 space, 5
        // symbol, 4 string, 7 GUID, 2 number, 1 name, 3 path, 8 JSON. Encoded symbols advance i by
        // two extra characters.
        tokenList = new QueryTokenList();
        n = input.length();

        for (i = startAt; i < n; i++) {
            ch = input.charAt(i);

            // Merge white space.
            if (ch == SPACE
                    || StringFunction.startsWith(input, PERCENT_SPACE, i)
                    || ch == TAB
                    || StringFunction.startsWith(input, PERCENT_TAB, i)) {
                char ch1;
                // A run of spaces and tabs, raw or encoded, becomes one ' ' token; ' %20\t' is one
                // token, and i is left one before the next character so the loop increment lands
                // on it.
                for (j = i + ifPercentThen2(ch) + 1; j < n; j = j + ifPercentThen2(ch1) + 1) {
                    ch1 = input.charAt(j);
                    if (ch1 != SPACE && !StringFunction.startsWith(input, PERCENT_SPACE, j)
                            && ch1 != TAB && !StringFunction.startsWith(input, PERCENT_TAB, j)) {
                        break;
                    }
                }

                tokenList.add(createToken(" ", 6));
                i = j - 1;
            } else if (ch == '-'
                    || ch == AMP
                    || ch == EQ) {
                // '-', '&' and '=' are matched here only raw; an encoded form reaching this method
                // is not taken by this branch.
                tokenList.add(createToken(CharFunction.toString(ch), 5));
            } else if (ch == AT || StringFunction.startsWith(input, PERCENT_AT, i)) {
                tokenList.add(createToken("@", 5));
                i += ifPercentThen2(ch);
            } else if (ch == COLON || StringFunction.startsWith(input, PERCENT_COLON, i)) {
                tokenList.add(createToken(":", 5));
                i += ifPercentThen2(ch);
            } else if (ch == COMMA || StringFunction.startsWith(input, PERCENT_COMMA, i)) {
                tokenList.add(createToken(",", 5));
                i += ifPercentThen2(ch);
            } else if (ch == PLUS || StringFunction.startsWith(input, PERCENT_PLUS, i)) {
                tokenList.add(createToken("+", 5));
                i += ifPercentThen2(ch);
            } else if (ch == SEMI || StringFunction.startsWith(input, PERCENT_SEMI, i)) {
                tokenList.add(createToken(";", 5));
                i += ifPercentThen2(ch);
            } else if (ch == STAR || StringFunction.startsWith(input, PERCENT_STAR, i)) {
                tokenList.add(createToken("*", 5));
                i += ifPercentThen2(ch);
            } else if (ch == OPEN || StringFunction.startsWith(input, PERCENT_OPEN, i)) {
                tokenList.add(createToken("(", 5));
                i += ifPercentThen2(ch);
            } else if (ch == CLOSE || StringFunction.startsWith(input, PERCENT_CLOSE, i)) {
                tokenList.add(createToken(")", 5));
                i += ifPercentThen2(ch);
            } else if (ch == SLASH || StringFunction.startsWith(input, PERCENT_SLASH, i)) {
                tokenList.add(createToken("/", 5));
                i += ifPercentThen2(ch);
            } else if (ch == SQUOTE || StringFunction.startsWith(input, PERCENT_SQUOTE, i)) {
                CharBuffer value0 = new CharBuffer();
                // Scanning starts after the opening quote, which is one or three characters long.
                int i0 = i + ifPercentThen2(ch) + 1;

                while (true) {
                    // Unterminated string runs to the end.
                    if (i0 >= n) {
                        i = n - 1;
                        break;
                    }
                    char ch1 = input.charAt(i0);
                    if (ch1 != SQUOTE && !StringFunction.startsWith(input, PERCENT_SQUOTE, i0)) {
                        value0.add(ch1);
                    } else {
                        // Closing quote, unless it is doubled.
                        i = i0 + ifPercentThen2(ch1);
                        // Two quotes in a row stand for one quote inside the string, so 'it''s'
                        // yields it's; a single quote ends the literal.
                        if (i + 1 >= n || input.charAt(i + 1) != SQUOTE && !StringFunction.startsWith(input, PERCENT_SQUOTE, i + 1)) {
                            break;
                        }
                        i0 = i + ifPercentThen2(input.charAt(i + 1)) + 1;
                        value0.add(SQUOTE);
                    }
                    i0++;
                }

                // Contents are decoded after the closing quote is found, so an encoded '%27' has
                // already acted as a delimiter and never becomes text.
                path0 = StringFunction.percentDecode(value0.toString());

                tokenList.add(createToken(path0, 4));
            } else if (CharFunction.isHexDigit(ch) && isGuidValue(input, i)) {
                // The GUID test comes before the number test, so a GUID starting with a digit is
                // not read as a number.
                tokenList.add(createToken(StringFunction.slice(input, i, i + 36), 7));
                i += 36 - 1;
            } else if (CharFunction.isDigit(ch)) {
                // Digits, '.', 'e' and 'E' are taken, while '+' (raw or '%2B', stored as '+') and
                // '-' are taken only after an exponent; '1.5e-3' is one token, while '2-3' stops
                // at '-'.
                CharBuffer digits = new CharBuffer();
                int lastAt = i;
                boolean exponent = false;

                for (; i < n; i = lastAt + 1) {
                    char ch1 = input.charAt(i);

                    // Signs are only allowed in the exponent; '-' also at the start.
                    if (!CharFunction.isDigit(ch1)
                            && ch1 != '.'
                            && ch1 != 'e'
                            && ch1 != 'E'
                            && (ch1 != PLUS && !StringFunction.startsWith(input, PERCENT_PLUS, i) || !exponent)
                            && (ch1 != '-' || i != lastAt && !exponent)) {
                        break;
                    }
                    // lastAt points at the last character consumed, two further for an encoded
                    // '+'.
                    lastAt = ifPercentThen2(ch1) + i;
                    digits.add(ch1 == PERCENT ? PLUS : ch1);
                    exponent = exponent || ch1 == 'e' || ch1 == 'E';
                }
                numeral = digits.toString();
                // The collected text must parse as a double, so '1.2.3' raises here.
                if (SchemaFormat.parseDouble(numeral) == null) {
                    throw DataQueryException.withMessage(CharBuffer.join2("Invalid numeric literal: ", numeral)).safe();
                }

                tokenList.add(createToken(numeral, 2));
                i = lastAt;
            } else if (isNameStartAt(i, input)) {
                // A name runs from its first character, raw or encoded, through name characters
                // and '/'; any '/' makes it a path token.
                CharBuffer value0 = new CharBuffer();
                int nameAt;

                value0.add(ch);
                // Percent-encoded first character.
                if (ch == PERCENT) {
                    value0.add(input.charAt(i + 1));
                    nameAt = i + 2;
                    value0.add(input.charAt(nameAt));
                } else {
                    nameAt = i;
                }
                // A slash makes the name a path.
                boolean path = false;
                for (int el0 = nameAt + 1; el0 < n; el0++) {
                    char ch1 = input.charAt(el0);
                    boolean slash = ch1 == SLASH;

                    path = path || slash;
                    if (!isNamePartAt(el0, input) && !slash) {
                        break;
                    }
                    value0.add(ch1);
                    // An encoded name character is copied as its three characters and decoded with
                    // the rest at the end.
                    if (ch1 == PERCENT) {
                        value0.add(input.charAt(el0 + 1));
                        el0 += 2;
                        value0.add(input.charAt(el0));
                    }
                }
                // process trailing * string - path/*
                i += value0.getLength() - 1;
                int newIndex = i + 1;
                if (newIndex < n && value0.get(value0.getLength() - 1) == SLASH) {
                    char ch1 = input.charAt(newIndex);
                    if (ch1 == STAR || StringFunction.startsWith(input, PERCENT_STAR, newIndex)) {
                        value0.add(STAR);
                        i += ifPercentThen2(ch1) + 1;
                    }
                }

                path0 = StringFunction.percentDecode(value0.toString());

                QueryToken lastToken;
                if (path) {
                    // A path with an empty segment between slashes, such as 'A//B', is rejected.
                    StringList parts = StringList.split(path0, "/");

                    for (int i0 = 0, n0 = parts.length(); i0 < n0; i0++) {
                        if (parts.get(i0).length() == 0) {
                            throw DataQueryException.withMessage(CharBuffer.join2("Invalid path expression: ", path0)).safe();
                        }
                    }

                    lastToken = createToken(path0, 3);
                } else {
                    lastToken = createToken(path0, 1);
                }
                tokenList.add(lastToken);
            } else if (StringFunction.startsWith(input, BEGIN_ARRAY, i)) {
                // '%5B' '%5D' JSON array.
                value = jsonInURL(i, input, BEGIN_ARRAY, END_ARRAY);
                tokenList.add(createToken(value, 8));
                i += value.length() - 1;
            } else if (StringFunction.startsWith(input, BEGIN_OBJECT, i)) {
                // '%7B' '%7D' JSON object.
                value = jsonInURL(i, input, BEGIN_OBJECT, END_OBJECT);
                tokenList.add(createToken(value, 8));
                i += value.length() - 1;
            } else {
                // Anything else, such as a raw double quote or an encoded character with no branch
                // of its own, raises with the character named.
                throw DataQueryException.withMessage(CharBuffer.join2("Unexpected query character: ", CharFunction.unicodePlus(ch))).safe();
            }
        }

        return tokenList;
    }

    /**
     * Used for the top query and for each nested expand query; the context is stored as the
     * request context.
     */
    private static @NonNull DataQuery createQuery(@Nullable Object context) {
        DataQuery dataQuery;
        dataQuery = new DataQuery();
        dataQuery.setRequestContext(context);
        return dataQuery;
    }

    /**
     * Token type codes used across the class, as assigned in tokenize: 1 name, 2 number, 3 path, 4
     * string, 5 symbol, 6 space, 7 GUID, 8 JSON.
     */
    private static @NonNull QueryToken createToken(@NonNull String value, int type) {
        QueryToken queryToken;
        queryToken = new QueryToken();
        queryToken.setText(value);
        queryToken.setType(type);
        return queryToken;
    }

    private static @NonNull ExpandItem createExpandItem(@NonNull DataPath path) {
        ExpandItem expandItem;
        expandItem = new ExpandItem();
        expandItem.setPath(path);
        return expandItem;
    }

    private static @NonNull Parameter createParameter(boolean nullable, @NonNull String name, @NonNull DataType type, @Nullable DataValue value) {
        Parameter parameter;
        parameter = new Parameter();
        parameter.setNullable(nullable);
        parameter.setName(name);
        parameter.setType(type);
        parameter.setValue(value);
        return parameter;
    }

    private static @NonNull SortItem createSortItem(@NonNull QueryValue query, @NonNull SortOrder order) {
        SortItem sortItem;
        sortItem = new SortItem();
        sortItem.setValue(query);
        sortItem.setOrder(order);
        return sortItem;
    }

    private static @NonNull DataMethodCall createMethodCall(@NonNull DataMethod method, @NonNull ParameterList parameters) {
        DataMethodCall methodCall;
        methodCall = new DataMethodCall();
        methodCall.setMethod(method);
        methodCall.setParameters(parameters);
        return methodCall;
    }

    private static @NonNull SelectItem createSelectItem(@NonNull DataPath path) {
        SelectItem selectItem;
        selectItem = new SelectItem();
        selectItem.setPath(path);
        return selectItem;
    }

    private static @NonNull QueryAlias createAlias(@NonNull String name) {
        QueryAlias keyAlias;
        keyAlias = new QueryAlias();
        keyAlias.setAlias(name);
        return keyAlias;
    }

    /**
     * An encoded symbol is three characters, so callers add 2 on top of the usual one-character
     * step.
     */
    private int ifPercentThen2(char ch) {
        return ch == PERCENT ? 2 : 0;
    }

    /**
     * A letter, an underscore, a non-ASCII character, or the dollar sign.
     */
    private boolean isNameStart(char ch) {
        // Lower ASCII letter.
        if (ch >= 0x61 && ch <= 0x7a) {
            return true;
        }

        // Upper ASCII letter.
        if (ch >= 0x41 && ch <= 0x5a) {
            return true;
        }

        // Is underscore, unicode, or dollar.
        return ch == 0x5f || ch >= 0x80 || ch == '$';
    }
}
