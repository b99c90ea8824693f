/*
 * Holds the game's settings, scores and session counters as static fields and reads and writes
 * them through FileAccess. loadSettings resets the fields to defaults and then overwrites them
 * from the settings file, and saveSettings writes the same seven values back in the same order.
 * updateAchievements turns bestScore into a tier and a list of achievement names for MainActivity
 * to submit. Level files hold one stone per line as x, y and score, read by loadLevels and written
 * by saveLevels. Every file routine swallows IOException, keeping whatever was read or set before
 * the error.
 */
package com.bravevan.kanche2;

import app.assets.GameAssets;
import app.assets.Sounds;
import core.FileAccess;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class GameState {
    public static boolean sfxEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean hintsEnabled = true;
    public static boolean dirty;
    public static boolean autoSignIn = false;

    public static int bestScore;
    public static int timeLimit;
    public static int submittedScore;
    public static int dailyRankedScore;
    public static int gamesRequest;
    /**
     * Filled by updateAchievements with the names newly earned in one call. It is created by
     * loadSettings, so loadSettings must run before updateAchievements clears it.
     */
    public static List<String> pendingAchievements;
    public static String pendingMessage = "";
    /**
     * Counts the achievement steps earned, from 0 to 7. At 7 updateAchievements returns at once.
     */
    public static int achievementTier;
    public static int rankingSpan;
    public static int lifePopupRequest;
    public static int streak;
    public static int totalPlays;
    public static int combo;

    public static Boolean consentOptionShown = Boolean.valueOf(false);
    public static Boolean forceRankingReload = Boolean.valueOf(true);
    /**
     * Menu music volume, moved between 0.4 and 0.9 by raiseVolume and lowerVolume. volumeStep
     * scales how fast it moves.
     */
    public static float volume = 0.4F;
    public static float volumeStep = 0.1F;
    public static int playCount = 0;
    public static int tryCount = 0;
    public static int memoryClass = 16;

    /**
     * Scratch values for containsNonPrintable, kept as static fields, so every call shares them.
     */
    private static int textLength;
    private static int textIndex;
    private static int textChar;

    public static void raiseVolume(float deltaTime) {
        // The exact comparison works because the clamp below stores 0.9F itself.
        if (volume == 0.9F)
            return;
        // The volume is applied before it is stepped, so the music trails the field by one step.
        // It rises at four times volumeStep, 0.4 per second, and goes from 0.4 to 0.9 in about
        // 1.25 s.
        GameAssets.menuMusic.setVolume(volume);
        volume += volumeStep * 4F * deltaTime;
        if (volume > 0.9F)
            volume = 0.9F;
    }

    public static void lowerVolume(float deltaTime) {
        if (volume == 0.4F)
            return;
        if (volume < 0.4F)
            volume = 0.4F;
        GameAssets.menuMusic.setVolume(volume);
        // The volume falls at volumeStep per second, 0.1, a quarter of the rising rate.
        volume -= volumeStep * deltaTime;
    }

    public static int weeklyRankedScore;
    public static int appLaunchCount;

    public static List<Stone> loadLevels(FileAccess fileAccess, int levelIndex) {
        List<Stone> stones = new ArrayList<Stone>();
        BufferedReader reader = null;
        String line = null;

        try {
            // The file name embeds levelIndex, so index 3 opens levels/L(3).txt.
            reader = new BufferedReader(new InputStreamReader(fileAccess.openLevel("levels/L(" + levelIndex + ").txt")));
            while ((line = reader.readLine()) != null) {
                // each line: x y score
                String tokens[] = line.split("\\s+");
                Stone stone = new Stone(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]));
                stone.score = Integer.parseInt(tokens[2]);
                stones.add(stone);
            }
        } catch (IOException ex) {
        } catch (NumberFormatException ex) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ex) {
            }
        }

        // A number that fails to parse stops reading at that line and returns the stones read
        // before it. An IOException while opening leaves the list empty.
        return stones;
    }

    public static Boolean containsNonPrintable(String value) {
        textLength = value.length();
        for (textIndex = 0; textIndex < textLength; textIndex++) {
            textChar = value.charAt(textIndex);
            // Only printable ASCII from 0x20 to 0x7E passes. A tab, DEL or any non-ASCII character
            // returns true, and an empty string returns false.
            if ((textChar < 0x20) || (textChar >= 0x7f)) {
                return true;
            }
        }

        return false;
    }

    public static void loadSettings(FileAccess fileAccess) {
        // Defaults are set first, so a field keeps its default when reading stops before it.
        appLaunchCount = 0;
        submittedScore = 0;
        rankingSpan = 0;
        totalPlays = 0;
        consentOptionShown = false;
        combo = 0;
        bestScore = 0;
        timeLimit = 1000;
        autoSignIn = true;
        lifePopupRequest = 0;
        streak = 0;
        weeklyRankedScore = 0;
        dailyRankedScore = 0;
        gamesRequest = 0;
        pendingAchievements = new ArrayList<String>();
        achievementTier = 0;
        pendingMessage = "";

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(fileAccess.openInput("settings")));
            // Line order must match saveSettings: sfx, music, hints, launch count, best score,
            // time limit, auto sign-in.
            sfxEnabled = Boolean.parseBoolean(reader.readLine());
            musicEnabled = Boolean.parseBoolean(reader.readLine());
            hintsEnabled = Boolean.parseBoolean(reader.readLine());
            appLaunchCount = Integer.parseInt(reader.readLine());
            bestScore = Integer.parseInt(reader.readLine());
            timeLimit = Integer.parseInt(reader.readLine());
            autoSignIn = Boolean.parseBoolean(reader.readLine());
        } catch (IOException ex) {
        } catch (NumberFormatException ex) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ex) {
            }
        }

        // Increments the launch count when it is 21 or less, so stored values up to 21 load one
        // higher.
        if (appLaunchCount <= 21)
            appLaunchCount++;
    }

    public static void saveSettings(FileAccess fileAccess, int finalScore) {
        // Settings are written only when finalScore ties or beats bestScore, which then becomes
        // the new best.
        if (finalScore < bestScore)
            return;

        bestScore = finalScore;
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new OutputStreamWriter(fileAccess.openOutput("settings")));
            writer.write(Boolean.toString(sfxEnabled));
            writer.write("\n");
            writer.write(Boolean.toString(musicEnabled));
            writer.write("\n");
            writer.write(Boolean.toString(hintsEnabled));
            writer.write("\n");
            writer.write(Integer.toString(appLaunchCount));
            writer.write("\n");
            writer.write(Integer.toString(bestScore));
            writer.write("\n");
            writer.write(Integer.toString(timeLimit));
            writer.write("\n");
            // No newline follows the last value, and readLine still returns it as the final line.
            writer.write(Boolean.toString(autoSignIn));
        } catch (IOException ex) {
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException ex) {
            }
        }
    }

    public static void updateAchievements(FileAccess fileAccess) {
        // Nothing is computed or written unless sounds are available, a sign-in client exists and
        // the player is signed in.
        if (!Sounds.isAvailable())
            return;

        if (MainActivity.instance.signInClient == null)
            return;

        if (!MainActivity.instance.isSignedIn())
            return;

        if (achievementTier == 7)
            return;

        pendingAchievements.clear();

        // The tiers are checked in ascending order within one call, so one call can climb several.
        // For example, bestScore 120 from tier 0 reaches tier 3 and queues three names.
        if (bestScore >= 25 && achievementTier == 0) {
            achievementTier = 1;
            pendingAchievements.add(MainActivity.currentActivity.getResources().getString(R.string.achievement_newbie));
        }

        if (bestScore >= 50 && achievementTier == 1) {
            achievementTier = 2;
            pendingAchievements.add(MainActivity.currentActivity.getResources().getString(R.string.achievement_newbie_plus));
        }

        if (bestScore >= 100 && achievementTier == 2) {
            achievementTier = 3;
            pendingAchievements.add(MainActivity.currentActivity.getResources().getString(R.string.achievement_expert));
        }

        if (bestScore >= 150 && achievementTier == 3) {
            achievementTier = 4;
            pendingAchievements.add(MainActivity.currentActivity.getResources().getString(R.string.achievement_expert_plus));
        }

        if (bestScore >= 200 && achievementTier == 4) {
            achievementTier = 5;
            pendingAchievements.add(MainActivity.currentActivity.getResources().getString(R.string.achievement_champ));
        }

        if (bestScore >= 300 && achievementTier == 5) {
            achievementTier = 6;
            pendingAchievements.add(MainActivity.currentActivity.getResources().getString(R.string.achievement_champ_plus));
        }

        if (bestScore >= 500 && achievementTier == 6) {
            achievementTier = 7;
            pendingAchievements.add(MainActivity.currentActivity.getResources().getString(R.string.achievement_ultimate_champion));
        }

        // Submission happens only when this call queued at least one name.
        if (pendingAchievements.size() > 0)
            MainActivity.instance.submitAchievements();

        BufferedWriter writer = null;

        try {
            // The tier is written even when nothing new was earned.
            writer = new BufferedWriter(new OutputStreamWriter(fileAccess.openOutput("achievements")));
            writer.write(Integer.toString(achievementTier));
            writer.write("\n");
        } catch (IOException ex) {
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException ex) {
            }
        }
    }

    public static void saveLevels(FileAccess fileAccess, List<Stone> levels) {
        BufferedWriter writer = null;

        try {
            // Each line is written as x, y and score separated by spaces, the format loadLevels
            // parses.
            writer = new BufferedWriter(new OutputStreamWriter(fileAccess.openOutput("0.txt")));
            for (int i = 0; i < levels.size(); i++) {
                writer.write(Float.toString(levels.get(i).position.x));
                writer.write(" ");
                writer.write(Float.toString(levels.get(i).position.y));
                writer.write(" ");
                writer.write(Integer.toString(levels.get(i).score));
                writer.write("\n");
            }

            Sounds.log("Saved");
        } catch (IOException ex) {
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException ex) {
            }
        }
    }
}
