package app.balancetransfer;

import com.elvalio.itelmobiledialer.Config.GuiType;

// Ordinal lookup table used by switches over GuiType.
public final class GuiTypeSwitchMap {
    /**
     * Indexed by GuiType ordinal; only Amber maps to 1, every other entry stays 0, which falls to
     * a switch's default branch.
     */
    public static final int[] $SwitchMap$com$elvalio$itelmobiledialer$Config$GuiType = new int[GuiType.values().length];

    static {
        $SwitchMap$com$elvalio$itelmobiledialer$Config$GuiType[GuiType.Amber.ordinal()] = 1;
    }
}
