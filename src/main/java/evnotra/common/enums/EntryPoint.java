/*
 * Eight entry points, including wizard variants of sign-in and registration.
 */
package evnotra.common.enums;

public enum EntryPoint
{
  SETTINGS,
  WIZARD,
  SIGN_OUT,
  PROFILE,
  SIGN_IN,
  SIGN_IN_FROM_WIZARD,
  REGISTRATION,
  REGISTRATION_FROM_WIZARD
}
