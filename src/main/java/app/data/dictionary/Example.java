/*
 * Holds one Korean sentence paired with its Vietnamese sentence, compared by value.
 */
package app.data.dictionary;

public class Example {

    public String korSentence;
    public String viSentence;

    /**
     * Compare two examples...
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Example) || korSentence == null
                || viSentence == null) {
            // If this example lacks a sentence, or o is not an Example, equality falls back to
            // identity.
            return super.equals(o);
        } else {
            Example example = (Example) o;
            return korSentence.equals(example.korSentence)
                    && viSentence.equals(example.viSentence);
        }
    }

    @Override
    public int hashCode() {
        return (korSentence + ":" + viSentence).hashCode();
    }
}
