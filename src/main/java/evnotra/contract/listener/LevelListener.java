/*
 * Single-method callback that receives the new level as an integer.
 */
package evnotra.contract.listener;

public interface LevelListener
{
    void onLevelChanged(int level);
}
