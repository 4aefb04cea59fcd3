/*
 * Contract with a refresh call and registration of CodeListener instances.
 */
package evnotra.contract.config;

import evnotra.contract.listener.CodeListener;

public abstract interface CodeProvider
{
  public abstract void refresh();

  public abstract void addCodeListener(CodeListener codeListener);
}
