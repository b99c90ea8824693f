/*
 * Runs a script of steps against a Host and prints a report after opening and after every step.
 * The report shows the screen, started activities, saved settings, music state and new log lines.
 * Every step except wait is followed by 0.3 s of frames so its effects can settle. An exception
 * prints one last report and then fails the test.
 */
package com.bravevan.kanche2;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

// Plays the game from a script (-Dscript=FILE, or steps separated by ';') and prints what a player would see.
// Steps: wait SECONDS | tap X Y | drag X1 Y1 X2 Y2 | back | signin NAME | cancel (view pixels, y down).
@RunWith(RobolectricTestRunner.class)
public class Play {
	int logsShown;

	@Test
	public void play() throws Exception {
		String script = System.getProperty("script", "wait 3");
		// A value naming an existing file is read line by line; anything else is split on
		// semicolons. With no property, the script is the single step wait 3.
		List<String> steps = new File(script).isFile() ? Files.readAllLines(new File(script).toPath()) : Arrays.asList(script.split(";"));
		Host host = new Host();
		System.out.println("view " + host.view.getWidth() + " x " + host.view.getHeight() + " pixels");
		System.out.println("== open");
		report(host);
		for (String line : steps) {
			String step = line.trim();
			// Blank lines and lines starting with # are skipped, so script files can carry
			// comments.
			if (step.isEmpty() || step.startsWith("#")) {
				continue;
			}
			String[] word = step.split("\\s+");
			System.out.println("== " + step);
			try {
				switch (word[0]) {
					case "wait":
						host.frames(Float.parseFloat(word[1]));
						break;
					case "tap":
						host.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
						host.frames(0.3f);
						break;
					case "drag":
						host.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]));
						host.frames(0.3f);
						break;
					case "back":
						host.back();
						host.frames(0.3f);
						break;
					case "signin":
					case "cancel":
						if (!host.answerSignIn(word[0].equals("signin") ? word[1] : null)) {
							System.out.println("   (no sign-in screen is open)");
						}
						host.frames(0.3f);
						break;
					default:
						System.out.println("   ?? unknown step");
						// An unknown step skips its report. Bad arguments, such as a missing or
						// non-numeric coordinate, throw inside the try and end the run.
						continue;
				}
			} catch (RuntimeException | Error e) {
				report(host);
				System.out.println("!! the game stopped: " + e);
				throw e;
			}
			report(host);
		}
	}

	void report(Host host) throws Exception {
		Object screen = host.screen();
		String name = screen == null ? "none" : screen.getClass().getSimpleName();
		if (screen instanceof LevelScene) {
			LevelScene scene = (LevelScene) screen;
			name += " (level " + LevelScene.level + ", tutorial " + scene.tutorial + ", state " + scene.state + ", score " + scene.board.score + ")";
		}
		System.out.println("   screen: " + name + (host.draws == 0 ? "; drew nothing in the last frame (a swallowed draw error?)" : "")
				+ (host.activity.isFinishing() ? "; the game has closed" : ""));
		// started() drains the collected requests, so each started activity is printed once.
		for (IntentForResult started : host.started()) {
			System.out.println("   started: " + Host.describe(started));
		}
		File saved = host.activity.getFileStreamPath("settings");
		System.out.println("   best score " + GameState.bestScore + "; settings: sound " + GameState.sfxEnabled + ", music " + GameState.musicEnabled
				+ ", hints " + GameState.hintsEnabled + ", launch count " + GameState.appLaunchCount + ", time limit " + GameState.timeLimit
				+ ", auto sign-in " + GameState.autoSignIn
				+ (saved.isFile() ? "; saved file: " + String.join(" ", Files.readAllLines(saved.toPath())) : "; nothing saved yet"));
		System.out.println("   sound " + (GameState.sfxEnabled ? "on" : "off") + ", music " + (GameState.musicEnabled ? "on" : "off")
				+ (Host.musicPlaying() ? " (playing)" : " (not playing)"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Kanche2");
		// logsShown persists across reports, so only log lines added since the previous report are
		// printed.
		for (; logsShown < logs.size(); logsShown++) {
			System.out.println("   log: " + logs.get(logsShown).msg);
		}
	}
}
