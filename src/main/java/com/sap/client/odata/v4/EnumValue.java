/*
 * Represents one enumeration member: a number, its name and the EnumType it belongs to, plus
 * removal and extension flags, a source line and annotations created on demand. The number is
 * stored as a long and narrowed when read; getValue chooses the boxed DataValue type from the
 * enum's base type code. Comparison and equality use only the number, never the name.
 */
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UndefinedException;

public class EnumValue extends DataValue {
	public EnumValue(long number, /*not-null*/ String string, /*not-null*/ EnumType type) {
		this._number = number;
		this._string = string;
		this.set_type(type);
	}

	/**
	 * The cast keeps the low 8 bits: a number of 300 gives 44.
	 */
	public byte byteValue() {
		return (byte) _number;
	}

	/*nullable*/ static public EnumValue castOptional( /*nullable*/ DataValue value) {
		return Any_asNullable_data_EnumValue.cast(value);
	}

	/*not-null*/ static public EnumValue castRequired( /*nullable*/ DataValue value) {
		return Any_as_data_EnumValue.cast(value);
	}

	/**
	 * Orders by number alone, so members with different names but equal numbers compare as 0; 2
	 * against 5 gives -1.
	 */
	static public int compare(/*not-null*/ EnumValue a, /*not-null*/ EnumValue b) {
		long x = a.longValue();
		long y = b.longValue();
		return x < y ? -1 : x == y ? 0 : 1;
	}

	/**
	 * Two nulls are equal and a single null is unequal; when both exist only the numbers count, so
	 * names are ignored.
	 */
	static public boolean equal(/*nullable*/ EnumValue a, /*nullable*/ EnumValue b) {
		return a != null && b != null //
				? a.longValue() == b.longValue()
				: (a == null) == (b == null);
	}

	/*not-null*/ public Annotation getAnnotation(/*not-null*/ String localTermName) {
		return getAnnotations().getRequiredForCaller(localTermName, this);
	}

	/*not-null*/ public AnnotationList getAnnotationList() {
		return getAnnotations().values();
	}

	/*not-null*/ public AnnotationMap getAnnotationMap() {
		return getAnnotations();
	}

	/*not-null*/ public AnnotationMap getAnnotations() {
		// The map is created on the first request and kept, so later calls and getAnnotationMap
		// share the same instance.
		AnnotationMap annotations = _annotations;

		if (annotations != null) {
			return annotations;
		} else
			return _annotations = new AnnotationMap();
	}

	public boolean getCanBeRemoved() {
		return canBeRemoved_;
	}

	/*not-null*/ public DataType getDataType() {
		return get_type();
	}

	/*not-null*/ public EnumType getEnumType() {
		return get_type();
	}

	/*not-null*/ public String getName() {
		return _string;
	}

	public int getSourceLine() {
		return sourceLine_;
	}

	/*not-null*/ public DataValue getValue() {
		// base type codes: 5 byte, 6 short, 7 int, 8 long, 13 unsigned byte, 14 unsigned short
		switch (get_type().getBaseType().getCode()) {
		case 5:
			return ByteValue.of(byteValue());
		case 6:
			return ShortValue.of(shortValue());
		case 7:
			return IntValue.of(intValue());
		case 8:
			return LongValue.of(longValue());
		case 13:
			// The unsigned types take intValue, since an int holds the full unsigned byte and
			// unsigned short ranges.
			return UnsignedByte.of(intValue());
		case 14:
			return UnsignedShort.of(intValue());
		default:
			// Any base type code not listed ends in an UndefinedException naming that base type.
			throw UndefinedException.withMessage(
					CharBuffer.join2("getValue: base type = ", ObjectFunction.toString(get_type().getBaseType())));
		}
	}

	/*not-null*/
	private EnumType get_type() {
		return CheckProperty.isDefined(this, "_type", _type_);
	}

	public int intValue() {
		return (int) _number;
	}

	public boolean isExtension() {
		return isExtension_;
	}

	public boolean isRemoved() {
		return isRemoved_;
	}

	public long longValue() {
		return _number;
	}

	public void setCanBeRemoved(boolean value) {
		canBeRemoved_ = value;
	}

	public void setExtension(boolean value) {
		isExtension_ = value;
	}

	public void setRemoved(boolean value) {
		isRemoved_ = value;
	}

	public void setSourceLine(int value) {
		sourceLine_ = value;
	}

	/**
	 * The cast keeps the low 16 bits: 70000 becomes 4464.
	 */
	public short shortValue() {
		return (short) _number;
	}

	/*not-null*/ public String toString() {
		// Returns the member name, not the number, so printing shows the symbolic form.
		return _string;
	}

	private void set_type(/*not-null*/ EnumType value)
	{
		_type_ = value;
	}

	/*nullable*/ private AnnotationMap _annotations;

	private boolean canBeRemoved_ = false;

	/*not-null*/ private EnumType _type_;

	private boolean isRemoved_ = false;

	private long _number = 0L;

	/*not-null*/ private String _string = "";

	private boolean isExtension_ = false;

	private int sourceLine_ = 0;

}
