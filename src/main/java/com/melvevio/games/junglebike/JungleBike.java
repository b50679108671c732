/*
 * Runs as a libGDX application. create builds the renderers and enters the menu, and resize sets
 * pixel projections. Each render first handles input, which may call ride or change the screen,
 * and then draws the current screen. The screen string chooses both the input handling and the
 * drawing. enter is the only place it changes, and enter reports the new name and its message
 * codes to the callback in order. PLAY resets x, speed and fuel, ride advances them, and best
 * carries over from one ride to the next.
 */
package com.melvevio.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

/**
 * The game: a bike that rides right over jungle hills until its fuel is gone and it has stopped.
 * It reaches ads, the store and sharing only through the GameCallback's message codes.
 */
public class JungleBike extends ApplicationAdapter {
	private static final String TAG = "JungleBike";
	/**
	 * Index i ties together a label, a colour, a position (buttonY) and an action. Button 0 starts
	 * a ride and any other i sends message 4 + i, so reordering changes all four.
	 */
	private static final String[] BUTTONS = {"PLAY", "RATE", "FACEBOOK", "TWITTER"};
	private static final Color[] COLORS = {Color.FOREST, Color.FIREBRICK, Color.ROYAL, Color.TEAL};
	// Metres per second squared, and fuel units.
	private static final float THROTTLE = 10, GRAVITY = 9.8f, FRICTION = 1, DRAG = 0.3f, BURN = 10, FULL = 100;

	private final GameCallback callback;
	private ShapeRenderer shapes;
	private SpriteBatch batch;
	private BitmapFont font;
	/**
	 * Once create has run, this is always "menu", "ride" or "gameover". render compares it with
	 * equals, so any other value draws only the sky and the text of the game-over branch.
	 */
	String screen;
	// The bike's distance in metres, its speed in metres per second, and the fuel left.
	float x, speed, fuel;
	/**
	 * The furthest x at which any ride has ended. It changes only when a ride ends and is never
	 * reset.
	 */
	private float best;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}

	@Override
	public void create() {
		shapes = new ShapeRenderer();
		batch = new SpriteBatch();
		font = new BitmapFont();
		// Sets screen before the first render, which would otherwise call equals on null.
		enter("menu", 1, 3);
	}

	@Override
	public void resize(int width, int height) {
		shapes.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		// The division is integer division: a height of 479 pixels gives scale 1 and 480 gives 2.
		// A height under 240 gives 0, which is raised to 1.
		font.getData().setScale(Math.max(1, height / 240));
	}

	private void enter(String name, int... messages) {
		screen = name;
		callback.trackScreen(name);
		for(int message : messages)
			callback.sendMessage(message);
	}

	// The ground's height in metres at distance x.
	static float height(float x) {
		// Three sines are summed, so the ground stays within ±6.5 m. At x = 0 it is 2·sin 1 ≈ 1.68
		// m.
		return 4 * (float) Math.sin(x * 0.05f) + 2 * (float) Math.sin(x * 0.13f + 1) + 0.5f * (float) Math.sin(x * 0.4f);
	}

	static float slope(float x) {
		// A central difference over ±0.01 m, in metres of rise per metre, where positive is
		// uphill. At x = 0 it is about 0.2 + 0.14 + 0.2 = 0.54.
		return (height(x + 0.01f) - height(x - 0.01f)) / 0.02f;
	}

	// The throttle pushes while fuel lasts, climbing slows and descending speeds, friction and drag
	// slow, and the bike never rolls backwards. Out of fuel and stopped, the ride is over.
	void ride(float delta, boolean throttle) {
		float push = 0;
		if(throttle && fuel > 0) {
			push = THROTTLE;
			fuel = Math.max(0, fuel - BURN * delta);
		}
		// The update is semi-implicit Euler: speed changes first, then x moves by the new speed.
		// From rest on flat ground with throttle, the acceleration is 10 − 1 = 9 m/s². Top speed
		// is where 10 − 1 − 0.3v = 0, which is 30 m/s. A full tank of 100 burning at 10 per second
		// lasts 10 seconds of throttle.
		speed = Math.max(0, speed + (push - GRAVITY * slope(x) - FRICTION - DRAG * speed) * delta);
		x += speed * delta;
		// Both values are clamped to exactly 0 above, so equality can hold. A bike stopped on a
		// slope steeper than about −0.1 (where 9.8 × 0.1 outweighs friction 1) picks up speed the
		// next frame, so the ride goes on.
		if(fuel == 0 && speed == 0) {
			best = Math.max(best, x);
			Gdx.app.log(TAG, "ride over at " + (int) x + " m, best " + (int) best + " m");
			enter("gameover", 4, 1);
		}
	}

	@Override
	public void render() {
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		float buttonHeight = h * 0.11f, scale = w / 30f;
		// The ride screen reads isTouched, so holding down keeps the throttle on. Other screens
		// react only in the frame a touch begins. Game over is checked before the buttons, so any
		// tap there just returns to the menu.
		if(screen.equals("ride"))
			ride(Gdx.graphics.getDeltaTime(), Gdx.input.isTouched());
		else if(Gdx.input.justTouched() && screen.equals("gameover"))
			enter("menu", 1, 3);
		else if(Gdx.input.justTouched()) {
			// Input y counts down from the top, but shapes count up from the bottom. A tap 10 px
			// from the top of a 480-pixel screen gives tapY = 470.
			float tapX = Gdx.input.getX(), tapY = h - Gdx.input.getY();
			for(int i = 0; i < BUTTONS.length; i++) {
				// A hit must be in the middle half of the width and inside the button's own strip.
				// Button 0 spans 0.58h to 0.69h, and the strips are 0.15h apart and 0.11h tall, so
				// at most one button matches.
				if(tapX < w / 4 || tapX > w * 3 / 4 || tapY < buttonY(i, h) || tapY > buttonY(i, h) + buttonHeight)
					continue;
				if(i == 0) {
					// Resets everything a ride reads, but keeps best.
					x = speed = 0;
					fuel = FULL;
					enter("ride", 2);
				} else callback.sendMessage(4 + i); // RATE 5, FACEBOOK 6, TWITTER 7
			}
		}

		Gdx.gl.glClearColor(0.55f, 0.8f, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		shapes.begin(ShapeRenderer.ShapeType.Filled);
		if(screen.equals("menu")) {
			for(int i = 0; i < BUTTONS.length; i++) {
				shapes.setColor(COLORS[i]);
				shapes.rect(w / 4, buttonY(i, h), w / 2, buttonHeight);
			}
		} else if(screen.equals("ride")) {
			// 30 metres across the screen, with the bike a quarter of the way in.
			float wheelY = h * 0.35f + (height(x) + 0.4f) * scale;
			shapes.setColor(Color.OLIVE);
			// Each column is 4 px wide. Pixel column c shows the ground at x − 7.5 + c/scale. For
			// c = w/4, c/scale is 7.5, so the bike's column shows height(x).
			for(int column = 0; column < w; column += 4)
				shapes.rect(column, 0, 4, h * 0.35f + height(x - 7.5f + column / scale) * scale);
			shapes.setColor(Color.RED);
			// The body is 2 m wide and 0.5 m tall, rising from the wheel centres. The wheels have
			// a 0.4 m radius and sit 0.8 m to either side, and the 0.4 m added to wheelY rests
			// them on the ground.
			shapes.rect(w / 4 - scale, wheelY, 2 * scale, 0.5f * scale);
			shapes.setColor(Color.BLACK);
			shapes.circle(w / 4 - 0.8f * scale, wheelY, 0.4f * scale);
			shapes.circle(w / 4 + 0.8f * scale, wheelY, 0.4f * scale);
		}
		shapes.end();

		batch.begin();
		font.setColor(Color.BLACK);
		// On the ride screen, fuel is shown rounded up, so it reads 0 only when the tank is empty
		// and the ride can end.
		if(screen.equals("menu")) {
			font.draw(batch, "Jungle Bike", 0, h * 0.9f, w, Align.center, false);
			font.setColor(Color.WHITE);
			// The font's y is the top of the text, so adding half of the button height plus the
			// cap height centres each label in its button.
			for(int i = 0; i < BUTTONS.length; i++)
				font.draw(batch, BUTTONS[i], 0, buttonY(i, h) + (buttonHeight + font.getCapHeight()) / 2, w, Align.center, false);
		} else if(screen.equals("ride"))
			font.draw(batch, (int) x + " m   FUEL " + (int) Math.ceil(fuel), 0, h * 0.95f, w, Align.center, false);
		else
			font.draw(batch, "GAME OVER\n\n" + (int) x + " m\nBEST " + (int) best + " m\n\nTAP FOR MENU", 0, h * 0.8f, w, Align.center, false);
		batch.end();
	}

	// The bottom of menu button i.
	private static float buttonY(int i, int h) {
		// For i = 0 to 3, top to bottom, the bottoms are at 0.58h, 0.43h, 0.28h and 0.13h.
		return h * (0.58f - 0.15f * i);
	}

	@Override
	public void dispose() {
		shapes.dispose();
		batch.dispose();
		font.dispose();
	}
}
