/*
 * Maps a resource type and an index to a skin bitmap key. Type 0 yields head item keys for indices
 * 0 to 6, and type 1 yields head icon indicator keys for indices 0 and 1. Any other type or index
 * yields null, which callers must handle before using the key for a skin bitmap lookup.
 */
package com.vivo.launcher.lockscreen.views.nature;

/**
 * The Class NatureKeys.
 */
public final class NatureKeys {

    /**
     * Gets the resource key.
     * @param type the type
     * @param offset the offset
     * @return the resource key
     */
    public static String getResourceKey(int type, int offset) {
        // Null remains the result whenever no case below matches, e.g. (1, 2), (0, 7) or (2, 0).
        String key = null;
        switch (type) {
            case 0: {
                // Each offset maps to a fixed literal; adding an item means adding both a case
                // here and a matching bitmap name in the skin.
                switch (offset) {
                    case 0: {
                        key = "head_item_0";
                        break;
                    }
                    case 1: {
                        key = "head_item_1";
                        break;
                    }
                    case 2: {
                        key = "head_item_2";
                        break;
                    }
                    case 3: {
                        key = "head_item_3";
                        break;
                    }
                    case 4: {
                        key = "head_item_4";
                        break;
                    }
                    case 5: {
                        key = "head_item_5";
                        break;
                    }
                    case 6: {
                        key = "head_item_6";
                        break;
                    }
                    default:
                        // DO NOTHING
                        break;
                }
                // This break keeps type 0 from falling through into the type 1 lookup.
                break;
            }
            case 1: {
                switch (offset) {
                    case 0: {
                        key = "head_icon_indicator_0";
                        break;
                    }
                    case 1: {
                        key = "head_icon_indicator_1";
                        break;
                    }
                    default:
                        // DO NOTHING
                        break;
                }
                break;
            }
            default:
                // DO NOTHING
                break;
        }
        return key;
    }
}
