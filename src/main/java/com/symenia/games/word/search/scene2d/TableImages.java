/*
 * Draws one or two large decorative images at a table's position, optionally spinning or pulsing
 * forever. Constructors set the image size and attach a looping action chosen by the int codes
 * below. act and draw then drive the images by hand, since they are never added as children, and
 * setDrawableSize can resize them afterwards.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class TableImages extends Table{
  /**
   * Action codes checked by the constructors; any other value leaves an image still.
   */
  public static int BLINK = 1;
  public static int ROTATION = 0;
  public static int NOTHING = -1;
  
  private Image im1 = null;
  private Image im2 = null;
 
  public TableImages(Drawable image,int action){
    
    im1 = new Image(image);
    im1.setRotation(45); //45 ANGLE
    im1.setSize(512,512);
    // A centre origin makes the 45 degree tilt and the spin turn around the image middle rather
    // than its lower-left corner.
    im1.setOrigin(im1.getWidth()*0.5f, im1.getHeight()*0.5f);
      
      if(action == ROTATION){
        // A count of -1 repeats forever: one full turn every 8 seconds.
        im1.addAction(Actions.repeat(-1, Actions.rotateBy(360, 8)));//repeat and duration
      }
  }
  
    public TableImages(Drawable image,int action,boolean a){
      im1 = new Image(image);
      im1.setRotation(45); //45 ANGLE
      im1.setSize(400,400);
      im1.setOrigin(im1.getWidth()*0.5f, im1.getHeight()*0.5f);
        
      if(action == ROTATION){
          im1.addAction(Actions.repeat(-1, Actions.rotateBy(360, 8)));//repeat and duration
      }
  }
  
  /**
   * im1 is tilted and sized as in the first constructor; im2 stays untilted and is drawn on top of
   * it.
   */
  public TableImages(Drawable image, Drawable image2,int action, int action2){
    
      //get image 1
      im1 = new Image(image);
      im1.setRotation(45); //45 ANGLE
      im1.setSize(512,512);

      //get image 2
      im2 = new Image(image2);
      im2.setSize(512,512);

      im1.setOrigin(im1.getWidth()*0.5f, im1.getHeight()*0.5f);
      // im2 needs a centre origin only when it animates; NOTHING leaves it at the corner.
      if(action2 != NOTHING){
        im2.setOrigin(im2.getWidth()*0.5f, im2.getHeight()*0.5f);
      }
      
      if(action == ROTATION){
        im1.addAction(Actions.repeat(-1, Actions.rotateBy(360, 8)));//repeat and duration
      }
      if(action2 == ROTATION){
        // It turns the opposite way and more slowly: one turn per 12 seconds, against 8 for im1.
        im2.addAction(Actions.repeat(-1, Actions.rotateBy(-360, 12)));//repeat and duration
      }
      if(action2 == BLINK){
        // A 3.5 s pulse: alpha falls to 0.3 over 1.5 s, then returns to 1 over 2 s.
        im2.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.3f, 1.5f),Actions.alpha(1, 2))));//repeat and duration
      }
  }
  
  
  /**
   * The origin is recentred after resizing so rotation stays around the new middle. im2 is null
   * for the single-image constructors.
   */
  public void setDrawableSize(float w, float h){
	  im1.setSize(w, h);
	  im1.setOrigin(Align.center);
	  if(im2!=null){
	    im2.setSize(w, h);
	    im2.setOrigin(Align.center);
	  }
  }

  @Override
  public void act(float delta){
    super.act(delta);
    im1.act(delta);
    if(im2!=null){ im2.act(delta); }
  }

  @Override
  public void draw(Batch batch, float parentAlpha){
    
    // Each frame the images snap to the table's lower-left corner, so moving the table moves them.
    im1.setPosition(this.getX(), this.getY());
    if(im2!=null){ im2.setPosition(this.getX(), this.getY());}
    im1.draw(batch, parentAlpha);
    if(im2!=null){ im2.draw(batch, parentAlpha);}
    super.draw(batch, parentAlpha);
  }
    
}
