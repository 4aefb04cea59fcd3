/*
 * Factory contract that builds an Android View from a view to reuse, a parent, a DeviceView and a
 * boxed Boolean highlight flag.
 */
package evnotra.contract.view;

import android.view.View;
import android.view.ViewGroup;

public abstract interface ContentViewFactory
{
  public abstract View createView(View convertView, ViewGroup parent, DeviceView deviceView, Boolean highlight);
}
