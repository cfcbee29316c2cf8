package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.BooleanArray;
import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.ObjectFactory;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.json.JsonValue;

/**
 * Represents a complex value.
 * <p>
 * @see ComplexType
 */
@SuppressWarnings({"unused", "deprecation", "checkstyle:TypeName", "checkstyle:MethodName", "checkstyle:MethodParamPad", "checkstyle:OverloadMethodsDeclarationOrder", "checkstyle:EmptyStatement", "checkstyle:SpaceBeforeCaseDefaultColon"})
public class ComplexValue
    extends StructureBase
{
    // Value returned by getTypeCode for every instance of this class. It is not derived from the
    // complex type.
    static final private int _TYPE_CODE = 51;

    /**
     * Gets complex type of this complex value.
     * @return Complex type.
     */
    public @NonNull ComplexType getComplexType()
    {
        return get_type();
    }

    /**
     * @return Data type for this complex value.
     */
    @Override
    public @NonNull DataType getDataType()
    {
        return get_type();
    }

    /**
     * Gets the "old" complex value held together with this one.
     * @return Complex value.
     */
    public @Nullable ComplexValue getOldComplex()
    {
        return oldComplex_;
    }

    final @NonNull ComplexType get_type()
    {
        // The no-type constructors never call set_type, so _type_ can be unset. The field is
        // therefore read through CheckProperty rather than returned directly.
        return CheckProperty.isDefined(this, "_type", _type_);
    }

    /**
     * Constructs new instance of ComplexValue with unspecified complex type.
     */
    public ComplexValue()
    {
        this(false, null);
    }

    /**
     * Constructs new instance of ComplexValue.
     * @param setDefaults flag indicates whether to set default values for properties.
     */
    @SuppressWarnings("WeakerAccess")
    public ComplexValue(boolean setDefaults)
    {
        this(setDefaults, null);
    }

    /**
     * Constructs new instance of ComplexValue.
     * @param setDefaults flag indicates whether to set default values for properties.
     * @param type        Complex type of this complex value.
     */
    @SuppressWarnings("WeakerAccess")
    public ComplexValue(boolean setDefaults, final @Nullable ComplexType type)
    {
        // With a null type, _type_ stays unset and dataInit is skipped. set_type runs before
        // dataInit, and both run before defaults are applied.
        if (type != null) {
            set_type(type);
            dataInit();
        }
        // Runs whether or not a type was given, after the type and data setup above.
        if (setDefaults)
            setDefaultValues(true, true);
    }

    /**
     * @return Type code of data value.
     */
    @Override
    public int getTypeCode()
    {
        return _TYPE_CODE;
    }

    /**
     * Casts data value to {@link ComplexValue}, allowing null.
     * @param value Instance of {@link DataValue}.
     * @return Typed data value instance or null.
     */
    public static @Nullable ComplexValue castOptional(final @Nullable DataValue value)
    {
        return Any_asNullable_data_ComplexValue.cast(value);
    }

    /**
     * Cast data value to {@link ComplexValue} if the value is a complex value; otherwise
     * throw {@link CastException}.
     * @param value Instance of {@link DataValue}.
     * @return Typed data value instance.
     * @throws CastException If the check fails.
     */
    public static @NonNull ComplexValue castRequired(final @Nullable DataValue value)
    {
        return Any_as_data_ComplexValue.cast(value);
    }

    /**
     * Creates copy of complex value.
     * Mutable values of structural properties are cloned.
     * @return Copy of complex value.
     */
    public @NonNull ComplexValue copyComplex()
    {
        // The copy is built through ofType, so a type with an object factory yields the factory's
        // instance rather than a plain ComplexValue.
        final ComplexType type = getComplexType();
        final ComplexValue copy = ComplexValue.ofType(type);
        final BooleanArray thisHas = get_has();
        final UntypedList thisData = get_data().getUntypedList();
        final BooleanArray copyHas = copy.get_has();
        final UntypedList copyData = copy.get_data().getUntypedList();
        final PropertyList properties = type.getStructuralProperties();
        final int length = properties.length();
        for (int i = 0; i < length; ++i) {
            final Property property = properties.get(i);
            final int id = property.getId();
            // Only structural properties flagged in the has-array are copied. Unset properties
            // stay unset in the copy, and both arrays are indexed by property id.
            if (thisHas.get(id)) {
                // Mutable values are cloned so that changing the copy does not change this value.
                // Other values are carried over as they are.
                copyData.set(id, DataValue.cloneMutable
                    (Any_asNullable_data_DataValue.cast(thisData.get(id))));
                copyHas.set(id, true);
            }
        }
        // Dynamic properties are copied after the structural ones.
        copy.copyDynamicProperties(this);
        return copy;
    }

    /**
     * Check if two complex values are equal.
     * @param a First complex value or null.
     * @param b Second complex value or null.
     * @return True if both complex values are equal.
     */
    public static boolean equal(final @Nullable ComplexValue a, final @Nullable ComplexValue b)
    {
        // Two nulls are equal; exactly one null is not.
        if (a == null || b == null)
            return (a != null) == (b != null);
        final ComplexType type = a.getComplexType();
        // Types are compared by reference, so two distinct ComplexType instances never compare
        // equal, even if they describe the same type.
        if (type != b.getComplexType())
            return false;
        final PropertyList properties = type.getStructuralProperties();
        final int propertiesLength = properties.length();
        for (int i = 0; i < propertiesLength; ++i) {
            final Property property = properties.get(i);
            // Absent properties are compared too, through DataEquality.
            final DataValue aValue = a.getOptionalValue(property);
            final DataValue bValue = b.getOptionalValue(property);
            if (!DataEquality.singleton.equal(aValue, bValue))
                return false;
        }
        // Dynamic properties count only for open types. For closed types they are ignored.
        if (type.isOpenType()) {
            final StringList aKeys = a.getDynamicProperties().keys();
            final StringList bKeys = b.getDynamicProperties().keys();
            // Differing key counts decide the result before any sorting is done.
            if (aKeys.length() != bKeys.length())
                return false;
            // Sorting puts both key lists in the same order, so their string forms can be compared
            // whole.
            aKeys.sort();
            bKeys.sort();
            if (StringOperator.notEqual(aKeys.toString(), bKeys.toString()))
                return false;
            final int keysLength = aKeys.length();
            for (int i = 0; i < keysLength; ++i) {
                final String key = aKeys.get(i);
                // getRequired is safe here because the key sets were just shown to match.
                final DataValue aValue = a.getDynamicProperties().getRequired(key);
                final DataValue bValue = b.getDynamicProperties().getRequired(key);
                if (!DataEquality.singleton.equal(aValue, bValue))
                    return false;
            }
        }
        return true;
    }

    /**
     * Creates complex value instance for specified complex type.
     * @param type Complex type.
     * @return Complex value instance.
     * @throws CastException If the type's object factory returns a non-complex value.
     */
    public static @NonNull ComplexValue ofType(final @NonNull ComplexType type)
    {
        final ObjectFactory factory = type.getObjectFactory();
        if (factory != null) {
            // The factory may return a subclass of ComplexValue. Anything else is rejected below
            // with CastException.
            Object o = factory.create();
            if (o instanceof ComplexValue)
                return (ComplexValue) o;
            throw CastException.withMessage(CharBuffer.join5("Object factory for complex type '", type.getName(), "' returned non-complex value of type: ", ClassName.of(o), "."));
        }
        // Without a factory, the result is a plain instance with no defaults set.
        return new ComplexValue(false, type);
    }

    /**
     * Sets the "old" complex value held together with this one.
     * @param complex Complex value.
     */
    public void setOldComplex(final @Nullable ComplexValue complex)
    {
        oldComplex_ = complex;
    }

    /**
     * Sets complex type of this complex value.
     * @param value Complex type.
     */
    final void set_type(final @NonNull ComplexType value)
    {
        _type_ = value;
    }

    /**
     * Gets string representation of complex value.
     * Latter is represented in JSON format.
     * @return JSON string representing complex value.
     */
    @Override
    public @NonNull String toString()
    {
        //noinspection deprecation
        return JsonValue.fromComplexValue(this, DataContext.forConversionToString()).toString();
    }

    /**
     * Backing field for {@link #get_type()}.
     */
    private @NonNull ComplexType _type_;

    /**
     * Field used to hold "old" complex value together with this one.
     */
    private @Nullable ComplexValue oldComplex_;
}
