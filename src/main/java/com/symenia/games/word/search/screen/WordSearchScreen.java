package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Screen;

/**
 * Base of every screen. WordSearchGame forwards the back key and touches to it; every method does
 * nothing until a screen overrides it.
 */
public class WordSearchScreen implements Screen {

    public WordSearchScreen() {

    }

    /**
     * Called for the back key; a screen that does not override it ignores the key.
     */
    public void backButtonPressed() {
    }

    /**
     * The touch methods return false, meaning the touch was not handled, unless a screen overrides
     * them.
     */
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
