/*
 * Minimal fragment contract with show and hide, both taking no arguments.
 */
package evnotra.contract.view;

public  interface FragmentContract {
    void show();
    void hide();
}
