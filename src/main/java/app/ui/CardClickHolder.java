/*
 * Pairs a Material card view with its integer index, both fixed once by the constructor in public
 * final fields.
 */
package app.ui;

import com.google.android.material.card.MaterialCardView;

public final class CardClickHolder {

    public final int cardIndex;
    public final MaterialCardView card;

    public CardClickHolder(int cardIndex, MaterialCardView card) {
        this.cardIndex = cardIndex;
        this.card = card;
    }
}
