/*
 * Updates the progress bar and subtitle text once a second while a MediaPlayer exists,
 * rescheduling itself before doing any work.
 */
package evnotra.view.fragment.player;

final class ProgressTicker implements Runnable {

    final InteractivePopupFragment owner;

    ProgressTicker(final InteractivePopupFragment popupFragment) {
        owner = popupFragment;
    }


    @Override
    public final void run() {
        if(owner.mediaPlayer != null){

            owner.handler.postDelayed(owner.progressRunnable, 1000);

            // Percent of the duration; for example, 12750 ms of 60000 ms gives 21.
            owner.progressBar.setProgress(
                    (int) (owner.mediaPlayer.getCurrentPosition() == 0
                            ? 0f
                            : ((float) owner.mediaPlayer.getCurrentPosition()
                            / owner.mediaPlayer.getDuration()) * 100));

            // Whole seconds, matching the parser's cue times. A cue stored under this second
            // replaces the shown text, and the text clears when the second equals the current
            // cue's end.
            int time = (int) (owner.mediaPlayer.getCurrentPosition() / 1000.0);

            if( owner.subtitles.get( owner.selectedSubtitle ).getItemsSet().get( time ) != null ){
                owner.currentCue = owner.subtitles.get(owner.selectedSubtitle ).getItemsSet().get( time );
                owner.subtitleText.setText(owner.currentCue.getText());
            }

            if(owner.currentCue != null){
                if(time == owner.currentCue.getEnd()){
                    owner.subtitleText.setText("");
                }
            }
        }
    }
}
