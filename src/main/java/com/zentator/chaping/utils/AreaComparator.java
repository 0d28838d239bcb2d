/*
 * Orders City objects ascending by their sort value: a city with sort 1 comes before one with sort
 * 3, since 1 - 3 is negative.
 */
package com.zentator.chaping.utils;

import com.zentator.chaping.jsonbean.City;

import java.util.Comparator;

public class AreaComparator implements Comparator<City> {
    @Override
    public int compare(City c1, City c2) {
        int sort1 = c1.getSort();
        int sort2 = c2.getSort();

        int result = sort1 - sort2;

        return result;
    }
}
