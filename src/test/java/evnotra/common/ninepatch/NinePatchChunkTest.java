/*
 * Checks that NinePatchChunk reads the one-pixel marker border of a raw nine-patch bitmap, and
 * that the chunk survives a round trip through its byte form. It also checks that a Segment
 * survives Java serialization.
 */
package evnotra.common.ninepatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NinePatchChunkTest {

    @Test
    public void readsTheMarkerBorderOfARawNinePatchIntoAChunk() {
        // 10x8 image inside the border: stretch columns 3-5 and rows 2-3, content columns 1-8, no content line on the right
        Bitmap bitmap = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        // Border columns 4 to 6 are inner columns 3 to 5, stored as a div from 3 to an exclusive
        // end of 6.
        for (int x = 4; x <= 6; x++) bitmap.setPixel(x, 0, Color.BLACK);
        for (int y = 3; y <= 4; y++) bitmap.setPixel(0, y, Color.BLACK);
        for (int x = 2; x <= 9; x++) bitmap.setPixel(x, 9, Color.BLACK);

        assertTrue(NinePatchChunk.isRawNinePatch(bitmap));
        NinePatchChunk chunk = NinePatchChunk.fromChunk(NinePatchChunk.fromRawBitmap(bitmap).toChunk());

        assertEquals(3, chunk.xDivs.get(0).start);
        assertEquals(6, chunk.xDivs.get(0).end);
        assertEquals(2, chunk.yDivs.get(0).start);
        // The bottom content line at inner columns 1 to 8 of 10 gives left and right padding of 1.
        // With no right content line, the vertical padding follows the stretch rows 2 to 3 of 8,
        // giving top 2 and bottom 4.
        assertEquals(new Rect(1, 2, 1, 4), chunk.padding);

        // A single red pixel in a border corner is enough to reject the bitmap.
        bitmap.setPixel(0, 0, Color.RED);
        assertFalse(NinePatchChunk.isRawNinePatch(bitmap));
    }

    @Test
    public void segmentsOfAWideImageSurviveSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new Segment(100, 300));
        out.close();
        Segment read = (Segment) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(100, read.start);
        assertEquals(300, read.end);
    }
}
