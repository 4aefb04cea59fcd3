/*
 * Maps each name to a fixed int as a public static final constant, with no methods or mutable
 * state.
 */
package android.support.v7.a;

public final class Strings {
    /**
     * Declaration order is not value order: most fields count up by one from here, while the two
     * format fields, abc_search_hint and abc_toolbar_collapse_description form a separate higher
     * run.
     */
    public static final int abc_action_bar_home_description = 2131165184;

    public static final int abc_action_bar_home_description_format = 2131165243;

    public static final int abc_action_bar_home_subtitle_description_format = 2131165244;

    public static final int abc_action_bar_up_description = 2131165185;

    public static final int abc_action_menu_overflow_description = 2131165186;

    public static final int abc_action_mode_done = 2131165187;

    public static final int abc_activity_chooser_view_see_all = 2131165188;

    public static final int abc_activitychooserview_choose_application = 2131165189;

    public static final int abc_search_hint = 2131165245;

    public static final int abc_searchview_description_clear = 2131165190;

    public static final int abc_searchview_description_query = 2131165191;

    public static final int abc_searchview_description_search = 2131165192;

    public static final int abc_searchview_description_submit = 2131165193;

    public static final int abc_searchview_description_voice = 2131165194;

    public static final int abc_shareactionprovider_share_with = 2131165195;

    public static final int abc_shareactionprovider_share_with_application = 2131165196;

    /**
     * All values in this class are distinct.
     */
    public static final int abc_toolbar_collapse_description = 2131165246;
}
