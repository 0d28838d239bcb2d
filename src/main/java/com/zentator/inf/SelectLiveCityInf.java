package com.zentator.inf;

public interface SelectLiveCityInf {

    /**
     * All six parameters are Strings, so argument order is unchecked; swapping two still compiles.
     */
    public void success(String provinceCode,String provinceName,String code,String name,String tag,String districtName);
}
