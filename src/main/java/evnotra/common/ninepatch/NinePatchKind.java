/*
 * Builds a NinePatchDrawable after classifying the bitmap as carrying a compiled nine-patch chunk,
 * carrying a raw marker border, being a plain image, or being null. create picks the matching
 * constant, and toDrawable runs that constant's parseChunk before its applyScale. The chunk's
 * padding and segments are therefore final by the time it is turned into bytes for the drawable.
 * Only RawNinePatch overrides scaling, because it must cut off its border and rescale its markers
 * to the display density.
 */
package evnotra.common.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.util.ArrayList;

public enum NinePatchKind {
	NinePatch {
		@Override
		protected NinePatchChunk parseChunk(Bitmap bitmap) {
			// Decodes the chunk the bitmap already carries; create selects this kind only after
			// isNinePatchChunk has accepted those bytes.
			return NinePatchChunk.fromChunk(bitmap.getNinePatchChunk());
		}
	},
	RawNinePatch {
		@Override
		protected NinePatchChunk parseChunk(Bitmap bitmap) {
			try {
				// Both parse failures fall back to NinePatchChunk.empty(), so they never propagate
				// out of create.
				return NinePatchChunk.fromRawBitmap(bitmap);
			} catch (InvalidChunkException e) {
				return NinePatchChunk.empty();
			} catch (MalformedChunkException e) {
				return NinePatchChunk.empty();
			}
		}

		@Override
		protected Bitmap applyScale(Resources res, Bitmap bitmap, NinePatchChunk chunk) {
			// strip the one-pixel border that holds the raw nine-patch markers
			bitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);

			DisplayMetrics metrics = res.getDisplayMetrics();

			int targetDensity = metrics.densityDpi;

			// This is the ratio of display density to bitmap density. For example, a 160 dpi
			// bitmap on a 320 dpi display gives 2.0, so a 100x40 image becomes 200x80.
			final float scale = (float)targetDensity / bitmap.getDensity();

			// When the densities are equal, the cropped bitmap and the chunk are returned
			// unscaled.
			if (scale != 1.0f) {
				int scaledWidth = Math.round(bitmap.getWidth() * scale);
				int scaledHeight = Math.round(bitmap.getHeight() * scale);
				bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight,
						true);
				// Records the display density on the scaled bitmap so its density matches its new
				// pixel size.
				bitmap.setDensity(targetDensity);

				// Rescales each side of the padding separately, replacing the Rect on the chunk.
				// For example, a left padding of 3 at scale 1.5 becomes 5 (4.5 rounded).
				chunk.padding = new Rect(
						Math.round(chunk.padding.left * scale),
						Math.round(chunk.padding.top * scale),
						Math.round(chunk.padding.right * scale),
						Math.round(chunk.padding.bottom * scale));

				// Rescales the segments in place on the same chunk that toDrawable later
				// serializes, so they line up with the scaled bitmap.
				scaleSegments(scale, chunk.xDivs);
				scaleSegments(scale, chunk.yDivs);
			}

			return bitmap;
		}

		// Rounds each boundary independently, so segments that shared a boundary still share it
		// afterwards. For example, 10 to 15 at 1.5 becomes 15 to 23. The parameter is named xDivs
		// but also receives yDivs.
		private void scaleSegments(final float scale,
		        final ArrayList<Segment> xDivs) {
			for(Segment x : xDivs) {
				x.start = Math.round(x.start * scale);
				x.end = Math.round(x.end * scale);
			}
		}
	},
	PlainImage {
		@Override
		protected NinePatchChunk parseChunk(Bitmap bitmap) {
			return NinePatchChunk.empty();
		}
	},
	/**
	 * Chosen only for a null bitmap. Overriding toDrawable skips parsing and scaling, so create
	 * returns null.
	 */
	NULL {
		@Override
		protected NinePatchDrawable toDrawable(Resources res, Bitmap bitmap) {
			return null;
		}
	};

	/**
	 * Fallback for kinds that do not override it; NinePatch, RawNinePatch and PlainImage each
	 * supply their own.
	 */
	protected NinePatchChunk parseChunk(Bitmap bitmap) {
		return NinePatchChunk.empty();
	}

	/**
	 * Returns the bitmap untouched, so compiled nine-patches and plain images keep their existing
	 * pixel size.
	 */
	protected Bitmap applyScale(Resources res, Bitmap bitmap,
			NinePatchChunk chunk) {
		return bitmap;
	}

	/**
	 * Checks for a compiled chunk first, then for raw border markers, and otherwise treats the
	 * bitmap as a plain image.
	 */
	public static NinePatchDrawable create(Resources resources, Bitmap bitmap)
	{
		NinePatchKind kind;
		if (bitmap == null) {
			kind = NULL;
		} else {
			byte[] ninePatchChunk = bitmap.getNinePatchChunk();
			// getNinePatchChunk returns null for bitmaps without a chunk, so the null test comes
			// before isNinePatchChunk validates the bytes.
			if(ninePatchChunk != null && android.graphics.NinePatch.isNinePatchChunk(ninePatchChunk)) {
				kind = NinePatch;
			} else if(NinePatchChunk.isRawNinePatch(bitmap)) {
				kind = RawNinePatch;
			} else {
				kind = PlainImage;
			}
		}
		return kind.toDrawable(resources, bitmap);
	}
	
	protected NinePatchDrawable toDrawable(Resources res, Bitmap bitmap) {
		// Parsing must see the uncropped bitmap, because raw markers sit in the border that
		// applyScale removes next.
		NinePatchChunk chunk = parseChunk(bitmap);
		bitmap = applyScale(res, bitmap, chunk);
		
		// Serializes the chunk only after scaling and passes its padding separately. The final
		// null is the drawable's source name.
		return new NinePatchDrawable(res, bitmap, chunk.toChunk(), chunk.padding, null);
	}
}
