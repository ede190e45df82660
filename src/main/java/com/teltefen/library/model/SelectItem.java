/*
 * Holds one option of a filter: a display name, the value it stands for, and whether it is
 * currently selected.
 */
package com.teltefen.library.model;

/**
 * 筛选条件的一个选项
 */
public class SelectItem {
    private String name;
    private String value;
    /**
     * New items start unselected; the no-argument constructor also leaves name and value null.
     */
    private boolean selected = false;

    public SelectItem() {
    }

    public SelectItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
