// Stand-in for the phone under Robolectric: shadows that let libGDX start and make shaders, and a
// helper that gives the game its GL surface, draws frames (nothing shows), taps and installs apps.
package com.melvevio.games.junglebike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

public class Phone {
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class Graphics {
		@Implementation
		protected boolean checkGL20() {
			// Always reports GL ES 2.0 support, whereas libGDX's AndroidGraphics checks the
			// device's EGL configuration.
			return true;
		}
	}

	@Implements(GLES20.class)
	public static class Gpu extends ShadowGLES20 {
		@Implementation
		protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
			// Every query, whatever its name, yields GL_TRUE, so every shader compiles. Real
			// GLES20 writes the driver's value for the queried parameter.
			params.put(0, GLES20.GL_TRUE);
		}

		// Links succeed, with no active attributes or uniforms to list.
		@Implementation
		protected static void glGetProgramiv(int program, int name, IntBuffer params) {
			params.put(0, name == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
		}

		@Implementation
		protected static String glGetString(int name) {
			// Every string query gives an empty string, whereas GLES20 returns the driver's
			// vendor, renderer or version text.
			return "";
		}
	}

	private final AndroidApplication activity;
	private final AndroidGraphics graphics;
	private final View gameView;
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

	// Gives the activity's game view a surface of the view's size, which creates the game.
	public Phone(AndroidApplication activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		this.activity = activity;
		graphics = (AndroidGraphics) activity.getGraphics();
		gameView = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(graphics, gl);
		graphics.onSurfaceChanged(gl, gameView.getWidth(), gameView.getHeight());
	}

	public void frames(int count) {
		for(int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			graphics.onDrawFrame(gl);
		}
	}

	// x and y are fractions of the view's width and height, from its top left corner.
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * gameView.getWidth(), y * gameView.getHeight(), 0));
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	public void install(String app) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = app;
		info.activityInfo.name = app + ".Share";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}
}
