/*
 * Presents an untyped ListBase as a java.util.List<T>, converting each element with wrap on the
 * way in and unwrap on the way out. The ListBase constructor uses the given list as the backing
 * store, so changes made through this view reach it. The List constructor instead fills a new
 * AnyList with wrapped copies of the elements. Every read and write goes through
 * myList.getUntypedList(). The base wrap and unwrap pass values through unchanged, while the
 * nested OfXxx subclasses override both to convert boxed Java values with the matching XxxValue
 * helper.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.AnyList;
import com.sap.client.odata.v4.BinaryValue;
import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.ByteValue;
import com.sap.client.odata.v4.CharValue;
import com.sap.client.odata.v4.DecimalValue;
import com.sap.client.odata.v4.DoubleValue;
import com.sap.client.odata.v4.FloatValue;
import com.sap.client.odata.v4.IntValue;
import com.sap.client.odata.v4.IntegerValue;
import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.LongValue;
import com.sap.client.odata.v4.ShortValue;
import com.sap.client.odata.v4.StringValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.AbstractList;
import java.util.List;

/**
 * List with additional feature - accepts and returns values of a generic type.
 */
public class GenericList<T> extends AbstractList<T> {
    /**
     * Backing store shared with whoever passed it in; it is assigned once per constructor and
     * never replaced.
     */
    private ListBase myList;

    public GenericList(@NonNull ListBase list) {
        myList = list;
    }

    public GenericList(@NonNull List<T> list) {
        AnyList anylist = new AnyList(list.size());
        for (T element: list) {
            // wrap is virtual, so inside an OfXxx constructor this already runs the subclass
            // conversion; that is workable only because the subclasses declare no fields that
            // would still be unset here.
            @Nullable Object v = wrap(element);
            anylist.add(v);
        }
        myList = anylist;
    }

    /**
     * Represent the list as an instance of untyped AnyList
     */
    @NonNull
    public AnyList toAnyList() {
        // An AnyList backing store is returned as is; any other ListBase is handed to
        // AnyList.share instead.
        return myList instanceof AnyList 
            ? ((AnyList) myList) 
            : AnyList.share(myList);
    }

    // overrides of AbstractList methods
    @Override
    public void add(int i, T t) {  
        // AbstractList.add(T) calls add(size(), t), so plain appends also arrive here and are
        // stored in wrapped form.
        myList.getUntypedList().insertAt(i, wrap(t));
    }

    /**
     * AbstractList builds its iterator, contains, indexOf and equals on get and size, so those see
     * unwrapped values too.
     */
    @Override
    public T get(int i) {
        Object object = myList.getUntypedList().get(i);
        return unwrap(object);
    }

    @Override
    public T remove(int i) {
        // The element is read before removeAt so it can still be returned; reversing the two steps
        // would return the element that slid into position i.
        T result = get(i);
        myList.getUntypedList().removeAt(i);
        return result;
    }

    @Override
    public T set(int i, T t) {
        // The old value is fetched first to meet the List.set contract of returning what was
        // replaced.
        T result = get(i);
        myList.getUntypedList().set(i, wrap(t));
        return result;
    }

    @Override
    public int size() {
        // The size is always read live from the untyped list, so it reflects changes made directly
        // on the shared ListBase.
        return myList.getUntypedList().length();
    }

    /**
     * Identity conversion; subclasses override it to box values into the untyped list's element
     * form.
     */
    @Nullable
    protected Object wrap(T value) {
        return value;
    }

    /**
     * Unchecked cast: through erasure, a wrong element type fails only where the caller uses the
     * result, not here.
     */
    protected T unwrap(@Nullable Object value) {
        return (T)value;
    }

    /**
     * Elements are converted through DoubleValue.ofNullable and DoubleValue.toNullable; the
     * overrides widen wrap and unwrap from protected to public.
     */
    public static class OfDouble extends GenericList<Double> {
        public OfDouble(@NonNull ListBase list) {
            super(list);
        }
        public OfDouble(@NonNull List<Double> list) {
            super(list);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Double value) {
            return DoubleValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Double unwrap(@Nullable Object value) {
            return DoubleValue.toNullable(value);
        }
    }

    /**
     * The same pattern as OfDouble, for Float through FloatValue.
     */
    public static class OfFloat extends GenericList<Float> {
        public OfFloat(@NonNull ListBase list) {
            super(list);
        }
        public OfFloat(@NonNull List<Float> list) {
            super(list);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Float value) {
            return FloatValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Float unwrap(@Nullable Object value) {
            return FloatValue.toNullable(value);
        }
    }

    /**
     * For BigDecimal through DecimalValue.
     */
    public static class OfDecimal extends GenericList<BigDecimal> {
        public OfDecimal(@NonNull ListBase list) {
            super(list);
        }
        public OfDecimal(@NonNull List<BigDecimal> list) {
            super(list);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable BigDecimal value) {
            return DecimalValue.ofNullable(value);
        }

        @Nullable
        @Override
        public BigDecimal unwrap(@Nullable Object value) {
            return DecimalValue.toNullable(value);
        }
    }

    /**
     * For BigInteger through IntegerValue.
     */
    public static class OfInteger extends GenericList<BigInteger> {
        public OfInteger(@NonNull ListBase list) {
            super(list);
        }
        public OfInteger(@NonNull List<BigInteger> list) {
            super(list);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable BigInteger value) {
            return IntegerValue.ofNullable(value);
        }

        @Nullable
        @Override
        public BigInteger unwrap(@Nullable Object value) {
            return IntegerValue.toNullable(value);
        }
    }

    /**
     * For Long through LongValue.
     */
    public static class OfLong extends GenericList<Long> {
        public OfLong(@NonNull ListBase list) {
            super(list);
        }
        public OfLong(@NonNull List<Long> list) {
            super(list);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Long value) {
            return LongValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Long unwrap(@Nullable Object value) {
            return LongValue.toNullable(value);
        }
    }

    /**
     * For Integer through IntValue.
     */
    public static class OfInt extends GenericList<Integer> {
        public OfInt(@NonNull ListBase list) {
            super(list);
        }
        public OfInt(@NonNull List<Integer> list) {
            super(list);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Integer value) {
            return IntValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Integer unwrap(@Nullable Object value) {
            return IntValue.toNullable(value);
        }
    }

    /**
     * For Short through ShortValue.
     */
    public static class OfShort extends GenericList<Short> {
        public OfShort(@NonNull ListBase list) {
            super(list);
        }
        public OfShort(@NonNull List<Short> shorts) {
            super(shorts);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Short value) {
            return ShortValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Short unwrap(@Nullable Object value) {
            return ShortValue.toNullable(value);
        }
    }

    /**
     * For Byte through ByteValue.
     */
    public static class OfByte extends GenericList<Byte> {
        public OfByte(@NonNull ListBase list) {
            super(list);
        }
        public OfByte(@NonNull List<Byte> bytes) {
            super(bytes);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Byte value) {
            return ByteValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Byte unwrap(@Nullable Object value) {
            return ByteValue.toNullable(value);
        }
    }

    /**
     * For Character through CharValue.
     */
    public static class OfChar extends GenericList<Character> {
        public OfChar(@NonNull ListBase list) {
            super(list);
        }
        public OfChar(@NonNull List<Character> chars) {
            super(chars);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Character value) {
            return CharValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Character unwrap(@Nullable Object value) {
            return CharValue.toNullable(value);
        }
    }

    /**
     * For Boolean through BooleanValue.
     */
    public static class OfBoolean extends GenericList<Boolean> {
        public OfBoolean(@NonNull ListBase list) {
            super(list);
        }
        public OfBoolean(@NonNull List<Boolean> booleans) {
            super(booleans);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable Boolean value) {
            return BooleanValue.ofNullable(value);
        }

        @Nullable
        @Override
        public Boolean unwrap(@Nullable Object value) {
            return BooleanValue.toNullable(value);
        }
    }

    /**
     * For byte[] through BinaryValue; because elements are arrays, List.equals and indexOf compare
     * them by reference.
     */
    public static class OfBinary extends GenericList<byte[]> {
        public OfBinary(@NonNull ListBase list) {
            super(list);
        }
        public OfBinary(@NonNull List<byte[]> binaries) {
            super(binaries);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable byte[] value) {
            return BinaryValue.ofNullable(value);
        }

        @Nullable
        @Override
        public byte[] unwrap(@Nullable Object value) {
            return BinaryValue.toNullable(value);
        }
    }

    /**
     * For String through StringValue.
     */
    public static class OfString extends GenericList<String> {
        public OfString(@NonNull ListBase list) {
            super(list);
        }
        public OfString(@NonNull List<String> strings) {
            super(strings);
        }

        @Nullable
        @Override
        public Object wrap(@Nullable String value) {
            return StringValue.ofNullable(value);
        }

        @Nullable
        @Override
        public String unwrap(@Nullable Object value) {
            return StringValue.toNullable(value);
        }
    }
}
