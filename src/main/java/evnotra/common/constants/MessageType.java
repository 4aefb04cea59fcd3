package evnotra.common.constants;

/**
 * Message types of the messages of the screens and of the player (the toast types of CommonConstants).
 */
public final class MessageType
{
    public static final int WELCOME = evnotra.common.enums2.CommonConstants.MESSAGE_INFO;
    public static final int ERROR = evnotra.common.enums2.CommonConstants.ERROR;

    private MessageType()
    {
    }
}
