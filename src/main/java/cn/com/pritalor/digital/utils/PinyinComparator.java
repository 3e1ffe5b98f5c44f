/*
 * Declares a public class with no members; it has no behaviour of its own.
 */
package cn.com.pritalor.digital.utils;

public class PinyinComparator {
}
