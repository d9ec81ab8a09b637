/*
 * Pairs a label with a hit counter; both fields are public, so callers can increment hits
 * directly.
 */
package app.testing;

public class TestHit
{
    public String label;
    public int hits;

    public TestHit(String label, int hits)
    {
        this.label = label;
        this.hits = hits;
    }

    public int getHits()
    {
        return hits;
    }


    public String getLabel()
    {
        return label;
    }

}
