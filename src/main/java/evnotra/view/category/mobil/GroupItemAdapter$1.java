package evnotra.view.category.mobil;

import android.view.View;

import evnotra.view.ViewHelper;

/**
 * Click handler for a group item's play control: reloads the content source and briefly disables
 * the button against repeated taps.
 */
final class GroupItemAdapter$1 implements View.OnClickListener {
    final GroupItemAdapter adapter;
    final GroupItemHolder holder;
    
    GroupItemAdapter$1 (GroupItemAdapter adapter, GroupItemHolder groupitemholder) {
        this.adapter = adapter;
        holder = groupitemholder;
    }
    
    @Override
    public void onClick(View view) {
        adapter.contentSource.reload();
        // Runs after reload so a second tap during the reload is ignored.
        ViewHelper.disableBriefly(holder.play);
    }
}
