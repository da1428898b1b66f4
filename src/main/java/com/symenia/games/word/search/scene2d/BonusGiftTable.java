/*
 * Shows one gift box that opens to reveal either a coin bonus or a blank "dead" result, chosen by
 * whether the bonus amount is zero. The constructor builds every image once, hidden at alpha zero,
 * and lists them in imageList, which act and draw walk in order so later entries paint over
 * earlier ones. Callers place the table, call mainPosition for the box, cover and halo, then
 * either openBox for the animated reveal or disableBox for a grayed, already-opened look; both
 * place the contents first through position. Timer tasks delay the reveals, while scene2d actions
 * fade, move, scale and spin the images.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;

import java.util.ArrayList;

public class BonusGiftTable extends Table{
	
	/**
	 * Used only in the constructor to reach the asset manager.
	 */
	WordSearchGame game;
	/**
	 * These images are drawn by the table itself rather than added as children, so their positions
	 * are absolute values copied from the table's own x and y.
	 */
	private Image box = null, cover = null, coin1 = null, coin2 = null, coin3 = null, dead = null, star1, star2, star3, star4, star5, star6, star7, star8, halo;
	/**
	 * Act and draw order for the images; index order is paint order.
	 */
	private ArrayList<Image> imageList = new ArrayList<Image>();
	private Skin atlasBonus;
	/**
	 * Becomes true once the box is opened, or disabled as a BONUS box; openBox skips its reveal
	 * when it is already true.
	 */
	public boolean isOpen = false;
	/**
	 * boxType is DEAD when bonus is zero and BONUS for any other value, negatives included, as set
	 * in the constructor and setBonus.
	 */
	private int bonus, boxType;
	public final static int BONUS=1, DEAD=2;
	private Label bonusLabel; 
	/**
	 * A copy of the skin's style, so changing its background here leaves the skin's shared style
	 * untouched.
	 */
	private Label.LabelStyle style;

	/**
	 * Needs atlas/daily_bonus.json already loaded in the asset manager, since get throws for an
	 * asset that is not loaded.
	 */
	public BonusGiftTable(WordSearchGame game, int bonus) {
		this.game = game;
		this.bonus = bonus;
		atlasBonus = game.assetManager.get("atlas/daily_bonus.json",Skin.class);
		// Halo and box go first and the cover goes last, so draw order puts the halo behind and
		// the cover over every other image in the list.
		imageList.clear();
		if(bonus==0){
			boxType = DEAD;
		}else{
			boxType = BONUS;
		}
		box = new Image(atlasBonus.getDrawable("box_color"));
		cover = new Image(atlasBonus.getDrawable("cover_color"));

		style = new Label.LabelStyle(atlasBonus.get("medium28", Label.LabelStyle.class));
		style.background = atlasBonus.getDrawable("label_color");
		
		halo = new Image(atlasBonus.getDrawable("halo"));
		
		// The label shows the amount as text; it is not in imageList, so act and draw handle it
		// separately, after all images.
		bonusLabel = new Label(bonus+"",style);
		bonusLabel.setAlignment(Align.center);
		bonusLabel.setSize(55, 55);
		// An alpha action with no duration takes effect on the first act call, keeping the content
		// hidden until a reveal fades it in.
		bonusLabel.addAction(Actions.alpha(0f));
		halo.addAction(Actions.alpha(0f));
		// A center origin makes later rotations and scales pivot around the image's middle.
		halo.setOrigin(Align.center);

		imageList.add(halo);
		imageList.add(box);
		
		coin1 = new Image(atlasBonus.getDrawable("coin1_color"));
		coin2 = new Image(atlasBonus.getDrawable("coin2_color"));
		coin3 = new Image(atlasBonus.getDrawable("coin2_color"));
		
		star1 = new Image(atlasBonus.getDrawable("star1"));
		imageList.add(star1);
		star2 = new Image(atlasBonus.getDrawable("star2"));
		imageList.add(star2);
		star3 = new Image(atlasBonus.getDrawable("star3"));
		imageList.add(star3);
		star4 = new Image(atlasBonus.getDrawable("star4"));
		imageList.add(star4);
		// star5 to star8 reuse the four star drawables as a second group, placed on the right side
		// by position.
		star5 = new Image(atlasBonus.getDrawable("star1"));
		imageList.add(star5);
		star6 = new Image(atlasBonus.getDrawable("star2"));
		imageList.add(star6);
		star7 = new Image(atlasBonus.getDrawable("star3"));
		imageList.add(star7);
		star8 = new Image(atlasBonus.getDrawable("star4"));
		imageList.add(star8);
		
		star1.addAction(Actions.alpha(0f));
		star1.setOrigin(Align.center);
		star2.addAction(Actions.alpha(0f));
		star2.setOrigin(Align.center);
		star3.addAction(Actions.alpha(0f));
		star3.setOrigin(Align.center);
		star4.addAction(Actions.alpha(0f));
		star4.setOrigin(Align.center);
		star5.addAction(Actions.alpha(0f));
		// The 45-degree turn is applied when drawing, so it pivots on the center origin set
		// next.
		star5.rotateBy(45f);
		star5.setOrigin(Align.center);
		star6.addAction(Actions.alpha(0f));
		star6.setOrigin(Align.center);
		star7.addAction(Actions.alpha(0f));
		star7.setOrigin(Align.center);
		star8.addAction(Actions.alpha(0f));
		star8.setOrigin(Align.center);
		coin1.addAction(Actions.alpha(0f));
		coin2.addAction(Actions.alpha(0f));
		coin3.addAction(Actions.alpha(0f));
		dead = new Image(atlasBonus.getDrawable("dead"));
		dead.addAction(Actions.alpha(0f));
		
		// The dead image and the coins are listed for both box types; only the set matching
		// boxType is positioned and faded in later.
		imageList.add(dead);
		imageList.add(coin1);
		imageList.add(coin2);
		imageList.add(coin3);
		// The cover is added last so it paints over the box and the revealed contents.
		imageList.add(cover);
	}

	/**
	 * Shows the box as already opened and grayed: the contents are placed, the box, cover, coins,
	 * label and star1, star2, star5 and star6 switch to gray drawables, the cover slides up, and
	 * the prizes and halo fade in without the looping halo spin, coin bob or star pulse that
	 * openBox adds.
	 */
	public void disableBox(){
		position();
		box.setDrawable(atlasBonus.getDrawable("box_gray"));
		cover.setDrawable(atlasBonus.getDrawable("cover_gray"));
		// This is a relative move, so each call raises the cover another 65 units from wherever it
		// is.
		cover.addAction(Actions.moveBy(0, 65, 0.6f,Interpolation.pow2));
		if(boxType==BONUS){
			star1.setDrawable(atlasBonus.getDrawable("star1_gray"));
			star2.setDrawable(atlasBonus.getDrawable("star2_gray"));
			star5.setDrawable(atlasBonus.getDrawable("star1_gray"));
			star6.setDrawable(atlasBonus.getDrawable("star2_gray"));
			coin1.setDrawable(atlasBonus.getDrawable("coin1_gray"));
			coin2.setDrawable(atlasBonus.getDrawable("coin2_gray"));
			coin3.setDrawable(atlasBonus.getDrawable("coin2_gray"));
			// This mutates the LabelStyle the label holds, so the label draws the gray background
			// from its next frame.
			style.background = atlasBonus.getDrawable("label_gray");
			star1.addAction(Actions.alpha(1,1));
			star2.addAction(Actions.alpha(1,1));
			star3.addAction(Actions.alpha(1,1));
			star4.addAction(Actions.alpha(1,1));
			star5.addAction(Actions.alpha(1,1));
			star6.addAction(Actions.alpha(1,1));
			star7.addAction(Actions.alpha(1,1));
			star8.addAction(Actions.alpha(1,1));
			isOpen = true;
			// The delays stagger the reveal: the coins fade in at 0.3 s and the label at 0.5 s.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					coin1.addAction(Actions.alpha(1,0.6f));
					coin2.addAction(Actions.alpha(1,0.6f));
					coin3.addAction(Actions.alpha(1,0.6f));
				}
			}, 0.3f);
			
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					bonusLabel.addAction(Actions.alpha(1,0.4f));
				}
			}, 0.5f);
		}else{
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					dead.addAction(Actions.alpha(1,0.6f));
				}
			}, 0.3f);
		}
		halo.addAction(Actions.alpha(1,0.6f));
	}

	private void updateBox(){

		switch (boxType) {
		case BONUS:

			coin1 = new Image(atlasBonus.getDrawable("coin1_color"));
			coin2 = new Image(atlasBonus.getDrawable("coin2_color"));
			coin3 = new Image(atlasBonus.getDrawable("coin2_color"));

			star1 = new Image(atlasBonus.getDrawable("star1"));
			imageList.add(star1);
			star2 = new Image(atlasBonus.getDrawable("star2"));
			imageList.add(star2);
			star3 = new Image(atlasBonus.getDrawable("star3"));
			imageList.add(star3);
			star4 = new Image(atlasBonus.getDrawable("star4"));
			imageList.add(star4);
			star5 = new Image(atlasBonus.getDrawable("star1"));
			imageList.add(star5);
			star6 = new Image(atlasBonus.getDrawable("star2"));
			imageList.add(star6);
			star7 = new Image(atlasBonus.getDrawable("star3"));
			imageList.add(star7);
			star8 = new Image(atlasBonus.getDrawable("star4"));
			imageList.add(star8);

			star1.addAction(Actions.alpha(0f));
			star1.setOrigin(Align.center);
			star2.addAction(Actions.alpha(0f));
			star2.setOrigin(Align.center);
			star3.addAction(Actions.alpha(0f));
			star3.setOrigin(Align.center);
			star4.addAction(Actions.alpha(0f));
			star4.setOrigin(Align.center);
			star5.addAction(Actions.alpha(0f));
			star5.rotateBy(45f);
			star5.setOrigin(Align.center);
			star6.addAction(Actions.alpha(0f));
			star6.setOrigin(Align.center);
			star7.addAction(Actions.alpha(0f));
			star7.setOrigin(Align.center);
			star8.addAction(Actions.alpha(0f));
			star8.setOrigin(Align.center);
			coin1.addAction(Actions.alpha(0f));
			coin2.addAction(Actions.alpha(0f));
			coin3.addAction(Actions.alpha(0f));

			imageList.add(coin1);
			imageList.add(coin2);
			imageList.add(coin3);
			break;
		case DEAD:
			dead = new Image(atlasBonus.getDrawable("dead"));
			dead.addAction(Actions.alpha(0f));
			imageList.add(dead);
			break;
		default:
			break;
		}

	}

	/**
	 * Places only the frame images relative to the table: the cover sits 80 units above the box
	 * base and the halo is offset by (12, 50). Call it after the table has its final position,
	 * because the images keep the absolute coordinates copied here.
	 */
	public void mainPosition(){
		cover.setPosition(getX(),getY()+80);
		box.setPosition(getX(),getY());
		halo.setPosition(getX()+12,getY()+50);
	}

	/**
	 * Copies the table origin plus fixed offsets into the content images. For example, a table at
	 * (100, 200) puts the label at (210, 345). Only the set for the current box type is moved.
	 */
	private void position(){
		bonusLabel.setPosition(getX()+110, getY()	+145);
		if(boxType==DEAD){
			dead.setPosition(getX()+43, getY()+92);
		}else{
			coin1.setPosition(getX()+55, getY()+95);
			coin2.setPosition(getX()+35, getY()+100);
			coin3.setPosition(getX()+95, getY()+90);

			star1.setPosition(getX()+11, getY()+120);
			star2.setPosition(getX()+28, getY()+105);
			star3.setPosition(getX()+43, getY()+135);
			star4.setPosition(getX()+36, getY()+130);
			star5.setPosition(getX()+119, getY()+120);
			star6.setPosition(getX()+123, getY()+105);
			star7.setPosition(getX()+109, getY()+135);
			star8.setPosition(getX()+120, getY()+130);	
		}
	}

	/**
	 * Runs the full reveal once; later calls only re-run position. The halo spins, the cover lifts
	 * 65 units over 0.6 s, and timers bring in the prizes. A DEAD box fades in its dead image at
	 * 0.3 s. A BONUS box fades in the coins at 0.3 s, the label at 0.5 s and the stars at 0.7 s,
	 * each with an endless bob, pulse or flicker.
	 */
	public void openBox(){
		position();
		if(!isOpen){
			// repeat(-1, ...) loops forever, so the halo keeps turning once every 5 s for as long
			// as it exists.
			halo.addAction(Actions.repeat(-1,Actions.rotateBy(360, 5)));

			cover.addAction(Actions.moveBy(0, 65, 0.6f,Interpolation.pow2));
			if(boxType==DEAD){
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						dead.addAction(Actions.alpha(1,0.6f));
					}
				}, 0.3f);
			}else{
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						
						coin1.addAction(Actions.alpha(1,0.6f));
						coin2.addAction(Actions.alpha(1,0.6f));
						coin3.addAction(Actions.alpha(1,0.6f));
						
						// Each coin moves up and back by the same distance, returning to its start
						// every cycle. The cycle lengths of 2, 1.6 and 1.8 s keep the three coins
						// out of step.
						coin1.addAction(Actions.repeat(-1,Actions.sequence((Actions.moveBy(0, 8,1f,Interpolation.pow2)),(Actions.moveBy(0, -8,1f,Interpolation.pow2)))));
						coin2.addAction(Actions.repeat(-1,Actions.sequence((Actions.moveBy(0, 6,0.8f,Interpolation.pow2)),(Actions.moveBy(0, -6,0.8f,Interpolation.pow2)))));
						coin3.addAction(Actions.repeat(-1,Actions.sequence((Actions.moveBy(0, 6,0.9f,Interpolation.pow2)),(Actions.moveBy(0, -6,0.9f,Interpolation.pow2)))));
					}
				}, 0.3f);
				
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						star1.addAction(Actions.alpha(1,1));
						star2.addAction(Actions.alpha(1,1));
						star3.addAction(Actions.alpha(1,1));
						star4.addAction(Actions.alpha(1,1));
						star5.addAction(Actions.alpha(1,1));
						star6.addAction(Actions.alpha(1,1));
						star7.addAction(Actions.alpha(1,1));
						star8.addAction(Actions.alpha(1,1));
						
						// Scale loops shrink and restore each star about its center origin, while
						// star3, star4 and star7 flicker through alpha instead. star3's dimming
						// step has zero duration, so it snaps to 0.3 and then fades back to full
						// over 0.6 s.
						star1.addAction(Actions.repeat(-1,Actions.sequence((Actions.scaleTo(0.8f,0.8f,0.7f)),(Actions.scaleTo(1f,1f,0.9f)))));
						star2.addAction(Actions.repeat(-1,Actions.sequence((Actions.scaleTo(0.6f,0.6f,0.3f)),(Actions.scaleTo(1f,1f,0.8f)))));
						star3.addAction(Actions.repeat(-1,Actions.sequence((Actions.alpha(0.3f,0.0f)),(Actions.alpha(1,0.6f)))));
						star4.addAction(Actions.repeat(-1,Actions.sequence((Actions.alpha(0.2f,0.4f)),(Actions.alpha(1,0.3f)))));
						star5.addAction(Actions.repeat(-1,Actions.sequence((Actions.scaleTo(0.8f,0.8f,0.5f)),(Actions.scaleTo(1f,1f,0.7f)))));
						star6.addAction(Actions.repeat(-1,Actions.sequence((Actions.scaleTo(0.8f,0.8f,0.3f)),(Actions.scaleTo(1f,1f,0.5f)))));
						star7.addAction(Actions.repeat(-1,Actions.sequence((Actions.alpha(0.1f,0.9f)),(Actions.alpha(1,0.9f)))));
						star8.addAction(Actions.repeat(-1,Actions.sequence((Actions.scaleTo(0.6f,0.6f,0.3f)),(Actions.scaleTo(1f,1f,0.8f)))));
					}
				}, 0.7f);
				
				
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						bonusLabel.addAction(Actions.alpha(1,0.4f));
					}
				}, 0.5f);
			}
			halo.addAction(Actions.alpha(1,0.6f));
			isOpen = true;
		}

	}

	/**
	 * The images and the label are not children, so their actions are advanced here; without this
	 * loop no fade, move or spin would progress.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		for (Image image : imageList) {
			image.act(delta);
		}
		bonusLabel.act(delta);
	}

	/**
	 * Paints the images in list order, then the label, then the table's own background and
	 * children, which therefore appear on top.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < imageList.size(); i++) {
			imageList.get(i).draw(batch, parentAlpha);
		}
		bonusLabel.draw(batch, parentAlpha);
		super.draw(batch, parentAlpha);
	}

	public int getBonus() {
		return bonus;
	}

	/**
	 * Updates the amount, the label text and the box type with the same zero rule as the
	 * constructor. Both image sets were built in the constructor, so a changed type only changes
	 * which set position and the reveals use.
	 */
	public void setBonus(int bonus) {
		this.bonus = bonus;
		this.bonusLabel.setText(bonus+"");
		if(bonus==0){
			boxType = DEAD;
		}else{
			boxType = BONUS;
		}
	}

	public int getBoxType() {
		return boxType;
	}
	
	
}
