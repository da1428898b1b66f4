/*
 * Builds and drives the game's top bar: one row with a back button, a diamond counter, a title, a
 * level counter with a star, and an up button. createTopBar must run before the other methods,
 * since they use the widgets it creates. It pins the bar to the top of the HUD camera and, on iOS,
 * grows it by the top screen inset. The bar switches between a status mode showing the counters
 * and a navigation mode showing the buttons. The setters animate title and level changes.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;

public class TopBar extends Table {
	public ImageButton backButton;
	public ImageButton upButton;
	private Skin atlas;
	private WordSearchGame game;
	public HorizontalProgressBar starsProgressBar;
	private Label mainTitle;
	/**
	 * Initial fill handed to the progress bar; later updates go through setProgress, not this
	 * field.
	 */
	private  float starsProgress=0;
	private Label levelScore;
	/**
	 * The level the counter is heading to. setLevel advances it at once, while the label catches
	 * up through timed tasks.
	 */
	private int currentLevel = 0;
	public Button levelStar;
	public Button diamond;
	private int diamonds=0;
	private Label diamondsLabel;
        Table tableLevel = new Table();
        public Table tablePoints = new Table();
        /**
         * Stays false until the first setLevel call, which sets the label directly instead of
         * counting up.
         */
        private boolean levelSetted = false;
        private boolean tabCreated = false;
        /**
         * Bar height in HUD units before any iOS inset is added.
         */
        public float topBarHeight = 107;
	
	public void createTopBar(WordSearchGame game, Skin atlas){
            // Later calls return early, so the widgets and cells are built only once.
            if(this.tabCreated){
                return;
            }
            
            if(Gdx.app.getType() == Application.ApplicationType.iOS){
            // The top inset is converted from screen pixels to HUD units and divided by 1.4. For
            // example, a 132 px inset on a 2436 px screen with a 1920 high viewport gives about
            // 74.3, making the bar about 181.3 tall.
            float newTopMargin = game.hudCamera.viewportHeight*game.edgeInsetsInterface.getScreenEdgeInsets().getTopEdge()/Gdx.graphics.getHeight()/1.4f;
                this.topBarHeight = 107 + newTopMargin;
                System.out.println("new topmargin : " + newTopMargin);
                System.out.println("new topbarheight : " + topBarHeight);
                if(newTopMargin > 0){
                    this.padTop(newTopMargin);
                }
            }
	
		this.game = game;
		this.atlas = atlas;
		// The bar sits on the top edge of the HUD viewport and spans its full width.
		this.setBounds(0, game.hudCamera.viewportHeight - topBarHeight, game.hudCamera.viewportWidth, topBarHeight);
                this.background(atlas.getDrawable("homeRecurso 1"));
                
		mainTitle = new Label("", atlas.get("semibold36Y", Label.LabelStyle.class));
		mainTitle.setAlignment(Align.center);
                mainTitle.setOrigin(Align.center);
		mainTitle.setWrap(true);
		
		starsProgressBar= new HorizontalProgressBar(atlas.getDrawable("progress"),game.hudCamera, starsProgress, true);
		starsProgressBar.setClip(true);
		starsProgressBar.background(atlas.getDrawable("homeRecurso 2"));
		
		ImageButton.ImageButtonStyle upStyle = new ImageButton.ImageButtonStyle();
		upStyle.imageUp = atlas.getDrawable("arriba");
		upButton = new ImageButton(upStyle);
		
                ImageButton.ImageButtonStyle backStyle = new ImageButton.ImageButtonStyle();
		backStyle.imageUp = atlas.getDrawable("atras");
		backButton = new ImageButton(backStyle);
		
		diamond = new Button(atlas.getDrawable("homerecurso 5"));
                diamond.setOrigin(Align.center);
                // Transform must be on for the animateDiamond scale pulse to render; levelStar is
                // set up the same way below.
                diamond.setTransform(true);
		diamondsLabel = new Label(String.valueOf(diamonds), atlas.get("semibold28", Label.LabelStyle.class));
		diamondsLabel.setAlignment(Align.center);
		
		levelStar = new Button(atlas.getDrawable("homeRecurso 3"));
		
		levelScore = new Label(String.valueOf(currentLevel), atlas.get("semibold28", Label.LabelStyle.class));
                levelStar.setOrigin(Align.center);
                levelStar.setTransform(true);
		levelScore.setAlignment(Align.center);
                
                tablePoints.setSize(150, 90);
		// The negative left pads pull the diamond and its count back over the 150 wide background
		// image, so they sit inside it; tableLevel does the same.
		tablePoints.add(new Image(atlas.getDrawable("homeRecurso 2"))).left().width(150);
                tablePoints.add(diamond).left().padLeft(-150);
		tablePoints.add(diamondsLabel).left().padLeft(-80).width(50);
                tablePoints.setTouchable(Touchable.enabled);
                
                tableLevel.setSize(150, 90);
                tableLevel.add(new Image(atlas.getDrawable("homeRecurso 2"))).left().width(150);
                tableLevel.add(levelScore).left().padLeft(-120).width(50);
                tableLevel.add(levelStar).right().padLeft(-70);
		
                backButton.setSize(100, 90);
                upButton.setSize(100, 90);
                // Back and up start transparent, so the bar opens in status mode; setNavigationBar
                // fades them in.
                backButton.addAction(Actions.alpha(0));
                upButton.addAction(Actions.alpha(0));
                this.add(backButton).size(100,60);
		// Negative pads make the counter tables overlap the button cells, which is why the mode
		// switches reorder z-index.
		this.add(tablePoints).left().width(150).padLeft(-110);
		this.add(mainTitle).center().width(400);
		this.add(tableLevel).right().width(150).padRight(-110);
                this.add(upButton).size(100,60);
                this.tabCreated = true;
	}
	
	public void setDiamonds(int diamonds){
            // Values above 9999 are clamped, and the clamped value is the one stored.
            if(diamonds>9999){
                diamonds=9999;
            }
            diamondsLabel.setText(String.valueOf(diamonds));
		this.diamonds=diamonds;
	}
	
	public void setTitle(final String title){
            // The same text does nothing, so a repeat call does not restart the transition.
            if(title. equals(this.mainTitle.getText().toString())){
                return;
            }
            // Drops any half-finished transition before queueing the new one.
            this.mainTitle.clearActions();
            // With an empty title, the label hides at once and swaps its text, then fades in over
            // 0.4 s after a 0.3 s wait.
            if(this.mainTitle.getText().length < 1){
                this.mainTitle.addAction(Actions.sequence(Actions.parallel(Actions.alpha(0)), Actions.run(new Runnable(){
                    public void run() {
                        mainTitle.setText(title);
                    }
                }),Actions.sequence(Actions.delay(0.3f),Actions.fadeIn(0.4f))));
            }else{
                // Otherwise the old text slides up 100 and fades out over 0.4 s before the swap,
                // so the whole change takes 1.1 s.
                this.mainTitle.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0,100, 0.4f), Actions.fadeOut(0.4f)), Actions.run(new Runnable(){
                    public void run() {
                        mainTitle.setText(title);
                    }
                }),Actions.sequence(Actions.delay(0.3f),Actions.fadeIn(0.4f))));
            }
	}
	
	public void setLevel(int level){
              float time[]= new float[1];       
              time[0]=1.2f;  
                // The first call shows the level directly, clamped at 9999.
                if(levelSetted == false){
                    if(level > 9999){
                        level =9999;
                    }
                    levelScore.setText(String.valueOf(level));
                    currentLevel = level;
                    levelSetted = true;
                }else{
                    // Later calls count up one step per level. Going from 5 to 8 schedules tasks
                    // at about 1.3, 1.4 and 1.5 s, each adding one to the shown number.
                    // currentLevel reaches the target at once, and a lower or equal level
                    // schedules nothing.
                    for(; currentLevel < level; currentLevel++){
                      time[0]+=0.1f;
                          Timer.schedule(new Timer.Task(){
                              @Override
                              public void run() {
                                  // Adds one to the label's current text, so the label must hold a
                                  // plain integer.
                                  levelScore.setText(String.valueOf(Integer.parseInt(levelScore.getText().toString())+1));
                              }
                          }, time[0]);
                    }
                }
	}
        
        /**
         * Behaves exactly like setLevel(int) above.
         */
        public void setLevel(int level, boolean isRushMode){
              float time[]= new float[1];       
              time[0]=1.2f;  
                if(levelSetted == false){
                    if(level > 9999){
                        level = 9999;
                    }
                    levelScore.setText(String.valueOf(level));
                    currentLevel = level;
                    levelSetted = true;
                }else{
                    for(; currentLevel < level; currentLevel++){
                      time[0]+=0.1f;
                          Timer.schedule(new Timer.Task(){
                              @Override
                              public void run() {
                                  levelScore.setText(String.valueOf(Integer.parseInt(levelScore.getText().toString())+1));
                              }
                          }, time[0]);
                    }
                }
	}
	
	public void setProgress(float progress){
		starsProgressBar.setProgress(progress);
	}
        
        /**
         * Returns the origin set in createTopBar, which is local to the button, not a stage
         * position.
         */
        public float getStarOriginX(){
            return levelStar.getOriginX();
        }
        public float getStarOriginY(){
            return levelStar.getOriginY();
        }
        
        public float getDiamondOriginX(){
            return diamond.getOriginX();
        }
        public float getDiamondOriginY(){
            return diamond.getOriginY();
        }
        
        /**
         * A 0.4 s pulse: the star scales up to 1.2 and back to 1.
         */
        public void animateStar(){
            levelStar.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.smooth)));
        }
        public void animateDiamond(){
            diamond.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.smooth)));
        }
	
	/**
	 * The counters fade and slide up 100 over 0.3 s, then the buttons fade in over 0.4 s. The back
	 * button is raised above tablePoints, whose cell it overlaps, so it draws on top and gets
	 * touches there.
	 */
	public void setNavigationBar(){
                this.tableLevel.addAction(Actions.parallel(Actions.fadeOut(0.3f), Actions.moveBy(0, 100, 0.3f)));
                this.tablePoints.addAction(Actions.parallel(Actions.fadeOut(0.3f), Actions.moveBy(0, 100, 0.3f)));
                this.upButton.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.4f)));
                this.backButton.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.4f)));
                backButton.setZIndex(tablePoints.getZIndex() + 1);
	}
	
	public void setStatusBar(){
                // Clearing first stops a pending fade-in from setNavigationBar from bringing the
                // buttons back.
                this.upButton.clearActions();
                this.backButton.clearActions();
                this.upButton.addAction(Actions.parallel(Actions.fadeOut(0.3f), Actions.moveBy(0, 100, 0.3f)));
                this.backButton.addAction(Actions.parallel(Actions.fadeOut(0.3f), Actions.moveBy(0, 100, 0.3f)));
                // tablePoints goes back above the back button, so the counter draws over it and
                // takes touches first.
                tablePoints.setZIndex(backButton.getZIndex()+ 1);
                this.tableLevel.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.4f)));
                this.tablePoints.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.4f)));
	}
	
}
