// Stand-in for the game's engine (oms.GameEngine), which can't be had: see README.md.
// The graphics part paints nothing. It keeps what the last shown frame drew and each slot's
// background, so that what a screen shows can be read back, and it answers the hit and overlap
// tests from the sprites' sizes: a sprite drawn at (x, y) covers its width along x and its
// height along y, centred there.
package oms.GameEngine;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graphics {
    private final Resources resources;
    private final Map<Integer, int[]> sizes = new HashMap<>();
    private final Map<Integer, Integer> backgrounds = new HashMap<>();
    private List<int[]> drawing = new ArrayList<>();
    private List<int[]> shown = new ArrayList<>();
    private InputStream loading;

    Graphics(Resources resources) {
        this.resources = resources;
    }

    /** Number of layers: the stand-in keeps draws in one list. */
    public void a(int layers) {
    }

    /** The drawing origin: the stand-in keeps positions as the game gives them. */
    public void c(int x, int y) {
    }

    /** Sets the background image of a slot. */
    public synchronized void a(int res, int slot, int mode) {
        backgrounds.put(slot, res);
    }

    /** Moves a slot's background by y: nothing is painted, so nothing moves. */
    public void d(int slot, int y) {
    }

    public synchronized void b(int res, int x, int y, int layer) {
        drawing.add(new int[] {res, x, y, layer});
    }

    public void a(int res, int x, int y, int layer, float angle, float scale) {
        b(res, x, y, layer);
    }

    /** Point (px, py) inside res's rectangle at (x, y), widened by the four margins. */
    public boolean a(int px, int py, int left, int right, int top, int bottom, int res, int x, int y) {
        int[] size = size(res);
        int x0 = x - size[0] / 2;
        int y0 = y - size[1] / 2;
        return px >= x0 - left && px < x0 + size[0] + right && py >= y0 - top && py < y0 + size[1] + bottom;
    }

    /** The two sprites' rectangles intersect. */
    public boolean a(int res1, int x1, int y1, int res2, int x2, int y2) {
        int[] s1 = size(res1);
        int[] s2 = size(res2);
        int ax = x1 - s1[0] / 2;
        int ay = y1 - s1[1] / 2;
        int bx = x2 - s2[0] / 2;
        int by = y2 - s2[1] / 2;
        return ax < bx + s2[0] && bx < ax + s1[0] && ay < by + s2[1] && by < ay + s1[1];
    }

    /** Extent from the centre toward +x. */
    public int e(int res) {
        return size(res)[0] - size(res)[0] / 2;
    }

    /** Extent from the centre toward -x. */
    public int d(int res) {
        return size(res)[0] / 2;
    }

    /** Extent from the centre toward +y. */
    public int g(int res) {
        return size(res)[1] - size(res)[1] / 2;
    }

    /** Extent from the centre toward -y. */
    public int f(int res) {
        return size(res)[1] / 2;
    }

    /**
     * The loading check: each call reads the next part of the raw resource, and the answer is
     * true once it has been read whole.
     */
    public synchronized boolean e(int slot, int rawRes) {
        try {
            if (loading == null) {
                loading = resources.openRawResource(rawRes);
            }
            if (loading.read(new byte[256]) != -1) {
                return false;
            }
            loading.close();
            loading = null;
            return true;
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
    }

    public void draw(int res, int x, int y, int layer) {
        b(res, x, y, layer);
    }

    public void drawScaled(int res, int x, int y, int layer, float angle, float scale) {
        a(res, x, y, layer, angle, scale);
    }

    public boolean hitTest(int px, int py, int left, int right, int top, int bottom, int res, int x, int y) {
        return a(px, py, left, right, top, bottom, res, x, y);
    }

    public boolean overlaps(int res1, int x1, int y1, int res2, int x2, int y2) {
        return a(res1, x1, y1, res2, x2, y2);
    }

    /** What was drawn since the last shown frame becomes the shown frame. */
    synchronized void show() {
        shown = drawing;
        drawing = new ArrayList<>();
    }

    /** The sprites of the last shown frame, each as {res, x, y, layer}. */
    public synchronized List<int[]> shown() {
        return shown;
    }

    /** The background image of a slot, 0 when none was set. */
    public synchronized int background(int slot) {
        return backgrounds.getOrDefault(slot, 0);
    }

    private synchronized int[] size(int res) {
        int[] size = sizes.get(res);
        if (size == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, res, options);
            size = new int[] {Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
            sizes.put(res, size);
        }
        return size;
    }
}
