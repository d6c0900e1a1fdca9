package ZalleVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Returns the most frequently occurring value. When several values are equally frequent, the n-th
 * smallest of them is returned (n defaults to 1).
 */
public class MostFrequentValueFunction implements ValueFunction {

    // Get the most Frequent value of the given list
    @Override
    public String getMostFrequent(String[] values, String[] parameters) throws ServiceException {
        // Holds the values with the highest count
        ArrayList<String> vCandidates = new ArrayList<String>();

        // The requested position
        int lMostFreq = 1;

        if (parameters != null && parameters.length > 0) {
            lMostFreq = Util.toInt(parameters[0], 1);
            // Missing, unparsable or below-1 positions all become 1.
            lMostFreq = lMostFreq < 1 ? 1 : lMostFreq;
        }

        // Count occurrences of each value
        Hashtable<String, Integer> counts = new Hashtable<String, Integer>();
        String v = "";
        int maxNum = 0;

        // Build hash table
        for (int j = 0; values != null && j < values.length; j++) {
            v = values[j];
            int vCount = 1;
            if (counts.containsKey(v)) {
                vCount = counts.get(v) + 1;
            }

            // Put to hash
            counts.put(v, vCount);
            if (vCount > maxNum) {
                maxNum = vCount;
            }
        }

        // Add values to vCandidates
        for (Enumeration<String> en = counts.keys(); en.hasMoreElements(); ) {

            // Get each value in the hashtable and keep it if it has the highest count
            String candidate = en.nextElement();
            int mCount = counts.get(candidate);

            if (maxNum == mCount) {
                // Every value tied at the highest count is kept as a candidate.
                vCandidates.add(candidate);
            }
        }

        // Convert our array list to an array for sort
        BigDecimal[] ranks = new BigDecimal[vCandidates.size()];
        for (int x = 0; x < vCandidates.size(); x++) {
            // Candidates are compared numerically, and non-numeric text counts as zero. Sorting is
            // ascending.
            ranks[x] = DecimalUtil.parse(vCandidates.get(x), BigDecimal.ZERO);
        }

        // Sort the ranks
        Arrays.sort(ranks);

        // No repeated value, or too few candidates
        if (values == null || counts.size() == values.length || ranks.length < lMostFreq) {
            // Returns "" for null or empty input, when every value is unique, or when there are
            // fewer tied candidates than the position. For example, 3,5,5,3,1 with position 2
            // gives 5, and with position 3 gives "".
            return "";
        }

        return DecimalUtil.format(ranks[lMostFreq - 1]);
    }
}
