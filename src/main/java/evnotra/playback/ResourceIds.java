/*
 * Holds named int identifiers as public static final fields, and every value is distinct. There is
 * no behavior beyond the static initializer. Most fields are compile-time constants; three are
 * instead assigned in a static block.
 */
package evnotra.playback;

public final class ResourceIds {
  /**
   * Blank final that gets its value in the static block, so unlike the inline constants it is not
   * a compile-time constant: other classes read it at run time instead of inlining it, and it
   * cannot serve as a switch case label.
   */
  public static final int FACEBOOK_OAUTH_CALLBACK_URL;
  public static final int FACEBOOK_SCOPE;
  /**
   * Inline constants like this one are copied into any class that uses them when that class
   * compiles, so changing a value also requires recompiling those classes.
   */
  public static final int PARAM_API_DOMAIN = 2131165235;
  public static final int PARAM_API_VERSION = 2131165236;
  public static final int PARAM_HBO_BASE_DOMAIN = 2131165237;
  public static final int PARAM_HBO_MOBILE_DOMAIN = 2131165238;
  public static final int PARAM_LANGUAGE = 2131165239;
  public static final int PARAM_REGION_SELECTOR_URL = 2131165240;
  public static final int PARAM_SECURE_API_DOMAIN = 2131165241;
  public static final int TWITTER_OAUTH_CALLBACK_URL;
  /**
   * Entries are sorted by name, not by value: this one holds the lowest value, 2131165184, and
   * app_name the highest, 2131165249.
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
  public static final int abc_toolbar_collapse_description = 2131165246;
  public static final int app_name = 2131165249;
  /**
   * The names in this group run in value order from 2131165197 to 2131165224 with no gaps.
   */
  public static final int common_android_wear_notification_needs_update_text = 2131165197;
  public static final int common_android_wear_update_text = 2131165198;
  public static final int common_android_wear_update_title = 2131165199;
  public static final int common_google_play_services_enable_button = 2131165200;
  public static final int common_google_play_services_enable_text = 2131165201;
  public static final int common_google_play_services_enable_title = 2131165202;
  public static final int common_google_play_services_error_notification_requested_by_msg = 2131165203;
  public static final int common_google_play_services_install_button = 2131165204;
  public static final int common_google_play_services_install_text_phone = 2131165205;
  public static final int common_google_play_services_install_text_tablet = 2131165206;
  public static final int common_google_play_services_install_title = 2131165207;
  public static final int common_google_play_services_invalid_account_text = 2131165208;
  public static final int common_google_play_services_invalid_account_title = 2131165209;
  public static final int common_google_play_services_needs_enabling_title = 2131165210;
  public static final int common_google_play_services_network_error_text = 2131165211;
  public static final int common_google_play_services_network_error_title = 2131165212;
  public static final int common_google_play_services_notification_needs_installation_title = 2131165213;
  public static final int common_google_play_services_notification_needs_update_title = 2131165214;
  public static final int common_google_play_services_notification_ticker = 2131165215;
  public static final int common_google_play_services_unknown_issue = 2131165216;
  public static final int common_google_play_services_unsupported_text = 2131165217;
  public static final int common_google_play_services_unsupported_title = 2131165218;
  public static final int common_google_play_services_update_button = 2131165219;
  public static final int common_google_play_services_update_text = 2131165220;
  public static final int common_google_play_services_update_title = 2131165221;
  public static final int common_open_on_phone = 2131165222;
  public static final int common_signin_button_text = 2131165223;
  public static final int common_signin_button_text_long = 2131165224;
  /**
   * The list follows character-code order, so uppercase names come before lowercase ones and
   * dynResVariant sorts between the common_ and mr_ groups.
   */
  public static final int dynResVariant = 2131165231;
  public static final int mr_media_route_button_content_description = 2131165225;
  public static final int mr_media_route_chooser_searching = 2131165226;
  public static final int mr_media_route_chooser_title = 2131165227;
  public static final int mr_media_route_controller_disconnect = 2131165228;
  public static final int mr_system_route_name = 2131165229;
  public static final int mr_user_route_category_name = 2131165230;
  public static final int platform = 2131165232;

  static {
    // These three assignments give the blank finals their only values; each must be assigned
    // exactly once here or compilation fails.
    FACEBOOK_OAUTH_CALLBACK_URL = 2131165233;
    FACEBOOK_SCOPE = 2131165234;
    TWITTER_OAUTH_CALLBACK_URL = 2131165242;
  }

}
