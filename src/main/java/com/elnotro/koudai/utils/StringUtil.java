package com.elnotro.koudai.utils;

/**
 * 字符串处理相关类
 */

public class StringUtil {
}
