/*
 * Plain pair of an integer id and display text; the no-argument constructor leaves id 0 and empty
 * text.
 */
package app.topup;

public class IdLabel
{
    public String text = "";
    public int id = 0;

    public IdLabel()
    {

    }

    public IdLabel(int id, String text)
    {
        this.text = text;
        this.id = id;
    }
}
