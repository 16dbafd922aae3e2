// Stand-in for glide-transformations' BlurTransformation (Glide 3): blurs the bitmap with a box blur,
// one horizontal and one vertical pass.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private static final int RADIUS = 25;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h], tmp = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The library blurs with RenderScript or a stack blur after optional downsampling, but
        // this box blur gives a similar image, not an identical one.
        blur(pixels, tmp, w, h, 1, w);
        blur(tmp, pixels, h, w, w, 1);
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each channel over RADIUS pixels either side along lines of len pixels, from running sums. */
    private static void blur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
        long[][] sums = new long[4][len + 1];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int c = src[base + i * step];
                for (int ch = 0; ch < 4; ch++) {
                    sums[ch][i + 1] = sums[ch][i] + ((c >>> (ch * 8)) & 0xff);
                }
            }
            for (int i = 0; i < len; i++) {
                int lo = Math.max(0, i - RADIUS), hi = Math.min(len, i + RADIUS + 1), c = 0;
                for (int ch = 0; ch < 4; ch++) {
                    c |= (int) ((sums[ch][hi] - sums[ch][lo]) / (hi - lo)) << (ch * 8);
                }
                dst[base + i * step] = c;
            }
        }
    }

    @Override
    public String getId() {
        // Unlike the library's id, this one has no sampling part.
        return "BlurTransformation(radius=" + RADIUS + ")";
    }
}
