/*
 * Immutable key/value pair whose toString returns the value. Widgets that display toString
 * therefore show the value, while the key stays available.
 */
package com.teltefen.library.model;

/**
 * 键值对，toString返回值（下拉框显示的文字）
 */
public class SimpleKeyValue {
    private String key;
    private String value;

    public SimpleKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
