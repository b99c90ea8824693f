// Stand-in for a Play Games ScoreSubmissionData: nothing of it is read.
package a2;

public final class l_2 {
}
