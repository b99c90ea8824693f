/*
 * Runs the game's activity and connects it to Google Play Games sign-in, achievements and one
 * score leaderboard, plus a consent check that decides which GameHelper is used. Most public
 * methods post a Runnable to the UI thread through GameAssets.gameContext, and each Runnable first
 * checks isSignedIn before using the clients that onSignInConnected builds. A typical chain is
 * sign-in, then onSignInConnected, then fetchScore, which either submits the local best or
 * refreshes rankings; a successful submission refreshes rankings too. Results travel through the
 * GameState statics (scores, pending requests, reload flags) and the SignInStatus flags, which the
 * rest of the game reads. onCreate must set instance before anything else runs, because isSignedIn
 * and the callbacks go through it.
 */
package com.bravevan.kanche2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.assets.GameAssets;
import assets.GameHelper;
import assets.GameRenderer;
import assets.SignInStatus;
import engine.Screen;
import framework.GameContext;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends GameContext {

	/**
	 * Static handle to the running activity; isSignedIn, the sign-in callbacks and consent
	 * callbacks all use it, so they need onCreate to have run first.
	 */
	public static MainActivity instance = null;
	public static int mainFlag;
	/**
	 * Written by the asset-loading thread and read by the GL thread in onSurfaceCreated, which is
	 * why it is volatile.
	 */
	volatile boolean firstLaunch = true;
	boolean loadStarted;
	public GoogleSignInClient signInClient = null;
	public static int startupCounter;
	String pendingValue = null;
	boolean pendingRequest = false;
	String pendingLabel = null;
	String pendingTitle = null;
	public static Activity currentActivity;
	GoogleSignInAccount currentAccount = null;
	byte[] buffer = new byte[2];
	private static final List<String> publishPermissions = Arrays.asList("publish_actions");
	GoogleSignInAccount connectedAccount = null;
	/**
	 * Set from the player lookup in onSignInConnected; the ranking tasks compare each leaderboard
	 * row with it to find the player's own row.
	 */
	private String playerId;
	private v1.a_2 achievementsClient;
	private v1.j_2 leaderboardsClient;
	public static GameHelper gameHelper;
	public static boolean consentRequired;
	private u2.c_2 consentInformation;
	private u2.b_2 consentForm;
	public static Boolean consentFormRequested = false;
	String topEntry;
	String secondEntry;
	String thirdEntry;
	String scoreText;
	String currentPlayerName;
	/**
	 * 1 means the three ranking entries are filled and current; 0 means they must be loaded. The
	 * ranking tasks skip a reload only when it is 1.
	 */
	int loadState;
	/**
	 * Scratch counters for formatEntry's padding loops; the ranking tasks reset padLength before
	 * each load.
	 */
	int padIndex;
	int padLength;
	/**
	 * Where the player sits in the three-entry window: 1 top, 0 middle, -1 bottom, -2 not present.
	 */
	int playerRank;
	int topScore;
	int secondScore;
	int thirdScore;
	public static int sessionCounter;
	public static int launchCount;
	/**
	 * Stays -1 until setSignInState is first called.
	 */
	int signInState = -1;

	/**
	 * Asks GoogleSignIn on every call rather than caching the answer, and stores the account in
	 * currentAccount as a side effect.
	 */
	public boolean isSignedIn () {
		currentAccount = GoogleSignIn.getLastSignedInAccount(instance);
		if (currentAccount != null) {
			return true;
		}
		return false;
	}

	/**
	 * Dispatches on GameState.gamesRequest: 0 signs in or refreshes state, 1 marks sign-in as required,
	 * 6 opens achievements, 7 opens the score leaderboard. Any other value does nothing.
	 * Exceptions are swallowed.
	 */
	public void startSignInFlow() {

		try {

			// With no client yet, the attempt is posted and GameState.gamesRequest is left as it
			// is, so onSignInConnected can still act on a pending 6 or 7 once it connects.
			if (signInClient == null) {
				instance.startSignIn();
				return;
			}

			switch (GameState.gamesRequest) {
				case 0:

					// Already signed in only refreshes the SignInStatus flags; otherwise the
					// account picker opens with request code 9001.
					if (signInClient != null && isSignedIn()) {
						updateSignInState();
						break;
					}

					startSignInIntent();
					break;

				case 1:
					setSignInState(1);
					break;

				case 6:
					showAchievements();
					break;

				case 7:
					showLeaderboard(instance.getResources().getString(R.string.leaderboard_score));
					break;
			}

		} catch (Exception e) { }
	}

	/**
	 * Marks the state as connecting, then builds the client. An existing account goes through
	 * silent sign-in, which ends in onSignInConnected; if there is none, the sign-in intent is
	 * started and its result comes back in onActivityResult.
	 */
	public Runnable signInAttempt = new Runnable() {
		public void run () {
			setSignInState(0);
			try {
				signInClient = GoogleSignIn.getClient(
					instance, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
				);

				if (isSignedIn()) {
					signInSilently();
					SignInStatus.signedIn = true;
					updateSignInState();
				}
				else {
					if (signInClient != null) {
						startSignInIntent();
					}
				}

			} catch (Exception e) { }
		}
	};

	/**
	 * Dropping the client makes the next startSignInFlow go through startSignIn again.
	 */
	public Runnable signOutTask = new Runnable() {
		public void run () {
			signInClient = null;
			setSignInState(1);
		}
	};

	public Runnable reconnectTask = new Runnable() {
		public void run () {
			startSignInFlow();
		}
	};

	public Runnable noOpTask = new Runnable() {
		public void run () {
		}
	};

	/**
	 * Runs only when signed in, and passes each entry of GameState.pendingAchievements in list
	 * order.
	 */
	public Runnable submitAchievementsTask = new Runnable() {
		public void run() {
			try {
				if (isSignedIn()) {
					for (int i = 0; i < GameState.pendingAchievements.size(); i++) {
						achievementsClient.g(GameState.pendingAchievements.get(i));
					}
				}
			} catch (Exception e) { }
		}
	};

	public Runnable idleTask = new Runnable() {
		public void run() {
		}
	};

	public Runnable submitScoreTask = new Runnable() {
		public void run() {
			try {
				// Clearing loadState when the stored ranked score of the current span is below the
				// new score stops the ranking tasks' skip guards from firing. For example, with
				// rankingSpan 0, dailyRankedScore 120 and submittedScore 150, loadState becomes 0,
				// so the refresh after submission really reloads.
				if (GameState.dailyRankedScore < GameState.submittedScore && GameState.rankingSpan == 0) {
					loadState = 0;
				}

				if (GameState.weeklyRankedScore < GameState.submittedScore && GameState.rankingSpan == 1) {
					loadState = 0;
				}

				// On success the rankings reload; on failure, or when signed out, submittedScore is
				// reset to 0.
				if (isSignedIn()) {
					leaderboardsClient.a(
							instance.getResources().getString(R.string.leaderboard_score),
							GameState.submittedScore)
						.h(new t2.f_2<a2.l_2>() {
							public void d(a2.l_2 submittedScore) {
								refreshRankings();
						}
					}).f(new t2.e_2() {
						public void e(Exception e) {
							GameState.submittedScore = 0;
						}
					});
				}
				else {
					GameState.submittedScore = 0;
				}

			}
			catch (Exception e) { }
		}
	};

	/**
	 * Fetches the player's stored leaderboard score and reconciles it with the local bestScore. A
	 * lower stored score makes the local best get submitted; an equal or higher one replaces
	 * bestScore and refreshes rankings. If the fetch fails, rankings are still refreshed.
	 */
	public Runnable loadScoreTask = new Runnable() {
		public void run() {
			try {
				if (isSignedIn()) {
					leaderboardsClient.b(
							instance.getResources().getString(R.string.leaderboard_score),
							2,
							0)
						.h(new t2.f_2<v1.b_2<a2.e_2>>() {
							@Override
							public void d(v1.b_2<a2.e_2> result) {
								boolean scoreLoaded = false;

								try {
									if (result != null && result.a() != null) {
										scoreLoaded = true;
										a2.e_2 score = result.a();
										long scoreValue = score != null ? score.s0() : 0;
										// Example: stored 80 and local 100 gives submittedScore
										// 100 and a submission; stored 130 and local 100 gives
										// bestScore 130 and a ranking refresh.
										if (scoreValue < GameState.bestScore) {
											GameState.submittedScore = GameState.bestScore;
											submitScore();
										}
										else if (scoreValue >= GameState.bestScore) {
											GameState.bestScore = (int)scoreValue;
											refreshRankings();
										}
									}

									// No stored score at all is treated like a lower one, so the
									// local best is submitted.
									if (!scoreLoaded) {
										GameState.submittedScore = GameState.bestScore;
										submitScore();
									}

								}
								catch (Exception e) { }
							}
						})
						.f(new t2.e_2() {
							public void e(Exception e) {
								refreshRankings();
							}
						}
					);
				}
			}
			catch (Exception e) { }
		}
	};

	/**
	 * Loads a three-entry window with span argument 1, which differs from loadRankingsTask's 0. It
	 * is skipped when data is already loaded, the weekly ranked score is not below submittedScore, and
	 * combo is nonzero.
	 */
	public Runnable showRankingTask = new Runnable() {
		public void run() {

			// showLeaderboard sets combo to 0, so a reload it requests always gets past this
			// check.
			if (GameState.weeklyRankedScore >= GameState.submittedScore && loadState == 1 && GameState.combo != 0) {
				return;
			}
			try {
				if (isSignedIn()) {

					// The entries are blanked and loadState cleared before the call, so a short or
					// failed result leaves empty rows and a state that allows a later reload.
					loadState = 0;
					topEntry = "";
					secondEntry = "";
					thirdEntry = "";
					currentPlayerName = "NIL";
					padLength = 0;
					playerRank = 0;
					leaderboardsClient.e(
						instance.getResources().getString(R.string.leaderboard_score),
						1,
						0,
						3,
						GameState.forceRankingReload
					).h(new t2.f_2<v1.b_2<v1.j_2.a_2>>() {
						@Override
						public void d(v1.b_2<v1.j_2.a_2> result) {
							boolean scoreLoaded = false;

							if (result != null && result.a() != null) {
								a2.f_2 scores = result.a().a();
								// Nothing is filled unless exactly three rows come back; with
								// fewer, scoreLoaded stays false and loadState stays 0.
								if (scores != null && scores.T() == 3) {
									scoreLoaded = true;
									topScore = (int)scores.get(0).s0();
									secondScore = (int)scores.get(1).s0();
									thirdScore = (int)scores.get(2).s0();
									topEntry = formatEntry(scores.get(0).b0(), "" + topScore);
									secondEntry = formatEntry(scores.get(1).b0(), "" + secondScore);
									thirdEntry = formatEntry(scores.get(2).b0(), "" + thirdScore);

									// The player's row is searched for in the order middle, top,
									// bottom. If playerId is still null, equalsIgnoreCase returns
									// false for every row and playerRank ends at -2.
									if (scores.get(1).y() != null && scores.get(1).y().R0().equalsIgnoreCase(playerId)) {
										playerRank = 0;
										GameState.weeklyRankedScore = (int)scores.get(1).s0();
										currentPlayerName = scores.get(1).K0();

										// A row tied with the player's score gets a negative
										// marker and is cut to its first 15 characters.
										// formatEntry always pads or truncates the name to 15, so
										// the cut keeps the name and drops the score, e.g. "Alex"
										// plus 11 spaces.
										if (topScore == secondScore) {
											topScore = -1;
											topEntry = topEntry.substring(0, 15);
										}

										if (thirdScore == secondScore) {
											thirdScore = -2;
											thirdEntry = thirdEntry.substring(0, 15);
										}
									}
									else if (scores.get(0).y() != null && scores.get(0).y().R0().equalsIgnoreCase(playerId)) {
										playerRank = 1;
										GameState.weeklyRankedScore = (int)scores.get(0).s0();
										currentPlayerName = scores.get(0).K0();

										if (secondScore == topScore) {
											secondScore = -2;
											secondEntry = secondEntry.substring(0, 15);
										}

										if (thirdScore == topScore) {
											thirdScore = -2;
											thirdEntry = thirdEntry.substring(0, 15);
										}
									}
									else if (scores.get(2).y() != null && scores.get(2).y().R0().equalsIgnoreCase(playerId)) {
										playerRank = -1;
										GameState.weeklyRankedScore = (int)scores.get(2).s0();
										currentPlayerName = scores.get(2).K0();

										if (topScore == thirdScore) {
											topScore = -1;
											topEntry = topEntry.substring(0, 15);
										}

										if (secondScore == thirdScore) {
											secondScore = -1;
											secondEntry = secondEntry.substring(0, 15);
										}
									}
									else {
										// When the player is not among the three, ties are still
										// checked against the middle row.
										playerRank = -2;

										if (topScore == secondScore) {
											topScore = -1;
											topEntry = topEntry.substring(0, 15);
										}

										if (thirdScore == secondScore) {
											thirdScore = -2;
											thirdEntry = thirdEntry.substring(0, 15);
										}
									}

									// In this task loadState turns 1 as soon as three rows are
									// parsed, before the name check.
									loadState = 1;

									// Replaced with "" when containsNonPrintable returns true.
									if (GameState.containsNonPrintable(currentPlayerName)) {
										currentPlayerName = "";
									}

								}

								scores.f();
							}

							if (!scoreLoaded) {
								loadState = 0;
							} else {
								// A full load records span 1 as the current span, which
								// submitScoreTask uses to pick which ranked score to compare.
								GameState.rankingSpan = 1;
								GameState.forceRankingReload = false;
							}
						}
					}).f(new t2.e_2() {
						@Override
						public void e(Exception e) { }
					});
				}
			}
			catch (Exception e) { }
		}
	};

	/**
	 * Same window as showRankingTask but with span argument 0, storing the player's value in
	 * dailyRankedScore. When weeklyRankedScore is positive, that span is shown instead and this load is
	 * skipped.
	 */
	public Runnable loadRankingsTask = new Runnable() {
		public void run() {

			// Once a span-1 score is known, the span-1 window is always the one shown.
			if (GameState.weeklyRankedScore > 0) {
				GameAssets.gameContext.runOnUiThread(showRankingTask);
				return;
			}
			// Same skip rule as showRankingTask but against the span-0 score.
			if (GameState.dailyRankedScore >= GameState.submittedScore && loadState == 1 && GameState.combo != 0) {
				return;
			}
			try {
				if (isSignedIn()) {
					loadState = 0;
					topEntry = "";
					secondEntry = "";
					thirdEntry = "";
					currentPlayerName = "NIL";
					padLength = 0;
					playerRank = 0;
					leaderboardsClient.e(
						instance.getResources().getString(R.string.leaderboard_score),
						0,
						0,
						3,
						GameState.forceRankingReload
					).h(new t2.f_2<v1.b_2<v1.j_2.a_2>>() {
						@Override
						public void d(v1.b_2<v1.j_2.a_2> result) {
							boolean scoreLoaded = false;

							try {

								if (result != null && result.a() != null) {
									a2.f_2 scores = result.a().a();
									// Parsing matches showRankingTask, except that loadState and
									// rankingSpan are set afterwards, only when scoreLoaded is
									// still true.
									if (scores != null && scores.T() == 3) {
										scoreLoaded = true;
										topScore = (int)scores.get(0).s0();
										secondScore = (int)scores.get(1).s0();
										thirdScore = (int)scores.get(2).s0();
										topEntry = formatEntry(scores.get(0).b0(), "" + topScore);
										secondEntry = formatEntry(scores.get(1).b0(), "" + secondScore);
										thirdEntry = formatEntry(scores.get(2).b0(), "" + thirdScore);

										if (scores.get(1).y() != null && scores.get(1).y().R0().equalsIgnoreCase(playerId)) {
											playerRank = 0;
											GameState.dailyRankedScore = (int)scores.get(1).s0();
											currentPlayerName = scores.get(1).K0();

											if (topScore == secondScore) {
												topScore = -1;
												topEntry = topEntry.substring(0, 15);
											}

											if (thirdScore == secondScore) {
												thirdScore = -2;
												thirdEntry = thirdEntry.substring(0, 15);
											}
										}
										else if (scores.get(0).y() != null && scores.get(0).y().R0().equalsIgnoreCase(playerId)) {
											// a top-ranked player falls through to the ranking task below
											scoreLoaded = false;
											playerRank = 1;
											GameState.dailyRankedScore = (int)scores.get(0).s0();
											currentPlayerName = scores.get(0).K0();

											if (secondScore == topScore) {
												secondScore = -2;
												secondEntry = secondEntry.substring(0, 15);
											}

											if (thirdScore == topScore) {
												thirdScore = -2;
												thirdEntry = thirdEntry.substring(0, 15);
											}
										}
										else if (scores.get(2).y() != null && scores.get(2).y().R0().equalsIgnoreCase(playerId)) {
											playerRank = -1;
											GameState.dailyRankedScore = (int)scores.get(2).s0();
											currentPlayerName = scores.get(2).K0();

											if (topScore == thirdScore) {
												topScore = -1;
												topEntry = topEntry.substring(0, 15);
											}

											if (secondScore == thirdScore) {
												secondScore = -1;
												secondEntry = secondEntry.substring(0, 15);
											}
										}
										else {
											playerRank = -2;

											if (topScore == secondScore) {
												topScore = -1;
												topEntry = topEntry.substring(0, 15);
											}

											if (thirdScore == secondScore) {
												thirdScore = -2;
												thirdEntry = thirdEntry.substring(0, 15);
											}
										}

										if (GameState.containsNonPrintable(currentPlayerName)) {
											currentPlayerName = "";
										}

									}

									scores.f();
								}

								// Reached on a short result and also when the player holds the top
								// row, and in both cases the span-1 window is loaded next.
								if (!scoreLoaded) {
									loadState = 0;
									GameAssets.gameContext.runOnUiThread(showRankingTask);
								}
								else {
									// Reached only when exactly three rows loaded and the player
									// is not in the top row.
									loadState = 1;
									GameState.rankingSpan = 0;
									GameState.forceRankingReload = false;
								}

							}
							catch (Exception e) { }
						}
					});
				}
			}
			catch (Exception e) { }
		}
	};

	public Runnable initConsentTask = new Runnable() {
		public void run() {
			initConsentInfo();
		}
	};

	/**
	 * Does nothing without a client. On success the account goes to onSignInConnected; a failure
	 * is only logged, so the flags keep the connecting state that signInAttempt set.
	 */
	public void signInSilently() {

		if (signInClient == null) {
			return;
		}

		Log.d("Kanche 2", "signInSilently()");

		signInClient.silentSignIn().b(this, new t2.d_2<GoogleSignInAccount>() {
			@Override
			public void a(t2.h_2<GoogleSignInAccount> task) {
				if (task.q()) {
					Log.d("Kanche 2", "signInSilently(): success");
					onSignInConnected(task.m());
				} else {
					Log.d("Kanche 2", "signInSilently(): failure", task.l());
				}
			}
		});
	}

	/**
	 * The request code 9001 is the one onActivityResult looks for.
	 */
	public void startSignInIntent() {

		startActivityForResult(signInClient.getSignInIntent(), 9001);
	}

	/**
	 * Maps the current account check onto state 2 or 1.
	 */
	void updateSignInState() {
		if (isSignedIn()) {
			setSignInState(2);
		} else {
			setSignInState(1);
		}
	}

	/**
	 * States: 0 connecting, 1 sign-in required, 2 signed in, 3 error. Exactly one SignInStatus
	 * flag is raised for states 0, 1 and 3, state 2 clears all three; other values change only signInState.
	 */
	void setSignInState(int state) {
		signInState = state;

		if (signInState == 0) {
			SignInStatus.connecting = 1;
			SignInStatus.signInRequired = 0;
			SignInStatus.errorShown = 0;
		}

		if (signInState == 1) {
			SignInStatus.signInRequired = 1;
			SignInStatus.connecting = 0;
			SignInStatus.errorShown = 0;
		}

		if (signInState == 2) {
			SignInStatus.signInRequired = 0;
			SignInStatus.connecting = 0;
			SignInStatus.errorShown = 0;
		}

		if (signInState == 3) {
			SignInStatus.errorShown = 1;
			SignInStatus.connecting = 0;
			SignInStatus.signInRequired = 0;
		}
	}

	/**
	 * Called after silent or interactive sign-in. It rebuilds the clients and looks up the player
	 * only when the account object differs, compared by reference. It then raises the signed-in
	 * flags, starts a fresh score fetch and runs any pending achievements or leaderboard request.
	 */
	private void onSignInConnected(GoogleSignInAccount googleSignInAccount) {
		Log.d("Kanche 2", "onConnected(): connected to Google APIs");

		if (connectedAccount != googleSignInAccount) {
			connectedAccount = googleSignInAccount;
			GameState.autoSignIn = true;
			achievementsClient = v1.f_2.a(instance, googleSignInAccount);
			leaderboardsClient = v1.f_2.b(instance, connectedAccount);
			v1.f_2.c(instance, googleSignInAccount).f().h(new t2.f_2<v1.k_2>() {
				@Override
				public void d(v1.k_2 player) {
					// The player lookup may finish after the score fetch below has started, so
					// early ranking loads can run with the old or null playerId.
					playerId = player.R0();
					updateSignInState();
				}
			})
			.f(createErrorListener("There was a problem getting the player id!"));
		}

		SignInStatus.signedIn = true;
		updateSignInState();

		// forceRankingReload is set before fetchScore, so the rankings that the score load leads to are loaded fresh.
		if (isSignedIn()) {
			GameState.forceRankingReload = true;
			fetchScore();
		}

		// Any pending request is cleared here, whether or not it was 6 or 7 and whether or not the
		// account check passed.
		if (GameState.gamesRequest != -1) {
			if (isSignedIn()) {
				if (GameState.gamesRequest == 6) {
					showAchievements();
				}
				else
					if (GameState.gamesRequest == 7) {
						showLeaderboard(getResources().getString(R.string.leaderboard_score));
					}
			}
			GameState.gamesRequest = -1;
		}
	}

	private t2.e_2 createErrorListener (final String text) {
		return new t2.e_2() {
			@Override
			public void e(Exception e) {
			}
		};
	}

	/**
	 * Builds a fixed-width row: the name field is always 15 characters, then two spaces, then a
	 * 5-character score field. For example, ("Alexander Smith", "1234") gives "Alexander" plus 6
	 * spaces, two spaces and " 1234", 22 characters in all.
	 */
	public String formatEntry (String entry, String value) {
		// Only the first word of the trimmed name is kept; an empty or all-blank name becomes 15
		// spaces.
		entry = entry.trim().split("\\s+")[0];

		// A 20-character name becomes its first 12 characters plus "...", which is again 15.
		if (entry.length() > 15) {
			entry = entry.substring(0, Math.min(entry.length(), 12));
			entry = entry + "...";
		}
		else {
			padLength = 15 - entry.length();
			padIndex = 0;
			while (padIndex < padLength) {
				entry = entry + " ";
				padIndex++;
			}
		}

		scoreText = value;

		// Scores longer than five digits become three digits plus "..", e.g. "123456" gives
		// "123.."; shorter ones are right-aligned with leading spaces.
		if (scoreText.length() > 5) {
			scoreText = scoreText.substring(0, Math.min(scoreText.length(), 3));
			scoreText = scoreText + "..";
		}
		else {
			padLength = 5 - scoreText.length();
			padIndex = 0;
			while (padIndex < padLength) {
				scoreText = " " + scoreText;
				padIndex++;
			}
		}

		return (entry + "  " + scoreText);
	}

	/**
	 * Loads the consent form and acts on consentInformation.c(). With a value of 2, or when
	 * consentFormRequested is set, the form is shown; on dismissal it is requested again. Values 1 and 3
	 * create a consent-aware GameHelper.
	 */
	public void requestConsent() {

		u2.f_2.b(
			this,
			new u2.f_2.b_2() {
				@Override
				public void b(u2.b_2 consentForm) {

					MainActivity.this.consentForm = consentForm;

					// The value checks are exclusive and tested in order, so a pending request for
					// the form wins over whatever value is reported.
					if (consentInformation.c() == 2 || consentFormRequested) {

						GameState.consentOptionShown = true;
						consentFormRequested = false;
						consentRequired = false;

						consentForm.a(
								MainActivity.this,
								new u2.b_2.a_2() {
									@Override
									public void a(u2.e_2 formError) {
										requestConsent();
									}
								}
						);
					} else if (consentInformation.c() == 1) {

						GameState.consentOptionShown = false;
						GameHelper.adsAllowed = false;
						consentRequired = true;
						gameHelper = new GameHelper(instance, true);
					} else if (consentInformation.c() == 0) {

						GameState.consentOptionShown = false;
						GameHelper.adsAllowed = false;
						consentRequired = false;
					} else if (consentInformation.c() == 3) {

						GameState.consentOptionShown = true;
						GameHelper.adsAllowed = false;
						consentRequired = true;
						gameHelper = new GameHelper(instance, true);
					}
				}
			},
			new u2.f_2.a_2() {
				@Override
				public void a(u2.e_2 formError) {
					consentRequired = false;
				}
			}
		);
	}

	/**
	 * Requests a consent status update. Each failure path sets consentRequired to false, which
	 * leaves in place the GameHelper that onCreate created without consent.
	 */
	public void initConsentInfo() {
		try {
			u2.d_2 request = new u2.d_2.a_2()
					.b(false)
					.a();

			consentInformation = u2.f_2.a(instance);
			consentInformation.b(
					instance,
					request,
					new u2.c_2.b_2() {
						@Override
						public void a() {
							// When the first call on consentInformation is true, requestConsent
							// loads the form and decides; otherwise only value 1 switches to the
							// consent-aware helper.
							if (consentInformation.a()) {
								requestConsent();
							} else {
								if (consentInformation.c() == 1) {

									GameState.consentOptionShown = false;
									GameHelper.adsAllowed = false;
									consentRequired = true;
									gameHelper = new GameHelper(instance, true);

								} else {

									GameState.consentOptionShown = false;
									consentRequired = false;

								}
							}
						}
					},
					new u2.c_2.a_2() {
						public void a(u2.e_2 formError) {
							consentRequired = false;
						}
					}
			);
		}
		catch (Exception e) {
			consentRequired = false;
		}
	}

	/**
	 * Like the other posting helpers below, this relies on GameAssets.gameContext being set before
	 * it is called.
	 */
	public void startSignIn() {
		GameAssets.gameContext.runOnUiThread(signInAttempt);
	}

	public void signOut() {
		GameAssets.gameContext.runOnUiThread(signOutTask);
	}

	/**
	 * Signed out, this starts a sign-in instead, and the request waiting in GameState.gamesRequest
	 * is handled after connection.
	 */
	public void showLeaderboard (String leaderboardId) {
		if (isSignedIn()) {
			leaderboardsClient.h(leaderboardId)
				.h(new t2.f_2<Intent>() {
					@Override
					public void d(Intent intent) {
						// Before the leaderboard opens, the pending request is cleared, and
						// setting forceRankingReload and a zero combo makes sure the following
						// refresh gets past the skip guards and fetches fresh data.
						GameState.gamesRequest = -1;
						GameState.forceRankingReload = true;
						GameState.combo = 0;
						refreshRankings();
						instance.startActivityForResult(intent, 10004);
					}
				})
				.f(new t2.e_2() {
					@Override
					public void e(Exception e) {
					}
				}
			);
		}
		else {
			startSignIn();
		}
	}

	/**
	 * Signed out, this starts a sign-in instead; with an intent ready, the pending request is
	 * cleared before the screen opens.
	 */
	public void showAchievements () {
		if (isSignedIn()) {
			achievementsClient.d()
				.h(new t2.f_2<Intent>() {
					@Override
					public void d(Intent intent) {
						GameState.gamesRequest = -1;
						instance.startActivityForResult(intent, 10003);
					}
				})
				.f(new t2.e_2() {
					@Override
					public void e(Exception e) {
					}
				}
			);
		}
		else {
			startSignIn();
		}
	}

	@Override
	public Screen createStartScreen() {
		// The renderer receives this activity as its context.
		return new GameRenderer(this);
	}

	public void initConsent() {
		GameAssets.gameContext.runOnUiThread(initConsentTask);
	}

	public void refreshRankings() {
		GameAssets.gameContext.runOnUiThread(loadRankingsTask);
	}

	public void fetchScore() {
		GameAssets.gameContext.runOnUiThread(loadScoreTask);
	}

	public void submitScore() {
		GameAssets.gameContext.runOnUiThread(submitScoreTask);
	}

	public void submitAchievements() {
		GameAssets.gameContext.runOnUiThread(submitAchievementsTask);
	}

	public void reconnect() {
		GameAssets.gameContext.runOnUiThread(reconnectTask);
	}

	/**
	 * Only sign-in results (9001) are handled. A failed sign-in marks sign-in as required.
	 */
	@Override
	public void onActivityResult(int requestCode, int response, Intent data) {

		super.onActivityResult(requestCode, response, data);
		if (requestCode == 9001) {

			// The account is read from the returned intent; a failure raised as i1.b_2 leads to
			// updateSignInState, which still reports state 2 if an earlier account is remembered.
			t2.h_2<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {

				GoogleSignInAccount account = task.n(i1.b_2.class);
				onSignInConnected(account);
			} catch (i1.b_2 apiException) {
				apiException.getMessage();
				updateSignInState();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// instance and currentActivity are set before initConsentInfo, which passes instance to
		// the consent calls.
		super.onCreate(savedInstanceState);
		currentActivity = this;
		instance = this;

		consentRequired = false;
		// A default helper is created first so one exists whatever the consent callbacks later
		// decide; the consent paths may replace it with a consent-aware one.
		gameHelper = new GameHelper(this, false);
		initConsentInfo();

		sessionCounter = 0;
		startupCounter = 0;
		launchCount = 0;
		mainFlag = 1;

		// Starts with blank ranking rows and loadState 0, so the first ranking refresh is not
		// skipped.
		topEntry = "";
		secondEntry = "";
		thirdEntry = "";
		loadState = 0;
		playerRank = 0;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// When an active board exists and tryCount is 2, playCount is moved to 3 on stop; any
			// exception here is ignored.
			if (LevelScene.activeBoard != null && GameState.tryCount == 2) {
				GameState.playCount = 3;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// A level whose paused field is 1 returns early and leaves the music alone; otherwise
			// the menu music is paused when music is enabled.
			if (LevelScene.current != null && LevelScene.current.paused == 1) {
				return;
			}
			if (GameState.musicEnabled) {
				GameAssets.menuMusic.pause();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Moves a launch count of exactly 77 (set by a trip to the store page) on to 78 each time the activity resumes.
		if (GameState.appLaunchCount == 77) {
			GameState.appLaunchCount = 78;
		}
	}

	@Override
	public void onDestroy() {
		// The sounds are released before super.onDestroy; an exception, such as when the sounds
		// were never loaded, is ignored so teardown still completes.
		try {
			GameAssets.prePauseSound.release();
			GameAssets.bellSound.release();
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * On the first surface, settings and the loading-screen assets load synchronously and the full
	 * assets load on a background thread. firstLaunch turns false only after that load finishes,
	 * so a surface recreated before then repeats the first-launch path, but starts no second load.
	 * Later surfaces only reload textures.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		if (firstLaunch) {
			super.setupGl(gl);
			GameState.loadSettings(this.getContext());
			GameAssets.loadLoadingScreen(this);
			super.onSurfaceCreated(gl, config);
		}

		// loadStarted makes sure only one loader thread is ever started. If a surface is recreated
		// while that load is still running, the first block above runs and then the else branch
		// runs as well.
		if (firstLaunch && !loadStarted) {

			loadStarted = true;
			Thread backgroundThread = new Thread(new Runnable() {
				public void run() {
					GameAssets.load(GameAssets.gameContext);
					// Cleared only after the full load returns, so later surfaces take the reload
					// path.
					firstLaunch = false;
				}
			});
			backgroundThread.start();
		} else {

			// Textures are rebuilt on the new GL surface from assets that were already loaded.
			super.setupGl(gl);
			GameAssets.reload();
			super.onSurfaceCreated(gl, config);
		}
	}

}
