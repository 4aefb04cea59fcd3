/*
 * Two outcomes of a response: success or error.
 */
package evnotra.common.enums;

public enum ResponseStatus
{
  SUCCESS,
  ERROR,
}
