/*
 * Empty marker interface with no members; GcmRegistrar implements it.
 */
package evnotra.service.gcm;

public interface GcmHandler {
}
