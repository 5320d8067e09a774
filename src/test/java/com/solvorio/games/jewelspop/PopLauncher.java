package com.solvorio.games.jewelspop;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start: launches the game to its main menu, lets it run for about two seconds and writes the
 * whole screen to target/screen.png. Run with: mvn -B test -Dtest=PopLauncher
 */
public class PopLauncher extends GameTestBase {

	@Test
	public void start() throws Exception {
		launch();
		run(2000);
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			screen().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
