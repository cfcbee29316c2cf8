/*
 * Holds an ISO 8601 style duration as separate year, month, day, hour and minute counts, decimal
 * seconds, and a sign flag. The setters reject negative components, so the sign lives only in
 * isNegative. compareTo orders first by sign and then field by field from years down to seconds.
 * toString writes the lexical P…T… form. addTo and subtractFrom apply each field in turn to a
 * Calendar; the Date variants apply them through a Calendar in the default time zone.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataDuration;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementation of ODataDuration. This class represents an OData Duration data
 * type.
 */
public class ODataDurationDefaultImpl implements ODataDuration {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 652132958419403598L;
	
	/** The minutes. */
	private int minutes = 0;
	
	/** The hours. */
	private int hours = 0;
	
	/** The days. */
	private int days = 0;
	
	/** The months. */
	private int months = 0;
	
	/** The years. */
	private int years = 0;
	
	/** The seconds. */
	private BigDecimal seconds = BigDecimal.ZERO;
	
	/** The is negative. */
	private boolean isNegative = false;

	/** 
	* @see com.sap.smp.client.odata.ODataDuration#getYears()
	 */
	@Override
	public int getYears() {
		return years;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#setYears(int)
	 */
	@Override
	public void setYears(final int years) {
		// Zero is accepted and only negative values throw. Every component setter has the same
		// check, because a negative duration is expressed with setNegative instead.
		if (years < 0) {
			throw new IllegalArgumentException("Argument 'years' must be always positive");
		}
		this.years = years;
	}

	/** 
	* @see com.sap.smp.client.odata.ODataDuration#getMonths()
	 */
	@Override
	public int getMonths() {
		return months;
	}

	/** 
	* @see com.sap.smp.client.odata.ODataDuration#setMonths(int)
	 */
	@Override
	public void setMonths(final int months) {
        if (months < 0) {
			throw new IllegalArgumentException("Argument 'months' must be always positive");
		}
		this.months = months;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#getDays()
	 */
	@Override
	public int getDays() {
		return days;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#setDays(int)
	 */
	@Override
	public void setDays(final int days) {
		if (days < 0) {
			throw new IllegalArgumentException("Argument 'days' must be always positive");
		}
		this.days = days;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#getHours()
	 */
	@Override
	public int getHours() {
		return hours;
	}

	/** 
	* @see com.sap.smp.client.odata.ODataDuration#setHours(int)
	 */
	@Override
	public void setHours(final int hours) {
		if (hours < 0) {
			throw new IllegalArgumentException("Argument 'hours' must be always positive");
		}
		this.hours = hours;
	}

	/**
	 * @see com.sap.smp.client.odata.ODataDuration#getMinutes()
	 */
	@Override
	public int getMinutes() {
		return minutes;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#setMinutes(int)
	 */
	@Override
	public void setMinutes(final int minutes) {
		if (minutes < 0) {
			throw new IllegalArgumentException("Argument 'minutes' must be always positive");
		}
		this.minutes = minutes;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#getSeconds()
	 */
	@Override
	public BigDecimal getSeconds() {
		return seconds;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#setSeconds(java.math.BigDecimal)
	 */
	@Override
	public void setSeconds(final BigDecimal seconds) {
        // A null argument throws NullPointerException at this line, so this setter never stores a
        // null seconds value.
        if (seconds.doubleValue() < 0) {
			throw new IllegalArgumentException("Argument 'seconds' must be always positive");
		}
		this.seconds = seconds;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#isNegative()
	 */
	@Override
	public boolean isNegative() {
		return this.isNegative;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#setNegative(boolean)
	 */
	@Override
	public void setNegative(final boolean isNegative) {
		// Any combination is allowed. An all-zero duration marked negative is printed by toString
		// as -P0Y.
		this.isNegative = isNegative;
	}

	/** 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final ODataDuration other) {
        if (this.equals(other)) {
			return 0;
		}
		// Different signs decide the result at once: a negative duration is less than a
		// non-negative one, whatever the sizes of their fields.
		if (isNegative != other.isNegative()) {
			return isNegative ? -1 : 1;
		}
		final int magnitude = compareMagnitude(other);
		// With equal signs, the magnitude result is inverted for negative durations. For example,
		// -P2D compared with -P1D gives -1.
		return isNegative ? -magnitude : magnitude;
	}

	/**
	 * Compares raw field values in order, without carrying between units. The first differing
	 * field decides the result. For example, PT1H compares greater than PT90M (hours 1 against 0),
	 * and P1M compares greater than P40D.
	 */
	private int compareMagnitude(final ODataDuration other) {
		final int yearDiff = years - other.getYears();
		if (yearDiff != 0) {
			if (yearDiff < 0) {
				return -1;
			}
			return 1;
		}
		final int mnthDiff = months - other.getMonths();
		if (mnthDiff != 0) {
			if (mnthDiff < 0) {
				return -1;
			}
			return 1;
		}
		final int dayDiff = days - other.getDays();
		if (dayDiff != 0) {
			if (dayDiff < 0) {
				return -1;
			}
			return 1;
		}
		final int hourDiff = hours - other.getHours();
		if (hourDiff != 0) {
			if (hourDiff < 0) {
				return -1;
			}
			return 1;
		}
		final int mintDiff = minutes - other.getMinutes();
		if (mintDiff != 0) {
			if (mintDiff < 0) {
				return -1;
			}
			return 1;
		}
		// BigDecimal.compareTo ignores scale, so 1.5 and 1.50 seconds give 0 here, while equals
		// treats them as different.
		return this.seconds.compareTo(other.getSeconds());
	}

	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Starts with an optional minus sign and then P. It writes only the non-zero date parts,
		// and adds T and the time parts only if some time part is non-zero. For example, 1 day and
		// 2 hours gives P1DT2H, and negative 2 minutes 1.5 seconds gives -PT2M1.5S.
		StringBuffer durationStr = new StringBuffer();
        if (this.isNegative) {
			durationStr.append("-");
		}
		durationStr.append("P");
        // When every field is zero, the output would otherwise be a bare P, so P0Y is written
        // instead.
        if ((years == 0) && (months == 0) && (days == 0) && (hours == 0)
                && (minutes == 0) && (seconds.compareTo(BigDecimal.ZERO) == 0)) {
			durationStr.append(years + "Y");
		}
        if (years != 0) {
			durationStr.append(years + "Y");
		}
        if (months != 0) {
			durationStr.append(months + "M");
		}
        if (days != 0) {
			durationStr.append(days + "D");
		}
        if ((hours != 0) || (minutes != 0) || (seconds.compareTo(BigDecimal.ZERO) != 0)) {
			durationStr.append("T");
		} else {
			// Returning here keeps a trailing T off durations that have no time part, so one year
			// is written as P1Y, not P1YT.
			return durationStr.toString();
		}
        if (hours != 0) {
			durationStr.append(hours + "H");
		}
        if (minutes != 0) {
			durationStr.append(minutes + "M");
		}
        // toPlainString keeps exponent notation out of the output. For example, a value of 1E+2 is
        // written as 100S.
        if (seconds.compareTo(BigDecimal.ZERO) != 0) {
			// The fractional part is kept. For example, 1.75 seconds is written as 1.75S.
			durationStr.append(seconds.toPlainString() + "S");
		}
		return durationStr.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Mixes the same seven fields that equals compares, using 1231 and 1237 for the boolean.
		// seconds uses BigDecimal.hashCode, which, like BigDecimal.equals, depends on scale.
		final int prime = 31;
		int result = 1;
		result = prime * result + days;
		result = prime * result + hours;
		result = prime * result + (isNegative ? 1231 : 1237);
		result = prime * result + minutes;
		result = prime * result + months;
		result = prime * result + ((seconds == null) ? 0 : seconds.hashCode());
		result = prime * result + years;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}
		// Only the same concrete class can be equal, so another ODataDuration implementation with
		// identical fields is not equal to this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ODataDuration other = (ODataDuration) obj;
        if (days != other.getDays()) {
			return false;
		}
        if (hours != other.getHours()) {
			return false;
		}
        if (isNegative != other.isNegative()) {
			return false;
		}
        if (minutes != other.getMinutes()) {
			return false;
		}
        if (months != other.getMonths()) {
			return false;
		}
        if (null == seconds) {
			if (null != other.getSeconds()) {
				return false;
			}
        } else if (!seconds.equals(other.getSeconds())) {
			return false;
		}
		if (years != other.getYears()) {
			return false;
		}
		return true;
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#addTo(java.util.Calendar)
	 */
	@Override
	public void addTo(final Calendar calendar) {
		// Fields are applied from largest to smallest, each negated when isNegative is set, and
		// Calendar.add adjusts overflow at each step. Order matters: adding P1M1D to 31 January of
		// a non-leap year first pins the date to 28 February, then moves it to 1 March.
		calendar.add(Calendar.YEAR, (isNegative ? -years : years));
		calendar.add(Calendar.MONTH, (isNegative ? -months : months));
		calendar.add(Calendar.DAY_OF_MONTH, (isNegative ? -days : days));
		calendar.add(Calendar.HOUR_OF_DAY, (isNegative ? -hours : hours));
		calendar.add(Calendar.MINUTE, (isNegative ? -minutes : minutes));
		// Whole seconds are added first, then the fractional part as milliseconds.
		calendar.add(Calendar.SECOND, (isNegative ? -seconds.intValue() : seconds.intValue()));
		// remainder(ONE) keeps the fractional seconds and movePointRight(3) turns them into
		// milliseconds. intValue then drops anything finer, so 1.2345 seconds adds 1 second and
		// 234 milliseconds.
		final int millis = seconds.remainder(BigDecimal.ONE).movePointRight(3).intValue();
		calendar.add(Calendar.MILLISECOND, (isNegative ? -millis : millis));
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#subtractFrom(java.util.Calendar)
	 */
	@Override
	public void subtractFrom(final Calendar calendar) {
		// Mirrors addTo in the same field order with each sign flipped, so subtracting a negative
		// duration moves the calendar forward.
		calendar.add(Calendar.YEAR, (isNegative ? years : -years));
		calendar.add(Calendar.MONTH, (isNegative ? months : -months));
		calendar.add(Calendar.DAY_OF_MONTH, (isNegative ? days : -days));
		calendar.add(Calendar.HOUR_OF_DAY, (isNegative ? hours : -hours));
		calendar.add(Calendar.MINUTE, (isNegative ? minutes : -minutes));
		calendar.add(Calendar.SECOND, (isNegative ? seconds.intValue() : -seconds.intValue()));
		final int millis = seconds.remainder(BigDecimal.ONE).movePointRight(3).intValue();
		calendar.add(Calendar.MILLISECOND, (isNegative ? millis : -millis));
	}

	/**
	 * @see com.sap.smp.client.odata.ODataDuration#addTo(java.util.Date)
	 */
	@Override
	public void addTo(final Date date) {
		// Calendar.getInstance uses the default time zone and locale. The result is written back
		// into the given Date, changing the caller's object instead of returning a new one.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.addTo(calendar);
		date.setTime(calendar.getTimeInMillis());
	}

	/** 
	 * @see com.sap.smp.client.odata.ODataDuration#subtractFrom(java.util.Date)
	 */
	@Override
	public void subtractFrom(final Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.subtractFrom(calendar);
		date.setTime(calendar.getTimeInMillis());
	}
}
