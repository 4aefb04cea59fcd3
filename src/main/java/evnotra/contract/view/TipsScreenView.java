/*
 * Extends TipsView2 and adds no methods of its own.
 */
package evnotra.contract.view;

public abstract interface TipsScreenView
  extends TipsView2
{
}
