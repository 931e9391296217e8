/*
 * An uncaptioned icon button that opens the URI returned by CrossPromo.getUrl when tapped.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.Gdx;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.wordsnack.util.CrossPromo;

/** Opens the promoted app's store page; wobbles now and then. */
public class CrossPromoButton extends IconButton {

    public CrossPromoButton() {
        super("icon-cross-promo", null);
        // Every 3 seconds it rotates +10, -20 and +10 degrees over 0.4 s, so each wobble ends at
        // its starting angle.
        addAction(Actions.forever(Actions.sequence(Actions.delay(3f),
                Actions.rotateBy(10f, 0.1f), Actions.rotateBy(-20f, 0.2f), Actions.rotateBy(10f, 0.1f))));
    }

    @Override
    void onTap() {
        Gdx.net.openURI(CrossPromo.getUrl());
    }
}
