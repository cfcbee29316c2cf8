package com.sap.client.odata.v4.core;

/**
  * A method class for Unicode identifiers.
  */
public abstract class UnicodeIdentifier
{
  /**
    * Determine if a code point is an identifier character.
    *
    * @param codePoint - The code point.
    *
    * @return  True if the character is in the category L, in the category Nl, in the category Nd,
    * in the category Mn, in the category Mc, in the category Pc, or in the category Cf.
    */
  public static boolean isValidCharacter(final int codePoint)
  {
    // Any one of the seven categories qualifies; digits (Nd) and combining marks (Mn, Mc) are
    // accepted here, though not as a first character.
    return UnicodeClass.isL(codePoint) || UnicodeClass.isNl(codePoint) || UnicodeClass.isNd(codePoint) || UnicodeClass.isMn(codePoint) || UnicodeClass.isMc(codePoint) || UnicodeClass.isPc(codePoint) || UnicodeClass.isCf(codePoint);
  }


  /**
    * Determine if a code point is a valid leading character of an identifier.
    *
    * @param codePoint - The code point.
    *
    * @return  True if the character is an underscore, or is in the category L or category Nl.
    */
  public static boolean isValidLeadingCharacter(final int codePoint)
  {
    // A stricter subset of isValidCharacter: digits, marks and Cf cannot start an identifier, and
    // underscore is the only Pc character allowed first.
    return (codePoint == '_') || UnicodeClass.isL(codePoint) || UnicodeClass.isNl(codePoint);
  }
}
