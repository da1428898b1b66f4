/*
 * Pools copies of one particle effect. addEffect must run before setPosition, which obtains a
 * pooled effect, moves and restarts it, then appends it to the static effects array.
 */
package com.symenia.games.word.search.manager;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.word.search.screen.WordSearchScreen;

public class ParticlePoolManager extends WordSearchScreen {
	
	/**
	 * Static, so effects from every instance collect in one array; nothing here removes entries.
	 */
	public static Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
	private ParticleEffectPool.PooledEffect effect;
    private ParticleEffectPool effectPool;
	
	public void addEffect(ParticleEffect effect){
		// Each call builds a new pool (initial capacity 1, at most 10 free effects) and replaces
		// any earlier pool.
		effectPool = new ParticleEffectPool(effect, 1, 10);
	}
	
	public void setPosition(float x, float y){
		effect = effectPool.obtain();
        effect.setPosition(x, y);
        effect.reset();
        effects.add(effect);
        System.out.println(effect.getEmitters().size+" "+effect.getEmitters().get(0).duration);
    }
	
}
