package abtest;

/** The earlier run of the unlock-pack test; "ab_unlock_pack_old_on" counts as "ab_unlock_pack_on". */
public class UnlockPackOldSetting extends AbTestSetting {
    public UnlockPackOldSetting() {
        super("ab_unlock_pack_old", "ab_unlock_pack_old_out");
    }
}
