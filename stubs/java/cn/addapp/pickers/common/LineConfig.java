/*
 * Stand-in for android-pickers (cn.addapp.pickers), which no registry serves here: the divider line's look.
 */
package cn.addapp.pickers.common;

public class LineConfig {

    private int color = 0xFF83CDE6;
    private int alpha = 220;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** the colour with the alpha applied */
    public int getColor() {
        return (alpha << 24) | (color & 0xFFFFFF);
    }
}
