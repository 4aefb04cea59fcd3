/*
 * Single-method callback for a resume event, taking no arguments.
 */
package evnotra.contract.listener;

public interface ResumeListener
{
    void onResume();
}
