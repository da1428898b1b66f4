/*
 * Draws a bar drawable clipped to a horizontal fraction of the widget's width, using a scissor
 * rectangle computed through the given camera. Without animation, the clip width is percent of the
 * width. With animation, it grows over lifeTime seconds with a pow2 ease, either from zero to
 * percent or, after setProgress, from the old percent to the new one, which is stored once the
 * time runs out. Timing comes from the frame delta read inside draw.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class HorizontalProgressBar extends Table {

	private Drawable bar;
	private Camera camera;
	/**
	 * percent is the drawn fraction of the width; increment is the pending change that setProgress
	 * records and draw later adds to percent.
	 */
	private float percent, lifeTime= 1f, elapsed = 0f, increment=0.01f;
	private boolean animation, increaseProgress = false, percentUpdated = false;
	private Rectangle scissors = new Rectangle();
	private Rectangle clipBounds = new Rectangle();
	private Interpolation interpolation = new Interpolation.Pow(2);

	public HorizontalProgressBar(Drawable bar, Camera camera, float percent, boolean animation) {
		this.bar = bar;
		this.camera = camera;
		this.percent = percent;
		this.animation = animation;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);

		if (animation) {
			if(elapsed <= lifeTime){

				elapsed +=Gdx.graphics.getDeltaTime();
				if (increaseProgress) {
					// For example, with width 200, percent 0.4 and increment 0.2, halfway through
					// a lifeTime of 1 gives p = 0.5, so the clip width is 80 + 20 = 100.
					float p = interpolation.apply(Math.min(1f, elapsed / lifeTime));
					float barWidth = getWidth() * percent + getWidth() * increment * p;
					if (barWidth < 1)
						barWidth = 1;
					clipBounds.set(getX(), getY(), barWidth,
							getHeight());
				}
				else{
					float p = interpolation.apply(Math.min(1f, elapsed / lifeTime));
					float barWidth = getWidth() * (percent * p);
					if (barWidth < 1)
						barWidth = 1;
					clipBounds.set(getX(), getY(), barWidth,
							getHeight());
				}

			}
			else{
				if(!percentUpdated){
					// percentUpdated makes this addition happen once per animation run; without
					// it, percent would grow on every frame.
					percent+=increment;
					percentUpdated = true;
				}

				float barWidth = getWidth() * percent;
				if (barWidth < 1)
					barWidth = 1;

				clipBounds.set(getX(), getY(), barWidth,
						getHeight());

			}
		} else {
			// A zero percent is raised to 0.01, so a sliver of the bar stays visible.
			if(percent==0f){
				percent = 0.01f;
			}
			clipBounds.set(getX(), getY(), getWidth() * percent,
					getHeight());
		}

		ScissorStack
		.calculateScissors(camera,
				batch.getTransformMatrix(),
				clipBounds,
				scissors);

		// Flush first, so what was queued before the bar is not clipped with it. An empty clip
		// area is not pushed, and then nothing is drawn or popped.
		batch.flush();
		if (!ScissorStack.pushScissors(scissors))
			return;

		bar.draw(batch, getX(), getY(),
				getWidth(),
				getHeight());

		batch.flush();

		ScissorStack.popScissors();

	}

	public void setAnimation(boolean animation) {
		this.animation = animation;
	}

	/**
	 * Restarts the animation from the current percent toward the target. The target is stored only
	 * after lifeTime passes in draw, so getProgress returns the old value until then.
	 */
	public void setProgress(float percent) {
		elapsed = 0f;
		increaseProgress = true;
		percentUpdated = false;
		increment = percent - this.percent;
	}

	public void setLifeTime(float lifeTime) {
		this.lifeTime = lifeTime;
	}

	public float getProgress() {
		return percent;
	}
}
