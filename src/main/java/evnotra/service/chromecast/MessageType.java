/*
 * Int constants 0 to 2 for message kinds; the private constructor keeps the holder from being
 * instantiated.
 */
package evnotra.service.chromecast;

/**
 * Kinds of message sent to the receiver on the custom namespace; the delivery callback uses them
 * to know which pending language has been taken over.
 */
final class MessageType {
    static final int APP_INIT = 0;
    static final int CHANGE_LANGUAGE = 1;
    static final int CHANGE_SUBTITLE = 2;

    private MessageType() {
    }
}
