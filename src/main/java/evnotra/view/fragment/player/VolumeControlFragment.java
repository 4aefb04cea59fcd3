/*
 * Volume popup fragment whose slider and percentage label sit above an anchor rectangle passed in
 * the arguments. setPresenter and setVolume must be called before the view is created, because
 * onCreateView reads the controller's maximum volume and shows the stored volume. Later volume
 * changes arrive through onRateChanged.
 */
package evnotra.view.fragment.player;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import evnotra.player.PlayerViewModel;
import evnotra.contract.listener.RateListener;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.VolumeControlView;
import evnotra.view.TypefaceCache;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class VolumeControlFragment extends BaseFragment implements RateListener, VolumeControlView {
	private Rect anchorRect;
	LinearLayout volumeLayout;
	private SeekBar volumeSeekBar;
	private TextViewPlus percentText;
	private float maxVolume;
	float volume;
	PlayerViewModel playerController;

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The arguments must hold the anchor Rect under the Rect class name; onCreateView
		// positions the layout from it.
		anchorRect = getArguments().getParcelable(Rect.class.getName());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View volumeView = inflater.inflate(R.layout.fragment_mobile_player_volume_control, container, false);
		volumeLayout = (LinearLayout) volumeView.findViewById(R.id.ll_player_volume);
		volumeSeekBar = (SeekBar) volumeView.findViewById(R.id.sb_player_volume);
		percentText = (TextViewPlus) volumeView.findViewById(R.id.tv_player_volume_percent);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// With the controller's casting flag set, the volume is sent only when the drag ends.
			// Otherwise onProgressChanged sends every change, including the progress set by
			// updateVolume.
			public void onStopTrackingTouch(final SeekBar seekBar) {
				if (playerController.chromecastMode) {
					playerController.setVolume(seekBar.getProgress());
				}
			}

			public void onStartTrackingTouch(final SeekBar seekBar) {
			}

			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				if (!playerController.chromecastMode) {
					playerController.setVolume(progress);
				}
			}
		});
		maxVolume = playerController.getMaxVolume();
		volumeSeekBar.setMax((int) maxVolume);
		updateVolume(volume);
		final RelativeLayout.LayoutParams layoutParams = RelativeLayout.LayoutParams.class.cast(volumeLayout.getLayoutParams());
		// Centres the popup on the anchor using the background's width, then clamps it. For
		// example, anchor centre 50 and background width 200 give -50, so the margin becomes 0. A
		// popup past the right edge is aligned to screenLongSide instead.
		final int leftMargin = anchorRect.centerX() - volumeLayout.getBackground().getIntrinsicWidth() / 2;
		if (layoutParams.width + leftMargin > screenLongSide) {
			layoutParams.leftMargin = screenLongSide - layoutParams.width;
		} else if (leftMargin >= 0) {
			layoutParams.leftMargin = leftMargin;
		} else {
			layoutParams.leftMargin = 0;
		}
		// Puts the popup's bottom edge at the anchor's vertical centre.
		layoutParams.bottomMargin = screenShortSide - anchorRect.centerY();
		volumeLayout.requestLayout();
		if (isCinemax && this.percentText != null) {
			this.percentText.setTextColor(getResources().getColor(R.color.white));
			this.percentText.setTypeface(
			  TypefaceCache.getTypeface(this.percentText.getContext(), "gotham-medium-ita"));
		}
		return volumeView;
	}

	public void setPresenter(final PlaybackPresenter presenter) {
		playerController = (PlayerViewModel) presenter;
	}

	public void onRateChanged(final float stream) {
		updateVolume(stream);
	}

	private void updateVolume(final float volume) {
		// For example, volume 7 of a maximum of 15 sets progress 7 and shows 46%, because 46.67 is
		// truncated. The label is then clamped to the range 0 to 100.
		final float percent = (volume / maxVolume) * 100.0F;
		volumeSeekBar.setProgress(Math.round(volume));
		int percentInt = (int) percent;
		if (percentInt > 100) {
			percentInt = 100;
		} else if (percentInt < 0) {
			percentInt = 0;
		}

		percentText.setText(String.valueOf(percentInt) + "%");
	}

	public void setVolume(final float volume) {
		this.volume = volume;
	}
}
