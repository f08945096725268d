package abtest;

/** The preset popup icons test: "ab_ui_white_new", "ab_ui_noicons_new" or "ab_ui_arrows_new". */
public class PopupIconsVariant extends AbTestSetting {
    public PopupIconsVariant() {
        super("ab_ui", "ab_ui_out");
    }
}
