/*
 * A plain holder for one lexicon's flag key, label, entries, size and target grammar names.
 */
package unnamed;

class LexiconConfig {
    public String name;

    public String label;

    public String[] cacheArray;

    public int size;

    public String[] grammarNames;

    final AitalkManager owner;

    LexiconConfig(AitalkManager owner) {
        this.owner = owner;
        size = 0;
    }

}
