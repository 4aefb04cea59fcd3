/*
 * Converts between three forms of nine-patch data: a compiled chunk byte array, the marker border
 * of a raw bitmap, and the in-memory xDivs, yDivs and padding. fromChunk and toChunk read and
 * write the same 32-byte header and int lists in native byte order, so a chunk from toChunk reads
 * back with fromChunk. isRawNinePatch tests a bitmap's border, and fromRawBitmap turns that border
 * into segments and padding through segments and span.
 */
package evnotra.common.ninepatch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * The stretch regions and padding of a nine-patch image, read from a compiled chunk (the serialized
 * Res_png_9patch that Bitmap.getNinePatchChunk gives) or from the one-pixel marker border of a raw
 * .9.png, and written back as a compiled chunk for NinePatchDrawable.
 */
public final class NinePatchChunk {

    /** Colour hint of a region: no single colour. */
    private static final int NO_COLOR = 0x00000001;

    /** Size of the chunk header: 4 counts, 2 offsets, 4 paddings, 1 offset. */
    private static final int HEADER_SIZE = 32;

    /**
     * Holds the horizontal stretch segments; each Segment takes two ints in a chunk, a start and
     * an exclusive end.
     */
    public ArrayList<Segment> xDivs = new ArrayList<Segment>();

    /**
     * Holds the vertical stretch segments, in the same form as xDivs.
     */
    public ArrayList<Segment> yDivs = new ArrayList<Segment>();

    /**
     * Padding in pixels, with right and bottom measured from the far edge, as fromRawBitmap
     * computes them.
     */
    public Rect padding = new Rect();

    /** A chunk with no stretch regions and no padding. */
    public static NinePatchChunk empty() {
        // toChunk of this result gives 36 bytes: the 32-byte header and one colour for the single
        // region.
        return new NinePatchChunk();
    }

    /**
     * Reads a compiled chunk.
     *
     * @throws MalformedChunkException when the data is no chunk
     */
    public static NinePatchChunk fromChunk(byte[] data) {
        if (data == null || data.length < HEADER_SIZE) {
            throw new MalformedChunkException("chunk too short");
        }
        // Native order matches toChunk, which writes in the same order.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        buffer.get(); // wasDeserialized
        // Masking makes each count unsigned, 0 to 255; the x and y counts are in ints, two per
        // segment.
        int numXDivs = buffer.get() & 0xff;
        int numYDivs = buffer.get() & 0xff;
        int numColors = buffer.get() & 0xff;
        // For example, 4 x ints, 2 y ints and 6 colours need 32 + 4 * 12 = 80 bytes, and an odd
        // div count cannot pair into segments.
        if (numXDivs % 2 != 0 || numYDivs % 2 != 0
                || data.length < HEADER_SIZE + 4 * (numXDivs + numYDivs + numColors)) {
            throw new MalformedChunkException("chunk sizes do not match its data");
        }
        // The offsets are not used: the divs are read straight after the header, and the colours
        // are never read.
        buffer.getInt(); // xDivs offset
        buffer.getInt(); // yDivs offset
        NinePatchChunk chunk = new NinePatchChunk();
        // The chunk stores padding as left, right, top, bottom, which differs from the order of
        // Rect's constructor.
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();
        buffer.getInt(); // colors offset
        readDivs(buffer, numXDivs, chunk.xDivs);
        readDivs(buffer, numYDivs, chunk.yDivs);
        return chunk;
    }

    /**
     * Whether the bitmap has the marker border of a raw nine-patch: transparent corners, a border of
     * transparent or black pixels only, and at least one stretch marker on the top and on the left.
     */
    public static boolean isRawNinePatch(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Below 3 by 3 pixels there is no pixel inside the border.
        if (width < 3 || height < 3) {
            return false;
        }
        if (!isTransparent(bitmap.getPixel(0, 0)) || !isTransparent(bitmap.getPixel(width - 1, 0))
                || !isTransparent(bitmap.getPixel(0, height - 1)) || !isTransparent(bitmap.getPixel(width - 1, height - 1))) {
            return false;
        }
        boolean top = false;
        boolean left = false;
        for (int x = 1; x < width - 1; x++) {
            int t = bitmap.getPixel(x, 0);
            int b = bitmap.getPixel(x, height - 1);
            // Each pixel must be fully transparent (any colour with alpha 0) or exactly opaque
            // black, so anti-aliased grey fails.
            if (!isMarker(t) || !isMarker(b)) {
                return false;
            }
            // The bottom and right lines may stay empty; only the top and left need a black pixel.
            top |= isBlack(t);
        }
        for (int y = 1; y < height - 1; y++) {
            int l = bitmap.getPixel(0, y);
            int r = bitmap.getPixel(width - 1, y);
            if (!isMarker(l) || !isMarker(r)) {
                return false;
            }
            left |= isBlack(l);
        }
        return top && left;
    }

    /**
     * Reads the marker border of a raw nine-patch: the top and left lines give the stretch regions, the
     * bottom and right lines the content area; without them the padding follows the stretch regions.
     * Positions are those of the image inside the border.
     *
     * @throws InvalidChunkException when a border pixel is neither transparent nor black
     * @throws MalformedChunkException when a content line has more than one part
     */
    public static NinePatchChunk fromRawBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The arrays hold the border without its corners, so index 0 is pixel 1 and positions fit
        // the image inside the border.
        int[] top = new int[width - 2];
        int[] bottom = new int[width - 2];
        int[] left = new int[height - 2];
        int[] right = new int[height - 2];
        for (int x = 1; x < width - 1; x++) {
            top[x - 1] = bitmap.getPixel(x, 0);
            bottom[x - 1] = bitmap.getPixel(x, height - 1);
        }
        for (int y = 1; y < height - 1; y++) {
            left[y - 1] = bitmap.getPixel(0, y);
            right[y - 1] = bitmap.getPixel(width - 1, y);
        }
        NinePatchChunk chunk = new NinePatchChunk();
        // segments throws for any non-marker pixel, which applies to all four lines.
        chunk.xDivs = segments(top);
        chunk.yDivs = segments(left);

        ArrayList<Segment> horizontal = segments(bottom);
        ArrayList<Segment> vertical = segments(right);
        // For example, a bottom line with two separate black runs throws, while one run or none is
        // accepted.
        if (horizontal.size() > 1 || vertical.size() > 1) {
            throw new MalformedChunkException("content area must be one part");
        }
        // Without a bottom run, the x padding follows span: xDivs (3,5) and (7,9) give (3,9), so
        // on a 10-pixel line left is 3 and right is 1.
        Segment h = horizontal.isEmpty() ? span(chunk.xDivs) : horizontal.get(0);
        Segment v = vertical.isEmpty() ? span(chunk.yDivs) : vertical.get(0);
        // For example, an inner width of 10 with a bottom run (2,8) gives left 2 and right 10 - 8
        // = 2; with no run and no divs, both are 0.
        chunk.padding = new Rect(h != null ? h.start : 0, v != null ? v.start : 0,
                h != null ? top.length - h.end : 0, v != null ? left.length - v.end : 0);
        return chunk;
    }

    /**
     * The compiled chunk of these regions, with no colour hints.
     */
    public byte[] toChunk() {
        // The counts are in ints, two per segment.
        int numXDivs = xDivs.size() * 2;
        int numYDivs = yDivs.size() * 2;
        // For example, xDivs (2,5) cut a line into 3 regions and yDivs (0,4) into 2, giving 6
        // colours and 32 + 4 * (2 + 2 + 6) = 72 bytes.
        int numColors = (regions(xDivs)) * (regions(yDivs));
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + 4 * (numXDivs + numYDivs + numColors))
                .order(ByteOrder.nativeOrder());
        // The deserialized flag and the three offsets are all written as 0.
        buffer.put((byte) 0);
        buffer.put((byte) numXDivs);
        buffer.put((byte) numYDivs);
        buffer.put((byte) numColors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (Segment s : xDivs) {
            buffer.putInt(s.start);
            buffer.putInt(s.end);
        }
        for (Segment s : yDivs) {
            buffer.putInt(s.start);
            buffer.putInt(s.end);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        // The backing array has exactly the allocated length, since every slot is filled.
        return buffer.array();
    }

    private static void readDivs(ByteBuffer buffer, int count, ArrayList<Segment> divs) {
        // Steps by 2 because count is in ints and each Segment takes two.
        for (int i = 0; i < count; i += 2) {
            divs.add(new Segment(buffer.getInt(), buffer.getInt()));
        }
    }

    /** Number of regions the divs cut a line into (stretchable and fixed ones). */
    private static int regions(ArrayList<Segment> divs) {
        if (divs.isEmpty()) {
            return 1;
        }
        int count = divs.size() * 2 + 1;
        // A first segment starting at 0 leaves no fixed region before it, so one segment (0,4)
        // gives 2 regions instead of 3.
        if (divs.get(0).start == 0) {
            count--;
        }
        return count;
    }

    private static ArrayList<Segment> segments(int[] line) {
        ArrayList<Segment> result = new ArrayList<Segment>();
        int start = -1;
        // Runs one step past the end, treated as non-black, so a run reaching the last pixel is
        // closed; transparent, black, black, transparent, black gives (1,3) and (4,5).
        for (int i = 0; i <= line.length; i++) {
            boolean black = false;
            if (i < line.length) {
                if (!isMarker(line[i])) {
                    throw new InvalidChunkException("border pixel " + i + " is neither transparent nor black");
                }
                black = isBlack(line[i]);
            }
            if (black && start < 0) {
                start = i;
            } else if (!black && start >= 0) {
                result.add(new Segment(start, i));
                start = -1;
            }
        }
        return result;
    }

    private static Segment span(ArrayList<Segment> divs) {
        // Spans from the first segment's start to the last one's end, or is null when there are no
        // segments.
        return divs.isEmpty() ? null : new Segment(divs.get(0).start, divs.get(divs.size() - 1).end);
    }

    private static boolean isTransparent(int pixel) {
        return Color.alpha(pixel) == 0;
    }

    private static boolean isBlack(int pixel) {
        // Only an exact match with Color.BLACK counts, so near-black pixels are not markers.
        return pixel == Color.BLACK;
    }

    private static boolean isMarker(int pixel) {
        return isTransparent(pixel) || isBlack(pixel);
    }
}
