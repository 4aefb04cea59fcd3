/*
 * Gives the screens' two message kinds as aliases of two CommonConstants values.
 */
package evnotra.common.constants;

/**
 * Message types of the messages of the screens and of the player (the toast types of CommonConstants).
 */
public final class MessageType
{
    public static final int WELCOME = evnotra.common.enums.CommonConstants.MESSAGE_INFO;
    public static final int ERROR = evnotra.common.enums.CommonConstants.ERROR;

    private MessageType()
    {
    }
}
