/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): OData V2
 * literals and $filter expressions, evaluated against the store's rows. Supports eq, ne, gt, ge,
 * lt, le, and, or, not, parentheses, string/number/boolean/null/datetime/datetimeoffset/time/guid/
 * binary literals and the functions startswith, endswith, substringof, indexof, length, substring,
 * concat, replace, trim, tolower, toupper, year, month, day, hour, minute, second, round, floor,
 * ceiling and sap.islocal(), sap.inerrorstate(), sap.haspendingchanges().
 */
package com.sap.smp.client.odata.offline.lodata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a $filter text once, by recursive descent, into a tree of lambdas that is then evaluated
 * against each store row; or binds loosest, then and, then not, then a single comparison, then
 * primary terms. OData V2 also defines the arithmetic operators add, sub, mul, div and mod and the
 * functions isof and cast. This parser accepts none of them: isof and cast fail as unknown
 * functions, and an arithmetic operator after a term ends in a SyntaxException.
 */
final class Filter {

    /** A parse error of a literal or expression. */
    static final class SyntaxException extends Exception {
        SyntaxException(String message) {
            super(message);
        }
    }

    interface Node {
        Object eval(LocalData data, LocalData.Row row);
    }

    private final String text;
    private int pos;

    private Filter(String text) {
        this.text = text;
    }

    static Node parse(String expression) throws SyntaxException {
        Filter f = new Filter(expression);
        Node n = f.or();
        f.skipSpaces();
        if (f.pos < f.text.length()) {
            throw new SyntaxException("Unexpected '" + f.text.substring(f.pos) + "' in $filter");
        }
        return n;
    }

    static boolean matches(Node filter, LocalData data, LocalData.Row row) {
        return Boolean.TRUE.equals(filter.eval(data, row));
    }

    // ---- grammar ----

    private Node or() throws SyntaxException {
        Node left = and();
        while (keyword("or")) {
            final Node l = left, r = and();
            left = (d, row) -> Boolean.TRUE.equals(l.eval(d, row)) || Boolean.TRUE.equals(r.eval(d, row));
        }
        return left;
    }

    private Node and() throws SyntaxException {
        Node left = not();
        while (keyword("and")) {
            final Node l = left, r = not();
            left = (d, row) -> Boolean.TRUE.equals(l.eval(d, row)) && Boolean.TRUE.equals(r.eval(d, row));
        }
        return left;
    }

    private Node not() throws SyntaxException {
        if (keyword("not")) {
            final Node n = not();
            return (d, row) -> {
                Object v = n.eval(d, row);
                return v == null ? null : !Boolean.TRUE.equals(v);
            };
        }
        return comparison();
    }

    private Node comparison() throws SyntaxException {
        final Node left = primary();
        for (final String op : new String[]{"eq", "ne", "gt", "ge", "lt", "le"}) {
            if (keyword(op)) {
                final Node right = primary();
                return (d, row) -> compare(op, left.eval(d, row), right.eval(d, row));
            }
        }
        return left;
    }

    private Node primary() throws SyntaxException {
        skipSpaces();
        if (pos >= text.length()) {
            throw new SyntaxException("Incomplete $filter");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            Node n = or();
            expect(')');
            return n;
        }
        if (c == '\'' || c == '-' || Character.isDigit(c)) {
            final Object v = literal();
            return (d, row) -> v;
        }
        String name = identifier();
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == '\'') {
            final Object v = typedLiteral(name);
            return (d, row) -> v;
        }
        if (pos < text.length() && text.charAt(pos) == '(') {
            pos++;
            final List<Node> args = new ArrayList<>();
            skipSpaces();
            if (text.charAt(pos) != ')') {
                do {
                    args.add(or());
                    skipSpaces();
                } while (text.charAt(pos) == ',' && ++pos > 0);
            }
            expect(')');
            return function(name.toLowerCase(), args);
        }
        switch (name) {
            case "true":
                return (d, row) -> Boolean.TRUE;
            case "false":
                return (d, row) -> Boolean.FALSE;
            case "null":
                return (d, row) -> null;
            default:
                return property(name);
        }
    }

    private Node property(final String path) {
        return (d, row) -> {
            LocalData.Row r = row;
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1 && r != null; i++) {
                NavigationProperty nav = r.set.getEntityType().navigation(parts[i]);
                List<LocalData.Row> next = nav == null ? null : d.navigate(r, nav);
                r = next == null || next.isEmpty() ? null : next.get(0);
            }
            if (r == null) {
                return null;
            }
            Property p = r.set.getEntityType().property(parts[parts.length - 1]);
            return p == null ? null : r.values.get(p.getName());
        };
    }

    private Node function(final String name, final List<Node> a) throws SyntaxException {
        switch (name) {
            case "sap.islocal":
            case "sap.haspendingchanges":
                return (d, row) -> row.local;
            case "sap.inerrorstate":
                return (d, row) -> row.error;
            case "tolower":
                return (d, row) -> str(a.get(0).eval(d, row), s -> s.toLowerCase());
            case "toupper":
                return (d, row) -> str(a.get(0).eval(d, row), s -> s.toUpperCase());
            case "trim":
                return (d, row) -> str(a.get(0).eval(d, row), String::trim);
            case "length":
                return (d, row) -> {
                    Object v = a.get(0).eval(d, row);
                    return v == null ? null : (Object) (long) v.toString().length();
                };
            case "startswith":
            case "endswith":
            case "substringof":
            case "indexof":
            case "concat":
                return (d, row) -> {
                    Object x = a.get(0).eval(d, row), y = a.get(1).eval(d, row);
                    if (x == null || y == null) {
                        return null;
                    }
                    String s = x.toString(), t = y.toString();
                    switch (name) {
                        case "startswith":
                            return s.startsWith(t);
                        case "endswith":
                            return s.endsWith(t);
                        case "substringof":
                            return t.contains(s);
                        case "indexof":
                            return (long) s.indexOf(t);
                        default:
                            return s + t;
                    }
                };
            case "substring":
                return (d, row) -> {
                    Object x = a.get(0).eval(d, row);
                    if (x == null) {
                        return null;
                    }
                    String s = x.toString();
                    int from = Math.min(s.length(), ((Number) a.get(1).eval(d, row)).intValue());
                    return a.size() > 2 ? s.substring(from, Math.min(s.length(), from + ((Number) a.get(2).eval(d, row)).intValue())) : s.substring(from);
                };
            case "replace":
                return (d, row) -> {
                    Object x = a.get(0).eval(d, row);
                    return x == null ? null : x.toString().replace(a.get(1).eval(d, row).toString(), a.get(2).eval(d, row).toString());
                };
            case "year":
            case "month":
            case "day":
            case "hour":
            case "minute":
            case "second":
                return (d, row) -> {
                    Object x = a.get(0).eval(d, row);
                    if (!(x instanceof Long)) {
                        return null;
                    }
                    LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli((Long) x), ZoneOffset.UTC);
                    int v = name.equals("year") ? t.getYear() : name.equals("month") ? t.getMonthValue()
                            : name.equals("day") ? t.getDayOfMonth() : name.equals("hour") ? t.getHour()
                            : name.equals("minute") ? t.getMinute() : t.getSecond();
                    return (long) v;
                };
            case "round":
            case "floor":
            case "ceiling":
                return (d, row) -> {
                    Object x = a.get(0).eval(d, row);
                    if (!(x instanceof Number)) {
                        return null;
                    }
                    return number(x).setScale(0, name.equals("round") ? RoundingMode.HALF_UP
                            : name.equals("floor") ? RoundingMode.FLOOR : RoundingMode.CEILING);
                };
            default:
                throw new SyntaxException("Unknown function " + name + " in $filter");
        }
    }

    private static Object str(Object v, java.util.function.UnaryOperator<String> f) {
        return v == null ? null : f.apply(v.toString());
    }

    // ---- literals ----

    /** A literal at the current position: 'string', a number, or a typed literal such as datetime'...'. */
    private Object literal() throws SyntaxException {
        skipSpaces();
        char c = text.charAt(pos);
        if (c == '\'') {
            return quoted();
        }
        if (c == '-' || Character.isDigit(c)) {
            int start = pos++;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || ".eE+-".indexOf(text.charAt(pos)) >= 0)) {
                if ((text.charAt(pos) == '+' || text.charAt(pos) == '-') && "eE".indexOf(text.charAt(pos - 1)) < 0) {
                    break;
                }
                pos++;
            }
            String num = text.substring(start, pos);
            if (pos < text.length() && "LlMmDdFf".indexOf(text.charAt(pos)) >= 0) {
                char suffix = Character.toUpperCase(text.charAt(pos++));
                if (suffix == 'D' || suffix == 'F') {
                    return Double.valueOf(num);
                }
                return suffix == 'L' ? (Object) Long.valueOf(num) : new BigDecimal(num);
            }
            return num.contains(".") || num.contains("e") || num.contains("E") ? new BigDecimal(num) : (Object) Long.valueOf(num);
        }
        String name = identifier();
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == '\'') {
            return typedLiteral(name);
        }
        switch (name) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                throw new SyntaxException("Not a literal: " + name);
        }
    }

    private Object typedLiteral(String prefix) throws SyntaxException {
        String body = quoted();
        try {
            switch (prefix.toLowerCase()) {
                case "datetime":
                case "datetimeoffset":
                    return Value.parseDateTime(body);
                case "time":
                    return Value.coerce(EdmType.TIME, body);
                case "guid":
                    return body;
                case "x":
                case "binary":
                    byte[] b = new byte[body.length() / 2];
                    for (int i = 0; i < b.length; i++) {
                        b[i] = (byte) Integer.parseInt(body.substring(2 * i, 2 * i + 2), 16);
                    }
                    return b;
                default:
                    throw new SyntaxException("Unknown literal type " + prefix);
            }
        } catch (RuntimeException e) {
            throw new SyntaxException("Bad " + prefix + " literal '" + body + "'");
        }
    }

    private String quoted() throws SyntaxException {
        expect('\'');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) {
                throw new SyntaxException("Unterminated string in " + text);
            }
            char c = text.charAt(pos++);
            if (c == '\'') {
                if (pos < text.length() && text.charAt(pos) == '\'') {
                    pos++;
                } else {
                    return sb.toString();
                }
            }
            sb.append(c);
        }
    }

    /** Parses one literal, as in a key predicate: '4900', 5, guid'...', datetime'...'. */
    static Object parseLiteral(String literal) throws SyntaxException {
        Filter f = new Filter(literal.trim());
        Object v = f.literal();
        f.skipSpaces();
        if (f.pos < f.text.length()) {
            throw new SyntaxException("Bad literal " + literal);
        }
        return v;
    }

    // ---- tokens ----

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private void expect(char c) throws SyntaxException {
        skipSpaces();
        if (pos >= text.length() || text.charAt(pos) != c) {
            throw new SyntaxException("Expected '" + c + "' at " + pos + " in " + text);
        }
        pos++;
    }

    private String identifier() throws SyntaxException {
        skipSpaces();
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_./$".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) {
            throw new SyntaxException("Unexpected '" + text.substring(pos) + "' in " + text);
        }
        return text.substring(start, pos);
    }

    /** Consumes the keyword if it comes next as a whole word. */
    private boolean keyword(String word) {
        skipSpaces();
        int end = pos + word.length();
        if (end <= text.length() && text.substring(pos, end).equalsIgnoreCase(word)
                && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)))) {
            pos = end;
            return true;
        }
        return false;
    }

    // ---- comparison ----

    static Boolean compare(String op, Object a, Object b) {
        if (a == null || b == null) {
            switch (op) {
                case "eq":
                    return a == b;
                case "ne":
                    return a != b;
                default:
                    return false;
            }
        }
        int c = order(a, b);
        switch (op) {
            case "eq":
                return c == 0;
            case "ne":
                return c != 0;
            case "gt":
                return c > 0;
            case "ge":
                return c >= 0;
            case "lt":
                return c < 0;
            default:
                return c <= 0;
        }
    }

    /** Orders two canonical values; nulls first. Numbers compare by value, text by character. */
    static int order(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b) ? 0 : 1;
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        BigDecimal x = number(a), y = number(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
            return x.compareTo(y);
        }
        return a.toString().compareTo(b.toString());
    }

    static boolean same(Object a, Object b) {
        return order(a, b) == 0;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Long || v instanceof Integer) {
            return BigDecimal.valueOf(((Number) v).longValue());
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
