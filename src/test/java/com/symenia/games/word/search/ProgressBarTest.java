/*
 * Checks that the horizontal and vertical progress bars clip only their bar drawable with a
 * scissor, never the table background, and that an empty vertical bar draws nothing and leaves the
 * scissor stack empty. The batch is a proxy: each drawable adds its name to queued when drawn, and
 * each flush moves the queued names into flushed. A name is tagged " clipped" if a scissor is on
 * the stack at that flush. The @Before method points Gdx's statics at a 720x1280 screen and a GL
 * that does nothing, so the bars' scissor work runs without a device.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.symenia.games.word.search.scene2d.HorizontalProgressBar;
import com.symenia.games.word.search.scene2d.VerticalProgressBar;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The progress bars drawn on a 720x1280 screen into a batch that notes what each flush sends and whether a scissor clips it. */
public class ProgressBarTest {
    static {
        // The static block runs before any instance field is initialised, so libGDX's native
        // library is loaded before the camera and matrix fields are built.
        GdxNativesLoader.load();
    }

    /**
     * queued holds drawable names drawn since the last flush; flushed holds them in flush order
     * with their clip tag, and it is what the tests assert on.
     */
    private final List<String> queued = new ArrayList<String>(), flushed = new ArrayList<String>();
    private final OrthographicCamera camera = new OrthographicCamera(720, 1280);
    private final Color color = new Color(Color.WHITE);
    private final Matrix4 transform = new Matrix4();
    /**
     * Every batch call returns null except getColor and getTransformMatrix, which hand back the
     * shared color and transform so code that reads or changes them gets a real object.
     */
    private final Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[]{Batch.class}, (proxy, method, args) -> {
        if (method.getName().equals("flush")) {
            // The tag is decided when the batch flushes, not when the drawable draws, so the
            // result depends on where the bar flushes relative to pushing and popping its scissor.
            for (String name : queued) flushed.add(ScissorStack.peekScissors() == null ? name : name + " clipped");
            queued.clear();
        }
        return method.getName().equals("getColor") ? color : method.getName().equals("getTransformMatrix") ? transform : null;
    });

    @Before
    public void screen() {
        // Any Graphics method whose name ends in Width answers 720 and any ending in Height
        // answers 1280, covering both the plain and back-buffer sizes.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[]{Graphics.class},
                (proxy, method, args) -> method.getName().endsWith("Width") ? 720 : method.getName().endsWith("Height") ? 1280 : null);
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> null);
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class}, (proxy, method, args) -> null);
        // Centring the camera on (360, 640) makes world coordinates 0..720 by 0..1280 line up with
        // screen pixels.
        camera.position.set(360, 640, 0);
        camera.update();
    }

    private Drawable drawable(final String name) {
        return new BaseDrawable() {
            @Override
            public void draw(Batch batch, float x, float y, float width, float height) {
                queued.add(name);
            }
        };
    }

    /**
     * Every bar gets the same background drawable and the same bounds (100, 100, 200x200), and is
     * drawn at parent alpha 1.
     */
    private void draw(Table bar) {
        bar.background(drawable("background"));
        bar.setBounds(100, 100, 200, 200);
        bar.draw(batch, 1);
    }

    @Test
    public void onlyTheHorizontalBarIsClippedNotItsBackground() {
        draw(new HorizontalProgressBar(drawable("bar"), camera, 0.5f, false));
        // The background must be flushed before the scissor is pushed, and the bar flushed while
        // it is still pushed.
        assertEquals(List.of("background", "bar clipped"), flushed);
    }

    @Test
    public void onlyTheVerticalBarIsClippedNotItsBackground() {
        draw(new VerticalProgressBar(drawable("bar"), camera, 0.5f));
        assertEquals(List.of("background", "bar clipped"), flushed);
    }

    @Test
    public void anEmptyVerticalBarDrawsNoBar() {
        // At progress 0 only the background is flushed, and the empty scissor stack afterwards
        // shows that no scissor is left pushed.
        draw(new VerticalProgressBar(drawable("bar"), camera, 0));
        assertEquals(List.of("background"), flushed);
        assertNull(ScissorStack.peekScissors());
    }
}
