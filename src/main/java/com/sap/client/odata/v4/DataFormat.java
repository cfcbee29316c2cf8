/*
 * Maps the five payload format codes to names and media types, and picks a format from Accept
 * header text. Any code other than ATOM, JSON, HTML, TEXT or XML makes getName and mediaType throw
 * UndefinedException through bad, and unexpected reports a known format as unexpected.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UnexpectedException;

import org.jetbrains.annotations.NotNull;

/*----------------------------------------------------------------------------------------*/
public abstract class DataFormat
  {
  /*--------------------------------------------------------------------------------------*/
  public static final int ATOM = 1;
  public static final int JSON = 2;
  public static final int HTML = 3;
  public static final int TEXT = 4;
  public static final int XML = 5;

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  static UndefinedException bad(int formatCode)
    {
    // Always throws; the declared return type lets callers write throw bad(code), so the compiler
    // treats the switch default as ending there.
    throw UndefinedException.withMessage(CharBuffer.join2(
    "Bad format: ", IntFunction.toString(formatCode)));
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public static String getName(int formatCode)
    {
    switch (formatCode)
      {
      case ATOM:
        return "atom";
      case HTML:
        return "html";
      case JSON:
        return "json";
      case TEXT:
        return "text";
      case XML:
        return "xml";
      default:
        throw bad(formatCode);
      }
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public static String mediaType(int formatCode)
    {
    switch (formatCode)
      {
      case ATOM:
        return "application/atom+xml;charset=utf-8";
      case HTML:
        return "text/html;charset=utf-8";
      case JSON:
        return "application/json;charset=utf-8";
      case TEXT:
        return "text/plain;charset=utf-8";
      case XML:
        return "application/xml;charset=utf-8";
      default:
        throw bad(formatCode);
      }
    }

  /*--------------------------------------------------------------------------------------*/
  static int parseAccept(@Nullable String accept)
    {
    // JSON is the fallback when the header is null or names no recognised format.
    return parseAccept(accept, JSON);
    }

  /*--------------------------------------------------------------------------------------*/
  @SuppressWarnings("SameParameterValue")
  static int parseAccept(@Nullable String accept, int fallback)
    {
    if (accept == null)
      return fallback;
    // Matching is a case-insensitive substring test in a fixed order, so the first hit wins:
    // application/atom+xml gives ATOM because atom is tested before xml, and text/html gives HTML
    // because html is tested before text.
    String acceptLower = StringFunction.toLowerCase(accept);
    if (StringFunction.indexOf(acceptLower, "json") != -1)
      return JSON;
    if (StringFunction.indexOf(acceptLower, "atom") != -1)
      return ATOM;
    if (StringFunction.indexOf(acceptLower, "html") != -1)
      return HTML;
    if (StringFunction.indexOf(acceptLower, "xml") != -1)
      return XML;
    if (StringFunction.indexOf(acceptLower, "text") != -1)
      return TEXT;
    return fallback;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  static UnexpectedException unexpected(int formatCode)
    {
    // getName runs first, so an unknown code raises UndefinedException from bad rather than this
    // UnexpectedException.
    throw UnexpectedException.withMessage(CharBuffer.join2(
      "Unexpected format: ", getName(formatCode)));
    }
  }
