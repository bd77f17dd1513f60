/*
 * Holds one menu entry, an int icon id and a text; the constructors set neither, text only, or
 * both, and an icon left unset stays 0.
 */
package com.welvavia.program.model;

public class MenuItemModel {

    private int icon;
    private String text;

    public MenuItemModel() {
    }

    public MenuItemModel(String text) {
        this.text = text;
    }

    public MenuItemModel(int iconId, String text) {
        this.icon = iconId;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int iconId) {
        this.icon = iconId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
