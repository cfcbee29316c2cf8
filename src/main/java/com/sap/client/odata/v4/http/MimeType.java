/*
 * Static helpers that read a Content-Type value, extracting a named parameter or testing for
 * multipart/mixed, plus two text type constants.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;

import org.jetbrains.annotations.NotNull;

public abstract class MimeType
{
    @NonNull
    public static final String TEXT_HTML = "text/html;charset=utf-8";

    @NonNull
    public static final String TEXT_PLAIN = "text/plain;charset=utf-8";

    /**
     * Skips the first semicolon-separated segment, the media type. Returns the trimmed value of
     * the first segment whose trimmed name matches, with surrounding quotes removed, or null for
     * null input or no match. Example: multipart/mixed; boundary="b1" gives b1.
     */
    @Nullable
    public static String getParameter(@Nullable String contentType, @NotNull @NonNull String parameterName)
    {
        if (contentType != null)
        {
            StringList parts = StringList.split(contentType, ";");
            int partCount = parts.length();
            for (int i = 1; i < partCount; i++)
            {
                String part = parts.get(i);
                int equalPos = StringFunction.indexOfChar(part, '=');
                if (equalPos != -1)
                {
                    String name = StringFunction.trim(StringFunction.slice(part, 0, equalPos));
                    if (StringOperator.equal(name, parameterName))
                    {
                        String value = StringFunction.trim(StringFunction.slice(part, equalPos + 1));
                        return StringFunction.removeSuffix(StringFunction.removePrefix(value, "\""), "\"");
                    }
                }
            }
        }
        return null;
    }

    /**
     * The value is lowercased and searched, so multipart/mixed anywhere in it and in any letter
     * case counts; null gives false.
     */
    public static boolean isMultipart(@Nullable String contentType)
    {
        if (contentType != null)
        {
            contentType = StringFunction.toLowerCase(contentType);
            return StringFunction.includes(contentType, "multipart/mixed");
        }
        return false;
    }
}
