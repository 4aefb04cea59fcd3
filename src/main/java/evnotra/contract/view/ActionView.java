/*
 * One callback taking an int result code, usable as a lambda.
 */
package evnotra.contract.view;

/**
 * Shows the result code of a network action.
 */
public interface ActionView {
    void showCode(int code);
}
