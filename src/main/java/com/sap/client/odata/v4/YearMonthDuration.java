package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.StringOperator;

/**
 * Durations hold a sign of -1, 0 or 1 plus non-negative years and months. Direction lives only in
 * the sign. Instances come from of(), and no shown method changes their fields afterwards.
 */
public
class
YearMonthDuration extends DataValue {

	/**
	 * Only -1, 0 or 1. It is 0 exactly when years and months are both 0, because of() forces it.
	 */
	private byte  _sign   = 0;
	private int _years  = 0;
	private int _months = 0;

	/**
	 * The zero duration, with sign 0, printed as "P0M".
	 */
	static final @NonNull YearMonthDuration DEFAULT_YEAR_MONTH_DURATION = of( 0, 0, 0 );

	/**
	 * This constructor is kept private,
	 * because it does not ensure any invariant.
	 * Instances are created through {@link #of(int, int, int)}.
	 */
	private
	YearMonthDuration(
		)
	{
	}

	/**
	 * Returns the argument <code>anyValue</code> as {@literal @}<code>{@code Nullable}</code> value with data type {@link com.sap.client.odata.v4.YearMonthDuration YearMonthDuration}, if the actual data type of <code>anyValue</code> is a subtype of {@link com.sap.client.odata.v4.YearMonthDuration YearMonthDuration}; otherwise, <code>null</code> is returned.
	 * <code>anyValue</code> may be <code>null</code>.
	 */
	static public @Nullable YearMonthDuration
	castOptional(
		    @Nullable DataValue anyValue
		)
	{
		return Any_asNullable_data_YearMonthDuration.cast( anyValue );
	}

	/**
	 * Returns the argument <code>anyValue</code> as {@literal @}{@code NonNull} value with data type {@link com.sap.client.odata.v4.YearMonthDuration YearMonthDuration}.
	 */
	static public @NonNull YearMonthDuration
	castRequired(
		    @Nullable DataValue anyValue
		)
	{
		return Any_as_data_YearMonthDuration.cast( anyValue );
	}

	/**
	 * Compares two durations.
	 * @returns  a value less than 0, if <code>x</code> is "less" than <code>y</code>.
	 *    a value greater than 0, if <code>x</code> is "greater" than <code>y</code>.
	 *    0, if <code>x</code> is "equal to" <code>y</code>.
	 */
	static public int
	compare(
		    @NonNull YearMonthDuration x,
		    @NonNull YearMonthDuration y
		)
	{
		return x.compareTo( y );
	}

	/**
	 * Compares this duration with another one.
	 * @returns  a value less than 0, if this is "less" than other.
	 *    a value greater than 0, if this is "greater" than other.
	 *    0, if this is "equal to" other.
	 */
	public int
	compareTo(
		    @NonNull YearMonthDuration other
		)
	{
		// Sign is compared first, so every negative value is less than zero, and zero is less than
		// every positive value. For example, -P1M against P0M gives -1 - 0 = -1.
		int r = _sign - other._sign;
		if ( r != 0 ) {
			return r;
		}
		// Months may exceed 11, so both sides are normalized first. This makes P14M and P1Y2M
		// compare equal.
		YearMonthDuration a = normalize();
		YearMonthDuration b = other.normalize();

		// Both signs are equal here; a larger negative duration is the smaller value.
		r = a._years - b._years;
		if ( r != 0 ) {
			return _sign < 0 ? -r : r;
		}
		r = a._months - b._months;
		return _sign < 0 ? -r : r;
	}

	/**
	 * Checks whether two optional durations are equal.
	 */
	static public boolean
	equal(
		    @Nullable YearMonthDuration x,
		    @Nullable YearMonthDuration y
		)
	{
		if ( x == null || y == null ) {
			// Two nulls are equal. A null and a non-null are not.
			return x == null == (y == null);
		}
		return x.compareTo( y ) == 0;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean
	equals(
		    @Nullable Object other
	    )
	{
		// A null argument also fails instanceof and yields false.
		if ( !(other instanceof YearMonthDuration) ) {
			return false;
		}
		return compareTo( (YearMonthDuration) other ) == 0;
	}

	/**
	 * getDataType
	 * @returns  Returns the runtime data type of the value.
	 */
	@Override
	public @NonNull DataType
	getDataType(
	    )
	{
		return BasicType.YEAR_MONTH_DURATION;
	}


	/**
	 * Months as stored, which may be 12 or more unless the value came from normalize().
	 */
	public int
	getMonths(
		)
	{
		return _months;
	}

	public int
	getSign(
		)
	{
		return _sign;
	}

	public int
	getYears(
		)
	{
		return _years;
	}

	public boolean
	greaterEqual(
		    @NonNull YearMonthDuration right
		)
	{
		return compareTo(right) >= 0;
	}

	public boolean
	greaterThan(
		    @NonNull YearMonthDuration right
		)
	{
		return compareTo(right) > 0;
	}

	/**
	 * hashCode
	 */
	@Override
	public int
	hashCode(
	    )
	{
		// Hash the normalized form, so that values equal by compareTo share a hash code.
		return PearsonHashing.hashString(normalize().toString());
	}

	public boolean
	lessEqual(
		    @NonNull YearMonthDuration right
		)
	{
		return compareTo(right) <= 0;
	}

	public boolean
	lessThan(
		    @NonNull YearMonthDuration right
		)
	{
		return compareTo(right) < 0;
	}

	/**
	 * normalize
	 * Returns a normalized representation of the value, i.e., full years are carried over from the months, so months are always less than 12.
	 */
	public @NonNull YearMonthDuration
	normalize(
	    )
	{
		// For example, P1Y14M gives months 14 % 12 = 2 and years 1 + 14 / 12 = 2, so the result is
		// P2Y2M. If the sum overflows int it turns negative and breaks the y >= 0 check in of().
		final int newCarry = _months%12;
		final int yearsX   = _years + _months/12;

		return YearMonthDuration.of( _sign, yearsX, newCarry );
	}

	public boolean
	notEqual(
		    @NonNull YearMonthDuration right
		)
	{
		return compareTo(right) != 0;
	}

	/**
	 * Creates a duration from a sign (-1, 0 or 1), years and months.
	 * A zero duration always gets the sign 0.
	 */
	static public @NonNull YearMonthDuration
	of(
		    final int orientation,
		    final int y,
		    final int m
		)
	{
		Assert.isTrue(orientation >= -1 && orientation <= 1, "/Users/home/buildusr/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3397:9");
		// A zero duration is stored with sign 0 so that -P0M and P0M compare equal, because
		// compareTo checks the sign before the amounts.
		final int o = ( y == 0 && m == 0 ) ? 0 : orientation;
		// Years and months must be non-negative; a negative duration is expressed only through the
		// orientation.
		Assert.isTrue(y >= 0, "/Users/home/buildusr/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3403:9");
		Assert.isTrue(m >= 0, "/Users/home/buildusr/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3404:9");

		// Months are stored as given, not carried into years, so of(1, 0, 14) keeps 14 months.
		return YearMonthDuration.newInstance( m, y, (byte) o );
	}

	/**
	 * Parses a duration from text; returns <code>null</code> if the text is not valid.
	 */
	static public @Nullable YearMonthDuration
	parse(
		    @NonNull String text
		)
	{
		try {
			DateTimeParser parser = DateTimeParser.getInstance( "YearMonthDuration", text );
			// A leading '-' makes the duration negative; any other start makes it positive.
			int orientation = parser.lookingAt( '-' ) ? -1 : 1;
			parser.assertNext( 'P' );

			int yearsX = 0;
			// The first number is read before its designator is known. It becomes years only when
			// a 'Y' follows.
			int monthsX = parser.nextNumberP();

			if ( parser.lookingAt( 'Y' ) ) {
				yearsX = monthsX;
				if ( parser.hasMore() ) {
					monthsX = parser.nextNumberP();
					parser.assertNext( 'M' );
				}
				else {
					// "P1Y" has no month part, so months are 0.
					monthsX = 0;
				}
			}
			else {
				parser.assertNext( 'M' );
			}
			// Any text left over makes the parse fail and return null.
			parser.assertDone();

			return YearMonthDuration.of( orientation, yearsX, monthsX );
		}
		catch (@NonNull final RuntimeException error) {
			// Any RuntimeException raised while parsing or building the value gives null instead
			// of propagating.
			Ignore.valueOf_error( error );
		}
		return null;
	}

	static public boolean
	static_greaterEqual(
		    @NonNull YearMonthDuration x,
		    @NonNull YearMonthDuration y
		)
	{
		return x.compareTo( y ) >= 0;
	}

	static public boolean
	static_greaterThan(
		    @NonNull YearMonthDuration x,
		    @NonNull YearMonthDuration y
		)
	{
		return x.compareTo( y ) > 0;
	}

	static public boolean
	static_lessEqual(
		    @NonNull YearMonthDuration x,
		    @NonNull YearMonthDuration y
		)
	{
		return x.compareTo( y ) <= 0;
	}

	static public boolean
	static_lessThan(
		    @NonNull YearMonthDuration x,
		    @NonNull YearMonthDuration y
		)
	{
		return x.compareTo( y ) < 0;
	}

	static public boolean
	static_notEqual(
		    @Nullable YearMonthDuration x,
		    @Nullable YearMonthDuration y
		)
	{
		if ( x == null || y == null ) {
			// A null and a non-null are unequal. Two nulls are equal, so the result is false.
			return x == null != (y == null);
		}
		return x.compareTo( y ) != 0;
	}

	/**
	 * toString
	 */
	@Override
	public @NonNull String
	toString(
	    )
	{
		CharBuffer buffer = new CharBuffer();

		// Only sign -1 prints a '-'. Signs 0 and 1 print none.
		if ( _sign == -1 ) {
			buffer.add( '-' );
		}
		buffer.add( 'P' );

		// The stored fields are printed without normalizing, so P14M stays "P14M".
		if ( _years != 0 ) {
			buffer.append( IntFunction.toString(_years) );
			buffer.add( 'Y' );
		}
		if ( _months != 0 ) {
			buffer.append( IntFunction.toString(_months) );
			buffer.add( 'M' );
		}

		String text = buffer.toString();

		// With both parts zero the text would be "P" or "-P". It is replaced by "P0M" so it keeps
		// a designator.
		if ( StringOperator.equal(text, "P") || StringOperator.equal(text, "-P") ) {
			text = "P0M";
		}
		return text;
	}

	/**
	 * Parameter order is months, years, sign, the reverse of of(). No checks are made here; of()
	 * is the only caller.
	 */
	static private @NonNull YearMonthDuration
	newInstance(
		    int months,
		    int years,
		    byte sign
		)
	{
		final @NonNull YearMonthDuration entity = new YearMonthDuration();
		entity._months = months;
		entity._years  = years;
		entity._sign   = sign;

		return entity;
	}

}
// class YearMonthDuration
