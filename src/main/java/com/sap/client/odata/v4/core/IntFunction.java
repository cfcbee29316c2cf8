package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

public abstract class IntFunction {
 
    static void checkRadix(int radix) {
        Assert.isTrue((radix >= 2) && (radix <= 36), "Radix must be between 2 and 36.");
    }

    // Convert 'digit' to (upper) character. Digits >= 36 are not defined.
    static char toDigit(int digit) {
        Assert.isTrue((digit >= 0) && (digit < 36), "/Users/home/builder/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/core/BasicFunctions.xs:1803:9");
        // Example: digit 7 gives 0x37 ('7'), and digit 10 gives 0x37 + 10 = 0x41 ('A').
        return (char) ((digit < 10)
                ? 0x0030 + digit
                : 0x37 + digit);
    }

    // ---- Calculation with integers ----

    /**
     * String representation of an integer value.
     */
    @NonNull
    public static String toString(int instance) {
        return IntFunction.toString(instance, 10);
    }

    /**
     * String representation of an integer value.
     */
    @NonNull
    public static String toString(int instance, int radix) {
        // Quick exit for decimal numbers 
        if (radix == 10) {
            // Radix 10 returns before checkRadix, so decimal output never reaches the assertion.
            return SchemaFormat.formatInt(instance);
        }
        // Check for compatible radix 
        IntFunction.checkRadix(radix);
        // Handel zero, otherwise operation below return no numbers 
        if (instance == 0) {
            return "0";
        }
        // Minimum integer overflows when making positive value 
        if (instance == Integer.MIN_VALUE) {
            // Built from the quotient and last digit because IntMath.abs would turn it into
            // MAX_VALUE and produce the wrong digits.
            return "-" + IntFunction.toString(-(instance / radix), radix) + IntFunction.toDigit(-(instance % radix));
        }
        // Buffer for intermediate result 
        @NonNull CharBuffer intermediate = new CharBuffer();
        // Remember sign, handles only positive numbers 
        boolean negative = instance < 0;
        instance = IntMath.abs(instance);
        // Process all digits 
        while (instance > 0) {
            // Get next digit 
            int digit = instance % radix;
            // Digits come out least significant first. Example: 255 in radix 16 gives F, then F.
            instance = instance / radix;
            // Add character for digit "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ" 
            intermediate.add(IntFunction.toDigit(digit));
        }
        if (negative) {
            // Add sign for negative value 
            intermediate.add('-');
        }
        // The sign was appended last, so reversing puts it in front. Example: -10 in radix 2
        // builds "0101-" and gives "-1010".
        intermediate.reverse();
        return intermediate.toString();
    }

    /**
     * Converts integer value into representation of a Unicode character as
     * hexadecimal string.
     */
    @NonNull
    public static String unicodePlus(int instance) {
        // Example: 65 gives "41", padded to "0041", giving "{U+0041}".
        @NonNull CharBuffer conversion = new CharBuffer(8);
        // Mark text as hexadecimal code value 
        conversion.append("{U+");
        // Append value 
        conversion.append(StringFunction.padLeft(IntFunction.toString(instance, 16), 4, "0"));
        // Mark text as hexadecimal code value 
        conversion.append("}");
        return conversion.toString();
    }

    /**
     * Combines four bytes, most significant first, into an int.
     */
    public static int fromBytes(int bByte, int bByte1, int bByte2, int bByte3) {
        // Each argument is masked to 8 bits so a sign-extended byte adds no high bits. Example:
        // (0x12, 0x34, 0x56, 0x78) gives 0x12345678.
        return (bByte & 0xff) << 24 | (bByte1 & 0xff) << 16 | (bByte2 & 0xff) << 8 | bByte3 & 0xff;
    }

}
