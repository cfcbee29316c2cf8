package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.StringFunction;

/**
 * A parameter with a name, a data type, a mode and an optional value.
 */
public class Parameter
{
	/**
	 * Returns the annotation with the specified name.
	 *
	 * @param target The annotation name.
	 *
	 * @return The annotation.
	 */
	@NonNull
	public Annotation getAnnotation(@NonNull String target)
	{
		// This goes through getAnnotations, so asking for an annotation also creates the empty map
		// if none exists yet.
		return getAnnotations().getRequiredForCaller(target, this);
	}

	/**
	 * Returns the annotations as a list.
	 *
	 * @return The annotation list.
	 */
	@NonNull
	public AnnotationList getAnnotationList()
	{
		return getAnnotations().values();
	}

	/**
	 * Returns the annotations as a map.
	 *
	 * @return The annotation map.
	 */
	@NonNull
	public AnnotationMap getAnnotationMap()
	{
		return getAnnotations();
	}

	/**
	 * Returns the annotations as a map, creating the map on first use.
	 *
	 * @return The annotation map.
	 */
	@NonNull
	public AnnotationMap getAnnotations()
	{
		// The field is read once into a local. The map is created on the first call and stored, so
		// later calls, including getAnnotation and getAnnotationList, see the same map and its
		// entries.
		AnnotationMap annotations = _annotations;
		return annotations != null ? annotations : (_annotations = new AnnotationMap());
	}

	/**
	 * Returns true if the minimum and the maximum length are equal and
	 * not zero.
	 */
	public boolean getFixedLength()
	{
		int minLength = getMinLength();
		// Zero means unspecified, so zero on both sides is not a fixed length. Example: min 10,
		// max 10 gives true; min 0, max 0 gives false; min 5, max 10 gives false.
		return minLength == getMaxLength() && minLength != 0;
	}

	/**
	 * Returns the parameter flags. Intended for internal use only.
	 *
	 * @return The parameter flags.
	 *
	 * @hide
	 */
	/*package*/ int getFlags()
	{
		return flags_;
	}

	/**
	 * Returns the maximum length the parameter accepts.
	 *
	 * @return The maximum length. Zero indicates that the maximum length is unspecified.
	 */
	public int getMaxLength()
	{
		return maxLength_;
	}

	/**
	 * Returns the minimum length the parameter accepts.
	 *
	 * @return The minimum length. Zero indicates that the minimum length is unspecified.
	 */
	public int getMinLength()
	{
		return minLength_;
	}

	/**
	 * Returns the parameter mode, either MODE_IN, MODE_OUT or MODE_IN_OUT.
	 *
	 * @return The parameter mode.
	 */
	public int getMode()
	{
		return mode_;
	}

	/**
	 * Returns the parameter name.
	 *
	 * @return The parameter name.
	 */
	@NonNull
	public String getName()
	{
		return name_;
	}

	/**
	 * Returns the maximum total number of decimal digits accepted for the
	 * parameter value.
	 *
	 * @return The maximum total number of decimal digits.
	 */
	public int getPrecision()
	{
		return precision_;
	}

	/**
	 * Returns the maximum number of digits allowed for the fractional part of
	 * the parameter value.
	 *
	 * @return The maximum number of fraction digits.
	 */
	public int getScale()
	{
		return scale_;
	}

	/**
	 * Returns a line number of the source document where the parameter is
	 * defined.
	 *
	 * @return The line number. Zero indicates that the line number is unknown.
	 */
	public int getSourceLine()
	{
		return sourceLine_;
	}

	/**
	 * Returns the allowed SRID for a spatial data type.
	 *
	 * @return The SRID.
	 */
	public int getSrid()
	{
		return srid_;
	}

	/**
	 * Returns the data type of the parameter.
	 *
	 * @return The data type.
	 */
	@NonNull
	public DataType getType()
	{
		// type_ has no initializer and stays null until setType is called. For that reason the
		// value goes through CheckProperty.isDefined, with the property name "type", before the
		// cast.
		return CheckProperty.isDefined(this, "type", type_);
	}

	/**
	 * Returns the value of the parameter.
	 *
	 * @return The value, or null.
	 */
	@Nullable
	public DataValue getValue()
	{
		return value_;
	}

	/**
	 * Returns true if the parameter allows null values.
	 */
	public boolean isNullable()
	{
		return isNullable_;
	}

	/**
	 * Returns true if the parameter is a Unicode string.
	 */
	public boolean isUnicode()
	{
		return isUnicode_;
	}

	/**
	 * Sets the parameter flags. Intended for internal use only.
	 *
	 * @param flags The parameter flags.
	 *
	 * @hide
	 */
	/*package*/ void setFlags(int flags)
	{
		flags_ = flags;
	}

	/**
	 * Sets the maximum length the parameter accepts.
	 *
	 * @param maxLength The maximum length. Zero indicates that the maximum length is unspecified.
	 */
	public void setMaxLength(int maxLength)
	{
		maxLength_ = maxLength;
	}

	/**
	 * Sets the minimum length the parameter accepts.
	 *
	 * @param minLength The minimum length. Zero indicates that the minimum length is unspecified.
	 */
	public void setMinLength(int minLength)
	{
		minLength_ = minLength;
	}

	/**
	 * Sets the parameter mode, either MODE_IN, MODE_OUT or MODE_IN_OUT.
	 *
	 * @param mode The parameter mode.
	 */
	public void setMode(int mode)
	{
		mode_ = mode;
	}

	/**
	 * Sets the parameter name.
	 *
	 * @param name The parameter name.
	 */
	public void setName(@NonNull String name)
	{
		name_ = name;
	}

	/**
	 * Sets whether the parameter accepts null.
	 * @param nullable The nullable flag.
	 */
	public void setNullable(boolean nullable)
	{
		isNullable_ = nullable;
	}

	/**
	 * Sets the maximum total number of decimal digits accepted for the
	 * parameter value.
	 *
	 * @param precision The maximum total number of decimal digits.
	 */
	public void setPrecision(int precision)
	{
		precision_ = precision;
	}

	/**
	 * Sets the maximum number of digits allowed for the fractional part of the
	 * parameter value.
	 *
	 * @param scale The maximum number of fraction digits.
	 */
	public void setScale(int scale)
	{
		scale_ = scale;
	}

	/**
	 * Sets a line number of the source document where the parameter is defined.
	 *
	 * @param sourceLine The line number. Zero indicates that the line number is unknown.
	 */
	public void setSourceLine(int sourceLine)
	{
		sourceLine_ = sourceLine;
	}

	/**
	 * Sets the allowed SRID for a spatial data type.
	 *
	 * @param srid The SRID.
	 */
	public void setSrid(int srid)
	{
		srid_ = srid;
	}

	/**
	 * Sets the data type of the parameter.
	 *
	 * @param type The data type.
	 */
	public void setType(@NonNull DataType type)
	{
		type_ = type;
	}

	/**
	 * Sets whether the parameter accepts Unicode strings.
	 *
	 * @param unicode The Unicode flag.
	 */
	public void setUnicode(boolean unicode)
	{
		isUnicode_ = unicode;
	}

	/**
	 * Sets the parameter value.
	 *
	 * @param value The value, or null.
	 */
	public void setValue(@Nullable DataValue value)
	{
		value_ = value;
	}

	@NonNull
	@Override
	public String toString()
	{
		// Only the name goes into the text. StringFunction.toJSON quotes and escapes it, so a name
		// a yields {"@type":"Parameter","name":"a"}.
		return CharBuffer.join3("{\"@type\":\"Parameter\",\"name\":", StringFunction.toJSON(getName()), "}");
	}

	private @Nullable AnnotationMap _annotations;
	private @NonNull         DataType type_;

	private int flags_ = 0;

	private @NonNull String name_ = "";
	/**
	 * Zero is none of MODE_IN, MODE_OUT or MODE_IN_OUT, so a parameter whose mode was never set
	 * has no mode.
	 */
	private          int    mode_ = 0;

	private          int sourceLine_     = 0;
	private          int minLength_      = 0;
	private          int maxLength_      = 0;
	private          int precision_      = 0;
	private          int scale_          = 0;
	private          int srid_           = 0;
	private          boolean isNullable_     = false;
	/**
	 * Unlike the other flags this one defaults to true, so a new parameter reports isUnicode()
	 * until setUnicode(false) is called.
	 */
	private          boolean isUnicode_      = true;

	public static final int MODE_IN = 1;
	public static final int MODE_OUT = 2;
	/**
	 * MODE_IN_OUT is the bitwise union of the other two modes, 1 | 2 = 3, so a mode can be tested
	 * with & MODE_IN or & MODE_OUT.
	 */
	public static final int MODE_IN_OUT = MODE_IN | MODE_OUT;
	private @Nullable DataValue value_;
}
