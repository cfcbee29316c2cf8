/*
 * Stand-in for the OData API type ODataDuration of the mobile OData SDK (outside code, not in the
 * first commit): an Edm.Time / duration value (implemented by
 * com.sap.smp.client.odata.impl.ODataDurationDefaultImpl).
 */
package com.sap.smp.client.odata;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public interface ODataDuration extends Serializable, Comparable<ODataDuration> {

    int getYears();

    void setYears(int years);

    int getMonths();

    void setMonths(int months);

    int getDays();

    void setDays(int days);

    int getHours();

    void setHours(int hours);

    int getMinutes();

    void setMinutes(int minutes);

    BigDecimal getSeconds();

    void setSeconds(BigDecimal seconds);

    boolean isNegative();

    void setNegative(boolean isNegative);

    void addTo(Calendar calendar);

    void subtractFrom(Calendar calendar);

    void addTo(Date date);

    void subtractFrom(Date date);
}
