/*
 * Draws a fixed set of animated star images around a Table, choosing the set by a mode constant
 * passed to the constructor. The constructor takes star drawables from a skin held by the game's
 * asset manager. It gives each Image an endlessly repeating scale or fade pulse and stores the
 * image's offset at the same index in a parallel list. The images are never added as children, so
 * act advances their actions by hand and draw places each one relative to the table every frame
 * before drawing the table itself. Both lists must stay the same length and in the same order,
 * because draw pairs them by index.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.word.search.WordSearchGame;

import java.util.ArrayList;

/**
 * Extends Table only to get a position, its own act/draw cycle and room for ordinary cell content;
 * the stars live outside the child hierarchy.
 */
public class StarsEffectTable extends Table {
    /**
     * Mode values for the constructor's switch. TIMETRIAL_1 builds 32 stars, 16 per side, and
     * TIMETRIAL_2 builds 18, 9 per side. Any value other than these three matches no case, leaving
     * both lists empty, so only the table's own content is drawn.
     */
    public static final int TIMETRIAL_1 = 1;
    public static final int TIMETRIAL_2 = 2;
    /**
     * Builds exactly the same 18 stars, offsets and timings as TIMETRIAL_2.
     */
    public static final int COMPLETED_MODE = 3;

    /**
     * Star actors owned by this table alone; entry i is drawn at the offset in vector2List entry
     * i.
     */
    private ArrayList<Image> imageList;
    /**
     * Offsets in pixels from the table's bottom-left corner (getX, getY) to each image's
     * bottom-left corner. They are applied fresh in every draw call.
     */
    private ArrayList<Vector2> vector2List;

    /**
     * The skin at "atlas/popup.json" must already be loaded in game.assetManager, because
     * AssetManager.get throws for an asset that is not loaded. Skin.getDrawable likewise throws if
     * a star name is absent, so a bad atlas fails here rather than at draw time.
     */
    public StarsEffectTable(WordSearchGame game, int gameMode) {
        // One local reference reused for every star; each block creates a new Image, configures
        // it, and then adds it to imageList.
        Image image;
        imageList = new ArrayList<Image>();
        vector2List = new ArrayList<Vector2>();
        Skin skin = game.assetManager.get("atlas/popup.json", Skin.class);
        // No default branch: an unknown mode falls through with no stars, and the origin loop
        // below then does nothing.
        switch (gameMode) {
            case TIMETRIAL_1:
                image = new Image(skin.getDrawable("star5"));
                // repeat(-1, ...) loops forever. This pulse shrinks the image to 80% over 0.3 s
                // and grows it back over 0.5 s, a 0.8 s cycle. Scaling happens about the origin
                // set after the switch, so the star pulses around its centre.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.3f), Actions.scaleTo(1f, 1f, 0.5f))));
                // Left-hand group: every offset in this case up to the star5 block further down
                // has x between 30 and 150.
                vector2List.add(new Vector2(30, 220));
                imageList.add(image);

                // Images without setSize keep the size the Image constructor took from the
                // drawable's preferred size. That size is the one the origin loop later halves.
                image = new Image(skin.getDrawable("star1"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.3f), Actions.scaleTo(1f, 1f, 0.5f))));
                vector2List.add(new Vector2(60, 170));
                imageList.add(image);
                image = new Image(skin.getDrawable("star1"));
                // A deeper and quicker pulse than the star before it: 60% scale over 0.3 s, back
                // over 0.4 s.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.3f), Actions.scaleTo(1f, 1f, 0.4f))));
                vector2List.add(new Vector2(90, 340));
                imageList.add(image);

                image = new Image(skin.getDrawable("star2"));
                // setSize overrides the drawable's natural size, so this star is drawn 8x8 and its
                // origin becomes (4, 4).
                image.setSize(8, 8);
                // Fades the actor colour's alpha to 0.3 over 0.5 s and back to 1 over 0.4 s.
                // Image.draw multiplies that alpha by parentAlpha, so the table's own fade still
                // applies on top.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(85, 290));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(10, 10);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(87, 210));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(63, 330));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(100, 170));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(10, 10);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(150, 365));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(7, 7);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(130, 390));
                imageList.add(image);

                image = new Image(skin.getDrawable("star3"));
                // The star3 images fade more gently and slowly, only down to 0.5 alpha, over
                // cycles of about 1.5–1.7 s.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(100, 120));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.setSize(25, 25);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 0.9f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(105, 380));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.setSize(20, 20);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(130, 140));
                imageList.add(image);

                // The first star4 fades in and out; the other three use scale pulses instead.
                image = new Image(skin.getDrawable("star4"));
                // Deepest fade in the set, down to 0.2 alpha over 0.8 s and back over 0.9 s.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.2f, 0.8f), Actions.alpha(1, 0.9f))));
                vector2List.add(new Vector2(40, 160));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.setSize(25, 25);
                // 25x25 star scaling to 80% about its centre (12.5, 12.5) over 0.5 s and back over
                // 0.7 s.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.7f))));
                vector2List.add(new Vector2(60, 360));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.7f))));
                vector2List.add(new Vector2(115, 365));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.setSize(25, 25);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.7f))));
                vector2List.add(new Vector2(88, 260));
                imageList.add(image);


                // Right-hand group, with offsets between x 347 and 442. It holds the same mix as
                // the left: one star5, two star1, six star2, three star3 and four star4. Most
                // timings differ from their left counterparts, so the two sides do not pulse in
                // lockstep.
                image = new Image(skin.getDrawable("star5"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.6f))));
                vector2List.add(new Vector2(410, 220));
                imageList.add(image);

                image = new Image(skin.getDrawable("star1"));
                // Asymmetric cycle, a slow 0.7 s shrink and a 0.5 s recovery, unlike its left
                // counterpart's 0.3 s shrink.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.7f), Actions.scaleTo(1f, 1f, 0.5f))));
                vector2List.add(new Vector2(422, 170));
                imageList.add(image);
                image = new Image(skin.getDrawable("star1"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.4f), Actions.scaleTo(1f, 1f, 0.5f))));
                vector2List.add(new Vector2(392, 340));
                imageList.add(image);

                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.6f), Actions.alpha(1, 0.3f))));
                vector2List.add(new Vector2(412, 290));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(8, 8);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.3f))));
                vector2List.add(new Vector2(410, 210));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.7f), Actions.alpha(1, 0.5f))));
                vector2List.add(new Vector2(434, 330));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(10, 10);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.4f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(387, 170));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.4f), Actions.alpha(1, 0.5f))));
                vector2List.add(new Vector2(347, 365));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(7, 7);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.7f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(367, 390));
                imageList.add(image);

                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 0.9f), Actions.alpha(1, 0.5f))));
                vector2List.add(new Vector2(382, 120));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.setSize(25, 25);
                // The fade-out (0.4 s) is faster than the fade-in (0.6 s), which reverses the
                // pattern of most of the other star3 images.
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 0.4f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(377, 380));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.8f))));
                vector2List.add(new Vector2(352, 140));
                imageList.add(image);

                // star4 sized 20x20 using the fade pulse, in the same role as the first left-hand
                // star4 at its natural size.
                image = new Image(skin.getDrawable("star4"));
                image.setSize(20, 20);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.2f, 0.7f), Actions.alpha(1, 0.8f))));
                vector2List.add(new Vector2(442, 160));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.6f), Actions.scaleTo(1f, 1f, 0.7f))));
                vector2List.add(new Vector2(422, 360));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.8f))));
                vector2List.add(new Vector2(367, 365));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.setSize(25, 25);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.6f), Actions.scaleTo(1f, 1f, 0.7f))));
                vector2List.add(new Vector2(394, 260));
                imageList.add(image);
                // Without this break, control would fall into TIMETRIAL_2 and add a further 18
                // stars with those offsets.
                break;
            // Smaller set: per side one star1, three star2, two star3 and three star4, all offsets
            // with y between 210 and 350.
            case TIMETRIAL_2:
                image = new Image(skin.getDrawable("star1"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.4f))));
                vector2List.add(new Vector2(65, 250));
                imageList.add(image);

                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.5f))));
                vector2List.add(new Vector2(100, 220));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                // Larger 15x15 star2 where the first mode used 7–10 pixel ones; the origin becomes
                // (7.5, 7.5).
                image.setSize(15, 15);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.4f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(96, 304));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(88, 345));
                imageList.add(image);

                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 0.8f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(55, 295));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.5f))));
                vector2List.add(new Vector2(120, 350));
                imageList.add(image);

                image = new Image(skin.getDrawable("star4"));
                // The largest star in any set at 35x35; it fades rather than scales, so its origin
                // only matters for consistency.
                image.setSize(35, 35);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.2f, 0.8f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(115, 320));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.7f), Actions.scaleTo(1f, 1f, 0.6f))));
                vector2List.add(new Vector2(70, 210));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.8f))));
                vector2List.add(new Vector2(90, 270));
                imageList.add(image);


                // Right-hand half of this mode. Its y offsets match the left half entry by entry
                // (250, 220, 304, 345, 295, 350, 320, 210, 270), while x and timings differ.
                image = new Image(skin.getDrawable("star1"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.5f), Actions.scaleTo(1f, 1f, 0.4f))));
                vector2List.add(new Vector2(416, 250));
                imageList.add(image);

                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(397, 220));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(15, 15);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.7f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(400, 304));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(10, 10);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(410, 345));
                imageList.add(image);

                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(427, 295));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(362, 350));
                imageList.add(image);

                image = new Image(skin.getDrawable("star4"));
                image.setSize(35, 35);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.2f, 0.6f), Actions.alpha(1, 0.9f))));
                vector2List.add(new Vector2(367, 320));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.9f))));
                vector2List.add(new Vector2(412, 210));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.6f), Actions.scaleTo(1f, 1f, 0.7f))));
                vector2List.add(new Vector2(392, 270));
                imageList.add(image);

                // Ends the case before the COMPLETED_MODE blocks, which would otherwise append a
                // duplicate set of 18 at identical offsets.
                break;
            // Same content as TIMETRIAL_2. A change to one case is not reflected in the other, so
            // keep both in step if they should look alike.
            case COMPLETED_MODE:
                image = new Image(skin.getDrawable("star1"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.4f))));
                vector2List.add(new Vector2(65, 250));
                imageList.add(image);

                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.5f))));
                vector2List.add(new Vector2(100, 220));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(15, 15);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.4f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(96, 304));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(88, 345));
                imageList.add(image);

                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 0.8f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(55, 295));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.5f))));
                vector2List.add(new Vector2(120, 350));
                imageList.add(image);

                image = new Image(skin.getDrawable("star4"));
                image.setSize(35, 35);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.2f, 0.8f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(115, 320));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.7f), Actions.scaleTo(1f, 1f, 0.6f))));
                vector2List.add(new Vector2(70, 210));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.8f))));
                vector2List.add(new Vector2(90, 270));
                imageList.add(image);


                image = new Image(skin.getDrawable("star1"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.5f), Actions.scaleTo(1f, 1f, 0.4f))));
                vector2List.add(new Vector2(416, 250));
                imageList.add(image);

                image = new Image(skin.getDrawable("star2"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(397, 220));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(15, 15);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.7f), Actions.alpha(1, 0.4f))));
                vector2List.add(new Vector2(400, 304));
                imageList.add(image);
                image = new Image(skin.getDrawable("star2"));
                image.setSize(10, 10);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 0.5f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(410, 345));
                imageList.add(image);

                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.6f))));
                vector2List.add(new Vector2(427, 295));
                imageList.add(image);
                image = new Image(skin.getDrawable("star3"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.5f, 1f), Actions.alpha(1, 0.7f))));
                vector2List.add(new Vector2(362, 350));
                imageList.add(image);

                image = new Image(skin.getDrawable("star4"));
                image.setSize(35, 35);
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.2f, 0.6f), Actions.alpha(1, 0.9f))));
                vector2List.add(new Vector2(367, 320));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f), Actions.scaleTo(1f, 1f, 0.9f))));
                vector2List.add(new Vector2(412, 210));
                imageList.add(image);
                image = new Image(skin.getDrawable("star4"));
                image.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.6f), Actions.scaleTo(1f, 1f, 0.7f))));
                vector2List.add(new Vector2(392, 270));
                imageList.add(image);

                // Leaving the switch with imageList and vector2List of equal size: 32, 18 or 0
                // entries.
                break;
        }

        // Must run after every setSize call, because setOrigin reads the current width and height.
        // An image resized to 25x25 gets origin (12.5, 12.5). Without this loop the origin stays
        // at (0, 0) and scale pulses would shrink each star toward its bottom-left corner.
        for (Image image1 : imageList) {
            image1.setOrigin(image1.getWidth() / 2, image1.getHeight() / 2);
        }
    }

    /**
     * Needed because the stars are not children: Table's act only advances the table's own actions
     * and its children's.
     */
    @Override
    public void act(float delta) {
        // Keeps the table's own actions and any cell content animating as a normal Table would.
        super.act(delta);
        for (Image image : imageList) {
            // Advances each star's repeat action by the frame delta. Without this the scale and
            // alpha values would never change and the stars would sit still at full size and
            // opacity.
            image.act(delta);
        }
    }

    /**
     * Draws the stars first and then the table, so any background or cell content of the table
     * covers the stars where they overlap.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Indexes both lists by the same i; if vector2List were ever shorter than imageList this
        // would throw IndexOutOfBoundsException.
        for (int i = 0; i < imageList.size(); i++) {
            // Position is recomputed every frame from the table's current position, so moving or
            // laying out the table carries the stars with it. With the table at (100, 50) and
            // offset (30, 220), the image is drawn with its bottom-left corner at (130, 270).
            imageList.get(i).setPosition(getX() + vector2List.get(i).x, getY() + vector2List.get(i).y);
            // Passing parentAlpha through means a star's final opacity is its animated alpha times
            // the table's inherited alpha, for example 0.3 × 0.5 = 0.15 during a fade.
            imageList.get(i).draw(batch, parentAlpha);
        }
        // Drawing the table after the stars renders its background and children on top of them.
        super.draw(batch, parentAlpha);
    }
}
