/*
 * Plays a burst of identical images that appear at one point, shrink into view and fly to a target
 * point. The constructor builds one hidden, enlarged image per star. start or startDiamonds then
 * queues staggered action sequences on them, and fadeOut cuts those sequences short. The images
 * are never added as table children, so act and draw forward to them by hand.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.word.search.WordSearchGame;

import java.util.ArrayList;

public class StarsAnimation extends Table{
    private ArrayList<Image> imageList;
    private Drawable drawable;
    private int stars;
    private float startX, startY, endX, endY;
    /**
     * Seconds before the first image moves. Each start or startDiamonds call adds 0.1 per image
     * and keeps the sum, so a later call begins after the earlier run's last image.
     */
    private float delay = 0.8f;
    private Sound starsSound;
    
    public StarsAnimation(Drawable drawable, int stars, float startX, float startY, float endX, float endY){
        imageList = new ArrayList<Image>();
        this.drawable = drawable;
        this.stars = stars;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        
        // alpha(0) and scaleTo(1.6) have no duration, so they take effect on the first act. The
        // centre origin makes the later shrink happen around the image middle.
        for(int i = 0; i < stars; i++){
            Image image = new Image(drawable);
            image.setPosition(startX, startY);
            image.addAction(Actions.alpha(0));
            image.addAction(Actions.scaleTo(1.6f, 1.6f));
            image.setOrigin(Align.center);
            imageList.add(image);
        }
    }
    
    public void setDelay(float delay){
        this.delay = delay;
    }
    
    /**
     * The level_stars sound must already be loaded in the game's asset manager. Timeline for the
     * first star with delay 0.8: it fades in from 0.8 to 1.1 s, shrinks to 0.9 by 1.3 s and the
     * sound plays at 1.2 s. It moves to the end point from 1.1 to 1.9 s while fading out from 1.6
     * to 1.9 s, and the next star runs 0.1 s later.
     */
    public void start(final WordSearchGame game, final boolean sound){
        System.out.println("starting animation with "+stars+" stars");
        starsSound = (Sound)game.assetManager.get("sfx/level_stars"+game.AUDIO_FORMAT);
        for(int i = 0; i < stars; i++){
            imageList.get(i).addAction(Actions.sequence(Actions.delay(delay),
                    Actions.parallel(
                            Actions.sequence(Actions.delay(0.4f), Actions.run(new Runnable(){
                                public void run(){
                                    if(sound){
                                        // This plays once per star when sound is true, so n stars
                                        // give n plays 0.1 s apart.
                                        starsSound.play();
                                    }
                                }
                            })),
                            Actions.alpha(1, 0.3f),
                            Actions.scaleTo(0.9f, 0.9f, 0.5f),
                            Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.moveTo(endX, endY, 0.8f, Interpolation.exp10), Actions.sequence(Actions.delay(0.5f), Actions.alpha(0, 0.3f)))))));
            delay += 0.1f;
        }
    }
    
    /**
     * Same staggered flight but silent and slower: a 0.4 s fade-in, a 0.6 s shrink, then after 0.5
     * s a 1.2 s move, with a 0.5 s fade-out starting 0.8 s into the move.
     */
    public void startDiamonds(){
        System.out.println("starting animation with "+stars+" stars");
        for(int i = 0; i < stars; i++){
            imageList.get(i).addAction(Actions.sequence(Actions.delay(delay),
                    Actions.parallel(
                            Actions.parallel(Actions.alpha(1, 0.4f),
                            Actions.scaleTo(0.9f, 0.9f, 0.6f)),
                            Actions.sequence(Actions.delay(0.5f), Actions.parallel(Actions.moveTo(endX, endY, 1.2f, Interpolation.exp10), Actions.sequence(Actions.delay(0.8f), Actions.alpha(0, 0.5f)))))));
            delay += 0.1f;
        }
    }
    
    public void fadeOut(){
        for(int i = imageList.size() - 1; i >= 0; i--){
           // Clearing first drops any queued flight, so the 0.1 s fade is the only action left.
           imageList.get(i).clearActions();
           imageList.get(i).addAction(Actions.fadeOut(0.1f));;
        }
    }
    
    @Override
    public void act(float delta){
        super.act(delta);
        // Without this loop the images' actions would never advance, since they are not children.
        for(Image image : imageList){
            image.act(delta);
        }
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha){
        // Images draw first, so any table content is drawn over them. They use their own
        // positions, not the table layout.
        for(Image image : imageList){
            image.draw(batch, parentAlpha);
        }
        super.draw(batch, parentAlpha);
    }
}
