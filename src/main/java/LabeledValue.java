/**
 * Mutable pair of a text label and an integer count.
 */
public final class LabeledValue {
    public String label;
    public int count;

    public LabeledValue() {}

    public LabeledValue(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
