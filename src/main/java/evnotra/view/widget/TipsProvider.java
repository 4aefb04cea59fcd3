/*
 * Supplies a count, a positioned drawable and a tip element per index.
 */
package evnotra.view.widget;

import android.graphics.drawable.Drawable;

import evnotra.contract.model.TipsElementContract;

public interface TipsProvider {

	int size();

	Drawable getDrawable(int i);

	TipsElementContract getTipsElement(int index);
}
