package com.belnotix.commons.localization;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public interface Localizable {

    void onLanguageChanged(Language language);

    /** Tells the Localizable actors under the group (not looking below them: they pass it on themselves). */
    static void notifyChildren(Group group, Language language) {
        for (Actor actor : group.getChildren().toArray(Actor.class)) {
            if (actor instanceof Localizable) {
                ((Localizable) actor).onLanguageChanged(language);
            } else if (actor instanceof Group) {
                notifyChildren((Group) actor, language);
            }
        }
    }
}
