/*
 * Item record that adds a single boolean flag to ItemInfo's fields.
 */
package com.vivo.launcher.spirit;

public class FlaggedItem extends ItemInfo {
    public boolean flagged;

}
