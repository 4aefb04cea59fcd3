/*
 * Two states that tell whether the connection is mobile or Wi-Fi.
 */
package evnotra.common.enums;

public enum NetworkType
{
  onMobileNetwork,
  onWifiNetwork
}
