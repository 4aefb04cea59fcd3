/*
 * ChromecastManager casts its session to this to register itself for callbacks.
 */
package evnotra.service.chromecast;

public interface CastCallbackRegistrar {

    void registerCallback(CastCallback callbackInstance);
}
