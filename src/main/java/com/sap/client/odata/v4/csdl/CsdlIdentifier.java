/*
 * Validates CSDL identifiers and namespaces during parsing and repairs arbitrary strings into
 * identifier form. check scans the string by Unicode code point and either throws on the first
 * invalid character or downgrades it to a single warning when the parser's 0x1000 option bit is
 * set. checkNamespace splits on dots and runs check on each segment. fix and fixNamespace instead
 * rewrite the input: they trim invalid edge characters and replace invalid inner ones with '_'.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UTF16;
import com.sap.client.odata.v4.core.UnicodeIdentifier;
import com.sap.client.odata.v4.xml.XmlElement;

@SuppressWarnings("WeakerAccess")
public abstract class CsdlIdentifier {
  static void check(
      @NonNull CsdlParser parser,
      @NonNull XmlElement element,
      @NonNull String attributeName, @NonNull String identifier) {
    check(parser, element, attributeName, identifier, null);
  }

  static void check(
      @NonNull CsdlParser parser,
      @NonNull XmlElement element,
      @NonNull String attributeName, @NonNull String attributeValue,
      @Nullable String messageValue) {
    int options = parser.getCsdlOptions();
    // When checkNamespace calls this, messageValue is the whole namespace, so error text shows the
    // full attribute rather than only the failing segment.
    messageValue = StringDefault.ifNull(messageValue, attributeValue);
    // An empty value always throws, regardless of options, because there is no leading character
    // to test.
    if (attributeValue.length() == 0)
      throw CsdlException.withMessage(CharBuffer.join4(
          CharBuffer.join2("Invalid empty ", ObjectFunction.toString(element)),
          " ", attributeName, "."));

    String messageText = null;
    int n = attributeValue.length();
    for (int i = 0; i < n; i++) {
      boolean leading = i == 0;
      int c = attributeValue.charAt(i);
      // A high surrogate followed by a low surrogate is merged into one code point, and i is
      // advanced past the low half. For example, the pair D83D DE00 becomes the single code point
      // 0x1F600 and is checked once. A lone surrogate is checked as its own char value.
      if (UTF16.isHighSurrogate((char)c) && i + 1 < n) {
        char hi = (char)c;
        char lo = attributeValue.charAt(i + 1);
        if (UTF16.isLowSurrogate(lo)) {
          i++;
          c = UTF16.combineHighLow(hi, lo);
        }
      }

      // Only the first code point is held to the stricter leading-character rule. All later ones
      // use isValidCharacter.
      if (leading) {
        if (!UnicodeIdentifier.isValidLeadingCharacter(c))
          messageText = CharBuffer.join2(
              CharBuffer.join5("Invalid identifier leading character ",
                  showInvalidCharacter(c), " in ", element.getLocalName(), " "),
              CharBuffer.join5(attributeName, "=\"", messageValue, "\".", seeTypeDefinition()));
      } else {
        if (!UnicodeIdentifier.isValidCharacter(c))
          messageText = CharBuffer.join2(
              CharBuffer.join5("Invalid identifier character ",
                  showInvalidCharacter(c), " in ", element.getLocalName(), " "),
              CharBuffer.join5(attributeName, "=\"", messageValue, "\".", seeTypeDefinition()));
      }

      if (messageText != null) {
        // Option bit that turns invalid identifiers into a warning.
        if ((options & 0x1000) == 0)
          throw parser.errorWithElement(element, messageText);

        parser.warn(CharBuffer.join3(
            messageText,
            " The service metadata is not compliant with the OData specification, but identifier validation has been relaxed by the caller.",
            " Invalid identifiers could result in client/server interoperability issues. Recommendation: request an updated service metadata with valid identifiers."));
        // In relaxed mode only the first invalid character is reported, then scanning stops.
        break;
      }
    }
  }

  static void checkNamespace(
      @NonNull CsdlParser parser,
      @NonNull XmlElement element,
      @NonNull String attributeName, @NonNull String namespaceValue) {
    StringList parts = StringList.split(namespaceValue, ".");

    // Rejects the case where splitting yields no segments at all.
    if (parts.length() == 0)
      throw parser.errorWithElement(element, CharBuffer.join2(
          CharBuffer.join4("Invalid empty ", attributeName, " in ", ObjectFunction.toString(element)),
          "."));

    int n = parts.length();
    for (int i = 0; i < n; i++) {
      String item = parts.get(i);
      // Any empty segment that split returns, such as one lying between consecutive dots, is an
      // error here and is not repaired.
      if (item.length() == 0)
        throw parser.errorWithElement(element, CharBuffer.join9(
            "Invalid empty ", attributeName, " part in ",
            element.getLocalName(), " ", attributeName, "=\"", namespaceValue, "\"."));

      check(parser, element, attributeName, item, namespaceValue);
    }
  }

  @NonNull
  public static String fix(@NonNull String input) {
    // Drops characters from the front until it reaches a surrogate or a valid leading character.
    // Surrogates are kept unchecked because single chars cannot be classified as code points here.
    while (input.length() != 0) {
      char c = input.charAt(0);
      if (UTF16.isSurrogate(c) || UnicodeIdentifier.isValidLeadingCharacter(c))
        break;
      input = StringFunction.slice(input, 1);
    }

    // Trims the end in the same way, but using the non-leading rule.
    while (input.length() != 0) {
      char c = input.charAt(input.length() - 1);
      if (UTF16.isSurrogate(c) || UnicodeIdentifier.isValidCharacter(c))
        break;
      input = StringFunction.slice(input, 0, -1);
    }

    CharBuffer result = new CharBuffer(input.length());
    int n = input.length();
    // Remaining invalid chars are replaced rather than removed, so length is preserved. If space
    // is not a valid character, " a b " trims to "a b" and becomes "a_b".
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      if (UTF16.isSurrogate(c) || UnicodeIdentifier.isValidCharacter(c))
        result.add(c);
      else
        result.add('_');
    }

    // Input that trims to nothing, including the empty string, becomes "_".
    return StringDefault.ifEmpty(result.toString(), "_");
  }

  @NonNull
  public static String fixNamespace(@NonNull String namespace) {
    // Slashes are treated as separators and empty segments are dropped. For example, "a/b..c"
    // splits into a, b and c, and each part is repaired by fix before being rejoined with dots.
    StringList parts = StringList.split(
        StringFunction.replaceAll(namespace, "/", "."), ".").dropEmpty();
    int n = parts.length();
    for (int i = 0; i < n; i++)
      parts.set(i, fix(parts.get(i)));

    return parts.join(".");
  }

  @NonNull
  private static String showInvalidCharacter(int c) {
    // Printable ASCII (33 to 126) is shown quoted, so '#' appears as "'#'". Space, control
    // characters and non-ASCII code points are formatted by IntFunction.unicodePlus instead.
    if (c > 32 && c < 127)
      return CharBuffer.join2(CharBuffer.join2("'", CharFunction.toString((char)c)), "'");
    return IntFunction.unicodePlus(c);
  }

  @NonNull
  private static String seeTypeDefinition() {
    return " See the definition of TSimpleIdentifier in the OData EDM XML Schema (http://docs.oasis-open.org/odata/odata/v4.0/os/schemas/edm.xsd).";
  }
}
