/*
 * Checks the hand ranking behind the client's turn-change and user-reconnect handling, calling
 * HandStrengthCalculator and StrengthComparator directly with no app or server. Cards are written
 * SUIT_RANK with ranks 2 to 14, where 14 plays as the ace at either end of a straight. Types run 1
 * to 9: high card, pair, two pair, three of a kind, straight, flush, full house, four of a kind
 * and straight flush.
 */
package poker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ss.poker.HandStrengthCalculator;
import com.ss.poker.StrengthComparator;

import java.util.Map;

import org.junit.Test;

/** The hand rules that turn-change and user-reconnect rest on. */
public class HandRulesTest {

    private static int type(String cards) {
        // calcStrength takes exactly five cards as an array and reports the type as an Integer
        // under type.
        return (Integer) new HandStrengthCalculator().calcStrength(cards.split(",")).get("type");
    }

    @Test
    public void handTypes() {
        assertEquals(1, type("H_2,S_7,D_9,C_11,H_13"));
        assertEquals(2, type("H_2,S_2,D_9,C_11,H_13"));
        assertEquals(3, type("H_2,S_2,D_9,C_9,H_13"));
        assertEquals(4, type("H_9,S_9,D_9,C_11,H_13"));
        // An ace counts low in 14,2,3,4,5 and high in 10 to 14, but 14,2,3,4,6 is no straight.
        assertEquals("ace low", 5, type("H_14,S_2,D_3,C_4,H_5"));
        assertEquals("ace high", 5, type("H_10,S_11,D_12,C_13,H_14"));
        assertEquals(1, type("H_14,S_2,D_3,C_4,H_6"));
        assertEquals(6, type("H_2,H_7,H_9,H_11,H_13"));
        // A full house is found whichever comes first in the input, the triplet or the pair.
        assertEquals(7, type("H_9,S_9,D_9,C_4,H_4"));
        assertEquals(7, type("H_4,S_4,D_9,C_9,H_9"));
        assertEquals(8, type("H_9,S_9,D_9,C_9,H_4"));
        assertEquals(9, type("H_5,H_6,H_7,H_8,H_9"));
    }

    private static String[] winner(String first, String second) {
        // compareHands returns the stronger hand's own array under cards, or the single element
        // equal on a tie.
        return (String[]) new StrengthComparator().compareHands(first.split(","), second.split(",")).get("cards");
    }

    @Test
    public void tieBreaksWithinAType() {
        assertArrayEquals("higher pair", "H_9,S_9,D_2,C_3,H_5".split(","), winner("H_5,S_5,D_12,C_13,H_14", "H_9,S_9,D_2,C_3,H_5"));
        assertArrayEquals("same pair, higher kicker", "H_9,S_9,D_2,C_3,H_13".split(","), winner("H_9,S_9,D_2,C_3,H_12", "H_9,S_9,D_2,C_3,H_13"));
        // With the same top pair, the lower pair outranks the kicker: fours beat threes even
        // against an ace kicker.
        assertArrayEquals("lower pairs decide two pairs", "H_9,S_9,D_4,C_4,H_2".split(","), winner("H_9,S_9,D_3,C_3,H_14", "H_9,S_9,D_4,C_4,H_2"));
        assertArrayEquals("triplet decides full houses", "H_10,S_10,D_10,C_2,H_2".split(","), winner("H_9,S_9,D_9,C_13,H_13", "H_10,S_10,D_10,C_2,H_2"));
        // Suits never break a tie.
        assertArrayEquals("equal full houses", new String[]{"equal"}, winner("H_9,S_9,D_9,C_13,H_13", "C_9,D_9,S_9,H_13,D_13"));
        // A flush beats even the ace-high straight.
        assertArrayEquals("higher type", "H_2,H_7,H_9,H_11,H_13".split(","), winner("H_10,S_11,D_12,C_13,H_14", "H_2,H_7,H_9,H_11,H_13"));
    }

    @Test
    public void bestHandOfSevenCards() {
        // getTheBestHand takes seven cards as one comma string and answers with the type as a
        // String. bestCards holds only the cards that form the combination, in input order, so the
        // king kicker is left out of this two pair.
        Map<String, Object> best = new StrengthComparator().getTheBestHand("H_10,S_10,D_4,C_4,H_13,S_2,D_7");
        assertEquals("3", best.get("type"));
        assertEquals("H_10,S_10,D_4,C_4", best.get("bestCards"));

        best = new StrengthComparator().getTheBestHand("H_10,S_3,H_4,C_9,H_13,H_2,H_7");
        assertEquals("6", best.get("type"));
        // For a flush, the five hearts are listed in the order they came in.
        assertEquals("H_10,H_4,H_13,H_2,H_7", best.get("bestCards"));

        best = new StrengthComparator().getTheBestHand("H_10,S_3,D_4,C_9,H_13,S_2,D_7");
        assertEquals("1", best.get("type"));
        // High card forms no combination, so bestCards is empty.
        assertEquals("", best.get("bestCards"));
    }
}
