/*
 * Gathers int view ids under short names. The lettered fields hold fixed literals that the binding
 * classes pass to ViewBindings.findChildViewById, so each literal must equal the id of a view in
 * the layout being bound or bind throws. The named fields after buttonId take their values from
 * R.id instead.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

public final class ButtonIds {
  /**
   * Every resId field is a static final int with a literal initialiser, so it is a compile-time
   * constant that javac copies into each class reading it; editing a value here does not reach
   * callers until they are recompiled too.
   */
  public static final int resIdA = 2131296509;

  /**
   * The 0 and 1 fields are independent literals, not derived from the plain letter's id, so each
   * must be updated on its own.
   */
  public static final int resIdA0 = 2131296822;

  /**
   * Holds the same number as buttonId, which is assigned separately in the static block below.
   */
  public static final int resIdA1 = 2131296993;

  public static final int resIdB = 2131296510;

  public static final int resIdB0 = 2131296823;

  public static final int resIdB1 = 2131296994;

  public static final int resIdC = 2131296511;

  public static final int resIdC0 = 2131296824;

  public static final int resIdC1 = 2131296995;

  public static final int resIdD = 2131296512;

  public static final int resIdD0 = 2131296825;

  public static final int resIdD1 = 2131296996;

  public static final int resIdE = 2131296513;

  public static final int resIdE0 = 2131296826;

  public static final int resIdE1 = 2131296997;

  public static final int resIdF = 2131296514;

  public static final int resIdF0 = 2131296827;

  public static final int resIdF1 = 2131296998;

  public static final int resIdG = 2131296515;

  public static final int resIdG0 = 2131296828;

  public static final int resIdG1 = 2131296999;

  public static final int resIdH = 2131296516;

  public static final int resIdH0 = 2131296829;

  public static final int resIdH1 = 2131297000;

  public static final int resIdI = 2131296556;

  public static final int resIdI0 = 2131296830;

  public static final int resIdI1 = 2131297001;

  public static final int resIdJ = 2131296575;

  public static final int resIdJ0 = 2131296831;

  public static final int resIdJ1 = 2131297002;

  public static final int resIdK = 2131296576;

  public static final int resIdK0 = 2131296832;

  public static final int resIdK1 = 2131297003;

  public static final int resIdL = 2131296579;

  public static final int resIdL0 = 2131296833;

  public static final int resIdL1 = 2131297009;

  public static final int resIdM = 2131296597;

  public static final int resIdM0 = 2131296834;

  public static final int resIdM1 = 2131297010;

  public static final int resIdN = 2131296598;

  public static final int resIdN0 = 2131296835;

  public static final int resIdN1 = 2131297109;

  public static final int resIdO = 2131296599;

  public static final int resIdO0 = 2131296836;

  public static final int resIdO1 = 2131297110;

  /**
   * Upper-case letters A through O each have plain, 0 and 1 fields, P through Z only plain and 0,
   * and every lower-case letter has all three. ItemIconBinding requires an IconTextView with this
   * id as firstIconText.
   */
  public static final int resIdP = 2131296606;

  public static final int resIdP0 = 2131296837;

  /**
   * ItemIconBinding.bind looks this up as firstView; it checks P, Q, R, X and lowerC0 in that
   * order and reports the first one absent.
   */
  public static final int resIdQ = 2131296617;

  public static final int resIdQ0 = 2131296838;

  /**
   * Looked up as secondView, also exposed as indicatorRight.
   */
  public static final int resIdR = 2131296618;

  public static final int resIdR0 = 2131296839;

  public static final int resIdS = 2131296628;

  public static final int resIdS0 = 2131296840;

  public static final int resIdT = 2131296629;

  public static final int resIdT0 = 2131296841;

  public static final int resIdU = 2131296630;

  public static final int resIdU0 = 2131296842;

  public static final int resIdV = 2131296631;

  public static final int resIdV0 = 2131296843;

  public static final int resIdW = 2131296632;

  public static final int resIdW0 = 2131296844;

  /**
   * Bound as the ImageView in ItemIconBinding; the generic lookup is assigned to an ImageView, so
   * a view of another type under this id fails with ClassCastException.
   */
  public static final int resIdX = 2131296633;

  public static final int resIdX0 = 2131296845;

  public static final int resIdY = 2131296654;

  public static final int resIdY0 = 2131296846;

  /**
   * ContentLayoutBinding.bind requires an ImageView with this id but keeps no field for it; a
   * missing view still makes bind throw.
   */
  public static final int resIdZ = 2131296655;

  public static final int resIdZ0 = 2131296847;

  public static final int resIdLowerA = 2131296359;

  public static final int resIdLowerA0 = 2131296656;

  public static final int resIdLowerA1 = 2131296848;

  public static final int resIdLowerB = 2131296377;

  public static final int resIdLowerB0 = 2131296657;

  public static final int resIdLowerB1 = 2131296849;

  public static final int resIdLowerC = 2131296378;

  /**
   * The IconTextView that ItemIconBinding stores as secondIconText and pageIndicator.
   */
  public static final int resIdLowerC0 = 2131296764;

  public static final int resIdLowerC1 = 2131296850;

  public static final int resIdLowerD = 2131296380;

  public static final int resIdLowerD0 = 2131296771;

  public static final int resIdLowerD1 = 2131296851;

  public static final int resIdLowerE = 2131296383;

  public static final int resIdLowerE0 = 2131296776;

  public static final int resIdLowerE1 = 2131296852;

  public static final int resIdLowerF = 2131296387;

  public static final int resIdLowerF0 = 2131296799;

  public static final int resIdLowerF1 = 2131296854;

  public static final int resIdLowerG = 2131296388;

  public static final int resIdLowerG0 = 2131296800;

  public static final int resIdLowerG1 = 2131296855;

  public static final int resIdLowerH = 2131296389;

  public static final int resIdLowerH0 = 2131296801;

  public static final int resIdLowerH1 = 2131296856;

  public static final int resIdLowerI = 2131296411;

  public static final int resIdLowerI0 = 2131296802;

  public static final int resIdLowerI1 = 2131296857;

  public static final int resIdLowerJ = 2131296412;

  public static final int resIdLowerJ0 = 2131296803;

  public static final int resIdLowerJ1 = 2131296858;

  public static final int resIdLowerK = 2131296418;

  public static final int resIdLowerK0 = 2131296804;

  public static final int resIdLowerK1 = 2131296859;

  public static final int resIdLowerL = 2131296483;

  public static final int resIdLowerL0 = 2131296805;

  public static final int resIdLowerL1 = 2131296860;

  public static final int resIdLowerM = 2131296484;

  public static final int resIdLowerM0 = 2131296806;

  public static final int resIdLowerM1 = 2131296861;

  public static final int resIdLowerN = 2131296485;

  public static final int resIdLowerN0 = 2131296807;

  public static final int resIdLowerN1 = 2131296862;

  public static final int resIdLowerO = 2131296486;

  public static final int resIdLowerO0 = 2131296808;

  public static final int resIdLowerO1 = 2131296863;

  public static final int resIdLowerP = 2131296494;

  public static final int resIdLowerP0 = 2131296809;

  public static final int resIdLowerP1 = 2131296864;

  /**
   * ContentLayoutBinding exposes the ImageView found under this id as its imageView field.
   */
  public static final int resIdLowerQ = 2131296499;

  public static final int resIdLowerQ0 = 2131296810;

  public static final int resIdLowerQ1 = 2131296865;

  public static final int resIdLowerR = 2131296500;

  /**
   * ContentLayoutBinding requires a LinearLayout with this id and fails bind if it is absent, but
   * does not store it.
   */
  public static final int resIdLowerR0 = 2131296812;

  public static final int resIdLowerR1 = 2131296866;

  public static final int resIdLowerS = 2131296501;

  public static final int resIdLowerS0 = 2131296813;

  /**
   * The TextView that ContentLayoutBinding stores as titleText.
   */
  public static final int resIdLowerS1 = 2131296867;

  public static final int resIdLowerT = 2131296502;

  public static final int resIdLowerT0 = 2131296815;

  public static final int resIdLowerT1 = 2131296868;

  public static final int resIdLowerU = 2131296503;

  public static final int resIdLowerU0 = 2131296816;

  public static final int resIdLowerU1 = 2131296869;

  public static final int resIdLowerV = 2131296504;

  public static final int resIdLowerV0 = 2131296817;

  public static final int resIdLowerV1 = 2131296870;

  public static final int resIdLowerW = 2131296505;

  public static final int resIdLowerW0 = 2131296818;

  public static final int resIdLowerW1 = 2131296871;

  public static final int resIdLowerX = 2131296506;

  public static final int resIdLowerX0 = 2131296819;

  public static final int resIdLowerX1 = 2131296947;

  public static final int resIdLowerY = 2131296507;

  public static final int resIdLowerY0 = 2131296820;

  public static final int resIdLowerY1 = 2131296972;

  public static final int resIdLowerZ = 2131296508;

  public static final int resIdLowerZ0 = 2131296821;

  public static final int resIdLowerZ1 = 2131296989;

  /**
   * Declared blank final and set in the static block, so unlike the literal fields it is not a
   * constant expression: it cannot serve as a switch case label and is read at run time rather
   * than inlined.
   */
  public static final int buttonId;

  static {
    // Same number as resIdA1; changing one does not update the other.
    buttonId = 2131296993;
  }

  // The views of the confirm dialog (ConfirmDialogBinding).
  public static final int title = R.id.confirm_title;
  /**
   * Unlike the literal fields above, these names take their values from R.id, so they track the
   * ids the resource build assigns to the named views.
   */
  public static final int confirm = R.id.confirm_button;
  public static final int message = R.id.confirm_message;
  public static final int cancel = R.id.confirm_cancel;
  public static final int hint = R.id.confirm_hint;
    // The in-play menu's focus moves (layout play_menu).
    public static final int userInfo = R.id.play_menu_user_info;
    public static final int operationContent = R.id.play_menu_operation_content;
    public static final int qualityContent = R.id.play_menu_quality_content;
    public static final int pcInputMode = R.id.play_menu_pc_input_mode;
    /**
     * Carries the same R.id as pcInputMode; both names resolve to one view, and code comparing ids
     * cannot tell them apart.
     */
    public static final int virtualHandleUpTarget = R.id.play_menu_pc_input_mode;
    /**
     * Refers to play_menu_quality, a different id from qualityContent's play_menu_quality_content.
     */
    public static final int PLAY_BODY_RESOLUTION_BTN = R.id.play_menu_quality;
    // OperateHintBinding (layout view_game_launch_progress).
    public static final int hintIcon = R.id.launch_bg;
    public static final int hintProgress = R.id.launch_progress;
    public static final int hintInstruction = R.id.launch_instruction;
    public static final int hintText = R.id.launch_progress_info;
    // The play screen (PlayLayoutBinding, layout play_layout); its frame is the fragment container.
    public static final int loadingView = R.id.play_loading_view;
    public static final int playMenuView = R.id.play_menu_view;
    public static final int playNotifyView = R.id.play_notify_view;
    public static final int launchProgressView = R.id.play_launch_progress;
    public static final int frameContainer = R.id.fragment_container;
}
