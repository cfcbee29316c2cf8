package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Assert;

import org.jetbrains.annotations.NotNull;

/**
 * Converts between a day number and a local date.
 */
abstract class DateNumber {

    /**
     * Returns the number of days in a given month of a given year.
     * 
     * @param year
     * 
     * @param month
     * 
     * @return number of days in month
     */
    public static int daysInMonth(int year, int month) {
       // Only months 1 to 12 are accepted. Any other month would leave the result at 0.
       Assert.isTrue(month >= 1 && month <= 12, 
              "/Users/home/builduser/data/jenkins/prod-build18010/w/naasmobile-odata-core-framework/naas-mobile-com.sap.odata.core.framework-SP-REL-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:4055:9");  
       int result = 0;
       switch (month) {
          case 1: case 3: case 5: case 7: case 8: case 10: case 12: result = 31; break;
             
          case 2:
              // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So 2000
              // and 2024 get 29 days, and 1900 gets 28.
              if ((year % 4 == 0) && (year % 100 != 0)) {
                  result = 29;
              }
              else {
                  if ((year % 400) == 0) {
                      result = 29;
                  }
                  else {
                      result = 28;
                  }                         
              }
              break;
              
          case 4: case 6: case 9: case 11: result = 30; break;
                   
      } 
      return result;
    }
    
    /**
     * Calculates a day number from its fields.
     * 
     * @param year
     *          number
     *          
     * @param month
     *          number [1-12]
     *          
     * @param day
     *          number
     *          
     * @return day number
     */
    public static long fromFields(int year, int month, int day) {
        // Renumbers months from March, so March is 0 and February is 11. January and February then
        // count in the previous year, which puts the leap day at the end of a counted year.
        int month1 = ((month + 9) % 12);
        int year1= year - (month1/10);
        // (month1*306+5)/10 is the number of days from March 1 to the start of the month, e.g.
        // April (1) gives 31. Day 0 is March 1 of year 0.
        return 365L*year1 + (year1/4) + (year1/400 - year1/100) + ((month1*306 + 5)/10)
            + (day - 1);
    }
    
    /**
     * Returns a new {@link LocalDate} instance for a day number.
     * 
    * @param ldapDate
    *          day number
    *          
    * @return new {@link LocalDate} instance
    */
    public static @NonNull @NotNull LocalDate toLocalDate(long ldapDate) {
        long j = ldapDate;
        // 3652425/10000 is 365.2425, the mean Gregorian year. The estimate can overshoot by one
        // year, which the negative ddd check below corrects.
        long y = (10000*j + 14780)/3652425;
        long ddd = j - (365*y + y/4 - y/100 + y/400);
        if (ddd < 0) {
            y--;
            ddd = j - (365*y + y/4 - y/100 + y/400);
        }
        // Inverts the (mi*306+5)/10 month offset used in fromFields, giving the March-based month
        // index.
        long mi = (100*ddd + 52)/3060;
        long day = ddd - ((mi*306 + 5)/10) + 1;
        // Maps back to January-based months. mi 10 and 11 (January, February) belong to the
        // following year.
        long month = ((mi + 2) % 12) + 1;
        long year = y + ((mi + 2)/12);
        
        LocalDate result = LocalDate.of((int) year, (int) month, (int) day);
        return result; 
    }
    
    public static final double JULIAN_DAY_2000 = 1.7211195E06;
}
