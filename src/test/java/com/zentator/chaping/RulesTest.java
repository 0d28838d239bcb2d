/*
 * Plain JVM tests, with no Android, for JsonUtils and the two city comparators. JsonUtils must
 * read Code whether it is a number or a string, and fall back to 0 or empty strings on text that
 * is not JSON. Both comparators must put @ entries first and # entries last, with the rest in
 * letter order.
 */
package com.zentator.chaping;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zentator.chaping.jsonbean.City;
import com.zentator.chaping.utils.CityListComparator;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** The rules the screens rest on: reading the server's answers and ordering the city list. */
public class RulesTest {

    @Test
    public void jsonUtilsReadARefusalAndSurviveBadJson() {
        String refusal = "{\"Code\":0,\"Msg\":\"手机号或密码错误\"}";
        assertEquals(0, (int) JsonUtils.getIntCode(refusal));
        assertEquals("手机号或密码错误", JsonUtils.getMsg(refusal));
        // Code given as the string "1" still reads as the int 1.
        assertEquals(1, (int) JsonUtils.getIntCode("{\"Code\":\"1\",\"Data\":\"内容\"}"));
        assertEquals("内容", JsonUtils.getData("{\"Code\":\"1\",\"Data\":\"内容\"}"));

        // Not JSON at all: each getter returns its fallback instead of throwing.
        String bad = "<html>502</html>";
        assertEquals(0, (int) JsonUtils.getIntCode(bad));
        assertEquals("", JsonUtils.getStringCode(bad));
        assertEquals("", JsonUtils.getMsg(bad));
        assertEquals("", JsonUtils.getData(bad));
    }

    private static City city(String pinyin) {
        // Gson fills only Phoneticize; the comparators look at nothing else.
        return new Gson().fromJson("{\"Phoneticize\":\"" + pinyin + "\"}", City.class);
    }

    @Test
    public void cityComparatorsPutAtFirstAndHashLast() {
        for (Comparator<City> comparator : Arrays.<Comparator<City>>asList(new PinyinComparator(), new CityListComparator())) {
            List<City> cities = new ArrayList<City>();
            for (String pinyin : new String[] { "#qita", "zibo", "@remen", "beijing", "anshan" }) {
                cities.add(city(pinyin));
            }
            cities.sort(comparator);
            List<String> order = new ArrayList<String>();
            for (City city : cities) {
                order.add(city.getPhoneticize());
            }
            assertEquals(Arrays.asList("@remen", "anshan", "beijing", "zibo", "#qita"), order);
            // Two @ entries compare equal, and so do two # entries. Because List.sort is stable,
            // such entries keep their input order.
            assertEquals(0, comparator.compare(cities.get(0), city("@dingwei")));
            assertEquals(0, comparator.compare(cities.get(4), city("#qita2")));
        }
    }
}
