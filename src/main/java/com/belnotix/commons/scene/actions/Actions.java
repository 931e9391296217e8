/*
 * Inherits libGDX's static action factories and adds relative(). relative() wraps a MoveToAction
 * in a pooled RelativeMoveAction. The wrapper turns the move's target fractions into pixels from a
 * reference actor's size when the move first acts, not when it is built.
 */
package com.belnotix.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

/** libGDX Actions, plus moves given in fractions of another actor's size. */
public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {

    /** The move's x and y are fractions of the reference actor's width and height, converted when it starts. */
    public static Action relative(MoveToAction move, Actor reference) {
        // action() takes the instance from libGDX's pool, which is why reset() drops the
        // reference.
        RelativeMoveAction action = action(RelativeMoveAction.class);
        action.reference = reference;
        // The move's x and y must already hold fractions when this is called.
        action.fx = move.getX();
        action.fy = move.getY();
        action.setAction(move);
        return action;
    }

    public static class RelativeMoveAction extends DelegateAction {
        private Actor reference;
        private float fx, fy;
        private boolean began;

        @Override
        protected boolean delegate(float delta) {
            // The conversion happens once, on the first act, using the reference's size at that
            // time: fx 0.5 on a 400-wide reference moves to x 200. The reference's position is not
            // used.
            if (!began) {
                began = true;
                MoveToAction move = (MoveToAction) action;
                move.setPosition(fx * reference.getWidth(), fy * reference.getHeight(), move.getAlignment());
            }
            return action.act(delta);
        }

        @Override
        public void restart() {
            // Clearing began makes a restarted action convert again from the reference's size at
            // that moment.
            super.restart();
            began = false;
        }

        @Override
        public void reset() {
            super.reset();
            // A pooled action keeps no actor alive.
            reference = null;
            began = false;
        }
    }
}
