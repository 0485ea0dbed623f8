// Stand-in for Minecraft's GuiGraphicsExtractor: records the text and items drawn in one frame with
// their x,y, drops what falls outside an active scissor box and keeps the tooltip. Fills are not kept.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private List<FormattedCharSequence> tooltip = List.of();

    public List<String> drawn() {
        return drawn;
    }

    public List<FormattedCharSequence> tooltip() {
        return tooltip;
    }

    /**
     * Layers only decide what covers what, which the record does not show.
     */
    public void nextStratum() {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", x, y, text);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("item", x, y, stack.toString());
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) {
            String count = Integer.toString(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xffffffff, true);
        }
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip = lines;
    }

    private void record(String kind, int x, int y, String what) {
        int[] box = scissors.peek();
        // This tests only where the text or item starts, and only against the innermost box; the
        // game clips by pixel and intersects nested boxes.
        if (box != null && (x < box[0] || y < box[1] || x >= box[2] || y >= box[3])) {
            return;
        }
        drawn.add(kind + " " + x + "," + y + " " + what);
    }
}
