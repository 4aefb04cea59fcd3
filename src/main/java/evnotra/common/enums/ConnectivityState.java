/*
 * Maps each of the three connectivity states to a lowercase string key and back.
 */
package evnotra.common.enums;

public enum ConnectivityState {
    NOTHING,
    CONNECTIVITY_CHECK,
    CONNECTIVITY_ONLINE;


    /**
     * A null state throws NullPointerException, because Java cannot switch on a null enum.
     */
    public static String toKey(ConnectivityState state)
    {
        String text = "";
        switch(state)
        {
            case NOTHING:
                text = "nothing";
                break;
            case CONNECTIVITY_CHECK:
                text = "connectivity_check";
                break;
            case CONNECTIVITY_ONLINE:
                text = "connectivity_online";
                break;
        }
        return text;
    }

    /**
     * Any unrecognised key falls back to NOTHING, and a null key throws at equals.
     */
    public static ConnectivityState fromKey(String key)
    {
        ConnectivityState state = NOTHING;
        if(key.equals("nothing"))
            state = NOTHING;
        else if(key.equals("connectivity_check"))
            state = CONNECTIVITY_CHECK;
        else if(key.equals("connectivity_online"))
            state = CONNECTIVITY_ONLINE;
        return state;
    }
}
