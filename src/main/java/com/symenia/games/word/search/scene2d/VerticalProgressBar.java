package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Table that draws a bar image clipped from the bottom so that only a fraction of its height
 * shows.
 */
public class VerticalProgressBar extends Table {

	private Camera camera;

	private Drawable bar;

	private float percent;

	private Rectangle scissors = new Rectangle();
	private Rectangle clipBounds = new Rectangle();
	
	public VerticalProgressBar(Drawable bar, Camera camera, float percent) {
		super();
		this.bar = bar;
		this.camera = camera;
		this.percent = percent;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		clipBounds.set(getX(), getY(),
				getWidth(), getHeight() * (percent * 0.90f));
		// The clip rectangle is converted from stage space to screen space using the camera and
		// the batch transform.
		ScissorStack.calculateScissors(camera, batch.getTransformMatrix(),
				clipBounds, scissors);
		// Flushed first, so what was queued before the bar is not clipped with it. An empty clip
		// area (percent 0) is not pushed, and then nothing is drawn or popped.
		batch.flush();
		if (!ScissorStack.pushScissors(scissors))
			return;
		bar.draw(batch, getX(), getY(), getWidth(), getHeight());
		// The batch is flushed while the scissor is still pushed, so the bar is clipped before the
		// next draw.
		batch.flush();
		ScissorStack.popScissors();
	}
}
