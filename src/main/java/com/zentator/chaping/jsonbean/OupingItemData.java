package com.zentator.chaping.jsonbean;

/**
 * 评判列表条目（列表的元素类型）
 */
public class OupingItemData {
}
