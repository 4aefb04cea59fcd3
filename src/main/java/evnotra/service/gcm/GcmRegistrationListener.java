/*
 * Callback that receives a registration id once it has been saved.
 */
package evnotra.service.gcm;

public interface GcmRegistrationListener {

    public void onGcmListenerNewRegistration(String registrationId);

}
