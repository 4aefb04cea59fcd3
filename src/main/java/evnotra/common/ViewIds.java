/*
 * Constant integer view resource identifiers, one public static final field per view name, for
 * other code to compare against or look up. Every field except selected_view gets a literal
 * initializer, which makes it a compile-time constant. Java inlines such constants into the
 * classes that read them, so changing one of these values takes effect only after those classes
 * are recompiled. selected_view is a blank final assigned in the static initializer, so it is read
 * at run time instead.
 */
package evnotra.common;

/**
 * View resource identifiers.
 */
public final class ViewIds
{
    /**
     * A literal-initialized static final int is a constant expression, so it can be used as a
     * switch case label.
     */
    public static final int progress_circular = 2131558405;

    public static final int progress_horizontal = 2131558406;

    public static final int action_bar = 2131558478;

    /**
     * This has no initializer, so it is not a constant expression. It cannot serve as a switch
     * case label, and readers fetch its value when the class is initialized rather than at compile
     * time.
     */
    public static final int selected_view;

    public static final int action_bar_activity_content = 2131558400;

    public static final int wrap_content = 2131558441;

    public static final int listMode = 2131558413;

    public static final int tabMode = 2131558414;

    public static final int normal = 2131558412;
    public static final int action_bar_spinner = 2131558401;

    public static final int action_menu_divider = 2131558402;

    public static final int action_menu_presenter = 2131558403;

    public static final int alertTitle = 2131558462;

    public static final int buttonPanel = 2131558468;

    public static final int contentPanel = 2131558463;

    public static final int disableHome = 2131558415;

    public static final int end = 2131558423;

    public static final int home = 2131558404;

    public static final int homeAsUp = 2131558416;

    public static final int list_item = 2131558456;

    public static final int none = 2131558417;

    public static final int parentPanel = 2131558459;

    public static final int scrollView = 2131558464;

    public static final int showCustom = 2131558418;

    public static final int showHome = 2131558419;

    public static final int showTitle = 2131558420;

    public static final int split_action_bar = 2131558408;

    public static final int title = 2131558458;

    public static final int title_template = 2131558461;

    public static final int topPanel = 2131558460;

    public static final int textSpacerNoButtons = 2131558465;

    public static final int up = 2131558409;

    public static final int useLogo = 2131558421;

    public static final int action_mode_bar = 2131558475;

    public static final int action_mode_bar_stub = 2131558474;

    public static final int action_bar_container = 2131558477;

    public static final int action_bar_root = 2131558473;

    public static final int action_context_bar = 2131558479;

    public static final int decor_content_parent = 2131558476;
    public static final int activity_chooser_view_content = 2131558452;

    public static final int expand_activities_button = 2131558453;

    public static final int image = 2131558454;

    public static final int default_activity_button = 2131558455;

    public static final int icon = 2131558457;

    public static final int edit_query = 2131558480;

    public static final int search_bar = 2131558481;

    public static final int search_badge = 2131558482;

    public static final int search_close_btn = 2131558488;

    public static final int search_edit_frame = 2131558484;

    public static final int search_mag_icon = 2131558485;

    public static final int search_voice_btn = 2131558491;

    public static final int search_button = 2131558483;

    public static final int search_plate = 2131558486;

    public static final int shortcut = 2131558471;

    public static final int submit_area = 2131558489;

    public static final int search_go_btn = 2131558490;

    public static final int search_src_text = 2131558487;

    public static final int src_atop = 2131558446;

    public static final int src_in = 2131558447;

    public static final int src_over = 2131558448;

    public static final int action_bar_subtitle = 2131558450;

    public static final int action_bar_title = 2131558449;

    public static final int action_mode_close_button = 2131558451;
    public static final int always = 2131558427;

    public static final int beginning = 2131558422;

    public static final int collapseActionView = 2131558428;

    public static final int dropdown = 2131558440;

    public static final int ifRoom = 2131558429;

    public static final int middle = 2131558424;

    public static final int never = 2131558430;

    public static final int multiply = 2131558444;

    public static final int screen = 2131558445;

    public static final int withText = 2131558431;

    public static final int select_dialog_listview = 2131558492;
    public static final int custom = 2131558467;

    public static final int customPanel = 2131558466;

    public static final int bottom = 2131558432;

    public static final int dialog = 2131558439;

    public static final int fullscreen = 2131558437;

    public static final int left = 2131558433;

    public static final int margin = 2131558438;

    public static final int right = 2131558434;

    public static final int top = 2131558435;
    public static final int auto = 2131558436;

    public static final int checkbox = 2131558470;

    public static final int expanded_menu = 2131558469;

    public static final int radio = 2131558472;
    public static final int slidingmenumain = 2131559509;

    /**
     * Java requires a blank static final to be definitely assigned exactly once before class
     * initialization ends. Removing this assignment, or adding a second one, fails to compile.
     */
    static
    {
        // This is the only assignment selected_view can receive, and it takes effect when ViewIds
        // is first initialized.
        selected_view = 2131558407;
    }
}
