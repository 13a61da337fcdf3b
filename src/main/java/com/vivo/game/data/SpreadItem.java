package com.vivo.game.data;

import com.vivo.game.util.GameItem;

/**
 * One activity, operation or gift bag of the online-games lists, with its date and, for a gift
 * bag, the gifts left and whether the user has one.
 */
public class SpreadItem extends GameItem {
    private String date;
    private int giftCount;
    private boolean hasGift;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public boolean isHasGift() {
        return hasGift;
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }
}
