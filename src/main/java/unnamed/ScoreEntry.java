package unnamed;

/**
 * One row of the high-score table: score, name, right-aligned score text and two tie-break keys.
 */
public final class ScoreEntry {

    public int score;
    public String playerName;
    public int secondaryKey;
    public int tertiaryKey;
    public String scoreLabel;

    public ScoreEntry() {
        // Neither setEntry nor reset changes these keys, so through those methods equal scores
        // compare as equal.
        secondaryKey = -1;
        tertiaryKey = -1;
        score = 0;
        playerName = " -";
        // scoreLabel must be recomputed whenever score changes, as every setter here does.
        scoreLabel = padLeft(score, 6);
    }

    /**
     * Set the entry data.
     */
    public final void setEntry(String name, int newScore) {
        playerName = name;
        score = newScore;
        scoreLabel = padLeft(score, 6);
    }

    /**
     * Pad an integer to a fixed width string with leading spaces.
     */
    private static String padLeft(int value, int width) {
        // With width 6, 42 gives "    42" and -5 gives "    -5". A value longer than the width,
        // such as 1234567, gets no padding.
        StringBuffer sb = new StringBuffer(width);
        String strValue = Integer.toString(value);
        int pad = width - strValue.length();
        for (int i = 0; i < pad; i++) {
            sb.append(" ");
        }
        sb.append(strValue);
        return sb.toString();
    }

    /**
     * Reset this entry to default empty state.
     */
    public final void reset() {
        playerName = " -";
        score = 0;
        scoreLabel = padLeft(score, 6);
    }

    /**
     * Compare two entries for ordering.
     * @return 1 if this ranks above other, 2 if below, 0 if equal
     */
    public final int compareTo(ScoreEntry other) {
        // A higher score ranks above. On equal scores a higher secondaryKey ranks above, then a
        // lower tertiaryKey.
        if (score > other.score) {
            return 1;
        }
        if (score < other.score) {
            return 2;
        }
        if (secondaryKey > other.secondaryKey) {
            return 1;
        }
        if (secondaryKey < other.secondaryKey) {
            return 2;
        }
        if (tertiaryKey < other.tertiaryKey) {
            return 1;
        }
        if (tertiaryKey > other.tertiaryKey) {
            return 2;
        }
        return 0;
    }
}
