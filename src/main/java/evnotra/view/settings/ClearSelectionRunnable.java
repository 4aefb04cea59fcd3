/*
 * Unchecks the fragment's operator radio group when run, doing nothing while that group is null.
 */
package evnotra.view.settings;

final class ClearSelectionRunnable implements Runnable {
	final OperatorClickListener	ocl;

	ClearSelectionRunnable(OperatorClickListener ocl) {
		this.ocl = ocl;
	}

	@Override
	public final void run() {
		if (ocl.fragment.providerGroup != null) {
			ocl.fragment.providerGroup.clearCheck();
		}
	}
}
