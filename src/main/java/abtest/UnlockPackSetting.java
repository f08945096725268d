package abtest;

/** The unlock-pack popup test ("ab_unlock_pack_on" swaps the popup's buttons). */
public class UnlockPackSetting extends AbTestSetting {
    public UnlockPackSetting() {
        super("ab_unlock_pack", "ab_unlock_pack_out");
    }
}
