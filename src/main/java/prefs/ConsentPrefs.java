package prefs;

import com.melvatia.drumpadmachine.R;

/**
 * The sequencer cells' backgrounds for the selected pad: a checked step is drawn active while the pad's
 * pattern plays and paused otherwise; the selected step has its own background. The pad's colour number is
 * kept for the cells it draws.
 */
public class ConsentPrefs {
    private boolean patternActive;
    private int colorNum;

    public void setPatternActive(boolean active) {
        patternActive = active;
    }

    public void setColorNum(int colorNum) {
        this.colorNum = colorNum;
    }

    public int getColorNum() {
        return colorNum;
    }

    public int getCheckedBackground() {
        return patternActive ? R.drawable.icon_pad_sequence : R.drawable.icon_pad_paused_sequence;
    }

    public int getSelectedBackground() {
        return R.drawable.pad_selection;
    }
}
