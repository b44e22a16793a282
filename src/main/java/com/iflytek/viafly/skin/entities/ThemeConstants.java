/*
 * Holds the fixed strings that the skin and theme code looks up, with no state and no logic beyond
 * one getter. There are four kinds: default theme folder names plus the ".ivs" file extension;
 * upper-case tag and attribute keys; resource keys of the form "category.name", where the category
 * is image, color, stateList or statelist; and bare style and color names with no category. Every
 * field is a static final String set from a literal, so Java copies each value into any class that
 * references it when that class is built. Changing a value therefore needs those classes rebuilt
 * as well.
 */
package com.iflytek.viafly.skin.entities;

/**
 * Has only static members and no declared constructor, so Java supplies a public no-argument one;
 * an instance would carry no state, and every member is reached through the class name.
 */
public class ThemeConstants {

    /**
     * Bare folder name with no slash at either end, so any path built from it, FLYIME_DIR or
     * getDefaultThemeDir has to supply its own separator.
     */
    public static final String DEFAULT_THEME_PARENT_DIR = "skin";
    /**
     * Another bare folder name in mixed case, held exactly as written; nothing in this class joins
     * it to a path.
     */
    public static final String FLYIME_DIR = "ViaFly";

    /**
     * The extension includes its leading dot, so a theme base name such as "blue" plus this value
     * gives "blue.ivs", and a suffix test against it needs no extra dot.
     */
    public static final String THEME_FORMAT = ".ivs";

    /**
     * Returns the same literal on every call. Because it is a method and not a constant field,
     * callers do not copy the value when they are built, so editing it here takes effect without
     * rebuilding them.
     */
    public static String getDefaultThemeDir() {
        return "theme_new";
    }

    /**
     * Tag keys; all but the summary tag use upper case with underscores, while TAG_THEME_SUMMARY
     * is the mixed-case "SummaryInfo", and the value must be written exactly that way wherever it
     * is compared.
     */
    public static final String TAG_THEME_SUMMARY = "SummaryInfo";
    public static final String TAG_BALLOON_LAYOUT = "BALLOON_LAYOUT";
    public static final String TAG_LOGO_MENU_LAYOUT = "LOGO_MENU_LAYOUT";
    public static final String TAG_COLORS = "COLORS";
    public static final String TAG_COMPOSING_LAYOUT = "COMPOSING_LAYOUT";

    /**
     * From here the attribute keys mostly hold their constant name without the ATTR_ prefix, so
     * ATTR_TYPE holds "TYPE". The exceptions later in the class are noted where they occur.
     */
    public final static String ATTR_TYPE = "TYPE";
    public final static String ATTR_VERSION = "VERSION";
    public final static String ATTR_AREA = "AREA";
    public final static String ATTR_PLATFORM = "PLATFORM";
    public final static String ATTR_RESOLUTION = "RESOLUTION";
    /**
     * Declared static final in a different modifier order from the lines above; the order changes
     * nothing, and both forms are constant variables.
     */
    public static final String ATTR_PAGE_SIZE = "PAGE_SIZE";
    public static final String ATTR_ORIENTATION = "ORIENTATION";

    /**
     * A single NAME key with no qualifier; the more specific keys such as TITLE_TEXT or BODY_TEXT
     * are separate strings and do not share it.
     */
    public final static String ATTR_NAME = "NAME";

    public final static String ATTR_MAIN = "MAIN";

    public final static String ATTR_EDIT = "EDIT";

    /**
     * IMAGE, WIDTH and HEIGHT are generic keys, distinct from the CELL_, TITLE_ and BODY_ variants
     * declared further down, which are separate strings.
     */
    public final static String ATTR_IMAGE = "IMAGE";
    public final static String ATTR_WIDTH = "WIDTH";
    public final static String ATTR_HEIGHT = "HEIGHT";
    public final static String ATTR_TEXT = "TEXT";
    public final static String ATTR_TEXT_COLOR = "TEXT_COLOR";
    /**
     * The generic offset pair; BALLOON_Y_OFFSET further down is a separate key and not a composite
     * of BALLOON and Y_OFFSET.
     */
    public final static String ATTR_X_OFFSET = "X_OFFSET";
    public final static String ATTR_Y_OFFSET = "Y_OFFSET";
    public final static String ATTR_BG = "BG";
    /**
     * BODY_HL_BG and BODY_BG are a pair of body backgrounds, one with the HL qualifier and one
     * without, held as separate keys.
     */
    public final static String ATTR_BODY_HL_BG = "BODY_HL_BG";
    public final static String ATTR_BODY_BG = "BODY_BG";
    public final static String ATTR_LABEL = "LABEL";
    public final static String ATTR_TEXT_SIZE = "TEXT_SIZE";
    /**
     * BALLOON names an element and BALLOON_Y_OFFSET a vertical offset key of its own, so a lookup
     * for one never matches the other.
     */
    public final static String ATTR_BALLOON = "BALLOON";
    public final static String ATTR_BALLOON_Y_OFFSET = "BALLOON_Y_OFFSET";



    /**
     * Four text-shadow keys that cover a colour, two displacements named DX and DY, and a radius;
     * each is looked up by its own string.
     */
    public final static String ATTR_TEXT_SHADOW_COLOR = "TEXT_SHADOW_COLOR";
    public final static String ATTR_TEXT_SHADOW_DX = "TEXT_SHADOW_DX";
    public final static String ATTR_TEXT_SHADOW_DY = "TEXT_SHADOW_DY";
    public final static String ATTR_TEXT_SHADOW_RADIUS = "TEXT_SHADOW_RADIUS";

    /**
     * NEXT_BG and NEXT_GREY_BG are two separate background keys for the same NEXT element, and
     * SELECT_BG is a third; none is derived from another.
     */
    public final static String ATTR_NEXT_BG = "NEXT_BG";
    public final static String ATTR_NEXT_GREY_BG = "NEXT_GREY_BG";
    public final static String ATTR_SELECT_BG = "SELECT_BG";

    /**
     * Four key-region attributes, TOP, MAIN, BODY and BOTTOM, each its constant name minus the
     * ATTR_ prefix.
     */
    public final static String ATTR_TOP_KEY = "TOP_KEY";
    public final static String ATTR_MAIN_KEY = "MAIN_KEY";
    public final static String ATTR_BODY_KEY = "BODY_KEY";
    public final static String ATTR_BOTTOM_KEY = "BOTTOM_KEY";

    /**
     * Cell backgrounds come in three variants, plain, HL and SL, and each variant has a COLOR key
     * and an IMAGE key, which gives six keys in this run.
     */
    public final static String ATTR_CELL_BG_COLOR = "CELL_BG_COLOR";
    public final static String ATTR_CELL_BG_IMAGE = "CELL_BG_IMAGE";
    public final static String ATTR_CELL_HL_BG_COLOR = "CELL_HL_BG_COLOR";
    public final static String ATTR_CELL_HL_BG_IMAGE = "CELL_HL_BG_IMAGE";
    public final static String ATTR_CELL_SL_BG_COLOR = "CELL_SL_BG_COLOR";
    public final static String ATTR_CELL_SL_BG_IMAGE = "CELL_SL_BG_IMAGE";
    /**
     * CELL_MIN_WIDTH, CELL_HEIGHT and CELL_WIDTH are size keys for a cell; the plain WIDTH and
     * HEIGHT keys above are separate strings.
     */
    public final static String ATTR_CELL_MIN_WIDTH = "CELL_MIN_WIDTH";
    public final static String ATTR_CELL_HEIGHT = "CELL_HEIGHT";
    public final static String ATTR_CELL_WIDTH = "CELL_WIDTH";
    /**
     * The value is the bare "MARGIN" with no CELL_ part, so it is the same key a generic margin
     * attribute would use, even though the constant carries CELL in its name.
     */
    public final static String ATTR_CELL_MARGIN = "MARGIN";
    /**
     * Text colour keys come in body, SL, HL and disabled variants, each held as its own string.
     */
    public final static String ATTR_BODY_TEXT_COLOR = "BODY_TEXT_COLOR";
    public final static String ATTR_SL_TEXT_COLOR = "SL_TEXT_COLOR";
    public final static String ATTR_HL_TEXT_COLOR = "HL_TEXT_COLOR";
    public final static String ATTR_DISABLE_TEXT_COLOR = "DISABLE_TEXT_COLOR";
    /**
     * Fade settings cover a length and a colour, plus one image for each direction, up and down.
     */
    public final static String ATTR_FADE_LENGTH = "FADE_LENGTH";
    public final static String ATTR_FADE_COLOR = "FADE_COLOR";
    public final static String ATTR_FADE_IMAGE_UP = "FADE_IMAGE_UP";
    public final static String ATTR_FADE_IMAGE_DOWN = "FADE_IMAGE_DOWN";

    /**
     * Pop keys cover text, image and a forbid flag; DISABLE_IMAGE is a separate key next to them.
     */
    public final static String ATTR_BODY_TEXT_SIZE = "BODY_TEXT_SIZE";
    public final static String ATTR_POP_TEXT = "POP_TEXT";
    public final static String ATTR_POP_IMAGE = "POP_IMAGE";
    public final static String ATTR_POP_FORBID = "POP_FORBID";
    public final static String ATTR_DISABLE_IMAGE = "DISABLE_IMAGE";
    // title
    public final static String ATTR_TITLE_BG = "TITLE_BG";
    /**
     * Each of these carries the TITLE_ prefix inside its value as well as its name, so they never
     * collide with the plain TEXT, TEXT_COLOR or TEXT_SIZE keys.
     */
    public final static String ATTR_TITLE_TEXT = "TITLE_TEXT";
    public final static String ATTR_TITLE_TEXT_COLOR = "TITLE_TEXT_COLOR";
    public final static String ATTR_TITLE_TEXT_SIZE = "TITLE_TEXT_SIZE";
    /**
     * Both name and value spell DEVIDER, as MENU_DEVIDER below does; the string is stored exactly
     * as written.
     */
    public final static String ATTR_TITLE_DEVIDER = "TITLE_DEVIDER";
    public final static String ATTR_TITLE_TEXT_HL_COLOR = "TITLE_TEXT_HL_COLOR";

    /**
     * TITLE_HL_BG_COLOR and HL_BG_COLOR are separate keys, and so is TITLE_HL_BG further down,
     * which has no COLOR suffix.
     */
    public final static String ATTR_MENU_DEVIDER = "MENU_DEVIDER";
    public final static String ATTR_TITLE_HL_BG_COLOR = "TITLE_HL_BG_COLOR";
    public final static String ATTR_HL_BG_COLOR = "HL_BG_COLOR";
    /**
     * Scaling and caching keys: a default resolution, a scale flag, a ratio and a cache flag;
     * DIMEN stands alone as its own key.
     */
    public final static String ATTR_DEFAULT_RESOLUTION = "DEFAULT_RESOLUTION";
    public final static String ATTR_NEED_SCALE = "NEED_SCALE";
    public final static String ATTR_SCALE_RATIO = "SCALE_RATIO";
    public final static String ATTR_NEED_CACHE = "NEED_CACHE";
    public final static String ATTR_DIMEN = "DIMEN";

    /**
     * Three text colour keys for the states VALID, FIXED and INVALID, each its own string with no
     * shared prefix beyond TEXT_COLOR_.
     */
    public final static String ATTR_TEXT_COLOR_VALID = "TEXT_COLOR_VALID";
    public final static String ATTR_TEXT_COLOR_FIXED = "TEXT_COLOR_FIXED";
    public final static String ATTR_TEXT_COLOR_INVALID = "TEXT_COLOR_INVALID";
    public final static String ATTR_HL_BG_IMAGE = "HL_BG_IMAGE";
    /**
     * BODY_TEXT, BODY_TYPE and BODY_COL extend the BODY_ family above; each is its own key.
     */
    public final static String ATTR_BODY_TEXT = "BODY_TEXT";
    public final static String ATTR_BODY_TYPE = "BODY_TYPE";
    public final static String ATTR_BODY_COL = "BODY_COL";
    /**
     * F_ variants of the HL background and plain background keys, each in an image form and a
     * colour form.
     */
    public final static String ATTR_F_HL_BG_IMAGE = "F_HL_BG_IMAGE";
    public final static String ATTR_F_HL_BG_COLOR = "F_HL_BG_COLOR";
    public final static String ATTR_F_BG_COLOR = "F_BG_COLOR";
    public final static String ATTR_F_BG_IMAGE = "F_HL_IMAGE";
    /**
     * ABC, DIGIT and CODE are separate upper-case keys held without prefix.
     */
    public final static String ATTR_ABC = "ABC";
    public final static String ATTR_DIGIT = "DIGIT";
    public final static String ATTR_CODE = "CODE";
    /**
     * LEFT_KEY, RIGHT_KEY and LONG_PRESS_KEY join the TOP, MAIN, BODY and BOTTOM key attributes
     * declared earlier.
     */
    public final static String ATTR_LEFT_KEY = "LEFT_KEY";
    public final static String ATTR_RIGHT_KEY = "RIGHT_KEY";
    public final static String ATTR_LONG_PRESS_KEY = "LONG_PRESS_KEY";
    /**
     * SYMBOL, COMPOSING, CANDS and CAND_PANEL are separate keys; CANDS and CAND_PANEL share no
     * prefix with one another.
     */
    public static final String ATTR_SYMBOL = "SYMBOL";
    public static final String ATTR_COMPOSING = "COMPOSING";
    public static final String ATTR_CANDS = "CANDS";
    public static final String ATTR_CAND_PANEL = "CAND_PANEL";
    /**
     * Separator styling, like the cell backgrounds, comes as a colour key and an image key side by
     * side.
     */
    public static final String ATTR_SEPARATOR_COLOR = "SEPARATOR_COLOR";
    public static final String ATTR_SEPARATOR_IMAGE = "SEPARATOR_IMAGE";

    /**
     * TITLE_HL_BG has no COLOR suffix, so it differs from TITLE_HL_BG_COLOR above; TEXT_BOLD and
     * TEXT_STYLE are two separate text keys.
     */
    public static final String ATTR_TITLE_HL_BG = "TITLE_HL_BG";
    public static final String ATTR_TEXT_BOLD = "TEXT_BOLD";
    public static final String ATTR_TEXT_STYLE = "TEXT_STYLE";
    public static final String ATTR_CONTENT = "CONTENT";
    public static final String ATTR_SPEECH = "SPEECH";

    /**
     * The constant names start with SPEECH_WAITTING_ but the values do not, so each key is only
     * the ANIMATION_ part; ANIMATION_STYLE does not collide with ATTR_TEXT_STYLE because the
     * strings differ.
     */
    public static final String SPEECH_WAITTING_ANIMATION_STYLE = "ANIMATION_STYLE";
    public static final String SPEECH_WAITTING_ANIMATION_POINT_NUMBER = "ANIMATION_POINT_NUMBER";
    /**
     * The value ends in MILLTS exactly as the constant name does, and a lookup matches only that
     * spelling.
     */
    public static final String SPEECH_WAITTING_ANIMATION_DELAY_MILLTS = "ANIMATION_DELAY_MILLTS";

    /**
     * PADDING and the two DIVS keys, one per axis, are separate strings, and STATUS is another.
     */
    public static final String ATTR_PADDING = "PADDING";
    public static final String ATTR_Y_DIVS = "Y_DIVS";
    public static final String ATTR_X_DIVS = "X_DIVS";
    public static final String ATTR_STATUS = "STATUS";
    /**
     * Tile-mode keys, one per axis, in Y then X order as with the DIVS keys above.
     */
    public static final String ATTR_Y_TILE_MODE = "Y_TILE_MODE";
    public static final String ATTR_X_TILE_MODE = "X_TILE_MODE";
    /**
     * GRID, GRID_BODY_BG and ROW are independent keys; GRID_BODY_BG is not formed from GRID plus
     * BODY_BG at run time.
     */
    public static final String ATTR_GRID = "GRID";
    public static final String ATTR_GRID_BODY_BG = "GRID_BODY_BG";
    public static final String ATTR_ROW = "ROW";
    /**
     * PREVIEW, FLAG and SEQUENCE are standalone keys.
     */
    public static final String ATTR_PREVIEW = "PREVIEW";
    public static final String ATTR_FLAG = "FLAG";
    public static final String ATTR_SEQUENCE = "SEQUENCE";
    /**
     * LOGO_BG and LOGO_MENU are upper-case keys, unlike LOGO_MENU_STYLE below.
     */
    public static final String ATTR_LOGO_BG = "LOGO_BG";
    public static final String ATTR_LOGO_MENU = "LOGO_MENU";
    /**
     * Mixed-case "Logo_Menu_Style", unlike the upper-case attribute keys around it; its exact
     * casing is the key.
     */
    public static final String ATTR_LOGO_MENU_STYLE = "Logo_Menu_Style";
    public static final String ATTR_DESCRIPTION = "DESCRIPTION";
    /**
     * A generic background colour and image pair, apart from the CELL_, F_ and SEPARATOR_ variants
     * above.
     */
    public static final String ATTR_BG_COLOR = "BG_COLOR";
    public static final String ATTR_BG_IMAGE = "BG_IMAGE";


    /**
     * author tag
     */
    public static final String ATTR_AUTHOR = "AUTHOR";

    /**
     * Resource keys start here and take the form "category.name"; this pair is the normal and
     * pressed images under the image category.
     */
    public static final String BASE_TITLE_PANEL_BACK_NORMAL = "image.title_panel_back_normal";
    public static final String BASE_TITLE_PANEL_BACK_PRESSED = "image.title_panel_back_pressed";


    /**
     * Under the color category, like the window background and cover layer keys below, each keyed
     * by its full dotted string.
     */
    public final static String RES_NAME_COLOR_VIEW_PATTERN_CATEGORY = "color.view_pattern_categoty";

    public final static String RES_NAME_COLOR_WINDOW_BG = "color.window_bg";

    public final static String RES_COVER_VIEW_BG = "color.menu_cover_layer";

    /**
     * The two dialog text colour names have no "color." category in front of them, unlike the
     * color keys just above.
     */
    public final static String RES_NAME_COLOR_DLG_TEXT_NORMAL = "dlg_text_normal";

    public final static String RES_NAME_COLOR_DLG_TEXT_DISABLED = "dlg_text_disabled";

    /**
     * Keyed under the color category even though the constant has no RES_NAME_ prefix.
     */
    public final static String SOHU_NEWS_DETAIL_TITLE_COLOR = "color.sohu_news_detail_title";

    /**
     * Column and row divider images for the menu, each with its own key.
     */
    public final static String RES_NAME_IMAGE_COLUMN_DIVIDER = "image.menu_column_divider";
    public final static String RES_NAME_IMAGE_ROW_DIVIDER = "image.menu_row_divider";
    /**
     * Menu icons, one image key per entry, and all under the image category.
     */
    public final static String RES_NAME_IMAGE_MENU_APP_RECOMMEND = "image.menu_app_recommend";
    public final static String RES_NAME_IMAGE_MENU_CARMODE_ICON = "image.carmode_icon";
    public final static String RES_NAME_IMAGE_MENU_MSG_CENTER = "image.menu_message_center";
    public final static String RES_NAME_IMAGE_MENU_SETTINGS = "image.menu_settings";
    public final static String RES_NAME_IMAGE_MENU_HELP = "image.menu_help";
    public final static String RES_NAME_IMAGE_MENU_SCHEDUAL_LIST = "image.menu_schedule";
    public final static String RES_NAME_IMAGE_MENU_BACK_HOME = "image.menu_back_home";

    /**
     * The value's image name, ic_download, differs from the constant's wording; the value alone is
     * the key.
     */
    public final static String RES_NAME_IMAGE_MENU_DOWNLOAD_MANAGER = "image.ic_download";
    public final static String RES_NAME_IMAGE_MENU_INBOX = "image.menu_inbox";

    /**
     * Three more image keys: a menu item divider, a button item divider and a message-centre
     * indicator.
     */
    public final static String RES_NAME_IMAGE_MENU_ITEM_DIVIDER = "image.menu_item_divider";
    public final static String RES_NAME_IMAGE_BTN_ITEM_DIVIDER = "image.button_item_divider";
    public final static String RES_NAME_IMAGE_MENU_MESSAGE_CENTER_INDICATOR = "image.menu_message_center_indicator";

    /**
     * Preview images for two modes, grid and dialog.
     */
    public final static String RES_NAME_IMAGE_PREVIEW_GRIDMODE = "image.preview_gridmode";
    public final static String RES_NAME_IMAGE_PREVIEW_DIALOGMODE = "image.preview_dialogmode";

    /**
     * DLG_BG is the dialog background; the DLG_WAVE keys that follow are five frames with suffixes
     * 0 to 4 written straight after "wave" with no underscore, for example "image.dlg_wave0".
     */
    public final static String RES_NAME_IMAGE_DLG_BG = "image.dlg_bg";
    public final static String RES_NAME_IMAGE_DLG_WAVE0 = "image.dlg_wave0";
    public final static String RES_NAME_IMAGE_DLG_WAVE1 = "image.dlg_wave1";

    public final static String RES_NAME_IMAGE_DLG_WAVE2 = "image.dlg_wave2";

    public final static String RES_NAME_IMAGE_DLG_WAVE3 = "image.dlg_wave3";

    public final static String RES_NAME_IMAGE_DLG_WAVE4 = "image.dlg_wave4";

    /**
     * Two separate image keys, one for speech and one for go, each in its normal state only.
     */
    public final static String RES_NAME_IMAGE_SI_SPEECH_NORMAL = "image.si_speech_normal";

    public final static String RES_NAME_IMAGE_SI_GO_NORMAL = "image.si_go_normal";

    /**
     * Progress bar image for the main speech view.
     */
    public final static String RES_NAME_IMAGE_MAIN_SPEECH_VIEW_PROGRESS_BAR = "image.main_speech_view_progress_bar";

    /**
     * Mic button images for error, background, pressed, waiting and a plain base key, five in all.
     */
    public final static String RES_NAME_IMAGE_MAIN_BUTTON_MIC_ERROR = "image.main_button_mic_error";

    public final static String RES_NAME_IMAGE_MAIN_BUTTON_MIC_BG = "image.main_button_mic_bg";

    public final static String RES_NAME_IMAGE_MAIN_BUTTON_MIC_PRESSED = "image.main_button_mic_pressed";

    public final static String RES_NAME_IMAGE_MAIN_BUTTON_MIC_WAITING = "image.main_button_mic_waiting";

    public final static String RES_NAME_IMAGE_MAIN_BUTTON_MIC = "image.main_button_mic";

    /**
     * Main-screen item icons, one image key per item, all sharing the "image.main_item_" start.
     */
    public final static String RES_NAME_IMAGE_MAIN_ITEM_APP = "image.main_item_app";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_CALL = "image.main_item_call";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_SEARCH_STOCK = "image.main_item_search_stock";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_SEARCH_WEATHER = "image.main_item_search_weather";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_CONTACT = "image.main_item_contact";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_MESSAGE = "image.main_item_message";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_REMINDER = "image.main_item_reminder";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_MUSIC = "image.main_item_music";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_MAP_NAVIGATOR = "image.main_item_map_navigator";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_OPEN_WEB_PAGE = "image.main_item_open_web_page";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_RESTAURANT = "image.main_item_restaurant";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_CHAT = "image.main_item_chat";

    public final static String RES_NAME_IMAGE_MAIN_ITEM_TICKETING = "image.main_item_ticketing";

    /**
     * The main wave keys form three runs of five, plain, left and right, fifteen keys in all;
     * unlike the dialog waves, these put an underscore before the digit, as in
     * "image.main_wave_0".
     */
    public final static String RES_NAME_IMAGE_MAIN_WAVE0 = "image.main_wave_0";

    public final static String RES_NAME_IMAGE_MAIN_WAVE1 = "image.main_wave_1";

    public final static String RES_NAME_IMAGE_MAIN_WAVE2 = "image.main_wave_2";

    public final static String RES_NAME_IMAGE_MAIN_WAVE3 = "image.main_wave_3";

    public final static String RES_NAME_IMAGE_MAIN_WAVE4 = "image.main_wave_4";

    /**
     * The left run uses suffixes 0 to 4 after "main_wave_left_".
     */
    public final static String RES_NAME_IMAGE_MAIN_WAVE_LEFT_0 = "image.main_wave_left_0";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_LEFT_1 = "image.main_wave_left_1";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_LEFT_2 = "image.main_wave_left_2";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_LEFT_3 = "image.main_wave_left_3";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_LEFT_4 = "image.main_wave_left_4";

    /**
     * The right run mirrors the left with "main_wave_right_" and the same 0 to 4 suffixes.
     */
    public final static String RES_NAME_IMAGE_MAIN_WAVE_RIGHT_0 = "image.main_wave_right_0";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_RIGHT_1 = "image.main_wave_right_1";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_RIGHT_2 = "image.main_wave_right_2";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_RIGHT_3 = "image.main_wave_right_3";

    public final static String RES_NAME_IMAGE_MAIN_WAVE_RIGHT_4 = "image.main_wave_right_4";

    /**
     * Holds the same string as RES_NAME_STATE_MAIN_FOOT_BG further down, so the two constants name
     * one resource key; editing one value leaves the other unchanged.
     */
    public final static String RES_NAME_IMAGE_MAIN_FOOT_BG = "image.main_foot_background";

    /**
     * The second foot background has a key of its own; MAIN_BG and MAIN_TITLE_BAR_BG are two more
     * separate image keys.
     */
    public final static String RES_NAME_IMAGE_MAIN_FOOT_BG2 = "image.main_foot_background2";
    public final static String RES_NAME_IMAGE_MAIN_BG = "image.main_bg";

    public final static String RES_NAME_IMAGE_MAIN_TITLE_BAR_BG = "image.main_title_bar_bg";

    /**
     * Arrow images for two directions, right and down.
     */
    public final static String RES_NAME_IMAGE_ARROW_RIGHT = "image.arrow_right";
    public final static String RES_NAME_IMAGE_ARROW_DOWN = "image.arrow_down";

    /**
     * Help-screen images cover the title bar and two item icons.
     */
    public final static String RES_NAME_IMAGE_HELP_TITLE_BAR_BG = "image.help_title_bg";

    public final static String RES_NAME_IMAGE_HELP_ITEM_ICON_USEFUL_SKILL = "image.help_item_icon_useful_skill";

    public final static String RES_NAME_IMAGE_HELP_ITEM_ICON_ABOUT = "image.help_item_icon_about";

    /**
     * The constant spells FUCTION while the value spells function; only the value acts as the key.
     */
    public final static String RES_NAME_IMAGE_YUDIAN_FUCTION_EXPAND_BG = "image.help_yudian_function_expand_bg";

    /**
     * List item divider image.
     */
    public final static String RES_NAME_IMAGE_LIST_ITEM_DIVIDER = "image.list_item_divider";

    /**
     * Six weather backgrounds keyed by condition, plus WEATHER_FUTURE_BG, which is a separate
     * image.
     */
    public final static String RES_NAME_IMAGE_WEATHER_BG_SUNSHINE = "image.weather_bg_sunshine";

    public final static String RES_NAME_IMAGE_WEATHER_BG_CLOUDY = "image.weather_bg_cloudy";

    public final static String RES_NAME_IMAGE_WEATHER_BG_OVERCAST = "image.weather_bg_overcast";

    public final static String RES_NAME_IMAGE_WEATHER_BG_RAIN = "image.weather_bg_rain";

    public final static String RES_NAME_IMAGE_WEATHER_BG_SNOW = "image.weather_bg_snow";

    public final static String RES_NAME_IMAGE_WEATHER_BG_FOG = "image.weather_bg_fog";

    public final static String RES_NAME_IMAGE_WEATHER_FUTURE_BG = "image.weather_future_bg";

    /**
     * Weather icons keyed by condition; the rain and snow icons come in L, M and S variants whose
     * letters appear in the value as well.
     */
    public final static String RES_NAME_IMAGE_WEATHER_SUNSHINE = "image.weather_sunshine";

    public final static String RES_NAME_IMAGE_WEATHER_CLOUNDY = "image.weather_cloudy";

    public final static String RES_NAME_IMAGE_WEATHER_OVERCAST = "image.weather_overcast";

    public final static String RES_NAME_IMAGE_WEATHER_L_RAIN = "image.weather_l_rain";

    public final static String RES_NAME_IMAGE_WEATHER_M_RAIN = "image.weather_m_rain";

    public final static String RES_NAME_IMAGE_WEATHER_S_RAIN = "image.weather_s_rain";

    /**
     * The X_RAIN constant holds "image.weather_storm_rain", so the letter X does not appear in the
     * key.
     */
    public final static String RES_NAME_IMAGE_WEATHER_X_RAIN = "image.weather_storm_rain";

    public final static String RES_NAME_IMAGE_WEATHER_L_SNOW = "image.weather_l_snow";

    public final static String RES_NAME_IMAGE_WEATHER_M_SNOW = "image.weather_m_snow";

    public final static String RES_NAME_IMAGE_WEATHER_S_SNOW = "image.weather_s_snow";

    public final static String RES_NAME_IMAGE_WEATHER_FOG = "image.weather_fog";

    /**
     * Sand-storm icon; FOG just above uses "image.weather_fog" and is a different key from the fog
     * background.
     */
    public final static String RES_NAME_IMAGE_WEATHER_SAND_STORM = "image.weather_sand_storm";

    /**
     * The constant spells DIDIDER while the value ends in content_divider; the value is the key.
     */
    public final static String RES_NAME_IMAGE_SMS_EDIT_DIDIDER = "image.sms_edit_sms_content_divider";
    /**
     * Default icon for an item in the contact-add list.
     */
    public final static String RES_NAME_IMAGE_CONTACT_ADD_LIST_ITEM_ICON_DEFAULT = "image.contact_add_list_item_icon_default";

    /**
     * Settings title bar image.
     */
    public final static String RES_NAME_IMAGE_SETTINGS_TITLE_BAR_BG = "image.settings_title_bar_bg";

    /**
     * Checkbox images for two states, unselected and selected, both under enabled.
     */
    public final static String RES_NAME_IMAGE_SETTINGS_CHECKBOX_UNSELECTED_ENABLED = "image.settings_checkbox_unselected_enabled";

    public final static String RES_NAME_IMAGE_SETTINGS_CHECKBOX_SELECTED_ENABLED = "image.settings_checkbox_selected_enabled";

    /**
     * Under the stateList category, with an upper-case L, unlike the image keys around it.
     */
    public final static String RES_NAME_SHARE_BTN_STATE = "stateList.sohu_news_share_states";

    /**
     * These two constants carry no RES_NAME_ prefix, but both values are ordinary image keys for
     * the mic wakeup backgrounds, one normal and one for error.
     */
    public final static String SPEECH_NOTIFY_ON = "image.main_button_mic_wakeup_bg";

    public final static String SPEECH_NOTIFY_ERROR = "image.main_button_mic_wakeup_error_bg";

    /**
     * A second stateList key in the same family as the share states above.
     */
    public final static String RES_NAME_PLAY_BTN_STATE = "stateList.sohu_news_play_states";

    /**
     * Two play-wave images for dialog mode, with suffix 2 on the second and none on the first.
     */
    public final static String RES_NAME_IMAGE_DIALOGMODE_CONTENT_WAVE = "image.dialogmode_content_play_wave";

    public final static String RES_NAME_IMAGE_DIALOGMODE_CONTENT_WAVE2 = "image.dialogmode_content_play_wave2";
    /**
     * Play images in dialog mode cover the normal, pressed and waiting states.
     */
    public final static String RES_NAME_IMAGE_DIALOGMODE_CONTENT_PLAY_NORMAL = "image.dialogmode_content_play_normal";

    public final static String RES_NAME_IMAGE_DIALOGMODE_CONTENT_PLAY_PRESSED = "image.dialogmode_content_play_pressed";
    public final static String RES_NAME_IMAGE_DIALOGMODE_CONTENT_WAITTING = "image.dialogmode_content_play_waiting";

    /**
     * Share images for two states, normal and pressed.
     */
    public final static String RES_NAME_IMAGE_DIALOGMODE_SHARE_NARMAL = "image.dialogmode_share_normal";

    public final static String RES_NAME_IMAGE_DIALOGMODE_SHARE_PRESSED = "image.dialogmode_share_pressed";

    /**
     * Disabled images for the next and last items; the values keep the camelCase nextItem and
     * lastItem.
     */
    public final static String RES_NAME_IMAGE_DIALOGMODE_NEXTITEM_DISABLE = "image.dialogmode_nextItem_disable";

    public final static String RES_NAME_IMAGE_DIALOGMODE_LASTITEM_DISABLE = "image.dialogmode_lastItem_disable";

    /**
     * The number in each constant name runs one ahead of the wave suffix in its value: STATE1 is
     * the normal image, STATE2 is wave_0 and STATE3 is wave_1.
     */
    public final static String NEWS_PLAY_STATE1 = "image.sohu_news_content_play_normal";
    public final static String NEWS_PLAY_STATE2 = "image.sohu_news_content_play_wave_0";
    public final static String NEWS_PLAY_STATE3 = "image.sohu_news_content_play_wave_1";

    /**
     * The dialog mode last-item and next-item state lists, both under stateList with an upper-case
     * L.
     */
    public final static String RES_NAME_STATE_DIALOGMODE_LASTITEM = "stateList.dialogmode_lastItem_states";

    public final static String RES_NAME_STATE_DIALOGMODE_NEXTITEM = "stateList.dialogmode_nextItem_states";

    /**
     * This key uses the all-lower-case "statelist." category, unlike the "stateList." keys just
     * above; the string is held exactly as written.
     */
    public final static String RES_NAME_STATELIST_DIALOGMODE_SHARE_STATE2 = "statelist.dialogmode_share_states2";

    /**
     * State lists for the main foot buttons cover three kinds: plain, left and right.
     */
    public final static String RES_NAME_STATE_MAIN_FOOT_BTN_STATES = "stateList.main_foot_btn_states";

    /**
     * Despite STATE in its name, this holds the image key "image.main_foot_background", which is
     * the same string as RES_NAME_IMAGE_MAIN_FOOT_BG.
     */
    public final static String RES_NAME_STATE_MAIN_FOOT_BG = "image.main_foot_background";

    public final static String RES_NAME_STATE_MAIN_FOOT_LEFT_BTN_STATES = "stateList.main_foot_left_btn_states";

    public final static String RES_NAME_STATE_MAIN_FOOT_RIGHT_BTN_STATES = "stateList.main_foot_right_btn_states";

    /**
     * Radio button and main grid item background state lists.
     */
    public final static String RES_NAME_STATELIST_RADIO_BUTTON = "stateList.radio_button";

    public final static String RES_NAME_STATELIST_MAIN_GRID_ITEM_BG = "stateList.main_gridview_item_background_states";

    /**
     * The value spells tittle; the string is stored exactly as written.
     */
    public final static String RES_NAME_SETTING_TITLE_BG = "image.setting_tittle_bg";

    /**
     * Setting list item backgrounds use the lower-case "statelist." category and come in plain,
     * top, middle and bottom forms, plus a second bottom form ending in "_1".
     */
    public final static String RES_NAME_SETTING_ITEM_BG = "statelist.setting_list_item_states";

    public final static String RES_NAME_SETTING_ITEM_TOP_BG = "statelist.setting_list_item_top_states";

    public final static String RES_NAME_SETTING_ITEM_MIDDLE_BG = "statelist.setting_list_item_middle_states";

    public final static String RES_NAME_SETTING_ITEM_BOTTOM_BG = "statelist.setting_list_item_bottom_states";
    public final static String RES_NAME_SETTING_ITEM_BOTTOM_BG_1 = "statelist.setting_list_item_bottom_states_1";

    /**
     * Submit button backgrounds: a state list under "statelist." and a pressed image under
     * "image.".
     */
    public final static String RES_NAME_SUGGESTION_SUBMIT_BG_STATES = "statelist.suggest_submit_btn_bg_states";

    public final static String RES_NAME_SUGGESTION_SUBMIT_BG_PRESSED = "image.suggestion_submit_bg_pressed";
    // 提醒
    public final static String R_STATE_LIST_ITEM_BACKGROUND = "stateList.r_list_item_background_states";
    //提醒列表条目点击背景
    public final static String R_RES_LIST_ITEM_PRESSED = "image.list_item_background_pressed";
    //提醒列表logo图标
    public final static String R_RES_LIST_ITEM_LOGO = "image.r_list_logo";
    //提醒列表已关闭图标
    public final static String R_RES_LIST_ITEM_REMIND_CLOSE_ICON = "image.r_alert_close_icon";
    //提醒列表打开图标
    public final static String R_RES_LIST_ITEM_REMIND_OPEN_ICON = "image.r_alert_open_icon";
    //提醒列表item高度
    public final static String R_RES_LIST_ITEM_HEIGHT = "image.list_item_background_height";

    //提醒编辑界面
    //提醒编辑界面打开重复设置复选框
    public final static String R_RES_EDIT_OPEN_SETTING_CHECKBOX_SELECTED_ENABLED = "image.r_edit_open_settings_checkbox_selected_enabled";

    /**
     * The unselected partner of the checkbox key just above.
     */
    public final static String R_RES_EDIT_OPEN_SETTING_CHECKBOX_UNSELECTED_ENABLED = "image.r_edit_open_settings_checkbox_unselected_enabled";

    /**
     * Title bar background image for the edit screen.
     */
    public final static String R_RES_REMIND_EDIT_TITLE_BAR_BG = "image.r_edit_title_bar_bg";

    //提醒列表tab选中与未选中图标
    public final static String R_RES_TAB_CHECKED = "image.r_tab_btn_checked";
    /**
     * Tab button images: HIGH sits beside the checked key, and the two UNDER keys, normal and
     * high, form their own pair.
     */
    public final static String R_RES_TAB_HIGH = "image.r_tab_btn_high";
    public final static String R_RES_TAB_UNDER_NORMAL = "image.r_tab_under_normal";
    public final static String R_RES_TAB_UNDER_HIGH = "image.r_tab_under_high";

    /**
     * Checked and unchecked tab state lists, both under stateList.
     */
    public final static String R_STATE_TAB_CHECKED = "stateList.r_tab_checked";
    public final static String R_STATE_TAB_UNCHECKED = "stateList.r_tab_unchecked";

    /**
     * SMS receive images cover the GSM and CDMA backgrounds, the IAT panel and divider, and a
     * progress bar.
     */
    public final static String SMS_RECEIVE_GSM = "image.sms_receive_gsm";
    public final static String SMS_RECEIVE_IAT_PANEL = "image.sms_receive_iat_panel";
    public final static String SMS_RECEIVE_CDMA = "image.sms_receive_cdma";
    public final static String SMS_RECEIVE_PROGRESSBAR = "image.sms_receive_progressbar";
    public final static String SMS_RECEIVE_IAT_DIVIDER = "image.sms_receive_iat_divider";

    /**
     * Read and unread button images, each in its normal and pressed states.
     */
    public final static String SMS_RECEIVE_READ_BTN_NORMAL = "image.sms_receive_read_btn_normal";
    public final static String SMS_RECEIVE_READ_BTN_PRESSED = "image.sms_receive_read_btn_pressed";
    public final static String SMS_RECEIVE_UNREAD_BTN_NORMAL = "image.sms_receive_unread_btn_normal";
    public final static String SMS_RECEIVE_UNREAD_BTN_PRESSED = "image.sms_receive_unread_btn_pressed";
    /**
     * Plain colour names with no "color." category and no "style_" start.
     */
    public static final String COLOR_SETTING_TITLE = "xpreference_title";
    public static final String COLOR_SETTING_CATEGORY = "xpreference_category";
    public static final String COLOR_SETTING_SUMMARY = "xpreference_summary";
    public static final String COLOR_SETTING_GRAY = "gray";
    //style
    public final static String R_STYLE_TAB_TEXT_UNCHECKED = "style_reminder_list_tab_text_unchecked";
    /**
     * Style names start with "style_" and carry no category prefix.
     */
    public final static String R_STYLE_LIST_TAB_TEXT_CHECKED = "style_reminder_list_tab_text_checked";
    public final static String R_STYLE_REMIND_EDIT_TITLE = "style_remind_edit_title";

    /**
     * Skin button styles for two states, normal and disabled.
     */
    public final static String STYLE_SKIN_BTN = "style_skin_button";
    public final static String STYLE_SKIN_BTN_DISABLED = "style_skin_button_disabled";
    /**
     * The constants say SHOW but the values say sms_receive_iat_wave_; there are five frames with
     * suffixes 0 to 4, each following an underscore.
     */
    public final static String SMS_SHOW_IAT_WAVE0 = "image.sms_receive_iat_wave_0";
    public final static String SMS_SHOW_IAT_WAVE1 = "image.sms_receive_iat_wave_1";
    public final static String SMS_SHOW_IAT_WAVE2 = "image.sms_receive_iat_wave_2";
    public final static String SMS_SHOW_IAT_WAVE3 = "image.sms_receive_iat_wave_3";
    public final static String SMS_SHOW_IAT_WAVE4 = "image.sms_receive_iat_wave_4";

    //style
    public final static String RES_NAME_STYLE_SETTINGS_TITLE = "style_settings_title";
    /**
     * More "style_" names; the last two share the yudian_function_child_item start and differ only
     * in title versus summary.
     */
    public final static String RES_NAME_STYLE_TITLE = "style_title";
    public final static String RES_NAME_STYLE_XPREFERENCE_TITLE = "style_xpreference_title";
    public final static String RES_NAME_STYLE_XPREFERENCE_SUMMARY = "style_xpreference_summary";
    public final static String RES_NAME_STYLE_VIEW_PATTERN_TITLE = "style_view_pattern_title";
    public final static String RES_NAME_STYLE_SMS_TITLE = "style_sms_title";
    public final static String RES_NAME_STYLE_MAIN_BEGIN_SPEECH_BTN = "style_main_begin_speech_btn";
    public final static String RES_NAME_STYLE_YUDIAN_FUNCTION_CHILD_ITEM_TITLE = "style_yudian_function_child_item_title";
    public final static String RES_NAME_STYLE_YUDIAN_FUNCTION_CHILD_ITEM_SUMMARY = "style_yudian_function_child_item_summary";
    //短信
    //短信列表界面 SMS_LIST_
    //title
    public final static String SMS_LIST_TITLE_BG = "image.sms_list_title_bg";
    //sim GSM图标
    public final static String SMS_LIST_GSM_LOGO = "image.sms_list_sim_gsm_logo";
    //sim CDMA图标
    public final static String SMS_LIST_CDMA_LOGO = "image.sms_list_sim_cdma_logo";
    //gsm回复点击背景
    public final static String SMS_STATE_GSM_REPLY = "stateList.sms_show_gsm_reply";
    //cdma回复点击背景
    public final static String SMS_STATE_CDMA_REPLY = "stateList.sms_show_cdma_reply";
    //gsm回复焦点背景
    public final static String SMS_RECEIVE_GSM_REPLY_FOCUS = "stateList.sms_receive_gsm_reply_focus";
    //cdma回复焦点背景
    public final static String SMS_RECEIVE_CDMA_REPLY_FOCUS = "stateList.sms_receive_cdma_reply_focus";
    //IAT按钮选中背景左按钮选中背景
    public final static String SMS_STATE_IAT_LEFT_BTN = "stateList.sms_receive_iat_left_btn_states";
    //IAT按钮选中背景右按钮选中背景
    public final static String SMS_STATE_IAT_RIGHT_BTN = "stateList.sms_receive_iat_right_btn_states";
    //列表底部背景
    public final static String SMS_LIST_FOOT_BACKGROUND = "statelist.sms_list_foot_view";


    //style
    public final static String SMS_STYLE_LIST_TITLE = "style_sms_list_title";
    /**
     * SMS list style for the more entry, plus the style for the IAT text shown.
     */
    public final static String SMS_STYLE_LIST_MORE = "style_sms_list_more";
    public final static String SMS_SHOW_IAT_TEXT = "style_sms_show_iat_text";

    /**
     * Height resource held as an image key, like R_RES_LIST_ITEM_HEIGHT.
     */
    public static final String CONTACT_NAME_ITEM_HEIGHT = "image.contact_name_item_height";

    /**
     * Divider image between contact numbers.
     */
    public static final String CONTACT_NUMBER_ITEM_DIVIDER = "image.contact_number_item_divider";

    /**
     * Holds "image.list_item_background_pressed", the same string as R_RES_LIST_ITEM_PRESSED, so
     * both constants resolve to one resource.
     */
    public static final String CONTACT_ITEM_BACKGROUND = "image.list_item_background_pressed";

    /**
     * The image for a recent-contact item, paired by name with the colour key below.
     */
    public static final String CONTACT_RECENT_ITEM = "image.contact_recent_item";

    /**
     * A colour name with no category prefix, like CALL_COLOR_AUTO_DIAL below.
     */
    public static final String CONTACT_RECENT_COLOR = "contact_recent_color";

    /**
     * Image keys for the contact SMS button and the SIM background on the left.
     */
    public static final String CONTACT_SMS_BUTTON = "image.contact_sms_btn";

    public static final String CONTACT_SIM_BACKGROUND = "image.contact_left_sim_background";

    public static final String CALL_COLOR_AUTO_DIAL = "auto_dial_color";


    /**
     * Auto-dial logo and background, both under the image category.
     */
    public static final String CALL_AUTO_DIAL_LOGO = "image.call_auto_dial_logo";

    public static final String CALL_AUTO_DIAL_BACKGROUND = "image.call_auto_dial_background";

    /**
     * These two style names lack the "style_" start used by the other style constants; each value
     * is stored exactly as written.
     */
    public static final String CALL_STYLE_AUTO_DIAL_NUMBER = "call_auto_dial_number";

    public static final String CALL_STYLE_AUTO_DIAL_NAME = "call_auto_dial_name";

    /**
     * Three buffering spot images numbered 1 to 3, unlike the wave frames, which count from 0.
     */
    public static final String MUSIC_BUFFER_SPOT1 = "image.music_buffer_spot1";

    public static final String MUSIC_BUFFER_SPOT2 = "image.music_buffer_spot2";

    public static final String MUSIC_BUFFER_SPOT3 = "image.music_buffer_spot3";


    /**
     * Network-error image shown on the way to the network settings.
     */
    public final static String MUSIC_NETERROR_GOTO_SET = "image.music_goto_net_set";

    /**
     * Retry image for the network-error case; the constant spells RETYR while the value ends in
     * retry.
     */
    public final static String MUSIC_NETERROR_RETYR = "image.music_neterror_retry";
}
