/*
 * Device stand-in for the phone: starts the real AndroidLauncher under Robolectric, plays the GL
 * render thread at 720x1280 (a frame about every 1/30 s of real time, the main looper idled in
 * step) and sends touches and the back key to the GL view, so they take the app's real input
 * path. Nothing is drawn.
 */
package com.symenia.games.word.search.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.symenia.games.ads.mopub.ConsentResult;
import com.symenia.games.word.search.AndroidLauncher;
import com.symenia.games.word.search.WordSearchGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Phone {
    public static final int WIDTH = 720, HEIGHT = 1280;

    public final AndroidLauncher activity;
    public final WordSearchGame game;
    private final AndroidGraphics graphics;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);
    private long lastFrame = System.nanoTime();

    /** Starts the game for a player who answered the ad-consent question at an earlier start, as the platform keeps that answer. */
    public static Phone start(IInAppBillingService.Stub billing) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.ads.consent", Context.MODE_PRIVATE)
                .edit().putInt("consent", ConsentResult.PERSONALIZED).commit();
        return boot(billing);
    }

    /** Starts the game with what the phone holds (nothing on a new install) on a phone whose store is the given billing service, and plays until the loading screen is gone. */
    public static Phone boot(IInAppBillingService.Stub billing) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        Phone phone = new Phone(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        phone.waitFor("LoadingScreen", 30, () -> !phone.screenName().equals("LoadingScreen"));
        phone.play(1);
        return phone;
    }

    private Phone(AndroidLauncher activity) {
        this.activity = activity;
        this.game = (WordSearchGame) activity.getApplicationListener();
        this.graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    public String screenName() {
        return game.getScreen() == null ? "" : game.getScreen().getClass().getSimpleName();
    }

    /** One frame: the main looper's clock follows real time, then the render thread draws. */
    public void frame() {
        long now = System.nanoTime(), wait = 33_000_000 - (now - lastFrame);
        try { if (wait > 0) Thread.sleep(wait / 1_000_000); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(System.nanoTime() - lastFrame));
        lastFrame = System.nanoTime();
        graphics.onDrawFrame(gl);
    }

    public void play(double seconds) {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) frame();
    }

    public void waitFor(String what, double seconds, java.util.function.BooleanSupplier done) {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !done.getAsBoolean(); frame())
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what + "\n" + dump());
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        play(0.2);
    }

    /** A finger's drag, in 30 steps: a word's selection grows only while the finger stays on the grid. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 30; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 30, y1 + (y2 - y1) * i / 30);
        touch(MotionEvent.ACTION_UP, x2, y2);
        play(0.2);
    }

    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        play(0.2);
    }

    /** The visible actors of both stages, each with its text (or class) and on-screen centre, y down. */
    public List<Shown> shown() {
        List<Shown> list = new ArrayList<>();
        for (Stage stage : new Stage[]{game.stage, game.stage2}) collect(stage, stage.getRoot(), list);
        return list;
    }

    private void collect(Stage stage, Actor actor, List<Shown> list) {
        if (!actor.isVisible() || actor.getColor().a == 0) return;
        String text = actor instanceof Label ? ((Label) actor).getText().toString()
                : actor instanceof TextButton ? ((TextButton) actor).getText().toString() : null;
        if (text != null || (actor.isTouchable() && actor.getListeners().size > 0)) {
            Vector2 c = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            list.add(new Shown(actor, text, c.x, c.y));
        }
        if (actor instanceof Group && !(actor instanceof TextButton))
            for (Actor child : ((Group) actor).getChildren()) collect(stage, child, list);
    }

    /** The first visible Label or TextButton whose text is the given one. */
    public Shown find(String text) {
        for (Shown s : shown()) if (text.equals(s.text)) return s;
        return null;
    }

    public void tap(String text) {
        Shown s = find(text);
        if (s == null) throw new AssertionError("nothing shows \"" + text + "\"\n" + dump());
        tap(s.x, s.y);
    }

    public String dump() {
        StringBuilder out = new StringBuilder("screen: " + screenName() + "\n");
        for (Shown s : shown()) out.append(s).append('\n');
        return out.toString();
    }

    public static class Shown {
        public final Actor actor;
        public final String text;
        public final float x, y;

        Shown(Actor actor, String text, float x, float y) {
            this.actor = actor;
            this.text = text;
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return (text != null ? "\"" + text + "\"" : actor.getClass().getSimpleName() + (actor.getName() != null ? " " + actor.getName() : ""))
                    + " @ " + Math.round(x) + "," + Math.round(y);
        }
    }
}
