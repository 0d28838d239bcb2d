/*
 * Declares one callback that receives six strings: a province code and name, then a code, name,
 * tag and district name.
 */
package com.zentator.inf;

public interface SelectLiveCityInf {

    public void success(String provinceCode,String provinceName,String code,String name,String tag,String districtName);
}
