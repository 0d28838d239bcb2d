/*
 * Orders City objects by the upper-cased first letter of getPhoneticize(), putting '@' before
 * every other letter and '#' after, and treating cities with the same first letter as equal.
 */
package com.zentator.chaping.utils;

import com.zentator.chaping.jsonbean.City;

import java.util.Comparator;

public class CityListComparator implements Comparator<City> {
    @Override
    public int compare(City o1, City o2) {
        int result;
        // getPhoneticize() must return a non-empty string, or substring(0, 1) throws.
        String str1 = o1.getPhoneticize().substring(0, 1).toUpperCase();
        String str2 = o2.getPhoneticize().substring(0, 1).toUpperCase();
        if (str1.equals(str2)) {
            result = 0;
        } else if (str1.equals("@") || str2.equals("#")) {
            result = -1;
        } else if (str1.equals("#") || str2.equals("@")) {
            result = 1;
        } else {
            result = str1.compareTo(str2);
        }

        return result;
    }
}
