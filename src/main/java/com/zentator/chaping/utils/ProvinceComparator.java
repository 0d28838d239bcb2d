/*
 * Orders Province objects ascending by sort value: sort 2 comes before sort 5, since 2 - 5 is
 * negative.
 */
package com.zentator.chaping.utils;

import com.zentator.chaping.jsonbean.Province;

import java.util.Comparator;

public class ProvinceComparator implements Comparator<Province> {
    @Override
    public int compare(Province p1, Province p2) {
        int sort1 = p1.getSort();
        int sort2 = p2.getSort();

        int result = sort1 - sort2;

        return result;
    }
}
