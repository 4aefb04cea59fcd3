package evnotra.view.popover;

/**
 * Runs the delayed auto-dismiss.
 */
final class PopoverFragment2$1 implements Runnable {
    final PopoverFragment2 fragment;

    PopoverFragment2$1(PopoverFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshContent();
    }
}
