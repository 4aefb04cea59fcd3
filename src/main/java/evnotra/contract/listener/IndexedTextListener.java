/*
 * Single-method callback that receives an index together with its text.
 */
package evnotra.contract.listener;

public interface IndexedTextListener
{
    void onIndexedText(int index, String text);
}
