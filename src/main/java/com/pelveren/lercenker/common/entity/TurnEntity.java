package com.pelveren.lercenker.common.entity;

/**
 * One turn found in the headings of the GPS track: the first and last sample index (one sample
 * per second) and its mode, 1 to 3 for left turns of growing size and 4 to 6 for right turns.
 */
public class TurnEntity {

    /**
     * At one sample per second, end minus start is the turn's length in seconds; for example, 12
     * to 17 is 5 s.
     */
    private int startPosition;
    private int endPosition;
    /**
     * 0, the default, is none of the six modes, so an entity whose mode was never set stands for
     * no turn.
     */
    private int TURN_MODE;

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public int getTURN_MODE() {
        return TURN_MODE;
    }

    public void setTURN_MODE(int TURN_MODE) {
        this.TURN_MODE = TURN_MODE;
    }
}
