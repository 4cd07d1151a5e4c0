/*
 * Tests whether an array holds a value, using equals on each element in turn. A null or empty
 * array gives false, and a null element throws NullPointerException when the loop reaches it.
 */
package com.ralrirex.game.sdk.utils;

public class TfzArrays {

    public static boolean contain(Object[] datas, Object data) {
        if (datas == null || datas.length == 0) {
            return false;
        }
        for (Object d : datas) {
            if (d.equals(data)) {
                return true;
            }
        }

        return false;
    }

}
