/*
 * STAND-IN for the libGDX Android host (GL surface view, renderer thread, device). It is not
 * libGDX's backend: there is no GPU here. It is an AppCompatActivity that is libGDX's Application,
 * with libGDX's real Android files and audio, a GL that draws nothing, and a plain View that calls
 * the listener's create() once it is laid out and render() about 60 times a second on the main
 * thread.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class GameActivity extends AppCompatActivity implements Application {
    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApplicationListener listener;
    private View view;
    private boolean created;
    private boolean paused;
    private int logLevel = LOG_INFO;
    private ApplicationLogger logger;

    private final MockGraphics graphics = new MockGraphics() {
        @Override
        public int getWidth() { return view.getWidth(); }

        @Override
        public int getHeight() { return view.getHeight(); }

        @Override
        public int getBackBufferWidth() { return view.getWidth(); }

        @Override
        public int getBackBufferHeight() { return view.getHeight(); }
    };

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (listener == null) return;
            if (!created) {
                created = true;
                listener.create();
                listener.resize(view.getWidth(), view.getHeight());
            }
            graphics.updateTime();
            if (!paused) listener.render();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public View initializeForView(ApplicationListener listener) {
        GdxNativesLoader.load();
        this.listener = listener;
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
            (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (args != null && args.length > 0 && args[args.length - 1] instanceof IntBuffer) {
                    IntBuffer status = (IntBuffer) args[args.length - 1];
                    // Any GL call whose last argument is an IntBuffer gets 1 written at the
                    // buffer's position, so compile and link status checks pass; a real GL writes
                    // the status the driver reports.
                    status.put(status.position(), 1);   // compiled, linked, one of each
                }
                // Every glCreate call returns 1 and other int calls return 0, whereas a real GL
                // gives each new object its own name.
                if (type == int.class) return method.getName().startsWith("glCreate") ? 1 : 0;
                if (type == boolean.class) return false;
                if (type == float.class) return 0f;
                if (type == String.class) return "";
                return null;
            });
        graphics.setGL20(gl);
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.files = new DefaultAndroidFiles(getAssets(), this, false);
        Gdx.audio = new DefaultAndroidAudio(this, new AndroidApplicationConfiguration());
        view = new View(this) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (!created) {
                    handler.removeCallbacks(frame);
                    handler.post(frame);
                }
            }
        };
        return view;
    }

    public Context getContext() { return this; }

    @Override
    protected void onPause() {
        paused = true;
        if (created) listener.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (created) listener.resume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(frame);
        if (created) listener.dispose();
        listener = null;
        super.onDestroy();
    }

    @Override public ApplicationListener getApplicationListener() { return listener; }
    @Override public Graphics getGraphics() { return graphics; }
    @Override public Audio getAudio() { return Gdx.audio; }
    /**
     * Returns null, and Gdx.input is never set here, whereas libGDX's Android backend supplies an
     * input handler.
     */
    @Override public Input getInput() { return null; }
    @Override public Files getFiles() { return Gdx.files; }
    @Override public Net getNet() { return null; }
    @Override public void log(String tag, String message) { if (logLevel >= LOG_INFO) Log.i(tag, message); }
    @Override public void log(String tag, String message, Throwable e) { if (logLevel >= LOG_INFO) Log.i(tag, message, e); }
    @Override public void error(String tag, String message) { if (logLevel >= LOG_ERROR) Log.e(tag, message); }
    @Override public void error(String tag, String message, Throwable e) { if (logLevel >= LOG_ERROR) Log.e(tag, message, e); }
    @Override public void debug(String tag, String message) { if (logLevel >= LOG_DEBUG) Log.d(tag, message); }
    @Override public void debug(String tag, String message, Throwable e) { if (logLevel >= LOG_DEBUG) Log.d(tag, message, e); }
    @Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
    @Override public int getLogLevel() { return logLevel; }
    @Override public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }
    @Override public ApplicationLogger getApplicationLogger() { return logger; }
    @Override public ApplicationType getType() { return ApplicationType.Android; }
    @Override public int getVersion() { return android.os.Build.VERSION.SDK_INT; }
    @Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
    @Override public long getNativeHeap() { return 0; }
    /**
     * Returns null, whereas libGDX's Android backend returns preferences backed by
     * SharedPreferences.
     */
    @Override public Preferences getPreferences(String name) { return null; }
    @Override public Clipboard getClipboard() { return null; }
    @Override public void postRunnable(Runnable runnable) { handler.post(runnable); }
    @Override public void exit() { finish(); }
    /**
     * Lifecycle listeners are dropped, so they never get the pause, resume and dispose calls that
     * libGDX would make.
     */
    @Override public void addLifecycleListener(LifecycleListener listener) { }
    @Override public void removeLifecycleListener(LifecycleListener listener) { }
}
