/*
 * Plays a particle burst loaded from effects/stars.part, centered on the HUD area below the top
 * bar. act advances the particles each frame, and draw renders them with the batch alpha scaled by
 * a local factor, which stop halves without ending the effect.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.word.search.WordSearchGame;

public class CategoryCompletedEffect extends Table{

	private WordSearchGame game;
	private ParticleEffect effect;
	float alpha = 1f;

	public CategoryCompletedEffect(WordSearchGame game) {
		this.game=game;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("effects/stars.part"), Gdx.files.internal("effects/"));
	}

	/**
	 * The center's y leaves out the top bar; for example, a viewport height of 800 and a bar of
	 * 100 give y = 350.
	 */
	public void start(){
		effect.setPosition(game.hudCamera.viewportWidth/2f, (game.hudCamera.viewportHeight-game.topBar.topBarHeight)/2f);
		effect.start();
		System.out.println("starting effect");
	}
	
	public void stop(){
		alpha = 0.5f;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Color currentColor = batch.getColor();
		float batchAlpha = currentColor.a;
		// The batch alpha is scaled only for the effect's draw and then restored, so later draws
		// get the original value.
		currentColor.a = alpha*batchAlpha;
		batch.setColor(currentColor);
		effect.draw(batch);
		currentColor.a = batchAlpha;
		batch.setColor(currentColor);
	}




}
