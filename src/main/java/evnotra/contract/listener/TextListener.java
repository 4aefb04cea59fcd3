/*
 * Single-method callback that receives an index and a string key.
 */
package evnotra.contract.listener;

public interface TextListener
{
    void onTextChanged(int index, String key);
}
