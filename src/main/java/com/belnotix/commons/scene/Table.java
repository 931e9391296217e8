/*
 * A scene2d Table that also gets the layout rule's helpers.
 */
package com.belnotix.commons.scene;

public class Table extends com.badlogic.gdx.scenes.scene2d.ui.Table implements Layoutable {
}
