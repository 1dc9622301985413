/*
 * Fills two static int tables once, when the class loads, each sized to the number of constants in
 * the Level or Mode enum.
 */
package app.media;

import levels.Level;

import modes.Mode;

// Lookup tables from enum ordinals to switch case labels.
public abstract class StateMapping {

    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Level slots 0 to 3 get 1 to 4; each write sits in its own try, so a NoSuchFieldError
        // from a missing enum constant skips only that entry.
        int[] levelMapping = new int[Level.values().length];
        try {
            Level level = Level.CriticalLow;
            levelMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            Level level = Level.CriticalLow;
            levelMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            Level level = Level.CriticalLow;
            levelMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            Level level = Level.CriticalLow;
            levelMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = levelMapping;
        // Mode slots 1 to 4 get 1 to 4, while slot 0 and any slot past 4 keep the default 0.
        int[] modeMapping = new int[Mode.values().length];
        try {
            Mode mode = Mode.NONE;
            modeMapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            Mode mode = Mode.NONE;
            modeMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            Mode mode = Mode.NONE;
            modeMapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            Mode mode = Mode.NONE;
            modeMapping[4] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = modeMapping;
    }
}
