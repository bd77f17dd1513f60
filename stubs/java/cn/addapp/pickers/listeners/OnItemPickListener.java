/*
 * Stand-in for android-pickers: reports the picked item.
 */
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {

    void onItemPicked(int index, T item);
}
