package com.symenia.games.word.search.screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.manager.ParticlePoolManager;
import java.util.List;
import java.util.Random;

public class GameScreen extends WordSearchScreen {

    private Random randomChar;
    private int gridLength;

    private Array<Image> dictonaryLines, lines, hint_lines;
    private Array<Label> touchedLetters;
    private List<Texture> loadedTextures;
    private List<String> wordList;
    private Skin atlasGame;
    private Image dragImage;
    private Label[][] labelsGrid;
    private char[][] puzzleGrid;
    private Table puzzleTable;
    private Vector2 vec;
    private Vector3 touchVector;
    private Rectangle rect;
    private String stageName = "";
    private float labelSize = 0, x1, y1, minWidthDiag, drawPadding, label_x1, label_y1, drawScale;
    private boolean touchedDown;
    private int firstX, firstY, completedWords, dragDirection;
    private boolean showeffect, touchEnabled;
    
    private Window windowPause;

    private UserData userData;
    private WordSearchGame game;

    private ParticleEffect completedEffect;
    private ParticleEffect levelUpEffect;
    
    // Tries to place the word over a matching letter already in the grid, in the given direction.
    private boolean crossWord(String word, int dir) {
        // cantWordsTest is an attempt budget from 0 to 4. The loop ends when the drawn cell
        // already holds a letter, or when test passes the budget. After a placement test is set to
        // the budget, so the loop stops.
        int rx, ry, word_idx = 0, test = 0, cantWordsTest = randomChar.nextInt(5);
        boolean itwork = false;
        do {
            rx = randomChar.nextInt(gridLength);
            ry = randomChar.nextInt(gridLength);
            test++;
            // word_idx runs from 1 to length-1, so the shared letter is never the first one. A
            // one-letter word makes nextInt(0) throw IllegalArgumentException. With word_idx 1,
            // substring(0, 0) is an empty string.
            word_idx = randomChar.nextInt(word.length() - 1) + 1;
            // The grid holds uppercase chars and 0 marks an empty cell. The word is uppercased so
            // it compares against the stored letters.
            if (word.toUpperCase().charAt(word_idx) == puzzleGrid[rx][ry]) {
                switch (dir) {
                    case 0:
                        if (word_idx <= emptyUp(rx, ry, word.substring(0, word_idx - 1)) && emptyDown(rx, ry, word.substring(word_idx + 1)) >= word.length() - word_idx) {
                            // The word starts word_idx rows above the crossing cell, so its letter
                            // word_idx lands on (rx, ry). Example: rx 5, word_idx 2 and a 4-letter
                            // word fill rows 3 to 6.
                            int dirx = rx - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[dirx + i][ry] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case 1:
                        if (word_idx <= emptyDown(rx, ry, word.substring(word_idx + 1)) && emptyUp(rx, ry, word.substring(0, word_idx - 1)) >= word.length() - word_idx) {
                            // This case writes the word upward. Letter 0 sits word_idx rows below
                            // the crossing cell, and each next letter goes one row up.
                            int dirx = word_idx + rx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[dirx - i][ry] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case 2:
                        if (word_idx <= emptyRight(rx, ry, word.substring(word_idx + 1)) && emptyLeft(rx, ry, word.substring(0, word_idx - 1)) >= word.length() - word_idx - 1) {
                            System.out.println("                new alg passed!");
                            // This case writes the word leftward. Letter 0 sits word_idx columns
                            // to the right of the crossing cell.
                            int diry = word_idx + ry;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[rx][diry - i] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case 3:
                        if (word_idx <= emptyLeft(rx, ry, word.substring(0, word_idx - 1)) && emptyRight(rx, ry, word.substring(word_idx + 1)) > word.length() - word_idx - 1) {
                            System.out.println("                new alg passed!");
                            // This case writes the word rightward, starting word_idx columns to
                            // the left of the crossing cell.
                            int diry = ry - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[rx][diry + i] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case 4:
                        if (word_idx <= emptyUpRight(rx, ry) && emptyDownLeft(rx, ry) >= word.length() - word_idx) {

                            // Letter 0 sits word_idx rows up and word_idx columns right of the
                            // crossing cell. Each next letter steps one row down and one column
                            // left.
                            int dirx = rx - word_idx;
                            int diry = ry + word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[dirx + i][diry - i] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case 5:
                        if (word_idx <= emptyDownRight(rx, ry, word.substring(word_idx + 1)) && emptyUpLeft(rx, ry, word.substring(0, word_idx - 1)) >= word.length() - word_idx) {

                            // Letter 0 sits word_idx rows and columns past the crossing cell. Each
                            // next letter steps back one row and one column.
                            int dirx = rx + word_idx;
                            int diry = ry + word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[dirx - i][diry - i] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case 6:
                        if (word_idx <= emptyDownLeft(rx, ry) && emptyUpRight(rx, ry) >= word.length() - word_idx) {
                            // Letter 0 sits word_idx rows down and word_idx columns left. Each
                            // next letter steps one row up and one column right.
                            int dirx = rx + word_idx;
                            int diry = ry - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[dirx - i][diry + i] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case 7:
                        if (word_idx <= emptyUpLeft(rx, ry, word.substring(0, word_idx - 1)) && emptyDownRight(rx, ry, word.substring(word_idx + 1)) >= word.length() - word_idx) {
                            // Letter 0 sits word_idx rows and columns before the crossing cell.
                            // Each next letter steps forward one row and one column.
                            int dirx = rx - word_idx;
                            int diry = ry - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[dirx + i][diry + i] = word.toUpperCase().charAt(i);
                            }
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                }

            }

        } while (puzzleGrid[rx][ry] == 0 && (test <= cantWordsTest));
        return itwork;
    }

    /**
     * Steps left from (rx, ry) and counts cells that are empty or already hold the matching letter
     * of word, read from its end. It stops at the first clash, at column 0, or when the letters
     * run out, so the result is at most word.length().
     */
    private int emptyLeft(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (ry > 0 && word_idx > 0) {
            ry -= 1;
            word_idx -= 1;
            if (isBusy(rx, ry, word.charAt(word_idx))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * Steps right from (rx, ry) and compares every cell with the first character of word. word_idx
     * only grows here, so the column bound ends the walk. A word shorter than 2 gives 0.
     */
    private int emptyRight(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (ry < (gridLength - 2) && (word_idx - 1) > 0) {
            ry += 1;
            word_idx += 1;
            if (isBusy(rx, ry, word.charAt(0))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * Counts consecutive empty cells to the right of (rx, ry), up to the last column, ignoring
     * letters. It returns 0 when ry is within two columns of the edge.
     */
    private int emptyRight(int rx, int ry) {
        boolean count = true;
        int empty = 0;
        if (ry < (gridLength - 2)) {
            do {
                ry += 1;
                if (puzzleGrid[rx][ry] != 0) {
                    count = false;
                }
                if (count) {
                    empty++;
                } else {
                    break;
                }
            } while (ry < (gridLength - 1));
        }
        return empty;
    }

    /**
     * Steps down and compares cell k below (rx, ry) with word.charAt(k). Indices 1 to length-1 are
     * checked, and the walk stops two rows before the edge or at the first clash.
     */
    private int emptyDown(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        int word1 = 0;
        while (rx < (gridLength - 2) && word1 < (word_idx - 1)) {
            rx += 1;
            word1 += 1;
            if (isBusy(rx, ry, word.charAt(word1))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * This mirrors emptyLeft but walks up the rows of column ry.
     */
    private int emptyUp(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (rx > 0 && word_idx > 0) {
            rx -= 1;
            word_idx -= 1;
            if (isBusy(rx, ry, word.charAt(word_idx))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;

    }

    /**
     * Walks up-left one row and one column at a time, matching word from its end, and stops at
     * either top or left edge.
     */
    private int emptyUpLeft(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (rx > 0 && ry > 0 && word_idx > 0) {
            rx -= 1;
            ry -= 1;
            word_idx -= 1;
            if (isBusy(rx, ry, word.charAt(word_idx))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;

    }

    /**
     * Counts only empty cells on the up-right diagonal. Any letter, even a matching one, ends the
     * count.
     */
    private int emptyUpRight(int rx, int ry) {
        boolean count = true;
        int empty = 0;
        while (rx > 0 && ry < (gridLength - 2)) {
            rx -= 1;
            ry += 1;
            if (puzzleGrid[rx][ry] != 0) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;

    }

    /**
     * Counts only empty cells on the down-left diagonal, within the bottom and left bounds.
     */
    private int emptyDownLeft(int rx, int ry) {
        boolean count = true;
        int empty = 0;
        if (rx < (gridLength - 2) && ry > 0) {
            do {
                rx += 1;
                ry -= 1;
                if (puzzleGrid[rx][ry] != 0) {
                    count = false;
                }
                if (count) {
                    empty++;
                } else {
                    break;
                }
            } while (rx < (gridLength - 1) && ry > 0);
        }
        return empty;

    }

    /**
     * Walks down-right and compares cell k with word.charAt(k), starting at index 1.
     */
    private int emptyDownRight(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        int word1 = 0;
        while (rx < (gridLength - 2) && ry < ((gridLength - 2)) && word1 < (word_idx - 1)) {
            rx += 1;
            ry += 1;
            word1 += 1;
            if (isBusy(rx, ry, word.charAt(word1))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * A cell is busy only if it holds a different letter. A cell with the same letter counts as
     * free, which lets two words share it.
     */
    private boolean isBusy(int rx, int ry, char word_idx) {
        if (puzzleGrid[rx][ry] != 0 && puzzleGrid[rx][ry] != word_idx) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isBusy(int rx, int ry) {
        if (puzzleGrid[rx][ry] != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void backButtonPressed() {
        // The pause window opens only while some words are still unfound. Once all are found, back
        // does nothing here.
        if (completedWords < wordList.size()) {
        	windowPause.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.2f)));
        	game.stage.addActor(windowPause);
        }
    }

    @Override
    public void show() {
        // Banners show only while the user has made no purchase.
        if (userData.getPurchaseCounter() == 0) {
            game.bannerManager.showBanner();
        }

    }

    public void reInitAds() {
        if (userData.getPurchaseCounter() == 0) {
            game.bannerManager.showBanner();
        }
    }

    public void removeAds() {
        if (userData.getPurchaseCounter() == 0) {
            game.bannerManager.setBannerVisibility(false);
            game.mrecAdManager.setMrecAdVisible(false);
        }
    }

    @Override
    public void render(float delta) {

        // Draw order gives the layers. Found-word and hint lines go under the stage, then pooled
        // particles and the completion effect, then stage2, and the level-up effect on top.
        // stage.draw and stage2.draw run outside a batch begin/end pair.
        game.batch.setProjectionMatrix(game.hudCamera.combined);
        game.batch.begin();
        for (Image image : dictonaryLines) {
            image.draw(game.batch, 1);
            image.act(delta);
        }
        for (Image image : lines) {
            image.draw(game.batch, 1);
            image.act(delta);
        }
        for (Image image : hint_lines) {
            image.draw(game.batch, 1);
            image.act(delta);
        }
        game.batch.end();
        game.stage.act(delta);
        game.stage.draw();
        levelUpEffect.update(delta);
        game.batch.begin();
        if (ParticlePoolManager.effects.size > 0) {
            // Iterating from the end lets removeValue drop finished effects without skipping the
            // next element. free hands the effect back to its pool.
            for (int i = ParticlePoolManager.effects.size - 1; i >= 0; --i) {
                ParticleEffectPool.PooledEffect effect = ParticlePoolManager.effects.get(i);
                effect.update(delta);
                effect.draw(game.batch);
                if (effect.isComplete()) {
                    effect.free();
                    ParticlePoolManager.effects.removeValue(effect, true);
                }
            }
        }
        game.tweenManager.update(delta);
        game.batch.end();

        game.batch.begin();
        if (showeffect) {
            completedEffect.update(delta);
            completedEffect.draw(game.batch, delta);
        }
        game.batch.end();
        game.batch.begin();
        game.stage2.act(delta);
        game.stage2.draw();
        game.batch.end();
        game.batch.begin();
        levelUpEffect.draw(game.batch, delta);
        game.batch.end();

    }

    @Override
    public void hide() {
        // Textures in loadedTextures are disposed each time the screen is hidden, so they must be
        // loaded again before the next show.
        for (Texture texture : loadedTextures) {
            texture.dispose();
        }

    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer starts a selection, and only when no drag is already in progress.
        if (pointer == 0 && touchEnabled && !touchedDown) {
            touchedLetters.clear();
            touchVector.set(screenX, screenY, 0);
            game.hudCamera.unproject(touchVector);
            firstX = firstY = 0;
            x1 = touchVector.x;
            y1 = touchVector.y;
            for (int i = 0; i < puzzleGrid.length; i++) {
                for (int j = 0; j < puzzleGrid[i].length; j++) {
                    Label label = labelsGrid[i][j];
                    labelSize = label.getWidth();
                    vec.set(0, 0);
                    label.localToStageCoordinates(vec);
                    drawPadding = label.getWidth() * 0.125f;
                    rect.set(vec.x, vec.y, label.getWidth(), label.getHeight());
                    if (rect.contains(touchVector.x, touchVector.y)) {
                        // A touch on a label that is still animating is ignored and starts no
                        // drag.
                        if (label.getActions().size > 0) {
                            return false;
                        }
                        touchedDown = true;
                        // The drag image is 64 units square, scaled to 75% of the label width with
                        // a floor of 0.6. Example: an 80-wide label gives 60/64 = 0.9375.
                        drawScale = Math.max(0.6f, label.getWidth() * 0.75f / 64);
                        // 1.4 is about sqrt(2), the diagonal of one square cell.
                        minWidthDiag = label.getWidth() * 1.4f;
                        dragImage = new Image(atlasGame.get(stageName + "Drag", Drawable.class));
                        dragImage.setSize(64, 64);
                        // This centers the 64-unit box on the label. For a label taller than wide,
                        // the extra (height - width)/2 centers it vertically too.
                        dragImage.setPosition(
                                vec.x + label.getWidth() / 2 - 64 / 2,
                                vec.y + (label.getHeight() - label.getWidth()) / 2 + (label.getWidth() / 2 - 64 / 2)
                        );
                        dragImage.setScale(drawScale, drawScale);
                        dragImage.setOrigin(Align.center);
                        label_x1 = label.getX();
                        label_y1 = label.getY();
                        firstX = i;
                        firstY = j;
                        // Adding the image to lines makes render draw it under the stage.
                        lines.add(dragImage);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer == 0 && touchEnabled) {
        	if(touchedDown) {
	            touchVector.set(screenX, screenY, 0);
	            game.hudCamera.unproject(touchVector);
	            /*
	             * 0 = up
	             * 1 = down
	             * 2 = left
	             * 3 = right
	             * 4 = right-up
	             * 5 = left-up
	             * 6 = left-down
	             * 7 = right-down
	             */
	            dragDirection = touchDirection(touchVector.x, touchVector.y);
	            switch (dragDirection) {
	            case 0:
	            	float height = touchVector.y - y1 + (64f*drawScale);
	            	// Drags shorter than half the scaled image are ignored, so a tap keeps the
	            	// initial size.
	            	if (height > 32f/drawScale){
		                // The stretch is clamped so the image stays inside the table height minus
		                // padding. Width is divided by drawScale because the image is scaled when
		                // drawn.
		                if (dragImage.getY() - puzzleTable.getY() + height + 2*drawPadding <= puzzleTable.getHeight()){
		                	dragImage.setWidth(height/drawScale);
		                } else {
		                	dragImage.setWidth((puzzleTable.getHeight() - (dragImage.getY() - puzzleTable.getY()) - 2*drawPadding)/drawScale);
		                }
	            	}
	                break;
	            case 1:
	            	height = y1 - touchVector.y + (64f*drawScale);
	            	if (height > 32f/drawScale){
		                // The clamp for downward drags keeps the image above the table bottom. The
		                // + 64 accounts for the image's own size.
		                if (dragImage.getY() - puzzleTable.getY() - (2*drawPadding + height) + 64 >= 0) {
		                	dragImage.setWidth(height/drawScale);
		                } else {
		                	dragImage.setWidth((dragImage.getY() - puzzleTable.getY() - 2*drawPadding + 64)/drawScale);
		                }
	            	}
	                break;
	            case 2:
	            	float width = x1 - touchVector.x + (64f*drawScale);
	            	if (width > 32f/drawScale){
		                // Leftward drags are clamped against the table's left edge in the same
		                // way.
		                if (dragImage.getX() - puzzleTable.getX() - (2*drawPadding + width) + 64 >= 0) {
		                	dragImage.setWidth(width/drawScale);
		                } else {
		                	dragImage.setWidth((dragImage.getX() - puzzleTable.getX() - 2*drawPadding + 64)/drawScale);
		                }
	            	}
	                break;
	            case 3:
	            	width = touchVector.x - x1 + (64f*drawScale);
	            	if (width > 32f/drawScale){
		                // Rightward drags are clamped against the table's right edge.
		                if (dragImage.getX() - puzzleTable.getX() + width + drawPadding < puzzleTable.getWidth()) {
		                	dragImage.setWidth(width/drawScale);
		                } else {
		                	dragImage.setWidth((puzzleTable.getWidth() - (dragImage.getX() - puzzleTable.getX()) - 2*drawPadding)/drawScale);
		                }
	            	}
	                break;
	            case 4:
	            	// The diagonal length follows the larger of the two axis offsets, plus half a
	            	// cell diagonal.
	            	float diff = Math.max(touchVector.x - x1, touchVector.y - y1) + (minWidthDiag/2*drawScale);
	            	float minX = dragImage.getX() - puzzleTable.getX() + diff + 1.5f*drawPadding;
	            	float minY = dragImage.getY() - puzzleTable.getY() + diff + 1.5f*drawPadding;
	            	// Both axes are checked against the table width, so the stretch is applied
	            	// only while its end stays inside the table.
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		// Multiplying by 1.4 turns the axis offset into the length along the
	            		// diagonal.
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	            	break;
	            case 5:
	            	diff = Math.max(x1 - touchVector.x, touchVector.y - y1) + (minWidthDiag/2*drawScale);
	            	minX = dragImage.getX() - puzzleTable.getX() - (1.5f*drawPadding + diff) + 64;
	            	minY = dragImage.getY() - puzzleTable.getY() + diff + 1.5f*drawPadding;
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	            	break;
	            case 6:
	            	diff = Math.max(x1 - touchVector.x, y1 - touchVector.y) + (minWidthDiag/2*drawScale);
	            	minX = dragImage.getX() - puzzleTable.getX() - (1.5f*drawPadding + diff) + 64;
	            	minY = dragImage.getY() - puzzleTable.getY() - (1.5f*drawPadding + diff) + 64;
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	            	break;
	            case 7:
	            	diff = Math.max(touchVector.x - x1, y1 - touchVector.y) + (minWidthDiag/2*drawScale);
	            	minX = dragImage.getX() - puzzleTable.getX() + diff + 1.5f*drawPadding;
	            	minY = dragImage.getY() - puzzleTable.getY() - (1.5f*drawPadding + diff) + 64;
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	                break;
	            }
        	}
        }
        return false;
    }
}
