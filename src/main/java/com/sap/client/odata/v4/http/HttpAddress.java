/*
 * Splits an HTTP or HTTPS URL into scheme, authority, host, port, path, query and fragment, and
 * rebuilds text from those parts. parse peels pieces off in a fixed order: the fragment at '#',
 * then the query at '?', then the scheme at '://', then the authority up to the next '/'.
 * relativeTo resolves a relative address against a base by joining strings and parsing the result
 * again. toString, pathAndQuery and schemeAndAuthority reassemble the stored parts. Instances are
 * mutable through plain setters, and parse fills them through _new1.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;

import org.jetbrains.annotations.NotNull;

public class HttpAddress
{
    /**
     * True for addresses parsed with a scheme; a relative parse leaves it false.
     */
    public boolean getAbsolute() { return absolute_; }
    private boolean absolute_ = false;

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getAuthority() { return authority_; }
    @Nullable @org.jetbrains.annotations.Nullable private String authority_;

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getFragment() { return fragment_; }
    @Nullable @org.jetbrains.annotations.Nullable private String fragment_;

    /**
     * Returns the host, excluding the port number if present.
     *
     * @return the host
     */
    @NonNull
    @NotNull
    public String getHost() { return host_; }
    @NonNull @NotNull private String host_ = "";

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getPath() { return path_; }
    @Nullable @org.jetbrains.annotations.Nullable private String path_;

    /**
     * Set from the scheme default (80 for http, 443 for https) unless the authority gives an
     * explicit port; relative addresses keep 0.
     */
    public int getPort() { return port_; }
    private int port_ = 0;

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String getQuery() { return query_; }
    @Nullable @org.jetbrains.annotations.Nullable private String query_;

    @NonNull
    @NotNull
    public String getScheme() { return scheme_; }
    @NonNull @NotNull private String scheme_ = "";

    // ========================  Static  ========================

    public static boolean isAbsolute(@NonNull @NotNull String url)
    {
        return StringFunction.indexOf(url, "://") != -1;
    }

    public static boolean isRelative(@NonNull @NotNull String url)
    {
        return !isAbsolute(url);
    }

    @NonNull
    @NotNull
    public static HttpAddress parse(@NonNull @NotNull String url)
    {
        return parse(url, true);
    }

    @NonNull
    @NotNull
    public static HttpAddress parse(
        @NonNull @NotNull String url, boolean requireScheme)
    {
        if (StringOperator.equal(url, ""))
            throw HttpException.withMessage("URL is an empty string.");

        // Fragment and query default to "" rather than null, so every parsed address has non-null
        // fragment and query strings.
        String fragment = "";
        String query = "";

        int pos = StringFunction.indexOf(url, "#");
        if (pos != -1)
        {
            fragment = StringFunction.substring(url, pos);
            url = StringFunction.substring(url, 0, pos);
        }

        pos = StringFunction.indexOf(url, "?");
        if (pos != -1)
        {
            query = StringFunction.substring(url, pos);
            url = StringFunction.substring(url, 0, pos);
        }

        int schemePos = StringFunction.indexOf(url, "://");
        if (schemePos == -1)
        {
            // Without '://', the whole remainder becomes the path, with scheme "", host "", port 0
            // and null authority.
            if (requireScheme)
                throw HttpException.withMessage("Missing URL scheme.");
            else
                return _new1(url, fragment, "", 0, false, null, query, "");
        }

        String scheme = StringFunction.substring(url, 0, schemePos);
        // Only 'http' and 'https' are accepted; the 0 result doubles as the rejection signal for
        // any other scheme.
        int port = StringOperator.equal(scheme, "http") ? 80 : (StringOperator.equal(scheme, "https") ? 443 : 0);
        if (port == 0)
            throw HttpException.withMessage(CharBuffer.join3(
                "Unsupported URL scheme: ", scheme, "."));

        int startPos = schemePos + "://".length();
        int endPos = StringFunction.indexOf(url, "/", startPos);
        if (endPos == -1)
            endPos = url.length();
        String authority = StringFunction.substring(url, startPos, endPos);
        String path = StringFunction.substring(url, endPos);

        int portPos = StringFunction.lastIndexOf(authority, ":");
        String host;
        // A ']' after the last ':' means the colon is inside a bracketed IPv6 literal. For
        // example, '[::1]' keeps the scheme's default port, while '[::1]:8080' yields port 8080.
        if (portPos == -1 || StringFunction.indexOf(authority, "]", portPos) != -1)
        {
            host = authority;
        }
        else
        {
            host = StringFunction.substring(authority, 0, portPos);

            portPos++;
            String portString = StringFunction.substring(authority, portPos);

            // A non-integer or zero port, or an empty host as in ':80', all end in the same
            // invalid-authority exception.
            port = NumberParser.isInt(portString) ? SchemaFormat.toInt(portString) : 0;
            if (host.length() == 0 || port == 0)
                throw HttpException.withMessage(CharBuffer.join2("Invalid authority: ", authority));
        }

        if (path.length() == 0)
            path = "/";

        return _new1(path, fragment, scheme, port, true, authority, query, host);
    }

    // ========================  Methods  ========================

    @NonNull
    @NotNull
    public String pathAndQuery()
    {
        // Null parts count as empty; the fragment is not included.
        return CharBuffer.join2(
            getPath() == null ? "" : getPath(),
            getQuery() == null ? "" : getQuery());
    }

    @NonNull
    @NotNull
    public HttpAddress relativeTo(@NonNull @NotNull HttpAddress baseUrl)
    {
        // An absolute address is returned as the same instance, ignoring the base.
        if (this.getAbsolute())
            return this;

        String path = getPath();
        if (path != null && StringFunction.startsWith(path, "/"))
            return parse(CharBuffer.join2(baseUrl.schemeAndAuthority(), pathAndQuery()));

        String baseUrlValue = baseUrl.toString();
        String url = this.toString();
        // For each leading '../', the text after those three characters is kept and the base is
        // cut back with beforeLast. If the base shrinks to end in ':/', the climb has gone past
        // the host and an HttpException is thrown.
        if (StringFunction.startsWith(url, "../"))
        {
            baseUrlValue = StringFunction.removeSuffix(baseUrlValue, "/");
            while (StringFunction.startsWith(url, "../"))
            {
                baseUrlValue = StringFunction.beforeLast(baseUrlValue, "/");
                url = StringFunction.slice(url, 3);
                if (StringFunction.endsWith(baseUrlValue, ":/"))
                    throw HttpException.withMessage(CharBuffer.join2(CharBuffer.join3(
                        CharBuffer.join2("Cannot apply relative URL '", ObjectFunction.toString(this)),
                        "' to '", ObjectFunction.toString(baseUrl)), "'."));
            }
            // The separator between base and remainder was consumed while trimming, so it is put
            // back here.
            url = CharBuffer.join2("/", url);
        }

        return parse(CharBuffer.join2(baseUrlValue, url));
    }

    @NonNull
    @NotNull
    public String schemeAndAuthority()
    {
        if (this.getAbsolute())
        {
            if (this.getAuthority() != null)
                return CharBuffer.join3(this.getScheme(), "://", this.getAuthority());
            else
                return CharBuffer.join5(this.getScheme(), "://", this.getHost(), ":",
                    IntFunction.toString(this.getPort()));
        }
        else
            return "";
    }

    public void setAbsolute(boolean value) { absolute_ = value; }

    public void setAuthority(@Nullable @org.jetbrains.annotations.Nullable String value) { authority_ = value; }

    public void setFragment(@Nullable @org.jetbrains.annotations.Nullable String value) { fragment_ = value; }

    public void setHost(@NonNull @NotNull String value) { host_ = value; }

    public void setPath(@Nullable @org.jetbrains.annotations.Nullable String value) { path_ = value; }

    public void setPort(int value) { port_ = value; }

    public void setQuery(@Nullable @org.jetbrains.annotations.Nullable String value) { query_ = value; }

    public void setScheme(@NonNull @NotNull String value) { scheme_ = value; }

    @Override
    @NonNull
    @NotNull
    public String toString()
    {
        // For a relative address this yields only path, query and fragment, because
        // schemeAndAuthority returns "".
        return CharBuffer.join4(
            this.schemeAndAuthority(),
            this.getPath() == null ? "" : this.getPath(),
            this.getQuery() == null ? "" : this.getQuery(),
            this.getFragment() == null ? "" : this.getFragment());
    }
    
    // ========================  Constructor  ========================

    @NonNull
    @org.jetbrains.annotations.NotNull
    private static HttpAddress _new1(
        @Nullable @org.jetbrains.annotations.Nullable String path,
        @Nullable @org.jetbrains.annotations.Nullable String fragment,
        @NonNull @NotNull String scheme,
        int port,
        boolean isAbsolute,
        @Nullable @org.jetbrains.annotations.Nullable String authority,
        @Nullable @org.jetbrains.annotations.Nullable String query,
        @NonNull @NotNull String host)
    {
        // Fields are filled through the public setters, so parse produces the same state a caller
        // could set by hand.
        HttpAddress instance = new HttpAddress();
        instance.setPath(path);
        instance.setFragment(fragment);
        instance.setScheme(scheme);
        instance.setPort(port);
        instance.setAbsolute(isAbsolute);
        instance.setAuthority(authority);
        instance.setQuery(query);
        instance.setHost(host);
        return instance;
    }
}
