package com.daldetro.cubes_free;

/**
 * Holds one challenge's target score, cube limit and cube speed. A speed of 0 is shown as "Zero"
 * in the challenge dialog.
 */
public class ChallengeInfo {
    // Set up the challenge with the parameters passed
    private int targetScore;
    private int maxCubes;
    private float cubeSpeed;

    public ChallengeInfo(int targetScore, int maxCubes, float cubeSpeed){
        this.targetScore = targetScore;
        this.maxCubes = maxCubes;
        this.cubeSpeed = cubeSpeed;
    }

    // Controlled access to parameters
    public int getTargetScore() {
        return targetScore;
    }

    public int getMaxCubes() {
        return maxCubes;
    }

    public float getCubeSpeed() {
        return cubeSpeed;
    }
}
