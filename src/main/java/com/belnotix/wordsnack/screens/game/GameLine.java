/*
 * Draws the swipe trail: straight bars from letter centre to letter centre in selection order,
 * plus one bar to the finger while touching, each ending in a round dot. The caller feeds it
 * through addLetter, removeLastLetter, clearLine, touchDragged and touchUp, and calls draw each
 * frame. The Stage and bar width come from the first letter. Skin regions load on the first draw
 * and are dropped by dispose.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.graphics.AppSkin;

/**
 * The line through the selected letters' centres and on to the finger, drawn after the stage
 * with stretched skin regions.
 */
public class GameLine {

    private static final Color COLOR = new Color(0xF39C12CC);

    private final Array<Letter> letters = new Array<>();
    private final Vector2 finger = new Vector2();
    private boolean touching;
    private TextureRegion fill, dot;

    public void addLetter(Letter letter) {
        letters.add(letter);
    }

    public void removeLastLetter() {
        if (letters.size > 0) letters.pop();
    }

    public void clearLine() {
        letters.clear();
    }

    public void touchDragged(int screenX, int screenY) {
        touching = true;
        finger.set(screenX, screenY);
    }

    public void touchUp() {
        touching = false;
    }

    public void draw(Batch batch) {
        // Nothing is drawn without letters, or when the letters have no stage to supply a camera.
        if (letters.size == 0 || letters.first().getStage() == null) return;
        if (fill == null) {
            fill = AppSkin.getInstance().getRegion("fill");
            dot = AppSkin.getInstance().getRegion("circle");
        }
        Stage stage = letters.first().getStage();
        float width = letters.first().getWidth() * 0.14f;
        // Works inside or outside an open batch. It begins and ends the batch, with the stage
        // camera, only when the batch was not already drawing.
        boolean drawing = batch.isDrawing();
        if (!drawing) {
            batch.setProjectionMatrix(stage.getCamera().combined);
            batch.begin();
        }
        // Saves the batch tint and restores it afterwards, so later drawing is not coloured.
        Color old = batch.getColor().cpy();
        batch.setColor(COLOR);
        Vector2 prev = null;
        for (Letter letter : letters) {
            Vector2 p = letter.localToStageCoordinates(new Vector2(letter.getWidth() / 2f, letter.getHeight() / 2f));
            if (prev != null) segment(batch, prev, p, width);
            prev = p;
        }
        if (touching) {
            // finger holds screen coordinates. A copy is converted, because the conversion writes
            // into its argument.
            Vector2 p = stage.screenToStageCoordinates(new Vector2(finger));
            segment(batch, prev, p, width);
        }
        batch.setColor(old);
        if (!drawing) batch.end();
    }

    private void segment(Batch batch, Vector2 a, Vector2 b, float width) {
        float length = a.dst(b);
        // The bar rotates about its left-middle point (origin 0, width/2), so it starts at a and
        // points at b. For a = (0,0) and b = (3,4), that gives length 5 at about 53 degrees.
        float angle = MathUtils.atan2(b.y - a.y, b.x - a.x) * MathUtils.radiansToDegrees;
        batch.draw(fill, a.x, a.y - width / 2f, 0, width / 2f, length, width, 1, 1, angle);
        batch.draw(dot, b.x - width / 2f, b.y - width / 2f, width, width);
    }

    public void dispose() {
        letters.clear();
        fill = dot = null;
    }
}
